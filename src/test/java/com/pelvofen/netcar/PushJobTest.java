package com.pelvofen.netcar;

import static com.pelvofen.netcar.AppHost.order;
import static com.pelvofen.netcar.AppHost.texts;
import static com.pelvofen.netcar.AppHost.toast;
import static com.pelvofen.netcar.OrderHistoryJobTest.main;
import static com.pelvofen.netcar.OrderHistoryJobTest.page;
import static com.pelvofen.netcar.OrderHistoryJobTest.popupAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.pelvofen.netcar.activity.LoginActivity;
import com.pelvofen.netcar.activity.MainActivity;
import com.pelvofen.netcar.base_tools.SpUtils;
import com.pelvofen.netcar.fragment.IndexFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.JPushMessageReceiver;

/** Job 27, push messages: a JPush notification reaches the main screen, which rings, speaks and shows its popup. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
    /**
     * Shared by the broadcasts, the system-service shadows and the push-stopped checks.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A one-slot holder, so the lambda in setUp can publish the newest ShadowMediaPlayer; a test
     * sets it to null to prove that no sound started.
     */
    private final ShadowMediaPlayer[] played = new ShadowMediaPlayer[1];

    @Before
    public void setUp() {
        AppHost.backend();
        // Robolectric's shadow player needs media info before it can be prepared and started; a
        // 1000 ms clip with no preparation delay lets the ring reach STARTED, which the first test
        // asserts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Overwrites the slot on each new player, so played[0] is always the ring of the latest
        // push.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played[0] = shadow);
        // The app's own task, with the main screen on top, as the system reports it to PushMessageService.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        // Replaces the reported task list with this single task.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** The push service delivers a notification with these extras to the app's receiver. */
    private void arrive(JsonObject extras) {
        // Restricting the broadcast to the app's package means only the app's own receiver gets
        // it; the payload travels as a JSON string under "extras".
        app.sendBroadcast(new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_TYPE, "notification_arrived").putExtra("notification_id", 1)
                .putExtra("title", "东潮出行").putExtra("content", "订单消息").putExtra("extras", extras.toString()));
    }

    /**
     * Copies a seeded order's type, income, book time and the detail of its start and end
     * positions, so the popup's expected texts can be read back from the same order. For example,
     * push(12, "3008") carries order 3008's fields. It throws if the order lacks startPosition or
     * endPosition.
     */
    private static JsonObject push(int pushType, String orderId) {
        JsonObject o = order(orderId);
        JsonObject p = new JsonObject();
        p.addProperty("pushType", pushType);
        p.addProperty("orderType", o.get("orderType").getAsString());
        p.addProperty("orderId", orderId);
        p.add("income", o.get("income"));
        p.add("fromAddress", o.getAsJsonObject("startPosition").get("detail"));
        p.add("toAddress", o.getAsJsonObject("endPosition").get("detail"));
        p.add("bookTime", o.get("bookTime"));
        return p;
    }

    /**
     * Reads what the most recent TextToSpeech instance said last; it is null when nothing has been
     * spoken since clearLastSpokenText.
     */
    private static String spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    @Test
    public void transferPushRingsSpeaksShowsThePopupAndIsAcceptedFromIt() {
        MainActivity main = main("13800000001");
        View home = page(main, IndexFragment.class);
        AppHost.waitFor(() -> texts(home).contains("待办任务(2)"));
        // This baseline must be taken before the push, otherwise popupAfter cannot tell the new
        // popup from an older one.
        PopupWindow before = AppHost.popup();
        arrive(push(12, "3008"));
        PopupWindow popup = popupAfter(before);

        // containsAll is used so that other texts in the popup don't affect the check.
        assertTrue(texts(popup.getContentView()).containsAll(Arrays.asList("转单通知", "150.00元", "深圳宝安国际机场T3航站楼",
                "福田区购物公园", order("3008").get("bookTime").getAsString(), "拒绝", "同意")));
        assertEquals("您有一个转单求助待处理", spoken());
        assertEquals(R.raw.dang, played[0].getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, played[0].getState());

        popup.getContentView().findViewById(R.id.btn_confirm).performClick();
        assertFalse(popup.isShowing());
        AppHost.waitFor(() -> "恭喜您获得一个接机订单".equals(toast()));
        assertEquals("D1001", order("3008").get("driverId").getAsString());
        AppHost.waitFor(() -> texts(home).contains("待办任务(3)"));
    }

    @Test
    public void systemMessageAndCancelPushesCountDownAndCloseAndVoiceOffOrUnknownTypeStaysQuiet() {
        MainActivity main = main("13800000001");
        PopupWindow before = AppHost.popup();
        // This payload has only a type and content, with no order fields.
        JsonObject common = new JsonObject();
        common.addProperty("pushType", 20);
        common.addProperty("content", "今晚22点系统维护");
        arrive(common);
        PopupWindow system = popupAfter(before);
        // Advancing 1100 ms runs one tick of the countdown, which is why the title reads (3)
        // afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(Arrays.asList("系统消息(3)", "今晚22点系统维护"), texts(system.getContentView()));
        // Keeps the last notification posted on channel_id_01; if none was posted, shown stays
        // null and the next line throws.
        Notification shown = null;
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if ("channel_id_01".equals(n.getChannelId())) shown = n;
        }
        assertEquals("东潮出行", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("今晚22点系统维护", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Four more seconds cover the rest of the countdown, so the popup dismisses itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(system.isShowing());

        // With voice off, the next push must neither speak nor ring. Clearing the recorded speech
        // and player first makes the null checks below meaningful.
        SpUtils.putBoolean("is_voice", false);
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).clearLastSpokenText();
        played[0] = null;
        arrive(push(4, "2001"));
        // The system popup is the latest one shown, so it serves as the baseline here.
        PopupWindow cancel = popupAfter(system);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(texts(cancel.getContentView()).containsAll(Arrays.asList("接机订单取消", "我知道了 (3)")));
        assertEquals(View.GONE, cancel.getContentView().findViewById(R.id.tv_money).getVisibility());
        assertNull(spoken());
        assertNull(played[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(cancel.isShowing());

        // Reuses a valid order with type 99. After a second, AppHost.popup() must still be the
        // cancel popup, meaning no new popup appeared.
        JsonObject unknown = push(99, "2001");
        arrive(unknown);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(cancel, AppHost.popup());
    }

    @Test
    public void loginScreenPausesPushAndLoginSetsAliasAndTagsThenMainResumes() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        // Building the login screen alone must stop push.
        assertTrue(JPushInterface.isPushStopped(app));
        Intent mainIntent = AppHost.login("13800000001", "Abc123456");
        // Only the tag result is waited for; the alias is then taken from whichever alias_result
        // broadcast was recorded by that time.
        AppHost.waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "tag_result".equals(i.getStringExtra("type"))));
        String alias = null;
        Object tags = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("alias_result".equals(i.getStringExtra("type"))) alias = i.getStringExtra("alias");
            if ("tag_result".equals(i.getStringExtra("type"))) tags = i.getStringArrayListExtra("tags");
        }
        assertEquals("D1001", alias);
        assertEquals(Collections.singletonList("440300"), tags);

        // Push is stopped again here, so the assertion shows that opening the main screen itself
        // resumes push.
        JPushInterface.stopPush(app);
        AppHost.open(mainIntent);
        assertFalse(JPushInterface.isPushStopped(app));
    }
}
