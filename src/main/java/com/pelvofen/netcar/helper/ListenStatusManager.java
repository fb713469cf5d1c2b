/*
 * Keeps a single listening flag consistent with the server, the listen_status preference and
 * ListenStatusEvent posts on EventBus. Turning listening on or off sends the request to the server
 * first, and local state, the event and the heartbeat change only when the reply succeeds. While
 * listening is on, a heartbeat on the main looper calls the server every 45 s. A heartbeat reply
 * that is not true switches listening off locally. syncListenStatus pulls the server's value and
 * applies it the same way.
 */
package com.pelvofen.netcar.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pelvofen.netcar.api.ApiClient;
import com.pelvofen.netcar.api.ApiService;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.SpUtils;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.event.ListenStatusEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ListenStatusManager {
    private static volatile ListenStatusManager instance;
    /**
     * Restored from the listen_status preference in the constructor; the assignment to false
     * before that is overwritten.
     */
    private boolean listening;
    /**
     * The application context used by heartbeats; it is set only when listening is turned on, and
     * until then sendHeartbeat returns without a request.
     */
    private Context context;
    private final Handler handler;
    private final Runnable heartbeatRunnable;

    private ListenStatusManager() {
        this.listening = false;
        this.handler = new Handler(Looper.getMainLooper());
        // Reschedules itself only while listening is true, so once the flag turns false the chain
        // ends at the next run.
        this.heartbeatRunnable = new Runnable() {
            @Override
            public void run() {
                if (listening) {
                    sendHeartbeat();
                    handler.postDelayed(this, 45000); // 45秒
                }
            }
        };
        // Only the flag is restored here; no heartbeat starts until a successful startListening or
        // a sync that returns true.
        this.listening = SpUtils.getBoolean2("listen_status", false);
    }

    /**
     * Starting at 0 lets the first heartbeat always pass the 30 s throttle.
     */
    private long lastHeartbeatTime = 0;

    private void sendHeartbeat() {
        if (context == null) {
            android.util.Log.w("ListenStatusManager", "Context为空，无法发送心跳");
            return;
        }

        // 确保心跳间隔不小于30秒
        long currentTime = System.currentTimeMillis();
        // For example, two startHeartbeat calls 10 s apart: the second immediate send is skipped
        // at 10000 ms, but its 45 s scheduled run still sends.
        if (currentTime - lastHeartbeatTime < 30000) {
            android.util.Log.d("ListenStatusManager", "心跳发送过快，跳过本次，距上次: " + (currentTime - lastHeartbeatTime) + "ms");
            return;
        }
        lastHeartbeatTime = currentTime;

        ApiClient.getApiService()
                .sendHeartbeat()
                .enqueue(new EntityHttpCallback<Boolean>(context) {
                    @Override
                    protected void codeFailRequired(BaseEntityV1<Boolean> resultEntity) {
                        android.util.Log.w("HttpCallback", "听单心跳请求失败: " +
                                (resultEntity != null ? resultEntity.getMessage() : "未知错误"));
                    }

                    @Override
                    public void onSuccess(BaseEntityV1<Boolean> resultEntity) {
                        // A null data value fails Boolean.TRUE.equals, so it is handled like false
                        // and turns listening off.
                        Boolean shouldContinue = resultEntity.getData();
                        if (Boolean.TRUE.equals(shouldContinue)) {
                            android.util.Log.d("HttpCallback", "听单心跳续期成功");
                        } else {
                            android.util.Log.w("HttpCallback", "听单心跳续期失败，服务端已无听单记录，本地同步为关闭");
                            listening = false;
                            SpUtils.putBoolean("listen_status", false);
                            EventBus.getDefault().post(new ListenStatusEvent(false));
                            stopHeartbeat();
                        }
                    }
                });
    }

    /**
     * Removing the old runnable first keeps repeated starts from stacking two 45 s chains.
     */
    private void startHeartbeat() {
        stopHeartbeat(); // 先停止旧的
        // 立即发送一次心跳
        sendHeartbeat();
        // 启动定时心跳
        handler.postDelayed(heartbeatRunnable, 45000);
        android.util.Log.d("ListenStatusManager", "听单心跳已启动，间隔45秒");
    }

    private void stopHeartbeat() {
        handler.removeCallbacks(heartbeatRunnable);
        android.util.Log.d("ListenStatusManager", "听单心跳已停止");
    }

    public static synchronized ListenStatusManager getInstance() {
        if (instance == null) {
            instance = new ListenStatusManager();
        }
        return instance;
    }

    /**
     * On a failed request only a toast is shown; the flag, preference and heartbeat stay as they
     * were.
     */
    private void setListening(Context context, boolean listenStatus) {
        ApiService api = ApiClient.getApiService();
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("listening", listenStatus);
        api.updateListenStatus(parameter)
                .enqueue(new EntityHttpCallback<Boolean>(context) {
                    @Override
                    protected void codeFailRequired(BaseEntityV1<Boolean> resultEntity) {
                        Toast.makeText(context, "设置听单状态失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(BaseEntityV1<Boolean> resultEntity) {
                        listening = listenStatus;
                        SpUtils.putBoolean("listen_status", listenStatus);
                        EventBus.getDefault().post(new ListenStatusEvent(listenStatus));

                        if (listenStatus) {
                            // 开启听单时启动心跳
                            ListenStatusManager.this.context = context.getApplicationContext();
                            startHeartbeat();
                        } else {
                            // 关闭听单时停止心跳
                            stopHeartbeat();
                        }
                    }
                });
    }

    /**
     * Stops only the heartbeat; the listening flag, the preference and the server state are left
     * unchanged.
     */
    public void release() {
        stopHeartbeat();
    }

    public void stopListening(Context context) {
        setListening(context, false);
    }

    public void startListening(Context context) {
        setListening(context, true);
    }

    public boolean isListening() {
        return listening;
    }

    /**
     * The server value overrides local state. A null value, or a failed request, which is ignored
     * silently, leaves everything unchanged.
     */
    public void syncListenStatus(Context context) {
        ApiService api = ApiClient.getApiService();
        api.getListenStatus()
                .enqueue(new EntityHttpCallback<Boolean>(context) {
                    @Override
                    protected void codeFailRequired(BaseEntityV1<Boolean> resultEntity) {
                    }

                    @Override
                    public void onSuccess(BaseEntityV1<Boolean> resultEntity) {
                        Boolean data = resultEntity.getData();
                        if (data != null) {
                            listening = data;
                            SpUtils.putBoolean("listen_status", data);
                            EventBus.getDefault().post(new ListenStatusEvent(data));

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
