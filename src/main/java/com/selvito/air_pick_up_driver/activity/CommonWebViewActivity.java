/*
 * Opens the shared web-view screen, adding nothing to BaseWebViewActivity except launch, which
 * passes the page address and heading as "url" and "title" extras.
 */
package com.selvito.air_pick_up_driver.activity;

import android.content.Context;
import android.content.Intent;

import com.selvito.air_pick_up_driver.base_tools.BaseWebViewActivity;

public class CommonWebViewActivity extends BaseWebViewActivity {

    public static void launch(Context context, String url, String title) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
