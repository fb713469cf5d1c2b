/*
 * Hosts a web page in an X5WebView that is created in code, placed in a container view and pointed
 * at a URL passed in intent extras. initViews reads the extras. initData then binds the views,
 * builds the web view with its clients, shows the title and starts the load, relying on the url
 * and title that initViews set. The web client adds an access token to intercepted response
 * headers. The chrome client drives the progress bar and hands file-input requests to a photo
 * picker, whose result comes back through onActivityResult. Back presses walk the page history
 * first, and onDestroy tears the web view down.
 */
package com.pelvofen.netcar.base_tools;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvofen.netcar.R;
import com.pelvofen.netcar.helper.PhotoPickHelper;
import com.pelvofen.netcar.view.HorizontalProgressBar;
import com.pelvofen.netcar.view.X5WebView;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseWebViewActivity extends ZMBase_Activity {
    /**
     * Keys of the intent extras read in initViews.
     */
    public static final String URL = "url";
    public static final String MARK = "mark";
    public static final String TITLE = "title";
    public static final String DATA = "data";
    protected X5WebView webView = null;
    protected String url = "";
    protected String markValue = "";
    protected String title = "";

    /**
     * Filled by ButterKnife.bind in initData through the generated binding class; the container is
     * set back to null when destroyWebView detaches the web view.
     */
    @BindView(R.id.horizontal_progressbar)
    HorizontalProgressBar mHorizontalProgressbar;
    @BindView(R.id.webContainer)
    FrameLayout mWebContainer;
    /**
     * When true, the next history update clears the back stack once and resets the flag.
     */
    private boolean clearHistoryPending = false;
    /**
     * Callback from the web view for a pending file input; it is answered with a URI array or null
     * and then set to null, so it is answered only once.
     */
    private ValueCallback<Uri[]> filePathCallback = null;
    /**
     * Created lazily on the first file chooser and reused, so onActivityResult can read the photo
     * URI it holds.
     */
    private PhotoPickHelper photoDialog = null;
    protected boolean filePickerPending;
    protected String dataValue;

    @Override
    protected void initViews() {
        // A missing extra leaves its field null rather than the empty-string default.
        url = getIntent().getStringExtra(URL);
        markValue = getIntent().getStringExtra(MARK);
        title = getIntent().getStringExtra(TITLE);
        dataValue = getIntent().getStringExtra(DATA);
    }

    @Override
    protected void initData() {
        // Binding must come first because the next lines use the progress bar and, through
        // initWebView, the container.
        ButterKnife.bind(this);
        mHorizontalProgressbar.setVisibility(View.VISIBLE);
        initWebView();
        onWebViewReady();
        // A title from the intent is shown at once; otherwise the field may later be filled from
        // the page title.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        LogUtil.print("tag", "---------------webView 加载的url=" + url);
        loadUrl(url);
    }

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.activity_base_webview, null);
    }


    /**
     * Overridable hook for the initial load; by default the URL goes straight to the web view.
     */
    protected void loadUrl(String url) {
        webView.loadUrl(url);
    }

    private void onWebViewReady() {

    }

    private void initWebView() {
        // Built in code with mContext and added to the container rather than declared in the
        // layout, so destroyWebView can detach and destroy it.
        webView = new X5WebView(mContext);
        mWebContainer.addView(webView);
        setupWebClients();
    }


    private void setupWebClients() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void doUpdateVisitedHistory(WebView view, String url,
                                               boolean isReload) {
                // Clearing here, after the new entry is recorded, leaves the just-loaded page as
                // the current entry with nothing to go back to.
                super.doUpdateVisitedHistory(view, url, isReload);
                //clear history
                if (clearHistoryPending) {
                    clearHistoryPending = false;
                    view.clearHistory();
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Switches the view to a hardware layer each time a page finishes.
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // default handling cancels the load on certificate errors
                super.onReceivedSslError(view, handler, error);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView wv, WebResourceRequest webResourceRequest) {
                // For URLs with a query string, the response from the default handling is rebuilt
                // with the request's headers plus an X-Access-Token entry. The stored token is
                // used first; only when it is empty is a token parameter parsed from the query.
                // For example, "a?x=1&token=abc" gives the query "x=1&token=abc", which splits
                // into "x=1" and "token=abc", and the second yields "abc".
                WebResourceResponse webResourceResponse = super.shouldInterceptRequest(wv, webResourceRequest);
                String urlString = webResourceRequest.getUrl().toString();
                int pos = urlString.indexOf("?");
                if (pos != -1) {
                    Map<String, String> header = new HashMap<>(webResourceRequest.getRequestHeaders());
                    String token = SpUtils.getString("X-Access-Token");
                    if (TextUtils.isEmpty(token)) {
                        String paramsString = urlString.substring(pos + 1,
                                urlString.length());
                        // A single pair such as "token=abc" has no ampersand and is split
                        // directly. Pairs that do not split into exactly two parts are skipped:
                        // "token=" gives one part and "token=a=b" gives three.
                        if (paramsString.contains("&")) {
                            String[] values = paramsString.split("&");
                            for (String value : values) {
                                String[] tokens = value.split("=");
                                if (tokens.length == 2 && tokens[0].equals("token")) {
                                    token = tokens[1];
                                }
                            }
                        } else {
                            String[] tokens = paramsString.split("=");
                            if (tokens.length == 2 && tokens[0].equals("token")) {
                                token = tokens[1];
                            }
                        }
                    }

                    header.put("X-Access-Token", token);
                    // With no response from the default handling there is nothing to rebuild, so
                    // null is returned.
                    if (webResourceResponse != null) {
                        WebResourceResponse newWebResourceResponse = new WebResourceResponse(webResourceResponse.getMimeType(),
                                webResourceResponse.getEncoding(),
                                webResourceResponse.getStatusCode(),
                                webResourceResponse.getReasonPhrase(),
                                header,
                                webResourceResponse.getData());
                        return newWebResourceResponse;
                    }
                }
                return webResourceResponse;
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Both overloads defer to the default behaviour.
                return super.shouldOverrideUrlLoading(view, request);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }


        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Shown on every update, so the bar appears again on a new navigation after an
                // earlier load hid it at 100.
                mHorizontalProgressbar.setVisibility(View.VISIBLE);
                mHorizontalProgressbar.setProgress(newProgress);
                if (newProgress == 100) {
                    LogUtil.e("BaseWebViewActivity", "webview加载完成");
                    mHorizontalProgressbar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String temptitle) {
                LogUtil.e("BaseWebViewActivity", "temptitle=" + temptitle);
                // A title from the intent wins; the page title only fills an empty one and is
                // stored in the field, not shown here.
                if (TextUtils.isEmpty(title)) {
                    title = temptitle;
                }
            }


            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                LogUtil.print("tag", "-----------------h5上传图片 onShowFileChooser");
                // Returning true claims the request, so filePathCallback must be answered later,
                // either by the cancel listener or in onActivityResult.
                filePickerPending = true;
                BaseWebViewActivity.this.filePathCallback = filePathCallback;
                showFileChooserDialog();
                return true;
            }


        });
    }


    private void showFileChooserDialog() {
        if (photoDialog == null) {
            photoDialog = new PhotoPickHelper(BaseWebViewActivity.this);
        }
        // Set on every show; cancelling answers the page with null so the file input is released.
        photoDialog.setOnDialogCancelListener(() -> {
            if (null != filePathCallback) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        });
        photoDialog.show(mWebContainer);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 10 and 20 are handled as picker results. Code 10 reads the URI from the returned
        // intent. Code 20 takes the photo URI held by the helper and asks the media scanner to
        // index it.
        if (requestCode == 10 || requestCode == 20) {
            if (null == filePathCallback) {
                return;
            }
            Uri uri = null;
            // Any result other than RESULT_OK is answered with null.
            if (resultCode != RESULT_OK) {
                filePathCallback.onReceiveValue(null);
            } else {
                switch (requestCode) {
                    case 10:
                        if (data != null) {
                            uri = data.getData();
                        }
                        break;
                    case 20:
                        if (photoDialog != null) {
                            uri = photoDialog.getPhotoUri();
                            LogUtil.print("BaseWebViewActivity", "---H5 input file take photo=" + uri.toString());
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        }
                        break;
                }
                if (null == filePathCallback) {
                    return;
                }
                // Always a one-element array; for code 10 with no returned intent the element is
                // null.
                filePathCallback.onReceiveValue(new Uri[]{uri});
            }
            // Cleared after answering so a later result cannot reuse the callback.
            filePathCallback = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            destroyWebView();
        }
    }

    /**
     * Stops and blanks the page and clears its cached state, then detaches the view from its
     * container before destroy so nothing still holds it.
     */
    private void destroyWebView() {
        webView.stopLoading();
        webView.loadUrl("about:blank");
        webView.clearSslPreferences();
        webView.clearCache(false);
        webView.clearFormData();
        webView.clearMatches();
        webView.clearHistory();
        // Icon database cleanup runs only on API levels below 18.
        if (Build.VERSION.SDK_INT < 18) {
            WebIconDatabase.getInstance().removeAllIcons();
        }
        webView.clearView();
        webView.freeMemory();
        webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setJavaScriptEnabled(false);

        if (null != mWebContainer) {
            mWebContainer.removeAllViews();
            mWebContainer = null;
        }
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history while there is any and falls through to the default
        // handling only on the first page.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }


}
