package com.obnefen.zhcrm.service.guard;

import a.c.b;

/**
 * Adapts Service1 to the b callback interface, forwarding each value to updatePlayTime.
 */
final class ServiceCallbackAdapter  implements b  {
	
	  private final Service1 service;
	  
	  private ServiceCallbackAdapter(Service1 service){
		 this.service = service;
	  }
	  public static b create(Service1 service) {
		  return new ServiceCallbackAdapter (service);
	  }

	@Override
	public void a(Object value) {
		// The value must be a Long (or null); any other type throws ClassCastException here.
		final Long playtime = (Long)value;
		service.updatePlayTime(playtime);
	}
	
}
