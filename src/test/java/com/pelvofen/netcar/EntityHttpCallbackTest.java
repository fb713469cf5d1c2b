/*
 * Feeds hand-built Retrofit responses into an EntityHttpCallback and records in calls which of its
 * two overridden hooks runs. Each Gson-parsed body carries a code string: "200" and "D0012" reach
 * onSuccess, "S0411" reaches codeFailRequired, and an HTTP 500 reaches neither. "S0402" also
 * reaches no hook; instead the stored token and login flag are cleared and LoginActivity is
 * started.
 */
package com.pelvofen.netcar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelvofen.netcar.activity.LoginActivity;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.SpUtils;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

/** How EntityHttpCallback routes the server's answers. */
@RunWith(RobolectricTestRunner.class)
public class EntityHttpCallbackTest {
    /**
     * One list for every callback the test builds, so its order is the order in which the
     * responses were handled.
     */
    private final List<String> calls = new ArrayList<>();

    private EntityHttpCallback<Boolean> callback(Activity context) {
        return new EntityHttpCallback<Boolean>(context) {
            @Override
            protected void onSuccess(BaseEntityV1<Boolean> t) {
                calls.add("onSuccess " + t.getCode());
            }

            @Override
            protected void codeFailRequired(BaseEntityV1<Boolean> entity) {
                calls.add("codeFailRequired " + entity.getCode());
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static Response<BaseEntityV1<Boolean>> answer(String code) {
        // The raw BaseEntityV1.class is why the unchecked warning is suppressed; only the code
        // varies, and message and data stay fixed.
        return Response.success(new Gson().fromJson("{\"code\":\"" + code + "\",\"message\":\"m\",\"data\":true}", BaseEntityV1.class));
    }

    @Test
    public void routesEachKindOfAnswer() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The Call is null because the callback is handed the response directly.
        callback(screen).onResponse(null, answer("200"));
        callback(screen).onResponse(null, answer("D0012"));
        callback(screen).onResponse(null, answer("S0411"));
        // A 500 with the body "{}" adds nothing to calls.
        callback(screen).onResponse(null, Response.error(500, ResponseBody.create(MediaType.get("application/json"), "{}")));
        assertEquals(List.of("onSuccess 200", "onSuccess D0012", "codeFailRequired S0411"), calls);

        SpUtils.putString("X-Access-Token", "live");
        SpUtils.putBoolean("is_login", true);
        callback(screen).onResponse(null, answer("S0402"));
        // The size is still 3, so "S0402" ran neither hook.
        assertEquals(3, calls.size());
        assertEquals("", SpUtils.getString2("X-Access-Token"));
        assertEquals(false, SpUtils.getBoolean2("is_login", true));
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda hand out the Intent; the start is waited for
        // because it may happen after onResponse returns.
        AppHost.waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());
    }
}
