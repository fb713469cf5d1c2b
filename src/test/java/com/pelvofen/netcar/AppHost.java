package com.pelvofen.netcar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvofen.netcar.activity.LoginActivity;
import com.pelvofen.netcar.base_tools.ServerUrls;
import com.pelvofen.netcar.base_tools.SpUtils;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** The host's part for the start and the tests: the backend stand-in, the settings that point the app at it, time. */
public final class AppHost {
    private AppHost() {
    }

    /** Starts (once) and resets the backend stand-in, and points the app at it before any screen opens. */
    public static Backend backend() {
        Backend backend = Backend.get();
        backend.reset();
        // The device keeps the platform's time (UTC+8), as the app's time words and the backend's times assume.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        // Retrofit delivers callbacks on the main looper only when it sees an Android VM, as on a device.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        ServerUrls.baseUrl = backend.baseUrl();
        ServerUrls.transferLoginUrl = backend.baseUrl() + "pick_free/transfer_driver_login/";
        ServerUrls.certificateUrl = ServerUrls.transferLoginUrl + "#/transfer_driver/certificate?token=";
        ServerUrls.driverRuleUrl = ServerUrls.transferLoginUrl + "#/driverRule/index";
        // A fresh install: SpUtils keeps one SharedPreferences across tests, so earlier tests' prefs are dropped.
        SpUtils.clear();
        // A fresh process: screens left open by earlier tests no longer receive the app's EventBus events.
        try {
            Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        SpUtils.putString("switch_evn", backend.baseUrl());
        SpUtils.putString("switch_ws_evn", backend.wsUrl());
        return backend;
    }

    /** Logs in through the login screen as a person would; returns the screen it opens (not yet started). */
    public static Intent login(String phone, String password) {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> {
            try {
                Field key = LoginActivity.class.getDeclaredField("publicKey");
                key.setAccessible(true);
                return key.get(screen) != null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        ((EditText) screen.findViewById(R.id.name_et)).setText(phone);
        ((EditText) screen.findViewById(R.id.password_et)).setText(password);
        screen.findViewById(R.id.login_btn).performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Lets the main looper run (its clock moving on) until the condition holds; fails after 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the screen that the given one starts, and opens it as the system would. */
    public static Activity next(Activity from) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return open(started[0]);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts a person sees on the screen, in order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
