/*
 * Entry screen that waits 350 ms and then sends the user to login or lets the server decide. A
 * stored access token triggers a login check whose response LaunchCheckCallback handles; without a
 * token the login screen opens. Both navigation helpers finish this activity after starting the
 * next one.
 */
package com.selvito.air_pick_up_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.api.ApiClient;
import com.selvito.air_pick_up_driver.api.ApiService;
import com.selvito.air_pick_up_driver.base_tools.PrefsUtils;

public class Launch_Activity extends AppCompatActivity {
    ApiService apiService = ApiClient.getInstance().getService();

    //跳转到登录界面
    final void goToLogin() {
        startActivity(new Intent(Launch_Activity.this, LoginActivity.class));
        // Finishing removes this screen from the back stack, so Back does not return to the launch
        // screen.
        Launch_Activity.this.finish();
    }


    //跳转到主界面
    final void goToMain() {
        startActivity(new Intent(Launch_Activity.this, MainActivity.class));
        Launch_Activity.this.finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_google_hook_header);

        //延时350毫秒，启动检查是否有进入直接 主界面
        new Handler().postDelayed(() -> {
            //判断是否登录了
            if (!TextUtils.isEmpty(PrefsUtils.getString("X-Access-Token"))) {
                // The no-argument Handler uses the looper of onCreate's thread, which is the main
                // thread. Inside the lambda, this and Launch_Activity.this are the same instance,
                // so the callback receives the activity twice.
                apiService.checkLogin().subscribe(new LaunchCheckCallback(this, Launch_Activity.this));
            } else {
                goToLogin();
            }
        }, 350);
    }
}
