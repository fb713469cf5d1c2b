/*
 * Mutable holder of one public int code, with no other members.
 */
package com.selvito.air_pick_up_driver.event;

public class Status<T> {
    public int code;
}
