/*
 * Event that stores whatever object it is given, unchanged, as its base payload.
 */
package com.pelvofen.netcar.event;

public class UpdateScoreEvent extends BaseEvent {

    public UpdateScoreEvent(Object data) {
        super(data);
    }
}
