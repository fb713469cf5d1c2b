/*
 * Refresh signal that can be sent bare, with a null payload, or carrying any object.
 */
package com.pelvofen.netcar.event;

public class PickSendingRefreshEvent extends BaseEvent {

    public PickSendingRefreshEvent() {
        super(null);
    }

    public PickSendingRefreshEvent(Object data) {
        super(data);
    }
}
