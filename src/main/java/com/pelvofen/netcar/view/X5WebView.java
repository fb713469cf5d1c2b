/*
 * A WebView that turns on JavaScript and DOM storage as soon as it is built; it has only a Context
 * constructor, so it is created in code rather than inflated from layout XML.
 */
package com.pelvofen.netcar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 承载 H5 页面的 WebView，默认开启 JavaScript 与 DOM 存储
 */
public class X5WebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context) {
        super(context);
        // BaseWebViewActivity turns JavaScript off again when it destroys the view.
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
