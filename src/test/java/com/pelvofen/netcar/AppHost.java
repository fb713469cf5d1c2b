/*
 * Test harness shared by the Robolectric tests. backend() must run first in each test: it waits
 * out HTTP calls left by earlier tests, resets the Backend, clears static state of the app and its
 * libraries through reflection, and points the app's URLs and stored settings at the backend. The
 * other helpers drive screens as a person would (open, type, tap, log in), advance the main looper
 * while real time passes so HTTP threads make progress, and read back what the screens show and
 * what the backend holds. The field and set helpers reach private and static fields.
 */
package com.pelvofen.netcar;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvofen.netcar.activity.LoginActivity;
import com.pelvofen.netcar.activity.MainActivity;
import com.pelvofen.netcar.api.ApiClient;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.ClickUtils;
import com.pelvofen.netcar.base_tools.ServerUrls;
import com.pelvofen.netcar.base_tools.SpUtils;
import com.pelvofen.netcar.helper.ListenStatusManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import backend.Backend;

/** The host's part for the start and the tests: the backend stand-in, the settings that point the app at it, time. */
public final class AppHost {
    /**
     * Only static helpers; never instantiated.
     */
    private AppHost() {
    }

    /** Starts (once) and resets the backend stand-in, and points the app at it before any screen opens. */
    public static Backend backend() {
        // A fresh process: an earlier test's calls still in flight end against the state they were sent to, and their
        // answers are handled, before that state is reset (else they would act on this test's session).
        Object api = field(ApiClient.class, null, "instance");
        // ApiClient's static instance is null until the app first builds its client in this JVM,
        // and until then no call can be in flight.
        if (api != null) {
            Dispatcher calls = ((OkHttpClient) field(api, "okHttpClient")).dispatcher();
            // Running and queued calls both count, so a call that the dispatcher has not yet
            // picked up is still waited for.
            waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
            // Their callbacks are posted to the main looper, so they run here, before the reset
            // below.
            shadowOf(Looper.getMainLooper()).idle();
        }
        Backend backend = Backend.get();
        backend.reset();
        // The device keeps the platform's time (UTC+8), as the app's time words and the backend's times assume.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        // Retrofit delivers callbacks on the main looper only when it sees an Android VM, as on a device.
        String vm = System.getProperty("java.vm.name");
        // The property is faked only while the class loads: Platform is chosen when the class
        // initialises, and the real name is restored at once for everything else. If an earlier
        // test already initialised the class, forName changes nothing and that earlier choice
        // stands.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        // Every page the app opens is built from the backend's base URL, so web screens load from
        // the same server as the API.
        ServerUrls.baseUrl = backend.baseUrl();
        ServerUrls.transferLoginUrl = backend.baseUrl() + "pick_free/transfer_driver_login/";
        ServerUrls.certificateUrl = ServerUrls.transferLoginUrl + "#/transfer_driver/certificate?token=";
        ServerUrls.driverRuleUrl = ServerUrls.transferLoginUrl + "#/driverRule/index";
        // A fresh install: SpUtils keeps one SharedPreferences across tests, so earlier tests' prefs are dropped.
        SpUtils.clear();
        // A fresh process: screens left open by earlier tests no longer receive the app's EventBus events.
        set(org.greenrobot.eventbus.EventBus.class, null, "defaultInstance", null);
        // A fresh process: no session expiry is under way (an earlier test's expiry leaves the "going to login" flag
        // set, the 3 s step that clears it queued on the main looper that test discarded).
        set(EntityHttpCallback.class, null, "isNavigatingToLogin", false);
        // A fresh process: no listening heartbeat sent yet (an earlier one would hold the next back for 30 s).
        set(ListenStatusManager.class, null, "instance", null);
        // A fresh process: the app's double-tap guards keep their last tap in statics and have seen none.
        set(ClickUtils.class, null, "lastClickTime", 0L);
        set(ClickUtils.class, null, "lastViewId", 0);
        set(ClickGuard.class, null, "lastClickTime", 0L);
        // A fresh process: FileProvider caches its roots in a static, and each test has its own storage.
        ((Map<?, ?>) field(FileProvider.class, null, "sCache")).clear();
        // The device: location and storage permissions granted (the app asks for them at its first start), storage mounted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Written after SpUtils.clear() above, which would otherwise erase them.
        SpUtils.putString("switch_evn", backend.baseUrl());
        SpUtils.putString("switch_ws_evn", backend.wsUrl());
        return backend;
    }

    /** Opens the login screen as the launch screen does and waits for the RSA key. */
    public static LoginActivity openLogin() {
        // setup() takes the screen through create, start and resume, so its startup request for
        // the RSA key has already been sent.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // publicKey is read from a private field; typing and tapping before it arrives would race
        // that request.
        waitFor(() -> field(LoginActivity.class, screen, "publicKey") != null);
        return screen;
    }

    /** Logs in through the login screen as a person would; returns the screen it opens (not yet started). */
    public static Intent login(String phone, String password) {
        LoginActivity screen = openLogin();
        type(screen, R.id.name_et, phone);
        type(screen, R.id.password_et, password);
        // The Intent is returned unopened, so a test can inspect it or open it itself, as main()
        // does.
        screen.findViewById(R.id.login_btn).performClick();
        return nextIntent(screen);
    }

    /** Logs in and opens the main screen it starts. */
    public static MainActivity main(String phone) {
        return open(login(phone, "Abc123456"));
    }

    /** Selects a bottom tab of the main screen as a tap would. */
    public static void selectTab(MainActivity main, int index) {
        // Relies on the layout: the TabLayout is the first child of the parent of R.id.rdb_grab,
        // and a change in that structure breaks every caller.
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.rdb_grab).getParent();
        ((TabLayout) bar.getChildAt(0)).getTabAt(index).select();
    }

    /** Lets the main looper run (its clock moving on) until the condition holds; fails after 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time, so a condition that never holds fails after 15 s of
        // real time, whatever the looper's clock says.
        long end = System.currentTimeMillis() + 15000;
        // The condition is tested first, so one that already holds returns without running the
        // looper at all.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Each round moves the looper's clock 50 ms and sleeps 10 ms of real time so HTTP and
            // socket threads can make progress. The looper clock therefore runs up to five times
            // faster than the wall clock: a 10 s delay posted to the main looper comes due after
            // about 2 s of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(10);
        }
    }

    /** The wall clock moves on (a person's pause); the main looper does not run. */
    public static void sleep(long millis) {
        try {
            // Turns the interrupt into an AssertionError so that callers need not declare it.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs what the main looper holds now, its clock standing still. */
    public static void idle() {
        // Tasks posted for a later time stay queued; only what is due now runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view once what the main looper holds has run. */
    public static void tap(View view) {
        // Pending posts, such as listeners set up after a layout pass, run before the click.
        idle();
        view.performClick();
    }

    /** Drops what earlier screens started, so the next start seen is the one a tap makes. */
    public static void drain() {
        // Each call removes one Intent from the application's queue of started activities, so the
        // loop ends when the queue is empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** Waits for the next screen the given one starts, and returns its Intent. */
    public static Intent nextIntent(Activity from) {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the Intent it took; polling removes it from
        // the queue, so it must be stored on the same call.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits for the screen that the given one starts, and opens it as the system would. */
    public static Activity next(Activity from) {
        return open(nextIntent(from));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            // The Intent must name its component explicitly; an implicit one has no class to
            // build.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() runs the full start sequence up to a visible, resumed screen.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts a person sees on the screen, in order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts a person sees in a view, in order; also for a view outside a screen (a toast's, a popup's, a row's). */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // GONE and INVISIBLE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; EditText counts as a TextView, so typed text is included but
        // hints are not.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // Children are visited in child-index order, depth first, and that order need not match
        // their position on screen.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is absent.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static void type(Activity screen, int id, String text) {
        type(screen.getWindow().getDecorView(), id, text);
    }

    /** The text a person reads on the latest toast (plain, or in the toast's own view). */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        // Plain text wins when it is non-empty. With no custom view, the plain text is returned
        // even if it is empty or null. Otherwise the view's texts are joined with spaces, so a
        // title view and a message view give "title message".
        if (text != null && !text.isEmpty() || t.getView() == null) {
            return text;
        }
        return String.join(" ", texts(t.getView()));
    }

    /** Waits until the latest toast reads the given text. */
    public static void waitToast(String text) {
        try {
            waitFor(() -> text.equals(toast()));
        } catch (AssertionError e) {
            // The new message names both the expected text and the last toast, to show what
            // appeared instead.
            throw new AssertionError("toast \"" + text + "\" not shown, last: " + toast());
        }
    }

    /** Whether a toast reading this text has been shown (plain, or in the toast's own view). */
    public static boolean toasted(String text) {
        // Runs pending work first, so a toast shown by a just-posted task is counted.
        idle();
        if (ShadowToast.showedToast(text)) {
            return true;
        }
        // Searches every toast shown, not only the latest, so an earlier toast still matches.
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (t.getView() != null && texts(t.getView()).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The popup window shown last. */
    public static PopupWindow popup() {
        // Callers detect a new popup by comparing its identity with the one seen before.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Scrolls the list to this position and returns the row's view there (null if none is bound). */
    public static View rowAt(RecyclerView list, int position) {
        // Scrolling and then idling lets the RecyclerView bind the row before it is looked up; a
        // list that has never been laid out may still give null.
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Scrolls the list to the row showing this text and returns that row's view. */
    public static View row(RecyclerView list, String text) {
        // Visits positions in adapter order and returns the first row that shows the text, leaving
        // the list scrolled there.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = rowAt(list, i);
            if (row != null && texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The rows the list shows (laid out), each the row's root view, in screen order. */
    public static List<View> rows(RecyclerView list) {
        // A fixed exact size of 1080 by 20000 px lets the list lay out, without a window, every
        // row that fits in 20000 px; rows beyond that are not returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        // Child order need not follow screen order after scrolling and recycling, so the rows are
        // sorted by top edge.
        out.sort((a, b) -> Integer.compare(a.getTop(), b.getTop()));
        return out;
    }

    /** The driver with this phone as the backend now holds it (null if none). */
    public static JsonObject driver(String phone) {
        for (JsonElement d : Backend.get().state().getAsJsonArray("drivers")) {
            if (phone.equals(d.getAsJsonObject().get("phone").getAsString())) {
                return d.getAsJsonObject();
            }
        }
        return null;
    }

    /** The order as the backend now holds it. */
    public static JsonObject order(String id) {
        for (JsonElement o : Backend.get().state().getAsJsonArray("orders")) {
            if (id.equals(o.getAsJsonObject().get("id").getAsString())) {
                return o.getAsJsonObject();
            }
        }
        // Unlike driver(), a missing order fails the test.
        throw new AssertionError("no order " + id);
    }

    /** The SMS code the backend last sent under this key (a phone, or phone#type for the wallet's codes). */
    public static String sms(String key) {
        // Throws if no code was recorded under the key, since getAsJsonObject then returns null.
        return Backend.get().state().getAsJsonObject("sms").getAsJsonObject(key).get("code").getAsString();
    }

    /** The device has a camera app that takes pictures for other apps. */
    public static void installCamera() {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // An implicit capture Intent resolves against ACTION_IMAGE_CAPTURE together with
        // CATEGORY_DEFAULT.
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The component is registered before its filter, because the filter can only be attached
        // to a known component.
        shadowOf(pm).addActivityIfNotPresent(camera);
        try {
            shadowOf(pm).addIntentFilterForActivity(camera, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A photo as a camera app writes it: a JPEG, checkered in the given colour. */
    public static byte[] jpeg(int w, int h, int rgb) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The 40 px squares alternate: pixel (45, 10) gives 1 + 0 = 1, odd, so light grey,
                // while (85, 10) gives 2, even, so the given colour.
                img.setRGB(x, y, (x / 40 + y / 40) % 2 == 0 ? rgb : 0xEEEEEE);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Encoded with the JVM's ImageIO so the bytes form a real JPEG; JPEG is lossy, so
            // decoded colours come close to rgb but not exactly.
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    /** A photo as the device's gallery holds it: a light grey JPEG, 640 x 400. */
    public static void greyPhoto(File file) {
        Bitmap bitmap = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 90 out of 100; try-with-resources closes the stream even when compress
            // fails.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static void write(File file, byte[] data) {
        try {
            Files.write(file.toPath(), data);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A field of the app (or a library) that the tests read: of the object's own class. */
    public static Object field(Object o, String name) {
        // Only fields declared by the object's runtime class are found; a field inherited from a
        // superclass needs the three-argument form with its declaring class.
        return field(o.getClass(), o, name);
    }

    /** A field declared by the given class, of the given object (null for a static field). */
    public static Object field(Class<?> owner, Object o, String name) {
        try {
            Field f = owner.getDeclaredField(name);
            // Lets private fields be read.
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Sets a field declared by the given class, of the given object (null for a static field). */
    public static void set(Class<?> owner, Object o, String name, Object value) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            // Primitive fields take boxed values, unboxed and widened as Field.set allows; a
            // static final field cannot be set this way and fails the test.
            f.set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
