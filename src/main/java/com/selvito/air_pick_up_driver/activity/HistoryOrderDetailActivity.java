/*
 * Shows the details of one past order, with a navigation map and, for finished orders, a planned
 * trip route. initData binds the views, reads the order id from the launching Intent, and creates
 * the permission and route-planning helpers. If the navigation SDK is already initialised, it
 * attaches the shared map view and fetches the order. A successful fetch records the status and
 * fills the text views. For a FINISHED order it then passes start and end places to
 * RoutePlanHelper and starts planning; the main-thread Handler reacts to result code 1002 by
 * showing TripRouteResultFragment. Pause, resume and destroy are forwarded to the SDK's map
 * manager.
 */
package com.selvito.air_pick_up_driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.base_tools.Logger;
import com.selvito.air_pick_up_driver.base_tools.ZMBase_Activity;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.fragment.TripRouteResultFragment;
import com.selvito.air_pick_up_driver.helper.PermissionHelper;
import com.selvito.air_pick_up_driver.helper.RoutePlanHelper;
import com.selvito.air_pick_up_driver.model.enums.OrderStatus;
import com.selvito.air_pick_up_driver.model.message.LocationInfo;
import com.selvito.air_pick_up_driver.order.OrderDetail2;

public class HistoryOrderDetailActivity extends ZMBase_Activity {

    /**
     * Filled by the view binding, and filled again by findViewById in attachMapView before the map
     * view is added to it.
     */
    @BindView(R.id.map_container)
    FrameLayout mapContent = null;

    @BindView(R.id.fragment_content)
    FrameLayout fragmentContent;

    @BindView(R.id.tv_start)
    TextView mTvStart = null;

    @BindView(R.id.tv_end)
    TextView mTvEnd = null;

    @BindView(R.id.tv_order_id)
    TextView mTvOrderId = null;

    @BindView(R.id.tv_book_time)
    TextView mTvBookTime = null;

    @BindView(R.id.tv_driven_distance)
    TextView mTvDrivenDistance;

    @BindView(R.id.tv_duration)
    TextView mTvDuration;


    @BindView(R.id.tv_order_income)
    TextView mTvOrderIncome = null;

    @BindView(R.id.tv_label)
    TextView mTvLabel;

    /**
     * Holds the "order_id" extra; it is null if the Intent carried none, and loadOrderDetail then
     * does nothing.
     */
    private String orderId = "";
    private PermissionHelper naviSetupHelper = null;

    private RoutePlanHelper routeManager = null;

    /**
     * Set only when a fetch succeeds; bindOrderInfo and the route step both act only when it
     * equals FINISHED.
     */
    private OrderStatus orderStatus = null;
    private LocationInfo endPlace = null;
    private LocationInfo startPlace = null;

    /***
     * 获取订单详情
     */
    private void loadOrderDetail(String orderId){
        // TextUtils.isEmpty is true for both null and "", so no loading dialog is shown and no
        // request is sent.
        if (TextUtils.isEmpty(orderId)){return;}

        showLoadingDialog();

        fbtApi.getOrderInfo(orderId).subscribe(new SessionHttpCallback<OrderDetail2>(this, null, loadingDialog) {
            @Override
            public void onSuccess(ApiResponse2<OrderDetail2> response) {
                OrderDetail2 orderDetail2 = response.getData();
                // Must be assigned before bindOrderInfo, because that method reads orderStatus to
                // decide whether to fill the views.
                orderStatus = OrderStatus.create(orderDetail2.getStatus());
                bindOrderInfo(response.getData());
                if (orderStatus == OrderStatus.FINISHED){
                    // Runs after bindOrderInfo, whose call to setPlaces fills startPlace and
                    // endPlace. routeManager already exists here because initData calls
                    // initNaviRoute before loadOrderDetail.
                    setupRoute();
                    if (routeManager != null){
                        routeManager.planRoute();
                    }
                }
            }
        });
    }


    private void readOrderId(){
        Intent intent = getIntent();
        orderId = intent.getStringExtra("order_id");
    }


    /**
     * The extra key must stay "order_id" to match readOrderId.
     */
    public static void launch(Context context, String orderId){
        Intent intent = new Intent(context, HistoryOrderDetailActivity.class);
        intent.putExtra("order_id", orderId);
        context.startActivity(intent);
    }


    private void attachMapView() {
        mapContent = findViewById(R.id.map_container);

        // The map view belongs to the SDK's map manager and may still sit in another container; a
        // View can have only one parent, so addView would throw without this removal.
        View mMapView = BaiduNaviManagerFactory.getMapManager().getMapView();
        if (mMapView != null && mMapView.getParent() != null) {
            ((ViewGroup) mMapView.getParent()).removeView(mMapView);
        }
        mapContent.addView(mMapView);

        BaiduNaviManagerFactory.getMapManager().attach(mapContent);
    }



    /**
     * 初始化地图和导航
     */
    private void initNaviSetup() {
        naviSetupHelper = new PermissionHelper(this);
        naviSetupHelper.initAndRequestPermissions();
        naviSetupHelper.requestPermissionsFromMain();
    }


    private void setupRoute(){
        routeManager.setStartPlace(startPlace);
        routeManager.setEndPlace(endPlace);
    }


    /**
     * 初始化算路
     * */
    private void initNaviRoute(){
        // Bound to the main looper, so showRouteResult touches fragments on the UI thread
        // whichever thread RoutePlanHelper sends its messages from.
        Handler handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(@NonNull Message msg) {
                // Planning can answer after the screen is closed, when no fragment may be shown.
                if (isDestroyed()) return;
                switch (msg.what){
                    case 1000:
                        Logger.debug("tag", "------------------NewOrderDetailActivity 算路开始");
                        break;
                    // Only this code shows the route fragment; the others just log, and any
                    // unknown code is logged as an error.
                    case 1002:
                        showRouteResult();
                        Logger.debug("tag", "------------------NewOrderDetailActivity 算路成功");
                        break;
                    case 1003:
                        Logger.debug("tag", "------------------NewOrderDetailActivity 算路失败");
                        break;
                    default:
                        Logger.error("tag", "------------------NewOrderDetailActivity 算路失败:" + msg.what);
                        break;
                }
            }
        } ;

        routeManager = new RoutePlanHelper(this, handler);
        routeManager.setOnNaviInitListener(new RoutePlanHelper.NaviInitListener(){});

        // When the SDK is not yet initialised, initData skips attaching the map and loading the
        // order, so neither happens from this method.
        if (!BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
            routeManager.initNaviSdk();
        }
    }


    private void setPlaces(OrderDetail2 orderDetail){
        startPlace = orderDetail.getRemark();
        endPlace = orderDetail.getEndPosition();
    }


    /**
     * 显示行程路线
     * */
    private void showRouteResult() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        TripRouteResultFragment fragment = new TripRouteResultFragment();
        Bundle bundle = new Bundle();
        // The fragment receives the same order id, under the same "order_id" key used by launch.
        bundle.putString("order_id", orderId);
        fragment.setArguments(bundle);
        // replace swaps out whatever fragment is in the container, so a second success message
        // does not stack a second fragment.
        transaction.replace(R.id.fragment_content, fragment,"RouteResult");
        // Avoids the exception a plain commit throws after onSaveInstanceState, which can happen
        // when planning finishes in the background; the transaction may then be lost.
        transaction.commitAllowingStateLoss();
    }


    /**
     * 根据订单信息绑定UI显示
     * */
    private void bindOrderInfo(OrderDetail2 orderDetail){
        setPlaces(orderDetail);
        // For any other status the text views keep their layout text; the distance, duration and
        // label views are never set here.
        if (orderStatus == OrderStatus.FINISHED){
            mTvStart.setText(startPlace.getAddress());
            mTvEnd.setText(endPlace.getAddress());
            mTvOrderId.setText(orderId);
            mTvBookTime.setText(orderDetail.getBookTime());
            mTvOrderIncome.setText(orderDetail.getIncome());
        }
    }


    @Override
    protected void initView() {

    }


    @Override
    protected void initData() {
        // Must run first so that the @BindView fields are non-null before any later step uses
        // them.
        ButterKnife.bind(this);
        readOrderId();
        initNaviSetup();
        initNaviRoute();
        // Checked again after initNaviRoute, so the map and order load only when the SDK was
        // already initialised.
        if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited()){
            attachMapView();
            loadOrderDetail(orderId);
        }
    }


    @Override
    protected View createContentView() {
        // The inflated layout is kept in the inherited titleBar field and returned as the content
        // view.
        titleBar = View.inflate(this, R.layout.activity_history_order_detail, null);
        return titleBar;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view from this screen's container so the shared map manager can be
        // attached elsewhere.
        BaiduNaviManagerFactory.getMapManager().detach(mapContent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaiduNaviManagerFactory.getMapManager().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaiduNaviManagerFactory.getMapManager().onResume();
    }
}
