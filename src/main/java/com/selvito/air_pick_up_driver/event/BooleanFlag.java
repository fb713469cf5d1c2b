/*
 * ValueHolder boxing a boolean; reads false if value becomes null or non-Boolean.
 */
package com.selvito.air_pick_up_driver.event;

public class BooleanFlag extends ValueHolder
{

	public BooleanFlag(boolean b)
	{
		super(Boolean.valueOf(b));
	}

	public boolean getBooleanValue()
	{
		return (value instanceof Boolean) && ((Boolean)value).booleanValue();
	}
}
