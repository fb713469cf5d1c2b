/*
 * Checks the certificate web page that an uncertified driver reaches by logging in and tapping
 * submit on the no-certification screen. The first test matches the loaded URL against the
 * backend's token and drives the progress bar through the shadow engine's chrome client. It then
 * fetches the page and posts its form over real HTTP, because the shadow engine renders nothing,
 * and pushes both URLs into the engine's history so the back key has a step to undo before the
 * activity closes. The second test calls the file chooser directly and answers it three ways
 * through the photo popup: gallery, camera and cancel.
 */
package com.pelvofen.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.pelvofen.netcar.activity.CommonWebViewActivity;
import com.pelvofen.netcar.activity.DriverNoCertificationActivity;
import com.pelvofen.netcar.base_tools.ServerUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Job 25, web pages: the certificate page opened from the uncertified driver's screen, served by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobTest {
    /**
     * This phone must log in to the no-certification screen, because certificatePage casts the
     * activity it opens to DriverNoCertificationActivity.
     */
    private static final String PHONE = "13800000004";

    @Before
    public void pointAtBackend() {
        AppHost.backend();
    }

    /**
     * The web view is taken as the container's first child, so the cast fails if the activity puts
     * another view there first.
     */
    private static WebView webView(Activity page) {
        return (WebView) ((FrameLayout) page.findViewById(R.id.webContainer)).getChildAt(0);
    }

    /** The host's web engine fetching a URL (a #fragment stays in the browser). */
    private static String fetch(Request request) throws Exception {
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            return r.body().string();
        }
    }

    /**
     * The steps run in this order: log in, open the resulting screen, tap submit, then take the
     * activity that tap started.
     */
    private static CommonWebViewActivity certificatePage() {
        Intent next = AppHost.login(PHONE, "Abc123456");
        DriverNoCertificationActivity noCert = AppHost.open(next);
        noCert.findViewById(R.id.btn_submit).performClick();
        return (CommonWebViewActivity) AppHost.next(noCert);
    }

    @Test
    public void certificatePageLoadsWithProgressAndBackWalksHistory() throws Exception {
        CommonWebViewActivity page = certificatePage();
        assertTrue(AppHost.texts(page).contains("司机认证"));
        WebView web = webView(page);
        ShadowWebView engine = shadowOf(web);
        // Only the first token key is read, so the backend is expected to hold just the token this
        // login created.
        String token = Backend.get().state().getAsJsonObject("tokens").keySet().iterator().next();
        assertEquals(ServerUrls.certificateUrl + token, engine.getLastLoadedUrl());
        View progress = page.findViewById(R.id.horizontal_progressbar);
        assertTrue(progress.isShown());

        String html = fetch(new Request.Builder().url(engine.getLastLoadedUrl()).build());
        // The shadow engine's history holds only what the test pushes, so this gives the page its
        // first entry.
        engine.pushEntryToHistory(engine.getLastLoadedUrl());
        assertTrue(html.contains("提交认证"));
        // At 60 the bar stays visible, and only at 100 does it hide.
        engine.getWebChromeClient().onProgressChanged(web, 60);
        assertTrue(progress.isShown());
        engine.getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(progress.isShown());

        // The page's script copies the token after "#" into the form; the driver fills it in and submits.
        String action = Backend.get().baseUrl() + "pick_free/transfer_driver_login/certificate";
        // Everything up to "token=" in the fragment is stripped; a fragment "a=1&token=xyz" posts
        // "xyz".
        String result = fetch(new Request.Builder().url(action).post(new FormBody.Builder()
                .add("token", Uri.parse(engine.getLastLoadedUrl()).getFragment().replaceAll(".*token=", ""))
                .add("realName", "赵小兵").add("idCard", "440301199512122222").build()).build());
        assertTrue(result.contains("认证资料已提交，请等待审核"));
        assertEquals("reviewing", AppHost.driver(PHONE).get("certState").getAsString());
        // With two entries now in history, the first back press returns to the certificate URL and
        // the second, with nothing left, finishes the page.
        engine.pushEntryToHistory(action);

        // A back press is sent as a down and up pair, as the key arrives from a device.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(page.isFinishing());
        assertEquals(ServerUrls.certificateUrl + token, web.getUrl());
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    /** A file input on the page: the photo popup, the gallery's answer handed to the page, a cancel answered with null. */
    @Test
    public void fileInputGetsThePickedPictureOrNull() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CommonWebViewActivity page = certificatePage();
        WebView web = webView(page);
        // One-element arrays let the lambda record its answer, because the locals it captures must
        // stay effectively final.
        Uri[][] answer = new Uri[1][];
        boolean[] answered = new boolean[1];
        ValueCallback<Uri[]> input = value -> {
            answered[0] = true;
            answer[0] = value;
        };

        // Returning true tells the page that its callback will be answered later, from the popup's
        // choice.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, null));
        PopupWindow popup = AppHost.popup();
        popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        Intent gallery = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/42");
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
        assertTrue(answered[0]);
        assertEquals(picture, answer[0][0]);

        // The camera is handed a content URI of the app's own provider, and the page gets that photo.
        // (On a phone the public picture folders lie inside external storage.)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        // The flag is reset so each step proves that a new answer arrived.
        answered[0] = false;
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, null);
        AppHost.popup().getContentView().findViewById(R.id.btn_take_photo).performClick();
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        // The camera result carries no data intent, so the page must receive the URI that was
        // handed over as EXTRA_OUTPUT.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(photo, answer[0][0]);

        answered[0] = false;
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, null);
        popup = AppHost.popup();
        popup.getContentView().findViewById(R.id.btn_cancel).performClick();
        assertTrue(answered[0]);
        // A cancel answers the callback with null rather than an empty array, which frees the
        // page's input for the next pick.
        assertNull(answer[0]);
    }
}
