/*
 * Event that stores whatever object it is given, unchanged, as its base payload.
 */
package com.pelvofen.netcar.event;

public class TitleEvent extends BaseEvent {
    public TitleEvent(Object data) {
        super(data);
    }
}
