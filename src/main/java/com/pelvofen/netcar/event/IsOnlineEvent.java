/*
 * Event that stores an online flag as the base payload.
 */
package com.pelvofen.netcar.event;

public class IsOnlineEvent extends BaseEvent{
    public IsOnlineEvent(boolean isOnline) {
        super(isOnline);
    }

    public boolean isOnline(){
        // Returns false when mData is null or not a Boolean, so the cast never throws.
        return mData instanceof Boolean && (boolean)mData;
    }
}
