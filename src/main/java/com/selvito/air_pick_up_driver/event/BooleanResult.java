/*
 * ValueHolder around a boxed boolean; getBooleanValue gives false once value isn't a Boolean.
 */
package com.selvito.air_pick_up_driver.event;

public class BooleanResult extends ValueHolder {

	public BooleanResult(boolean value) {
		super(value);
	}

	public boolean getBooleanValue() {
		return value instanceof Boolean && (boolean)((Boolean)value);
	}
}
