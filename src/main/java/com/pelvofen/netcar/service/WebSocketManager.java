/*
 * Keeps one WebSocket connection to the host stored in preferences. It sends heartbeats while the
 * connection is open and reconnects with a growing delay after a close or failure. Online state
 * and incoming messages are posted through EventBus. The static synchronized connect and
 * disconnect methods guard the single instance, and connectSocket opens the socket with this
 * object as its listener. onOpen sets online and starts the heartbeat loop on a main-looper
 * Handler. onClosed and onFailure clear online and call scheduleReconnect, which posts
 * connectSocket to the same Handler. Once isClosed is set, by shutdown, a missing token or the
 * retry limit, the loop stops.
 */
package com.pelvofen.netcar.service;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.pelvofen.netcar.api.ApiClient;
import com.pelvofen.netcar.base_tools.AppInfoUtils;
import com.pelvofen.netcar.base_tools.LogUtil;
import com.pelvofen.netcar.base_tools.SpUtils;
import com.pelvofen.netcar.event.IsOnlineEvent;
import com.pelvofen.netcar.resp.enums.PushTypeEnum;
import com.pelvofen.netcar.resp.jpush.JpushMessageNotification;
import com.pelvofen.netcar.utility.AppVersionUtils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketManager extends WebSocketListener {

    /**
     * One Gson shared by all instances, used to parse JSON text messages.
     */
    private static final Gson gson = ApiClient.getGson();
    // 单例
    private static volatile WebSocketManager instance;

    private OkHttpClient client = null;

    /**
     * Once this is true, connectSocket and scheduleReconnect do nothing. Only a new instance
     * created by connect starts again.
     */
    private volatile boolean isClosed = false;
    private volatile boolean online = false;

    // 重连次数
    private int reconnectCount = 0;

    private WebSocket webSocket = null;

    // 心跳 Handler
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        // Message 10 is the heartbeat tick. sendHeartbeat posts it again every 10 seconds while
        // online.
        if (msg.what == 10) {
            sendHeartbeat();
        }
        return false;
    });

    private WebSocketManager() {

    }

    // ================= 公开方法 =================

    public static Request buildRequest() {
        // The URL is the stored host followed by a query with the app version name and code. The
        // token header defaults to an empty string if none is stored.
        String deviceInfo = AppInfoUtils.getDeviceInfo();
        String web_socket_host = SpUtils.getString2("switch_ws_evn");
        String wsUrl =
                web_socket_host +
                        "?" +
                        "appVersion=" + AppVersionUtils.getVersionName() +
                        "&" +
                        "versionCode=" + AppVersionUtils.getVersionCode();

        return new Request.Builder()
                .url(wsUrl)
                .header("User-Agent", deviceInfo)
                .addHeader("X-Access-Token", SpUtils.getStringOrDefault("X-Access-Token", ""))
                .build();
    }

    public static synchronized void connect() {
        // A live instance is kept. An instance that stopped after hitting the retry limit or
        // losing its token has isClosed set, so it gets replaced here.
        if (instance != null && !instance.isClosed) {
            LogUtil.warn("websocket", "WebSocket已连接，跳过");
            return;
        }
        String token = SpUtils.getString2("X-Access-Token");
        if (TextUtils.isEmpty(token)) {
            LogUtil.warn("websocket", "未登录，不启动WebSocket");
            return;
        }
        // The old instance is shut down first so that its pending Handler tasks and open socket do
        // not outlive it.
        if (instance != null) {
            instance.shutdown();
        }
        instance = new WebSocketManager();
        instance.client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .pingInterval(10, TimeUnit.SECONDS)
                .build();

        instance.isClosed = false;
        instance.connectSocket();
    }

    private void connectSocket() {
        // 清除之前的重连任务，防止累积
        handler.removeCallbacksAndMessages(null);

        // 1. 检查是否已手动关闭
        if (isClosed) {
            LogUtil.warn("websocket", "WebSocket已关闭，跳过连接");
            return;
        }

        // 2. 检查 Token 是否有效
        String token = SpUtils.getString2("X-Access-Token");
        if (TextUtils.isEmpty(token)) {
            LogUtil.warn("websocket", "Token无效，跳过WebSocket连接");
            isClosed = true;  // 标记为关闭，停止重连
            return;
        }

        // 3. 关闭旧连接
        if (webSocket != null) {
            // The previous socket is closed with the normal close code before a new one is opened,
            // so at most one socket belongs to this instance.
            webSocket.close(1000, "Reconnecting");
            webSocket = null;
        }

        // 4. 创建新连接
        webSocket = client.newWebSocket(buildRequest(), this);
        LogUtil.info("websocket", "WebSocket连接创建，重连次数：" + reconnectCount);
    }

    /**
     * instance is set to null so that isOnline reports false and the next connect builds a fresh
     * client.
     */
    public static synchronized void disconnect() {
        if (instance != null) {
            instance.shutdown();
            instance = null;
        }
    }

    private void shutdown() {
        isClosed = true;
        online = false;
        reconnectCount = 0;
        handler.removeCallbacksAndMessages(null);
        if (webSocket != null) {
            webSocket.close(1000, "Manual shutdown");
            webSocket = null;
        }
    }

    // ================= 心跳逻辑 =================

    private void sendHeartbeat() {
        // The loop ends on its own once online turns false, because nothing schedules the next
        // tick.
        if (!online) return;
        send("Heartbeat");
        handler.sendEmptyMessageDelayed(10, 10_000);
    }

    public static boolean isOnline() {
        return instance != null && instance.online;
    }

    // ================= 重连逻辑 =================

    private void scheduleReconnect() {
        if (isClosed) return;
        String token = SpUtils.getString2("X-Access-Token");
        if (TextUtils.isEmpty(token)) {
            LogUtil.warn("websocket", "Token无效，停止重连");
            isClosed = true;
            return;
        }
        // Backoff trace: the delay is 10 s times the attempt number, capped at 60 s. That gives
        // 10, 20, 30, 40, 50, then 60 s for attempts 6 to 10. Once 10 attempts are reached,
        // isClosed is set instead.
        final int MAX_RECONNECT = 10;
        if (reconnectCount >= MAX_RECONNECT) {
            LogUtil.error("websocket", "达到最大重连次数(" + MAX_RECONNECT + ")，停止重连");
            isClosed = true;
            return;
        }
        reconnectCount++;
        long delay = Math.min(1000L * 10 * reconnectCount, 60_000);
        LogUtil.warn("websocket", "将在" + (delay / 1000) + "秒后重连（第" + reconnectCount + "次）");
        handler.postDelayed(this::connectSocket, delay);
    }

    // ================= 发送消息 =================
    public void send(String msg) {
        // With no socket, the message is dropped without notice. Heartbeats are left out of the
        // log to keep it readable.
        if (webSocket != null) {
            if (!"Heartbeat".equals(msg)) {
                LogUtil.error("websocket", "WS发送消息：" + msg);
            }
            webSocket.send(msg);
        }
    }

    // ================= WebSocket 回调 =================

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        // This runs on an OkHttp thread. The reconnect it schedules runs later on the main-looper
        // Handler.
        super.onClosed(webSocket, code, reason);
        LogUtil.error("websocket", "WS连接关闭！code=" + code + " reason=" + reason);
        // 断开连接
        online = false;
        //发布事件
        EventBus.getDefault().post(new IsOnlineEvent(false));
        scheduleReconnect();
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        LogUtil.warn("websocket", String.format("websocket正在关闭状态：%s,%s", code, reason == null ? "" : reason));
        super.onClosing(webSocket, code, reason);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        // A failure is handled like a close: online is cleared, listeners are told, and the
        // backoff applies.
        super.onFailure(webSocket, t, response);
        LogUtil.error("websocket", "WS连接错误！错误信息：" + t.getMessage());
        // 断开连接
        online = false;
        //发布事件
        EventBus.getDefault().post(new IsOnlineEvent(false));
        scheduleReconnect();
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        Log.i("websocket", "收到服务端发送过来的数据：" + text);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        //心跳消息不处理
        if ("Heartbeat".equals(text)) {
            return;
        }
        JpushMessageNotification jpushMessageNotification;
        // Text that starts with a brace is parsed as a notification. Any other text is wrapped as
        // a common message template, e.g. hello becomes content hello with that push type.
        if (text.startsWith("{")) {
            jpushMessageNotification = gson.fromJson(text, JpushMessageNotification.class);
        } else {
            jpushMessageNotification = new JpushMessageNotification();
            jpushMessageNotification.setPushType(PushTypeEnum.COMMON_MESSAGE_TEMPLATE);
            jpushMessageNotification.setContent(text);
        }
        EventBus.getDefault().post(jpushMessageNotification);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        // Binary frames are decoded as UTF-8 and passed to the text handler, so the same empty,
        // heartbeat and JSON rules apply.
        Log.i("websocket", "收到服务端发送过来的二进制数据：" + (bytes == null ? "" : new String(bytes.toByteArray(), StandardCharsets.UTF_8)));
        //转化为字符串
        if (bytes == null || TextUtils.isEmpty(new String(bytes.toByteArray(), StandardCharsets.UTF_8))) {
            return;
        }
        //处理消息
        onMessage(webSocket, new String(bytes.toByteArray(), StandardCharsets.UTF_8));
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        LogUtil.info("websocket", "websocket已连接！");
        // online is set before the first heartbeat message is sent so that sendHeartbeat's check
        // passes. The reset count means a later drop starts the backoff again at 10 s.
        online = true;
        reconnectCount = 0;
        handler.sendEmptyMessage(10);
        this.webSocket = webSocket;
        //发布事件
        EventBus.getDefault().post(new IsOnlineEvent(true));
    }
}
