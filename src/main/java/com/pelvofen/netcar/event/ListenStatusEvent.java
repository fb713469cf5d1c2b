/*
 * Event that stores a listening flag as the base payload.
 */
package com.pelvofen.netcar.event;

public class ListenStatusEvent extends BaseEvent {


    public ListenStatusEvent(boolean isListening) {
        super(isListening);
    }

    public boolean isListening() {
        // Returns false when mData is null or not a Boolean, so the unboxing cast never throws.
        return mData instanceof Boolean && (boolean) mData;
    }
}
