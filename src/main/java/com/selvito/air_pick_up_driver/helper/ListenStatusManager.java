/*
 * Keeps the driver's "listening for orders" flag in one shared instance, stores it in preferences
 * under listen_status, and runs a main-thread heartbeat while the flag is true. startListening and
 * stopListening send the requested value to the server. Only on success do they update the flag,
 * the stored preference, the ListenStatusEvent and the heartbeat. syncListeningStatus applies the
 * same steps to whatever value the server reports. While listening, the heartbeat calls the server
 * every three minutes, and any reply other than TRUE turns listening off locally.
 */
package com.selvito.air_pick_up_driver.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.selvito.air_pick_up_driver.api.ApiClient;
import com.selvito.air_pick_up_driver.api.ApiService;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.base_tools.PrefsUtils;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.event.ListenStatusEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ListenStatusManager {
    /**
     * Created lazily; the synchronized getInstance ensures only one instance is built even when
     * first called from several threads.
     */
    private static volatile ListenStatusManager instance;
    /**
     * Replaced with the application context just before each startHeartbeat call, so the heartbeat
     * requests never hold on to an Activity.
     */
    private Context context;
    private boolean listening = false;
    /**
     * Bound to the main looper, so heartbeatTask always runs on the main thread; postDelayed and
     * removeCallbacks both use the same Runnable instance, which is what lets stopHeartbeat cancel
     * it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 3 × 60 × 1000 = 180000 ms between heartbeats.
     */
    private static final long HEARTBEAT_INTERVAL = 3 * 60 * 1000L; // 3分钟，毫秒

    /**
     * Reschedules itself after each beat; because it checks listening first, the chain also ends
     * on its own once the flag turns false.
     */
    private final Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            if (listening) {
                sendHeartbeat();
                handler.postDelayed(this, HEARTBEAT_INTERVAL);
            }
        }
    };

    /**
     * Only the flag is restored here; no heartbeat is started until startListening or
     * syncListeningStatus succeeds, so after a restart isListening can report true while no
     * heartbeat runs.
     */
    private ListenStatusManager() {
        // !!! 恢复读取本地保存的听单状态（应用重启后生效）
        listening = PrefsUtils.getBoolean3("listen_status", false);
    }

    public static synchronized ListenStatusManager getInstance() {
        if (instance == null) {
            instance = new ListenStatusManager();
        }
        return instance;
    }


    /**
     * 发送心跳请求
     */
    private void sendHeartbeat() {
        // Skips the request rather than building a callback without a context.
        if (context == null) {
            Log.w("ListenStatusManager", "Context为空，无法发送心跳");
            return;
        }
        ApiClient.getApi()
                .sendHeartbeat()
                .enqueue(new SessionHttpCallback<Boolean>(context) {

                    @Override
                    public void onSuccess(ApiResponse2<Boolean> response) {
                        Boolean data = response.getData();
                        // A null data value fails this check as well, so null and false are both
                        // treated as "server no longer has the listen record".
                        if (Boolean.TRUE.equals(data)) {
                            Log.d("HttpCallback", "听单心跳续期成功");
                            // 心跳正常，听单状态维持
                        } else {
                            Log.w("HttpCallback", "听单心跳续期失败，服务端已无听单记录，本地同步为关闭");
                            // Local state is switched off in the same order as a normal stop:
                            // flag, preference, event, then heartbeat.
                            listening = false;
                            PrefsUtils.putBoolean("listen_status", false);
                            EventBus.getDefault().j(new ListenStatusEvent(false));
                            // Removes the next run that heartbeatTask had already posted right
                            // after sending this request; the flag cleared above would also end
                            // the chain at that run.
                            stopHeartbeat();
                        }
                    }
                    @Override
                    protected void onBusinessError(ApiResponse2<Boolean> response) {
                        // Guards against a null response so the log line still has a message.
                        String msg = response != null ? response.getMessage() : "未知错误";
                        Log.w("HttpCallback", "听单心跳请求失败: " + msg);
                    }

                });
    }

    /**
     * 设置听单状态
     */
    private void setListening(Context context, boolean listening) {
        // The requested value is applied locally only in onSuccess; on a business error the flag,
        // preference and heartbeat keep their previous state and only a toast is shown.
        ApiService apiService = ApiClient.getApi();
        Map<String, Object> body = new HashMap<>();
        body.put("listening", listening);

        apiService.updateListenStatus(body).enqueue(new SessionHttpCallback<Boolean>(context) {
            @Override
            public void onSuccess(ApiResponse2<Boolean> response) {
                // Qualified because the parameter of the same name shadows the field.
                ListenStatusManager.this.listening = listening;
                // !!! 持久化状态
                PrefsUtils.putBoolean("listen_status", listening);
                EventBus.getDefault().j(new ListenStatusEvent(listening));

                if (listening) {
                    // Must be set before startHeartbeat, since sendHeartbeat returns early while
                    // context is null.
                    ListenStatusManager.this.context = context.getApplicationContext();
                    startHeartbeat();
                } else {
                    stopHeartbeat();
                }
            }

            @Override
            protected void onBusinessError(ApiResponse2<Boolean> response) {
                Toast.makeText(context, "设置听单状态失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void startHeartbeat() {
        // Clearing first means repeated starts (for example startListening followed by
        // syncListeningStatus) leave exactly one pending run. The first beat fires 180000 ms after
        // the start, not immediately.
        stopHeartbeat(); // 防止多次重复
        handler.postDelayed(heartbeatTask, HEARTBEAT_INTERVAL);
        Log.d("ListenStatusManager", "听单心跳已启动，间隔3分钟");
    }

    private void stopHeartbeat() {
        handler.removeCallbacks(heartbeatTask);
        Log.d("ListenStatusManager", "听单心跳已停止");
    }

    public void stopListening(Context context) {
        setListening(context, false);
    }

    public void startListening(Context context) {
        setListening(context, true);
    }

    public boolean isListening() {
        // Returns the last value known locally, which may come from preferences rather than a
        // fresh server answer.
        return listening;
    }

    public void syncListeningStatus(Context context) {
        ApiClient.getApi().getListenStatus().enqueue(new SessionHttpCallback<Boolean>(context) {
            @Override
            protected void onBusinessError(ApiResponse2<Boolean> response) {
                // 获取失败时静默处理
            }

            @Override
            public void onSuccess(ApiResponse2<Boolean> response) {
                Boolean data = response.getData();
                // A null value leaves everything unchanged here, unlike the heartbeat, which
                // treats null as off.
                if (data != null) {
                    listening = data;
                    // !!! 同步写入持久化
                    PrefsUtils.putBoolean("listen_status", data);
                    EventBus.getDefault().j(new ListenStatusEvent(data));
                    if (data) {
                        ListenStatusManager.this.context = context.getApplicationContext();
                        startHeartbeat();
                    } else {
                        stopHeartbeat();
                    }
                }
            }
        });
    }


}
