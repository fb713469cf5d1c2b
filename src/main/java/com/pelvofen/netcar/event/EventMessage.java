/*
 * Generic message that pairs an int code with typed content; the two static constants are
 * predefined values for msgCode.
 */
package com.pelvofen.netcar.event;

public class EventMessage<T> {
    public static final int KeepAliveActivity = 10;
    public int msgCode;
    public static final int Event_Finish_KeepAliveActivity = 50;
    public T content;
    public EventMessage(int msgCode, T content){
        this.msgCode = msgCode;
        this.content = content;
    }
}
