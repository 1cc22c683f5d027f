package com.obnefen.zhcrm.service.guard;

import rx.functions.Action1;

/**
 * Adapts Service1 to the Action1 callback interface, forwarding each value to updatePlayTime.
 */
final class ServiceCallbackAdapter  implements Action1  {
	
	  private final Service1 service;
	  
	  private ServiceCallbackAdapter(Service1 service){
		 this.service = service;
	  }
	  public static Action1 create(Service1 service) {
		  return new ServiceCallbackAdapter (service);
	  }

	@Override
	public void call(Object value) {
		// The value must be a Long (or null); any other type throws ClassCastException here.
		final Long playtime = (Long)value;
		service.updatePlayTime(playtime);
	}
	
}
