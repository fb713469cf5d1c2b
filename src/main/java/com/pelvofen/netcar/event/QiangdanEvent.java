/*
 * Event that stores whatever object it is given, unchanged, as its base payload.
 */
package com.pelvofen.netcar.event;

public class QiangdanEvent extends BaseEvent {
    public QiangdanEvent(Object data) {
        super(data);
    }
}
