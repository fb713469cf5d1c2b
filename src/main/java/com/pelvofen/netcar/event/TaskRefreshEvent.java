/*
 * Refresh signal that can be sent bare, with a null payload, or carrying any object.
 */
package com.pelvofen.netcar.event;

public class TaskRefreshEvent extends BaseEvent {

    public TaskRefreshEvent() {
        super(null);
    }

    public TaskRefreshEvent(Object data) {
        super(data);
    }
}
