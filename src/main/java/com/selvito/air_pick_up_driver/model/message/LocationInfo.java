/*
 * Abstract contract for types exposing an address plus latitude and longitude.
 */
package com.selvito.air_pick_up_driver.model.message;

public abstract class LocationInfo {

	public abstract String getAddress();

	public abstract Double getLatitude();

	public abstract Double getLongitude();
}
