/*
 * Robolectric tests of the app's background work over a whole session. Logging in starts
 * LocationService and ScreenService, positions reach the backend, and pushes over the order
 * WebSocket show a popup; logout or session expiry stop both. Each test resets the backend first.
 * Time moves through AppHost.waitFor or by idling the main looper.
 */
package com.pelvofen.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;

import com.amap.api.location.AMapLocationClient;
import com.google.gson.JsonObject;
import com.pelvofen.netcar.activity.LoginActivity;
import com.pelvofen.netcar.activity.MainActivity;
import com.pelvofen.netcar.service.ScreenService;
import com.pelvofen.netcar.service.WebSocketManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.Backend;

/** Job 26, background work: the location service, position uploads, the order WebSocket, the listening heartbeat. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobTest {
    /**
     * The backend's key for the logged-in driver in its locations and listen state.
     */
    static final String DRIVER = "D1001";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointAtBackend() {
        AppHost.backend();
    }

    /** The position the backend last received from the driver, "lat,lon". */
    static String position() {
        // Null until the backend has received an upload. Doubles print in their shortest form, so
        // 22.5200 reads back as 22.52, as the last assertion of the expiry test expects.
        JsonObject p = Backend.get().state().getAsJsonObject("locations").getAsJsonObject(DRIVER);
        return p == null ? null : p.get("latitude").getAsDouble() + "," + p.get("longitude").getAsDouble();
    }

    static void idle(int seconds) {
        // Advances only the main looper's clock; no real time passes, so other threads get none.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Logs in and opens the main screen; starts the service it asks for, as the system would. */
    private ServiceController<LocationService> loginAndStartService(MainActivity[] main) {
        main[0] = AppHost.main("13800000001");
        Intent started;
        do {
            // Started services are taken in order until LocationService, skipping any without a
            // component; ScreenService, started after it, stays queued for the caller.
            started = shadowOf(app).getNextStartedService();
        } while (started.getComponent() == null || !LocationService.class.getName().equals(started.getComponent().getClassName()));
        // Services do not start on their own under Robolectric, so the test builds the service and
        // delivers the start command with flags 0 and start id 1.
        return Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
    }

    private void drainStartedScreens() {
        // Drains both queues; the || skips the second poll in a round where an activity was taken,
        // but the loop goes on until both are empty.
        while (shadowOf(app).getNextStartedActivity() != null || shadowOf(app).getNextStoppedService() != null) {
            // drops what the screens started (and stopped) on their own
        }
    }

    private PopupWindow pushAndWaitForPopup(String text, PopupWindow before) {
        Backend.get().push(text);
        // Passing null waits for any popup; passing the last one seen waits for a different one.
        AppHost.waitFor(() -> AppHost.popup() != before);
        return AppHost.popup();
    }

    @Test
    public void backgroundWorkRunsWhileTheSessionLives() {
        // Set before login so that the first upload carries this position.
        AMapLocationClient.setDeviceLocation(22.5471, 114.0565);
        MainActivity[] main = new MainActivity[1];
        ServiceController<LocationService> service = loginAndStartService(main);
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("正在接送", shown.extras.getString(Notification.EXTRA_TITLE));
        // The screen service (wake lock, location listener) starts beside it.
        Intent screen = shadowOf(app).getNextStartedService();
        // This must be the next start after LocationService, because loginAndStartService took the
        // queue only up to that one.
        assertEquals(ScreenService.class.getName(), screen.getComponent().getClassName());
        Robolectric.buildService(ScreenService.class, screen).create().startCommand(0, 1);

        // The position reaches the backend; a message pushed over the socket reaches the main screen.
        AppHost.waitFor(() -> "22.5471,114.0565".equals(position()));
        long uploaded = System.currentTimeMillis();
        // Pushes are delivered only once the socket is connected.
        AppHost.waitFor(WebSocketManager::isOnline);
        PopupWindow popup = pushAndWaitForPopup("今晚22点系统维护", null);
        // The message is the popup's second text.
        assertEquals("今晚22点系统维护", AppHost.texts(popup.getContentView()).get(1));

        // Logging out (Me tab) stops both: a new position is not sent, nor is a push delivered.
        AppHost.selectTab(main[0], 2);
        // Clears earlier starts so that next() returns the screen the logout opens; the positive
        // button below confirms the logout dialog.
        drainStartedScreens();
        main[0].findViewById(R.id.btn_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.next(main[0]);
        // Lets more than 3.5 s of real time pass since the first upload, with the looper running
        // meanwhile, before the device moves.
        AppHost.waitFor(() -> System.currentTimeMillis() - uploaded > 3500);
        AMapLocationClient.setDeviceLocation(22.6000, 114.1000);
        Backend.get().push("不应送达");
        // Twelve seconds of looper time cover the 10 s reconnect delay, so a socket still trying
        // to reconnect would have done so.
        idle(12);
        assertEquals("22.5471,114.0565", position());
        assertSame(popup, AppHost.popup());
    }

    @Test
    public void socketReconnectsAfterADrop() {
        MainActivity[] main = new MainActivity[1];
        loginAndStartService(main);
        AppHost.waitFor(WebSocketManager::isOnline);
        // Closes the connection from the server's side.
        Backend.get().drop();
        // Waiting for offline first makes the next wait see the reconnect, not the old connection.
        AppHost.waitFor(() -> !WebSocketManager.isOnline());
        // It reconnects 10 s later and gets pushes again.
        AppHost.waitFor(WebSocketManager::isOnline);
        PopupWindow popup = pushAndWaitForPopup("重连后的消息", null);
        assertEquals("重连后的消息", AppHost.texts(popup.getContentView()).get(1));
    }

    @Test
    public void sessionExpiryStopsUploadsUntilTheNextLogin() {
        AMapLocationClient.setDeviceLocation(22.5471, 114.0565);
        MainActivity[] main = new MainActivity[1];
        ServiceController<LocationService> service = loginAndStartService(main);
        AppHost.waitFor(() -> "22.5471,114.0565".equals(position()));
        AppHost.waitFor(WebSocketManager::isOnline);

        // The server forgets the session: the next upload is refused, the app stops its service and returns to login.
        drainStartedScreens();
        // Emptying the token map voids every session the backend has issued.
        Backend.get().state().getAsJsonObject("tokens").entrySet().clear();
        // A different position, so any upload that got through would show in position().
        AMapLocationClient.setDeviceLocation(22.5350, 113.9300);
        AppHost.waitFor(() -> "登录凭据已过期,请重新登录".equals(AppHost.toast()));
        AppHost.waitFor(() -> shadowOf(app).getNextStoppedService() != null);
        // The app answers the refused token by stopping the service and starting the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Destroys the service as the system would after the stop request.
        service.destroy();
        assertFalse(WebSocketManager.isOnline());
        // The refused position was not recorded.
        assertEquals("22.5471,114.0565", position());

        // After a new login the positions are sent again.
        loginAndStartService(main);
        // The new login gets a new token; the backend is not reset, so the earlier sessions stay
        // void.
        AMapLocationClient.setDeviceLocation(22.5200, 113.9400);
        AppHost.waitFor(() -> "22.52,113.94".equals(position()));
    }

    @Test
    public void listeningStateIsRenewedByTheHeartbeat() {
        // The driver was listening 100 s ago; the backend lets it lapse after 120 s without a heartbeat.
        JsonObject listen = new JsonObject();
        // The object is put into the backend's state and read back later through this same
        // reference, so the final wait sees the heartbeat only if that entry is updated in place.
        listen.addProperty("listening", true);
        long before = System.currentTimeMillis() - 100_000;
        listen.addProperty("lastHeartbeat", before);
        Backend.get().state().getAsJsonObject("listen").add(DRIVER, listen);
        MainActivity[] main = new MainActivity[1];
        loginAndStartService(main);
        // Waits for the main screen to show the listening label.
        AppHost.waitFor(() -> AppHost.texts(main[0]).contains("听单中"));
        // A newer timestamp means the backend received a heartbeat.
        AppHost.waitFor(() -> listen.get("lastHeartbeat").getAsLong() > before);
    }
}
