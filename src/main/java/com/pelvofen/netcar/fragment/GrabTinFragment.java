/*
 * Shows a paged, pull-to-refresh list of orders waiting to be grabbed, filtered to one order type
 * and, when a location is known, sent with the driver's coordinates. Loads go through loadOrders,
 * which reads the shared location from GlobalLocationManager, posts pageNum, pageSize and type,
 * and on success replaces or extends orderList, sorts it and redraws the adapter. Reloads from
 * page 1 come from pull-to-refresh, becoming visible, a matching recommended-order push, an
 * ORDER_LIST refresh event, a change of type, or a first location fix. When no coordinates are
 * known it asks for location permission and, once granted, waits for one location result before
 * reloading. initView must run first, since it binds the views and creates the adapter that the
 * other methods use.
 */
package com.pelvofen.netcar.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.LogUtil;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.helper.GlobalLocationManager;
import com.pelvofen.netcar.helper.GrabOrderHandler;
import com.pelvofen.netcar.resp.enums.OrderTypeEnum;
import com.pelvofen.netcar.resp.enums.PushTypeEnum;
import com.pelvofen.netcar.resp.enums.RefreshEvent;
import com.pelvofen.netcar.resp.index.PageInfo;
import com.pelvofen.netcar.resp.index.PositionVo;
import com.pelvofen.netcar.resp.jpush.JpushMessageNotification;
import com.pelvofen.netcar.resp.order.WaitOrderUnit;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GrabTinFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    // 订单类型，支持实时、接机、送机、接站、送站
    private OrderTypeEnum orderType = OrderTypeEnum.REAL_TIME;

    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout loadLayout = null;

    @BindView(R.id.rl_sending)
    RecyclerView rl_sending = null;

    @BindView(R.id.rl_kong)
    RelativeLayout rl_kong = null;

    /**
     * Zero in either coordinate is treated as no location yet; updateLocation only overwrites
     * these when the global manager has a position.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private CommonAdapter<WaitOrderUnit> adapter = null;
    private List<WaitOrderUnit> orderList = new ArrayList<>();
    /**
     * Next page to request; reset to 1 for a fresh load and advanced only when a page comes back
     * with records.
     */
    private AtomicInteger pageNum = new AtomicInteger(1);
    /**
     * Set while the system permission dialog is open and cleared in onRequestPermissionsResult, so
     * repeated loads do not stack requests.
     */
    private boolean permissionRequesting = false; // 防止重复请求权限
    /**
     * The single pending one-shot location callback, or null; replaced before each new
     * registration and removed in onDestroy.
     */
    private GlobalLocationManager.LocationCallback locationListener = null;
    // 类型匹配：判断推送的订单类型是否与当前 Fragment 的类型匹配
    private boolean matchesOrderType(OrderTypeEnum pushOrderType) {
        // True only when both types are the same one of the five listed values; e.g. a PICK_UP
        // list ignores a DROP_OFF push, and any other enum value never matches.
        if (orderType == OrderTypeEnum.REAL_TIME && pushOrderType == OrderTypeEnum.REAL_TIME) {
            return true;
        }
        if (orderType == OrderTypeEnum.PICK_UP && pushOrderType == OrderTypeEnum.PICK_UP) {
            return true;
        }
        if (orderType == OrderTypeEnum.DROP_OFF && pushOrderType == OrderTypeEnum.DROP_OFF) {
            return true;
        }
        if (orderType == OrderTypeEnum.MEET_STATION && pushOrderType == OrderTypeEnum.MEET_STATION) {
            return true;
        }
        if (orderType == OrderTypeEnum.SEND_STATION && pushOrderType == OrderTypeEnum.SEND_STATION) {
            return true;
        }
        return false;
    }

    /** 显示定位不可用对话框（仅实时订单） */
    private void showLocationUnavailableDialog() {
        if (getActivity() == null) {
            return;
        }
        // Non-cancelable, so only the button closes it; no action follows the press.
        new AlertDialog.Builder(getActivity())
                .setTitle("无法获取位置信息")
                .setMessage("由于无法确认当前定位，暂时无法获取实时订单数据。请尝试重启应用或重新安装来解决此问题。")
                .setPositiveButton("确定", null)
                .setCancelable(false)
                .show();
    }

    /** 显示定位权限引导对话框 */
    private void showLocationPermissionDialog() {
        if (getActivity() == null) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setTitle("需要位置权限")
                .setMessage("抢单大厅需要获取您的位置信息，以便为您推荐附近的订单。请在设置中开启位置权限。")
                .setPositiveButton("去设置", (dialog, which) -> {
                    // Opens this app's system settings page, since after "don't ask again" the
                    // runtime request can no longer show a dialog.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                    startActivity(intent);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void stopRefreshing() {
        // Both indicators are reset because the same load path serves pull-to-refresh and
        // load-more.
        loadLayout.setLoadingMore(false);
        loadLayout.setRefreshing(false);
    }

    private void updateLocation() {
        PositionVo position = GlobalLocationManager.getInstance().getPosition();
        // A null position leaves the previous coordinates in place, so they stay 0.0 until a first
        // fix arrives.
        if (position != null) {
            latitude = position.getLatitude();
            longitude = position.getLongitude();
            LogUtil.e("GrabTinFragment", "更新位置: " + position.getDetail());
        }
    }

    /**
     * 没有定位时请求定位权限，已有权限则重新获取定位
     */
    private void requestLocationPermission() {
        // Returns as soon as either coordinate is nonzero, so permission and relocation are only
        // sought while no location is stored.
        if (latitude != 0.0 || longitude != 0.0) {
            return;
        }
        if (permissionRequesting) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        boolean hasFineLocationPermission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean hasCoarseLocationPermission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        // Either fine or coarse permission is enough to skip the request; code 1001 is matched
        // again in onRequestPermissionsResult.
        if (!hasFineLocationPermission && !hasCoarseLocationPermission) {
            // 没有定位权限，申请权限
            permissionRequesting = true;
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    1001);
        } else {
            startLocationListening();
        }
    }

    private void loadOrders() {
        updateLocation();
        // Real-time orders need coordinates: with either one at 0.0, the request is skipped,
        // permission or a new fix is sought, and the spinner stops. Other types continue without
        // them.
        if (orderType == OrderTypeEnum.REAL_TIME && (latitude == 0.0 || longitude == 0.0)) {
            requestLocationPermission();
            stopRefreshing();
            return;
        }

        requestLocationPermission();

        // The page is captured before the asynchronous call, so the callback decides
        // clear-or-append from the page actually requested, not the counter's later value.
        int page = pageNum.get();
        Map<String, Object> map = new HashMap<>(8);
        map.put("pageNum", page);
        map.put("pageSize", 10);
        map.put("type", orderType.getValue());
        // Coordinates are sent only when both are nonzero; otherwise the server gets just the
        // paging fields and type.
        if (longitude != 0.0 && latitude != 0.0) { // 经纬度为0时不上传
            map.put("currentLng", longitude);
            map.put("currentLat", latitude);
        }
        repository.getWaitOrderList(map).enqueue(new EntityHttpCallback<PageInfo<WaitOrderUnit>>(getActivity()) {
            @Override
            protected void codeFailRequired(BaseEntityV1<PageInfo<WaitOrderUnit>> response) {
                // Only the spinners are stopped on a failed response; the list and page counter
                // keep their prior state.
                stopRefreshing();
            }

            @Override
            public void onSuccess(BaseEntityV1<PageInfo<WaitOrderUnit>> response) {
                stopRefreshing();
                rl_kong.setVisibility(View.GONE);
                // This server timestamp is handed to every row's GrabOrderHandler as its serverTime.
                lastTimestamp = response.timestamp;
                List<WaitOrderUnit> records = response.getData().getRecords();
                // A page-1 result replaces the list; an empty page 1 shows the empty view and
                // stops before the counter moves.
                if (page == 1) {
                    orderList.clear();
                    if (records.isEmpty()) {
                        rl_kong.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }

                // Example: page 1 returns 10 records, so pageNum becomes 2 and the next load-more
                // asks for page 2; an empty later page leaves the list and counter as they were.
                if (!records.isEmpty()) {
                    pageNum.incrementAndGet();
                    orderList.addAll(records);
                    // The whole list, old and new rows together, is re-sorted by booKTime on every
                    // append, so rows from different pages interleave by that value.
                    orderList.sort(Comparator.comparing(WaitOrderUnit::booKTime));
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Starts at construction time and is replaced by each successful response's timestamp.
     */
    private Long lastTimestamp = System.currentTimeMillis();

    private Long getLastTimestamp() {
        // Falls back to the device clock when a response carried no timestamp.
        return lastTimestamp == null ? System.currentTimeMillis() : lastTimestamp;
    }

    private void setupRecyclerView() {
        rl_sending.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        adapter = new CommonAdapter<WaitOrderUnit>(getActivity(), R.layout.layout_grab_order_list_item_v, orderList) {
            @Override
            protected void convert(ViewHolder holder, WaitOrderUnit columnVo, int position) {
                // A fresh handler per bound row, reading the timestamp and coordinates current at
                // bind time, so rows bound later can see newer values than rows bound earlier.
                GrabOrderHandler grabOrderHandler = new GrabOrderHandler();
                grabOrderHandler.setServerTime(getLastTimestamp());
                grabOrderHandler.setActivity(GrabTinFragment.this.getActivity());
                grabOrderHandler.setContext(GrabTinFragment.this.getContext());
                grabOrderHandler.setGrabFragment(true);
                grabOrderHandler.setLatitude(latitude);
                grabOrderHandler.setLongitude(longitude);
                grabOrderHandler.bindOrderItem(holder, columnVo, position);
            }
        };
        rl_sending.setAdapter(adapter);
    }

    private void refreshLocation() {
        updateLocation();
    }

    /**
     * Only the type's value and description go into the arguments; initView reads back just the
     * value.
     */
    public static GrabTinFragment newInstance(OrderTypeEnum orderType) {
        GrabTinFragment fragment = new GrabTinFragment();
        Bundle args = new Bundle();
        args.putString("order_type_value", orderType.getValue());
        args.putString("order_type_desc", orderType.getDesc());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 开始监听定位结果（权限已授予时调用）
     */
    private void startLocationListening() {
        GlobalLocationManager locationManager = GlobalLocationManager.getInstance();
        // Drops any earlier callback so at most one is registered by this fragment.
        if (locationListener != null) {
            locationManager.removeLocationListener(locationListener);
        }
        LogUtil.e("GrabTinFragment", "权限已授予，正在重新获取位置信息");
        locationListener = new GlobalLocationManager.LocationCallback() {
            @Override
            public void onLocationUpdated(AMapLocation location) {
                if (getActivity() == null) {
                    return;
                }
                // The callback is one-shot: it stores the new position and unregisters itself
                // whatever follows.
                updateLocation();
                locationManager.removeLocationListener(this);
                locationListener = null;
                // If the fragment is paused or not yet set up, the position is kept but no reload
                // happens; the next load uses it.
                if (!isResumed() || !isInitialized) {
                    return;
                }
                LogUtil.e("GrabTinFragment", "位置获取成功，刷新订单列表");
                // Restarts from page 1 with an empty list so the list reflects the new
                // coordinates.
                pageNum.set(1);
                orderList.clear();
                loadOrders();
            }

            @Override
            public void onLocationFailed() {
                LogUtil.e("GrabTinFragment", "重试获取位置信息失败");
                locationManager.removeLocationListener(this);
                locationListener = null;
                if (getActivity() == null) {
                    return;
                }
                if (orderType == OrderTypeEnum.REAL_TIME) {
                    showLocationUnavailableDialog();
                } else {
                    Toast.makeText(getActivity(), "获取位置信息失败，请检查GPS是否开启", Toast.LENGTH_SHORT).show();
                }
            }
        };
        locationManager.addLocationListener(locationListener);
        // Stopping before starting makes the manager begin a new location attempt that reports to
        // the listener just added.
        locationManager.stopLocation();
        locationManager.startLocation(false);
    }

    /**
     * 设置订单类型并刷新列表
     * 外部设置后会自动刷新订单列表
     */
    public void setOrderType(OrderTypeEnum orderType) {
        // Uses adapter and rl_kong, so it must only be called after initView; the reload below
        // reads the new type.
        this.orderType = orderType;
        // 清空列表并重置页码
        pageNum.set(1);
        orderList.clear();
        adapter.notifyDataSetChanged();
        // 隐藏空布局并重新加载数据
        rl_kong.setVisibility(View.GONE);
        loadOrders();
    }

    @Override
    public void initView() {
        // 从 Fragment 参数中获取订单类型
        if (getArguments() != null) {
            // When arguments exist but lack this value, the field's initial REAL_TIME is kept.
            String orderTypeValue = getArguments().getString("order_type_value");
            if (orderTypeValue != null) {
                this.orderType = OrderTypeEnum.parse(orderTypeValue);
            }
        } else {
            this.orderType = OrderTypeEnum.REAL_TIME;
        }
        // The check avoids a second registration if initView runs again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        isInitialized = true; // 标记为已初始化
        // Binding precedes setupRecyclerView and the listener setup, which touch the bound views.
        ButterKnife.bind(this, rootView);
        setupRecyclerView();
        loadLayout.setOnRefreshListener(this);
        loadLayout.setOnLoadMoreListener(this);
        // Only reads any position already held by the global manager; no load starts here.
        refreshLocation();
    }

    @Override
    public void initData() {
    }

    @Override
    public View createView() {
        return View.inflate(getActivity(), R.layout.fragment_sending, null);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and dropping the pending location callback keep events and a late fix from
        // reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
        if (locationListener != null) {
            GlobalLocationManager.getInstance().removeLocationListener(locationListener);
            locationListener = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJpushMessageNotification(JpushMessageNotification event) {
        // Pushes are ignored until the views exist, while detached, or with no repository; only
        // RECOMMEND_ORDER pushes of this list's type reload it.
        if (!isInitialized) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (repository == null) {
            return;
        }

        if (event.getPushType() != PushTypeEnum.RECOMMEND_ORDER) {
            return;
        }

        OrderTypeEnum eventOrderType = event.getOrderType();
        if (eventOrderType == null) {
            return;
        }

        if (matchesOrderType(eventOrderType)) {
            LogUtil.e("GrabTinFragment", "收到推荐派单推送，订单类型: " + eventOrderType.getDesc()
                    + ", 当前列表类型: " + orderType.getDesc());
            // Clears the list at once, then refetches page 1.
            orderList.clear();
            adapter.notifyDataSetChanged();
            pageNum.set(1);
            loadOrders();
        }
    }


    @Override
    public void onLoadMore() {
        // With nothing loaded there is no next page to ask for, so only the spinner is stopped.
        if (orderList.isEmpty()) {
            stopRefreshing();
        } else {
            loadOrders();
        }
    }

    @Override
    public void onRefresh() {
        // The page-1 response clears the list itself, so rows stay visible until fresh data
        // arrives.
        pageNum.set(1);
        loadOrders();
    }

    /**
     * 处理权限请求回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1001) {
            permissionRequesting = false;
            // Only the first result, for ACCESS_FINE_LOCATION as ordered in the request, decides
            // whether location listening starts.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationListening();
            } else {
                // 用户拒绝
                if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // 用户选择了"不再询问"，引导去设置页面
                    showLocationPermissionDialog();
                } else {
                    // 用户只是拒绝，可以继续显示提示
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "需要位置权限才能获取附近订单", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(RefreshEvent event) {
        // Only the ORDER_LIST value triggers a reload from page 1.
        if (RefreshEvent.ORDER_LIST == event) {
            orderList.clear();
            adapter.notifyDataSetChanged();
            pageNum.set(1);
            loadOrders();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isLoaded mirrors the current visibility.
        isLoaded = isVisibleToUser; // 保存可见状态
        
        // 已初始化且可见时重新加载数据
        if (isInitialized && isVisibleToUser) {
            // 当Fragment可见时，从当前orderType重新加载数据
            pageNum.set(1);
            // This hint can arrive before initView, when nothing is bound, so the reload waits for
            // isInitialized; each later show refetches page 1.
            loadOrders();
        }
    }
}
