/*
 * ValueHolder wrapping any object as its payload, null included.
 */
package com.selvito.air_pick_up_driver.event;

public class PayloadResult extends ValueHolder
{

	public PayloadResult(Object value)
	{
		super(value);
	}

}
