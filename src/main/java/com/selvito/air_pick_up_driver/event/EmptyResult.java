/*
 * ValueHolder starting null; the protected constructor limits creation to subclasses and this
 * package.
 */
package com.selvito.air_pick_up_driver.event;

public class EmptyResult extends ValueHolder
{

	protected EmptyResult()
	{
		super(null);
	}
}
