/*
 * Opens a web page screen. launch starts this activity with the URL and title placed in the extras
 * "url" and "title". All other behavior comes from BaseWebViewActivity.
 */
package com.pelvofen.netcar.activity;

import android.content.Context;
import android.content.Intent;

import com.pelvofen.netcar.base_tools.BaseWebViewActivity;

public class CommonWebViewActivity extends BaseWebViewActivity {

    public static void launch(Context context, String url, String title) {

        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
