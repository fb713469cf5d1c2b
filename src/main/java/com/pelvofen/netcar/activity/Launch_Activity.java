/*
 * Splash screen. It shows the launch layout, then after 350 ms checks for a stored
 * "X-Access-Token". With a token it asks the server to check the login and hands the response to a
 * LaunchTokenCallback built with this activity. Without one it opens LoginActivity. Both
 * navigation helpers finish this activity, so Back does not return to the splash.
 */
package com.pelvofen.netcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvofen.netcar.R;
import com.pelvofen.netcar.api.ApiClient;
import com.pelvofen.netcar.api.ApiService;
import com.pelvofen.netcar.base_tools.SpUtils;

public class Launch_Activity extends AppCompatActivity {
    ApiService apiService;
    public Launch_Activity() {
        // Fetched in the constructor, so the service exists before the delayed check in onCreate
        // uses it.
        apiService = ApiClient.getInstance().getApiService() ;
    }

    final void gotoLogin(){
        Intent intent = new Intent(this,LoginActivity.class) ;
        startActivity(intent);
        Launch_Activity.this.finish();
    }

    final void gotoMain() {
        startActivity(new Intent(Launch_Activity.this, MainActivity.class));
        Launch_Activity.this.finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_layout) ;


        // The no-argument Handler uses the looper of the calling thread, here the main thread in
        // onCreate, so the check runs there after the delay.
        new Handler().postDelayed(
                ()->{

                    if (!TextUtils.isEmpty(SpUtils.getString2("X-Access-Token"))) {
                        apiService.checkLogin().enqueue(new LaunchTokenCallback(this,this));
                    }else{
                        gotoLogin();
                    }
                }
                ,350) ;
    }
}
