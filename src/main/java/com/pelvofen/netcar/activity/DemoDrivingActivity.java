/*
 * Plans a driving route from a start point to a destination, both passed as intent extras, and on
 * success shows the route result for an order. onCreate reads the extras and makes an app folder
 * on external storage. startRouting then checks permissions, initializes NaviManager if needed and
 * calls initNavi, which builds a RoutePlanHelper that reports back through a main-looper Handler.
 * Message 2 adds a TripRouteResultFragment, and message 4 reveals a retry layout whose click plans
 * the route again. A permission grant re-enters startRouting, and a foreground service runs from
 * onCreate until onDestroy.
 */
package com.pelvofen.netcar.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelvofen.netcar.R;
import com.pelvofen.netcar.base_tools.ForegroundService;
import com.pelvofen.netcar.fragment.TripRouteResultFragment;
import com.pelvofen.netcar.helper.NaviManager;
import com.pelvofen.netcar.helper.RoutePlanHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * 导航界面
 */
public class DemoDrivingActivity extends FragmentActivity {

    /**
     * Both permissions must be granted before routing. The same array feeds hasPermissions and the
     * permission request with code 1.
     */
    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Set by createAppDir. It is null when external storage was not mounted.
     */
    private String storageDir = null;             // sd卡根目录

    private double destLat;
    private double destLng;
    private String destAddress = "";
    private String startAddress = "";
    private double startLng;
    private double startLat;
    private String orderId = "";

    /**
     * Replaced on each initNavi call and null until the first one; the retry click and onDestroy
     * both check for null.
     */
    private RoutePlanHelper naviHelper = null;
    private boolean navigationReady;
    /**
     * Holds the last code passed to onInitFailure, where 0 counts as key validation success.
     */
    int initResultCode;

    private FrameLayout retryLayout;

    private String getStorageDir() {
        // 获取外部存储目录
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED, matched case-insensitively, yields a path; any other state gives
        // null.
        if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    private boolean hasPermissions() {
        PackageManager pm = getPackageManager();
        for (String permission : REQUIRED_PERMISSIONS) {
            // Returns on the first permission that is not granted, so one missing permission is
            // enough to fail.
            if (pm.checkPermission(permission, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false only when storage is not mounted or mkdir throws. A folder that already exists
     * is left as it is.
     */
    private boolean createAppDir() {
        storageDir = getStorageDir();
        if (storageDir == null) {
            return false;
        }
        File appDir = new File(storageDir, "com.tdccxkj.netcar");
        if (!appDir.exists()) {
            try {
                appDir.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private void startRouting() {
        // Runtime checks apply only from Android M; on older versions routing goes straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermissions()) {
                // Returns without routing. onRequestPermissionsResult calls startRouting again
                // once every permission is granted.
                requestPermissions(REQUIRED_PERMISSIONS, 1);
                return;
            }
        }

        // If NaviManager is already initialized, the route is planned at once. Otherwise planning
        // waits until onInitFailure reports code 0.
        if (NaviManager.getInstance().isInitialized()) {
            initNavi();
            if (naviHelper != null)
                naviHelper.planRoute();
        } else {
            NaviManager.getInstance().init(this, null);
            initNavi();
        }
    }

    private void initNavi() {
        // Bound to the main looper, so the fragment and view changes below run on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 算路成功
                    case 2:
                        retryLayout.setVisibility(View.GONE);
                        Toast.makeText(DemoDrivingActivity.this, "算路成功", Toast.LENGTH_SHORT).show();
                        FragmentManager supportFragmentManager = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                        TripRouteResultFragment tripRouteResultFragment = new TripRouteResultFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("order_id", orderId);
                        tripRouteResultFragment.setArguments(bundle);
                        // The fragment goes into R.id.fragment_content under the tag RouteResult,
                        // with the order id as its order_id argument.
                        fragmentTransaction.add(R.id.fragment_content, tripRouteResultFragment, "RouteResult");
                        // commitAllowingStateLoss lets the commit go through even after the
                        // activity's state has been saved, where commit would throw.
                        fragmentTransaction.commitAllowingStateLoss();
                        break;
                    // 算路失败
                    case 4:
                        retryLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), "算路失败", Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        };
        // The helper gets its start and end points before initNavi runs, and the listener decides
        // whether planning starts after initialization.
        naviHelper = new RoutePlanHelper(this, handler);
        naviHelper.setStartPointCoords(startLat, startLng, startAddress);
        naviHelper.setEndPointCoords(destLat, destLng, destAddress);
        naviHelper.setOnNaviInitListener(new RoutePlanHelper.OnNaviInitListener() {
            @Override
            public void onInitSuccess() {
                navigationReady = true;
            }

            @Override
            public void onInitFailure(int i) {
                // Despite the callback's name, code 0 means key validation passed and triggers
                // planRoute. Any other code only shows the failure toast.
                initResultCode = i;
                // 0 表示 key 校验成功
                if (initResultCode == 0) {
                    naviHelper.planRoute();
                }
                Toast.makeText(DemoDrivingActivity.this, i == 0 ? "key校验成功!" : "key校验失败", Toast.LENGTH_LONG).show();
            }
        });
        naviHelper.initNavi();
    }

    /**
     * Does nothing below Android M or for an empty list. Otherwise it uses request code 1, so the
     * result also reaches onRequestPermissionsResult.
     */
    private void requestMissingPermissions(ArrayList<String> missingPermissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!missingPermissions.isEmpty()) {
                requestPermissions(missingPermissions.toArray(new String[0]), 1);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driving);
        this.destAddress = getIntent().getStringExtra("destAddress");
        this.startAddress = getIntent().getStringExtra("starAddress");
        // Coordinates arrive as strings under these keys, and starLatLng feeds startLng. A missing
        // extra makes parseDouble throw NullPointerException and a non-numeric one throws
        // NumberFormatException, so the launcher must supply all four.
        this.startLng = Double.parseDouble(getIntent().getStringExtra("starLatLng"));
        this.startLat = Double.parseDouble(getIntent().getStringExtra("starLat"));
        this.destLng = Double.parseDouble(getIntent().getStringExtra("destLng"));
        this.destLat = Double.parseDouble(getIntent().getStringExtra("destLat"));
        this.orderId = getIntent().getStringExtra("order_id");
        // Routing is tried only when the storage folder step succeeds. The foreground service
        // starts either way.
        if (createAppDir()) {
            startRouting();
        }
        startService(new Intent(this, ForegroundService.class));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> missingPermissions = new ArrayList<>();
            // Location is checked before storage, so the request lists them in that order.
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (missingPermissions.size() != 0) {
                requestMissingPermissions(missingPermissions);
            }
        }

        ViewGroup mapContainer = findViewById(R.id.map_container);
        retryLayout = findViewById(R.id.fl_retry);
        LinearLayout llRetry = findViewById(R.id.ll_retry);
        llRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry replans with the current helper and does nothing if no helper was built.
                if (naviHelper != null) {
                    naviHelper.planRoute();
                }
            }
        });
        // This runs only when startRouting has not already set up a helper above.
        if (naviHelper == null && NaviManager.getInstance().isInitialized()) {
            initNavi();
            if (naviHelper != null)
                naviHelper.planRoute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (naviHelper != null) {
            // A helper is released only if one was built; the service started in onCreate is
            // stopped either way.
            naviHelper.release();
        }
        stopService(new Intent(this, ForegroundService.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array means the request was interrupted, so routing is not attempted.
        if (requestCode == 1) {
            boolean valid = grantResults.length > 0;
            // Example: results GRANTED, DENIED leave valid false and nothing happens, while
            // GRANTED, GRANTED re-enter startRouting.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    valid = false;
                    break;
                }
            }
            if (valid) {
                startRouting();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
