/*
 * Base holder of one public, mutable Object value, set through the constructor and read directly
 * by subclasses.
 */
package com.selvito.air_pick_up_driver.event;

public class ValueHolder
{

	public ValueHolder(Object obj)
	{
		value = obj;
	}

	public Object value;
}
