/*
 * Shows a Baidu navigation map and plans a driving route between two points passed in the
 * launching Intent. onCreate reads the addresses, coordinates and order id, prepares an
 * external-storage folder and starts SDK init, asking for location and storage permissions when
 * any is missing. It then starts ForegroundService, embeds the SDK's map view and builds the start
 * and end nodes. Planning runs at once if the SDK already reports inited, and again on each tap of
 * the route-result end layout. Success adds a TripRouteResultFragment carrying the order id, and
 * failure makes routeResultLayout visible. The lifecycle callbacks forward to the SDK map manager
 * and stop the service.
 */
package com.selvito.air_pick_up_driver.activity;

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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBaiduNaviManager;
import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.base_tools.ForegroundService;
import com.selvito.air_pick_up_driver.fragment.TripRouteResultFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DemoDrivingActivity extends FragmentActivity{

    /**
     * hasAllPermissions requires every entry, and the whole array is requested under code 1 when
     * any entry is missing.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[] {   //使用到的权限列表
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };
    /**
     * Set by prepareStorageDir. It stays null when external storage is not mounted, and in that
     * case onCreate never calls initNaviSdk.
     */
    private String storageDir = null;//SD卡本地路径
    private FrameLayout routeResultLayout;//算路结果布局

    BNRoutePlanNode startNode; //算路起点
    BNRoutePlanNode endNode;  //算路终点
    private double startLat;

    private double startLng;

    private double endLat;

    private double endLng;

    private String orderId="";
    private String destAddress="";
    private String startAddress="";

    /**
     * Returns the external storage root only when its state equals MEDIA_MOUNTED, compared
     * case-insensitively. Otherwise, for example when the state is read-only or removed, it
     * returns null.
     */
    private String getSdcardPath(){
        boolean sdCardExist = Environment.getExternalStorageState()
                .equalsIgnoreCase(Environment.MEDIA_MOUNTED);
        String sdcardPath = null;
        if (sdCardExist) {
            sdcardPath = Environment.getExternalStorageDirectory().toString();
        }
        return sdcardPath;
    }

    /**
     * Checks each permission through PackageManager for this package. It returns false at the
     * first one not granted, and true for an empty list.
     */
    private boolean hasAllPermissions(){
        PackageManager pm = this.getPackageManager();
        for (String permission : REQUIRED_PERMISSIONS){
            if (pm.checkPermission(permission,this.getPackageName())!= PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false when no mounted storage path exists or when mkdir throws. In every other case
     * it returns true.
     */
    private boolean prepareStorageDir(){
        storageDir = getSdcardPath();
        if (storageDir == null) return false;
        File dir = new File(storageDir,
                "com.selvito.air_pick_up_driver");
        if (!dir.exists()){
            try {
                dir.mkdir();
            }catch (Exception e){
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private void initNaviSdk(){
        // On API 23 and up with a permission missing, init waits. onRequestPermissionsResult calls
        // this method again once every result for code 1 is granted.
        if (Build.VERSION.SDK_INT >= 23 && !hasAllPermissions()){
            requestPermissions(REQUIRED_PERMISSIONS, 1);
            return;
        }
        // Guards against a second init, because this method can be reached both from onCreate and
        // from the permission callback.
        if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited()){
            return;
        }
        // The listener body is empty, so no init outcome is handled here. The SDK receives
        // storageDir, which is the storage root path.
        BaiduNaviManagerFactory.getBaiduNaviManager().init(this, storageDir,
                "com.selvito.air_pick_up_driver",
                new IBaiduNaviManager.INaviInitListener() {});
    }


    /**
     * Uses the same request code 1 as initNaviSdk, so a full grant here also makes
     * onRequestPermissionsResult retry SDK init. An empty list requests nothing.
     */
    private void requestMissingPermissions(ArrayList<String> missing) {
        if (Build.VERSION.SDK_INT >= 23 && !missing.isEmpty()){
            requestPermissions(missing.toArray(new String[0]),1);
        }
    }

    /**
     * Plans through exactly the two nodes, start first. Results arrive as messages on a Handler
     * bound to the main looper, so the view and fragment work in handleMessage runs on the UI
     * thread. Message codes other than 1002 and 1003 are ignored.
     */
    private void startRoutePlan(BNRoutePlanNode start, BNRoutePlanNode end){
        List<BNRoutePlanNode> list = new ArrayList<>();
        list.add(start);
        list.add(end);
        // Sets a fixed plate number in the SDK's common settings before each plan.
        BaiduNaviManagerFactory.getCommonSettingManager().setCarNum(DemoDrivingActivity.this,"粤B88888");
        BaiduNaviManagerFactory.getRoutePlanManager().routeplan(list, 1, null,
                new Handler(Looper.getMainLooper()){
                    @Override
                    public void handleMessage(@NonNull Message msg) {
                        switch (msg.what) {
                            case 1002: // 算路成功
                                //界面适配
                                routeResultLayout.setVisibility(View.GONE);

                                Toast.makeText(DemoDrivingActivity.this,"算路成功",Toast.LENGTH_SHORT).show();
                                //算路成功然后添加算路结果

                                FragmentManager mgr = getSupportFragmentManager();
                                FragmentTransaction trans = mgr.beginTransaction();
                                // Each successful plan adds a new fragment under the tag
                                // RouteResult. A repeat plan started by a tap adds another
                                // instance rather than replacing the first.
                                Fragment routeSearchFragment = new TripRouteResultFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("order_id",orderId);

                                routeSearchFragment.setArguments(bundle);
                                trans.add(R.id.route_result_fragment_container,routeSearchFragment,"RouteResult");
                                // commitAllowingStateLoss lets the transaction run even when the
                                // result message arrives after the activity state was saved. In
                                // that case the fragment is not restored with the saved state.
                                trans.commitAllowingStateLoss();


                                break;
                            case 1003: // 算路失败
                                //界面适配
                                routeResultLayout.setVisibility(View.VISIBLE);
                                // The application context is used for this Toast, while the
                                // success Toast uses the activity.
                                Toast.makeText(getApplicationContext(),"算路失败", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driving);
        // The extras use the keys starAddress, starLatLng, starLat, destLatLng and destLat, and
        // the ...LatLng values go into the longitude fields. Double.parseDouble throws for a
        // missing extra (null) or for non-numeric text, so all four coordinates must be sent as
        // numeric strings.
        destAddress=getIntent().getStringExtra("destAddress");
        startAddress=getIntent().getStringExtra("starAddress");
        startLng=Double.parseDouble(getIntent().getStringExtra("starLatLng"));
        startLat=Double.parseDouble(getIntent().getStringExtra("starLat"));
        endLng=Double.parseDouble(getIntent().getStringExtra("destLatLng"));
        endLat=Double.parseDouble(getIntent().getStringExtra("destLat"));
        orderId=getIntent().getStringExtra("order_id");
        // Skipped when no mounted storage exists. The step 2 request below shares code 1, so its
        // grant still calls initNaviSdk, with storageDir still null.
        if (prepareStorageDir()){   //准备本地缓存路径并初始化sdk
            initNaviSdk();
        }

        //1.启动前台服务
        Intent intent = new Intent(this, ForegroundService.class);
        startService(intent);

        //2.申请缺少的定位权限及存储权限
        if (Build.VERSION.SDK_INT >= 23){
            ArrayList<String> missingPermissions = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                missingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (missingPermissions.size() != 0){
                requestMissingPermissions(missingPermissions);
            }
        }


        ViewGroup myViewGroup = findViewById(R.id.navimap);
        // The SDK's map view may already have a parent. It is detached first, because addView
        // throws IllegalStateException for a child that is still attached elsewhere. A null map
        // view leaves the container empty.
        View mapView = BaiduNaviManagerFactory.getMapManager().getMapView();
        if (mapView != null){
            ViewGroup parentVIew = (ViewGroup) mapView.getParent();
            if (parentVIew != null){
                parentVIew.removeView(mapView);
            }
            myViewGroup.addView(mapView);  //显示地图
        }


        routeResultLayout = findViewById(R.id.route_result);

        LinearLayout routeResultEndLayout = findViewById(R.id.route_result_end_navigation_simulate_ll);


        //3.设定起终点
        startNode =new BNRoutePlanNode.Builder()
                .latitude(this.startLat)
                .longitude(this.startLng)
                .name(this.startAddress)
                .description(this.startAddress)
                .coordinateType(3)
                .build();
       endNode= new BNRoutePlanNode.Builder()
               .latitude(this.endLat)
               .longitude(this.endLng)
               .name(this.destAddress)
               .description(this.destAddress)
               .coordinateType(3)
               .build();


        routeResultEndLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRoutePlan(startNode,endNode);
            }
        });

        // Planning starts here only if isInited is already true at this point. Otherwise it waits
        // for a tap on the end layout, because the permission callback only inits and does not
        // plan.
        if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited()){
            startRoutePlan(startNode,endNode); //若引擎初始化成功，立即算路
        }

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭前台服务
        Intent intent = new Intent(this,ForegroundService.class);
        // Stops the service started in onCreate, so the two calls pair across the activity's
        // lifetime.
        stopService(intent);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded so the embedded SDK map view follows this activity's
        // lifecycle.
        BaiduNaviManagerFactory.getMapManager().onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requesetCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requesetCode, permissions, grantResults);
        // Any result that is not granted (non-zero) abandons the init. An empty result array
        // also abandons it.
        if (requesetCode ==1){
            if (grantResults.length == 0){
                return;
            }
            for (int grantResult : grantResults){
                if (grantResult != 0){
                    return;
                }
            }
            initNaviSdk();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaiduNaviManagerFactory.getMapManager().onResume();
    }


}
