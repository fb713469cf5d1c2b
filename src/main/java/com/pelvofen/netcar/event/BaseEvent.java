/*
 * Common base for the events: each subclass hands its one untyped payload to this constructor and
 * reads it back through mData.
 */
package com.pelvofen.netcar.event;

public class BaseEvent {

    public Object mData;

    public BaseEvent(Object data){
        this.mData = data;
    }

}
