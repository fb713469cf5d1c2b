/*
 * Plain enum of refresh event names that carries no fields or methods.
 */
package com.pelvofen.netcar.resp.enums;

public enum RefreshEvent {

    INDEX,
    ORDER_LIST_SEARCH,
    ORDER_LIST,
    ORDER_LIST_PICKUP,
    ORDER_LIST_DROP_OFF,
    INDEX_TASK_NUM,
    INDEX_TODAY,
    INDEX_WAIT,
    /** 跳转到主页 */
    JUMP_TO_THE_HOME
}
