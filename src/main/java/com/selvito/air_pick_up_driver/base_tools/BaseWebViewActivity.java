/*
 * Hosts a web page in a WebView that is built in code. initView reads the page address and title
 * from the intent. initData then binds the views, creates the X5WebView with its clients and loads
 * the address. The view client puts an X-Access-Token header, taken from preferences or from the
 * URL's token parameter, on rebuilt responses. The chrome client drives the progress bar, fills in
 * a missing title, and sends page file inputs to a photo picker whose result comes back through
 * onActivityResult. onDestroy tears the WebView down, and the back key walks web history before
 * leaving.
 */
package com.selvito.air_pick_up_driver.base_tools;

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
import com.selvito.air_pick_up_driver.helper.PhotoPickerHelper;
import com.selvito.air_pick_up_driver.view.HorizontalProgressBar;
import com.selvito.air_pick_up_driver.view.X5WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * webview基础页面
 */
public abstract class BaseWebViewActivity extends ZMBase_Activity {
    /**
     * Intent extra keys that initView reads into the url, title, mark and data fields.
     */
    public static final String URL  = "url";
    public static final String TITLE = "title";
    public static final String MARK = "mark";
    public static final String DATA = "data";

    protected String url = "";
    protected String title = "";
    protected String mark;
    protected String data;
    @BindView(R.id.horizontal_progressbar)
    HorizontalProgressBar mHorizontalProgressbar;
    @BindView(R.id.wb_container)
    FrameLayout mWebContainer;

    /**
     * Created by createWebView rather than from the layout, and set back to null by
     * releaseWebView, so code that can run after onDestroy must check for null, as onKeyDown does.
     */
    protected X5WebView webView = null;
    /**
     * When true, the next visited-history update wipes the back stack once and then resets itself.
     */
    private boolean clearHistoryPending = false;
    protected boolean fileChooserPending;
    /**
     * Held from onShowFileChooser until the matching activity result or dialog cancel; each path
     * gives it a value and then nulls it, so the page's file input gets exactly one answer.
     */
    private ValueCallback<Uri[]> filePathCallback = null;   // html的上传文件的回调
    /**
     * Created on first need by showPhotoDialog and then kept, so the camera result can ask the
     * same helper for the photo Uri it prepared.
     */
    private PhotoPickerHelper photoDialog = null;

    @Override
    protected void initView() {
        // getStringExtra returns null for a missing extra, so any absent extra leaves its field
        // null and replaces the empty-string defaults above.
        url = getIntent().getStringExtra(URL);
        mark = getIntent().getStringExtra(MARK);
        title = getIntent().getStringExtra(TITLE);
        data = getIntent().getStringExtra(DATA);
    }

    @Override
    protected void initData() {
        // Binding has to come first, because the progress bar and the container that createWebView
        // fills are injected here.
        ButterKnife.bind(this);
        mHorizontalProgressbar.setVisibility(View.VISIBLE); // 设置可见
        // The WebView must exist and have its clients set before loadUrl runs.
        createWebView();
        initData2();
        // A title from the intent is shown at once; without one, onReceivedTitle may later store
        // the page's own title in the field.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        Logger.logInfo("tag","---------------webView 加载的url="+url);
        loadUrl(url);
    }

    private void initData2() {
    }

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.activity_base_webview,null);
    }

    private void createWebView() {
        webView = new X5WebView(mContext);
        mWebContainer.addView(webView);

        setWebClients();
    }

    private void setWebClients() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // The superclass records the new entry first; clearing after that leaves only the
                // page just reached, so the back key cannot return to earlier pages.
                super.doUpdateVisitedHistory(view, url, isReload);

                if (BaseWebViewActivity.this.clearHistoryPending) {
                    BaseWebViewActivity.this.clearHistoryPending = false;
                    view.clearHistory();
                }
            }

            /**
             * 每次页面加载完成后会调用这个回调
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 默认处理会取消加载证书无效的页面
                super.onReceivedSslError(view, handler, error);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Only a response supplied by the superclass is rebuilt below; a null result is
                // returned as it is, and the WebView then fetches the resource itself.
                WebResourceResponse response = super.shouldInterceptRequest(view, request);
                String url = request.getUrl().toString();
                // Requests with no query string pass through untouched.
                int index = url.indexOf("?");
                //如果有参数
                if(index !=-1){
                    Map<String, String> newHeaders = new HashMap(request.getRequestHeaders());
                    // A token saved in preferences takes precedence; the query string is parsed
                    // only when none is stored.
                    String token = PrefsUtils.getString3("X-Access-Token");
                    if(TextUtils.isEmpty(token)){
                        // For page?a=1&token=abc the part after ? is a=1&token=abc, which splits
                        // on & into a=1 and token=abc, and the second pair sets token to abc. A
                        // pair whose value itself holds = splits into more than two parts and is
                        // ignored.
                        String subStr = url.substring(index+1,url.length());
                        if(subStr.contains("&")){
                            String[] arrays = subStr.split("&");
                            for (String array : arrays) {
                                String[] itemArray = array.split("=");
                                if (itemArray.length == 2) {
                                    if (itemArray[0].equals("token")) {
                                        token = itemArray[1];
                                    }
                                }
                            }
                        }else{
                            // A single parameter such as token=abc splits into two parts and
                            // yields abc; anything else leaves token as it was.
                            String[] arrays = subStr.split("=");
                            if (arrays.length == 2) {
                                if (arrays[0].equals("token")) {
                                    token = arrays[1];
                                }
                            }
                        }
                    }
                    // The header is written even when no token was found, carrying whatever the
                    // preferences lookup returned.
                    newHeaders.put("X-Access-Token", token);
                    if (response != null) {
                        // The new response keeps the superclass's body stream, status, reason and
                        // encoding, but carries the request headers plus the token as its headers.
                        response = new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getStatusCode(), response.getReasonPhrase(), newHeaders, response.getData());
                    }
                }
                return response;
            }

            //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Visibility is set again on every update, so a navigation that starts after a
                // finished one shows the bar again; at 100 the bar is hidden.
                mHorizontalProgressbar.setVisibility(View.VISIBLE);
                mHorizontalProgressbar.setProgress(newProgress);
                if (newProgress == 100) {
                    Logger.logError("BaseWebViewActivity", "webview加载完成");
                    mHorizontalProgressbar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view,  String title) {
                Logger.logError("BaseWebViewActivity","temptitle=" + title);
                // A title from the intent wins; the page title fills the field only when it was
                // empty or null.
                if (TextUtils.isEmpty(BaseWebViewActivity.this.title)) {
                    BaseWebViewActivity.this.title = title;
                }
            }

            //Android API >= 21（Android 5.0）时才能使用
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Logger.logInfo("tag","-----------------h5上传图片 onShowFileChooser");
                // Returning true tells the WebView that the app owns the callback. The callback
                // must then be answered once, with Uris or null, here by onActivityResult or by
                // the dialog's cancel listener.
                fileChooserPending = true;
                BaseWebViewActivity.this.filePathCallback = filePathCallback;
                showPhotoDialog();
                return true;
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //这里传入请求码为10,表示是访问相册的请求码
        //传入为20时表示访问相机
        if (filePathCallback != null && (requestCode == 10 || requestCode == 20)) {
            Uri uri = null;
            // A cancelled or failed pick answers null, so the page's input is released and can
            // open a chooser again.
            if (resultCode != RESULT_OK) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
                return;
            }
            switch (requestCode) {
                case 10:
                    //选择系统图库图片
                    if (data != null) {
                        // A gallery result without data leaves uri null.
                        uri = data.getData();
                    }
                    break;
                case 20:
                    //使用拍照
                    Uri photoUri = null;
                    if (this.photoDialog != null) {
                        // The camera writes to the Uri that the helper prepared, so the Uri comes
                        // from the helper and not from the result intent; the scan broadcast makes
                        // the new file known to the media store.
                        photoUri = this.photoDialog.getPhotoUri();
                        Logger.logInfo("BaseWebViewActivity","---H5 input file take photo="+photoUri.toString());
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri);
                        sendBroadcast(intent);
                    }
                    uri = photoUri;
                    break;
            }
            if (filePathCallback == null){
                return;
            }
            // The page gets a one-element array, and the callback is then dropped so that a later
            // request starts fresh.
            filePathCallback.onReceiveValue(new Uri[]{uri});
            filePathCallback = null;
        }
    }

    private void showPhotoDialog(){
        if (photoDialog == null) {
            photoDialog = new PhotoPickerHelper(this);
        }
        // The cancel listener is set on each call; closing the dialog without a choice answers the
        // pending callback with null.
        photoDialog.setOnDialogCancelListener(new PhotoPickerHelper.OnDialogCancelListener() {
            @Override
            public void onDialogCancel() {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }
        });
        photoDialog.showPhotoDialog(mWebContainer);
    }

    protected void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            releaseWebView();
        }
    }

    private void releaseWebView() {
        // Loading stops and a blank page replaces the content before caches, form data, matches
        // and history are cleared.
        webView.stopLoading();
        webView.loadUrl("about:blank");
        webView.clearSslPreferences();
        webView.clearCache(false);
        webView.clearFormData();
        webView.clearMatches();
        webView.clearHistory();
        if (Build.VERSION.SDK_INT < 18) {
            WebIconDatabase.getInstance().removeAllIcons();
        }
        webView.clearView();
        webView.freeMemory();
        webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setJavaScriptEnabled(false);
        // The WebView is detached from its container before destroy(), which the platform expects
        // to be called only on a WebView that has been removed from the view tree.
        if (null != mWebContainer) {
            mWebContainer.removeAllViews();
            mWebContainer = null;
        }
        webView.removeAllViews();
        webView.destroy();
        // Cleared so that later checks, as in onKeyDown, see the released view as null.
        webView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page's history first; only when there is no earlier page does the
        // activity handle the key itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

}
