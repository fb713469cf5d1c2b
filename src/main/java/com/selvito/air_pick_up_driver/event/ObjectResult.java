/*
 * ValueHolder wrapping any object, null included, with no added behavior.
 */
package com.selvito.air_pick_up_driver.event;

public class ObjectResult extends ValueHolder
{
	public ObjectResult(Object value)
	{
		super(value);
	}
}
