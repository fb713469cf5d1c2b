/*
 * Checks the driver's main screen. It covers the tab labels and today's task count, the update
 * dialog shown at start, the listening switch tv_tingdan with its heartbeat, and the double back
 * press that kills the process. Heartbeats depend on two clocks. idleFor advances the looper's
 * clock. wallClockMovesOn fakes wall-clock time by moving both the app's lastHeartbeatTime and the
 * backend's lastHeartbeat back by the same amount. The captain test edits the backend's app config
 * before the main screen starts, so the start-up check finds no newer version.
 */
package com.pelvofen.netcar;

import static com.pelvofen.netcar.AppHost.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvofen.netcar.activity.MainActivity;
import com.pelvofen.netcar.fragment.CheTouOrderFragment;
import com.pelvofen.netcar.helper.ListenStatusManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import backend.Backend;

/** Job 4, main screen: tabs, the update check at start, the listening switch with its heartbeat, back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobTest {
    @Before
    public void pointAtBackend() {
        AppHost.backend();
    }

    private static JsonObject listen(String memberId) {
        return Backend.get().state().getAsJsonObject("listen").getAsJsonObject(memberId);
    }

    /** The wall clock (System.currentTimeMillis, which the looper's clock does not move) moves on by the given time. */
    private static void wallClockMovesOn(long millis) throws ReflectiveOperationException {
        // lastHeartbeatTime is private, so it is opened by reflection on the ListenStatusManager
        // singleton the app uses.
        Field last = ListenStatusManager.class.getDeclaredField("lastHeartbeatTime");
        last.setAccessible(true);
        ListenStatusManager manager = ListenStatusManager.getInstance();
        // Moving the last heartbeat back by millis looks, to the app, the same as the clock moving
        // forward by millis.
        last.setLong(manager, last.getLong(manager) - millis);
        // The backend's record for D1001 is shifted by the same amount, so the server sees the
        // same gap as the app.
        listen("D1001").addProperty("lastHeartbeat", listen("D1001").get("lastHeartbeat").getAsLong() - millis);
    }

    @Test
    public void tabsUpdateListeningHeartbeatAndBackTwice() throws ReflectiveOperationException {
        MainActivity main = AppHost.main("13800000001");
        TextView tingdan = main.findViewById(R.id.tv_tingdan);
        List<String> texts = AppHost.texts(main);
        assertTrue(texts.toString(), texts.containsAll(List.of("首页", "抢单大厅", "我的", "未听单")));
        AppHost.waitFor(() -> AppHost.texts(main).stream().anyMatch(t -> t.startsWith("今日任务(")));

        // The update dialog appears asynchronously after start, so the test polls for it.
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.4.3", shadowOf(update).getTitle().toString());
        // Closes the update dialog with its negative button before the listening switch is tapped.
        update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        tingdan.performClick();
        AppHost.waitFor(() -> "听单中".equals(tingdan.getText().toString()));
        assertTrue(listen("D1001").get("listening").getAsBoolean());

        long beat = listen("D1001").get("lastHeartbeat").getAsLong();
        // With 45 s of wall time and 45 s of looper time passed, a heartbeat must reach the
        // backend and listening must stay on.
        wallClockMovesOn(45_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        AppHost.waitFor(() -> listen("D1001").get("lastHeartbeat").getAsLong() > beat);
        assertEquals("听单中", tingdan.getText().toString());

        // A 200 s wall-clock gap before the next 45 s tick makes the app fall back to "未听单" and
        // the backend mark D1001 as not listening.
        wallClockMovesOn(200_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        AppHost.waitFor(() -> "未听单".equals(tingdan.getText().toString()));
        assertFalse(listen("D1001").get("listening").getAsBoolean());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitToast("再按一次返回键退出程序！");
        // The first back press only shows the toast. Only the second press, handled below, kills
        // the process.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void captainGetsTheCaptainTabAndNoNewerVersionIsSaid() {
        // The backend's Android versionCode is set to 41 before the main screen runs its check,
        // and the check then reports "当前已是最新版本".
        Backend.get().state().getAsJsonObject("appConfig").getAsJsonObject("android").addProperty("versionCode", 41);
        MainActivity main = AppHost.main("13800000002");
        TextView grab = main.findViewById(R.id.rdb_grab);
        // This account's grab tab is labelled "待分配单", and tapping it must resume
        // CheTouOrderFragment.
        assertEquals("待分配单", grab.getText().toString());
        grab.setPressed(true);
        grab.performClick();
        AppHost.waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CheTouOrderFragment && f.isResumed()));
        waitToast("当前已是最新版本");
    }
}
