/*
 * Shows the details of a past order. The order id comes from the launching intent. The activity
 * requests permissions and sets up a route planner, then loads the order detail only once
 * navigation is initialized: directly from initData if the shared NaviManager is already
 * initialized, otherwise from the planner's init-success callback. For a finished order, the
 * success callback fills the text views, sets start and end points and plans a route. The planner
 * reports progress through a main-thread Handler, and a success code swaps a
 * TripRouteResultFragment into fragment_content.
 */
package com.pelvofen.netcar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvofen.netcar.R;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.LogUtil;
import com.pelvofen.netcar.base_tools.ZMBase_Activity;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.fragment.TripRouteResultFragment;
import com.pelvofen.netcar.helper.NaviManager;
import com.pelvofen.netcar.helper.PermissionHelper;
import com.pelvofen.netcar.helper.RoutePlanHelper;
import com.pelvofen.netcar.resp.enums.OrderStatusEnum;
import com.pelvofen.netcar.resp.index.PositionVo;
import com.pelvofen.netcar.resp.order.OrderDetail;

public class HistoryOrderDetailActivity extends ZMBase_Activity{

    @BindView(R.id.tv_start)
    TextView mTvStart ;

    @BindView(R.id.tv_end)
    TextView mTvEnd ;

    @BindView(R.id.tv_order_id)
    TextView mTvOrderId ;

    @BindView(R.id.tv_book_time)
    TextView mTvBookTime ;

    @BindView(R.id.tv_driven_distance)
    TextView mTvDrivenDistance ;

    @BindView(R.id.tv_duration)
    TextView mTvDuration ;

    @BindView(R.id.tv_order_income)
    TextView mTvOrderIncome ;

    @BindView(R.id.tv_label)
    TextView mTvLabel ;

    @BindView(R.id.fragment_content)
    FrameLayout fragmentContent ;

    @BindView(R.id.map_container)
    FrameLayout mapContent ;

    /**
     * Starts empty so that loadOrderDetail makes no request until initOrderId has read a non-empty
     * id from the intent.
     */
    private String orderId = "" ;
    private PermissionHelper routeHelper = null ;
    private RoutePlanHelper naviHelper = null ;
    /**
     * Set on each successful detail response; FINISHED is the only value that fills the text views
     * and triggers route planning.
     */
    private OrderStatusEnum orderStatus = null ;
    private PositionVo endPosition = null ;
    private PositionVo startPosition = null ;

    /**
     * Stores the id under "order_id", the same key initOrderId reads and showRouteFragment passes
     * on to the fragment.
     */
    public static void launch(Context context , String orderId){
        Intent intent = new Intent(context,HistoryOrderDetailActivity.class) ;

        intent.putExtra("order_id" , orderId) ;
        context.startActivity(intent);
    }
    private void loadOrderDetail( String orderId){
        // A null or empty id sends no request and shows no loading dialog, so the screen keeps its
        // layout defaults.
        if (TextUtils.isEmpty(orderId)){
            return;
        }
        showLoadingDialog();
        fbtApi.getOrderDetail(orderId).enqueue(new EntityHttpCallback<OrderDetail>(this,null,loadingDialog){

            @Override
            public void onSuccess(BaseEntityV1<OrderDetail> response) {
                OrderDetail orderDetail = response.getData() ;

                // Must run before showOrderInfo, which checks orderStatus to decide whether to
                // fill the views.
                orderStatus = OrderStatusEnum.create(orderDetail.getStatus());

                // Besides filling the views, this stores startPosition and endPosition, which
                // setNaviPoints reads next, so it must come before route planning.
                showOrderInfo(response.getData());


                if (orderStatus==OrderStatusEnum.FINISHED) {
                    setNaviPoints();

                    if (naviHelper!=null)
                    naviHelper.planRoute();
                }
            }
        }) ;

    }

    private void initOrderId(){
        orderId = getIntent().getStringExtra("order_id");
    }
    private void initMapContainer(){

        // Looks map_container up again in the content view and assigns the result over the
        // reference ButterKnife already bound.
        mapContent = findViewById(R.id.map_container);
    }
    private void initRouteHelper(){
        routeHelper = new PermissionHelper(this);

        routeHelper.initDirsAndPermissions() ;
        // Runs in initData before initNavi, so permission requests start before navigation
        // initialization.
        routeHelper.requestAllPermissions();
    }
    private void setNaviPoints(){
        naviHelper.setStartPoint(startPosition);
        naviHelper.setEndPoint(endPosition);
    }
    private void initNavi(){

        // Bound to the main looper, so handleMessage runs on the UI thread, where the fragment
        // transaction in showRouteFragment is made.
        Handler handler = new Handler(Looper.getMainLooper()){


            @Override
            public void handleMessage(Message msg) {
                // 1: route planning started, 2: succeeded, 4: failed
                switch (msg.what){

                    // Only a success code shows the route result; codes 1 and 4 are only logged,
                    // and any other code is logged as an error.
                    case 2:
                        showRouteFragment();
                        LogUtil.info("tag","------------------NewOrderDetailActivity 算路成功");
                        break;
                    case 1:
                        LogUtil.info("tag","------------------NewOrderDetailActivity 算路开始");
                        break;
                    case 4:
                        LogUtil.info("tag","------------------NewOrderDetailActivity 算路失败");
                        break;
                    default:
                        LogUtil.error("tag","------------------NewOrderDetailActivity 算路失败:"+msg.what);
                        break;
                }
            }
        };

        naviHelper = new RoutePlanHelper(this,handler) ;

        naviHelper.setOnNaviInitListener(new RoutePlanHelper.OnNaviInitListener() {
            @Override
            public void onInitSuccess() {

                // The callback's views work and request are posted to the UI thread; runOnUiThread
                // runs them at once if already on it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initMapContainer();

                        loadOrderDetail(orderId);
                    }
                });
            }

            // On failure no order detail is requested, so the screen shows no order info.
            @Override
            public void onInitFailure(int errCode) {

            }
        });

        // When navigation is already initialized, no init runs and no onInitSuccess arrives, so
        // initData loads the detail itself.
        if (!NaviManager.getInstance().isInitialized()) {
            naviHelper.initNavi();
        }
    }
    private void extractPositions( OrderDetail orderDetail ){

        startPosition = orderDetail.getStartPosition() ;
        endPosition = orderDetail.getEndPosition();
    }
    private void showRouteFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager() ;
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        TripRouteResultFragment routeResultFragment = new TripRouteResultFragment() ;
        Bundle bundle = new Bundle() ;

        bundle.putString("order_id" , orderId);
        routeResultFragment.setArguments(bundle);
        // The fixed container and tag mean a later route success replaces the earlier fragment
        // instead of adding a second one.
        transaction.replace(R.id.fragment_content , routeResultFragment, "RouteResult");
        // Commits even after the state is saved, so a late route result still shows, at the cost
        // of the change not being restored.
        transaction.commitAllowingStateLoss();

    }
    private void showOrderInfo( OrderDetail orderDetail ){

        extractPositions(orderDetail);


        // For other statuses the positions are still stored, but no view is changed.
        if (orderStatus ==OrderStatusEnum.FINISHED){
            mTvStart.setText(startPosition.getDetail());
            mTvEnd.setText(endPosition.getDetail());
            mTvOrderId.setText(orderId);
            mTvBookTime.setText(orderDetail.getBookTime());
            mTvOrderIncome.setText(orderDetail.getIncome());
        }

    }
    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        // Bound first, because everything after may touch the bound views.
        ButterKnife.bind(this);
        initOrderId();
        initRouteHelper();
        initNavi();


        if (NaviManager.getInstance().isInitialized()) {
            initMapContainer();
            loadOrderDetail(orderId);
        }
    }

    @Override
    protected View createContentView() {
        // The inflated root is also kept in the base class's titleBar field.
        return titleBar =  View.inflate(this, R.layout.activity_history_order_detail , null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // naviHelper is created in initNavi, so this null check only matters if creation never
        // happened.
        if (naviHelper!=null)
        naviHelper.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
