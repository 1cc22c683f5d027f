/*
 * Forwards every value it receives into the owning RelatedDataItem's location through setLocation,
 * which casts it to LatLng.
 */
package com.obnefen.zhcrm.module.crm.addview;

import bus.callback.ValueCallback;

final class LocationCallback implements ValueCallback {
	private final RelatedDataItem owner;

	private LocationCallback(RelatedDataItem owner) {
		this.owner = owner;
	}

	public static ValueCallback create(RelatedDataItem owner) {
		return new LocationCallback(owner);
	}

	@Override
	public void onResult(Object value) {
		owner.setLocation(value);
	}
}
