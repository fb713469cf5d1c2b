/*
 * Static start and stop pair that delegates straight to WebSocketManager's connect and disconnect.
 */
package com.pelvofen.netcar.service;

/**
 * 后台任务（订单监听 WebSocket）的启停入口
 */
public class ServiceTaskManager {

    /**
     * Connects the WebSocket; WebSocketManager skips it when already connected or not logged in.
     */
    public static void start() {
        WebSocketManager.connect();
    }

    public static void stop() {
        WebSocketManager.disconnect();
    }
}
