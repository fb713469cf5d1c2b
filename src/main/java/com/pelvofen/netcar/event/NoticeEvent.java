/*
 * Event whose payload can only be set to a MessageTypesAll value, since its constructor takes that
 * type.
 */
package com.pelvofen.netcar.event;

import com.pelvofen.netcar.resp.MessageTypesAll;

public class NoticeEvent extends BaseEvent {

    public NoticeEvent(MessageTypesAll data) {
        super(data);
    }
}
