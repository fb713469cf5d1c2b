/*
 * Shows orders of one ServiceType for grabbing; the type comes from the arguments set by
 * newInstance and defaults to REAL_TIME. Loading follows the same page-of-10 scheme as the search
 * list: page 1 replaces orders, while non-empty pages append, re-sort by booking time and advance
 * pageIndex. The current location is attached to each request when known. Loads start when the
 * fragment becomes visible, on pull-to-refresh or load-more, on the ORDER_LIST event, on
 * switchOrderType, and on a recommended-order push whose type matches the list. Every reply is
 * applied as it arrives.
 */
package com.selvito.air_pick_up_driver.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.a_2;
import com.aspsine.swipetoloadlayout.b_2;
import com.baidu.mapapi.model.LatLng;
import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.base_tools.Logger;
import com.selvito.air_pick_up_driver.model.enums.PageKey;
import com.selvito.air_pick_up_driver.model.enums.PushMessageType;
import com.selvito.air_pick_up_driver.model.enums.ServiceType;
import com.selvito.air_pick_up_driver.model.message.LocationInfo;
import com.selvito.air_pick_up_driver.model.message.PageInfo2;
import com.selvito.air_pick_up_driver.model.order.OrderDetail2;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.order.WaitOrderUnit2;
import com.selvito.air_pick_up_driver.helper.LocationManager2;
import com.selvito.air_pick_up_driver.helper.OrderGrabHelper;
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

/**
 * 抢单页面
 */
public class GrabTinFragment extends BaseFragment implements View.OnClickListener, b_2, a_2 {

    /**
     * Replaced in initView by the parsed "order_type_value" argument when present.
     */
    private ServiceType orderType = ServiceType.REAL_TIME;

    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout loadLayout = null;

    @BindView(R.id.rl_sending)
    RecyclerView rl_sending = null;

    @BindView(R.id.rl_kong)
    RelativeLayout rl_kong = null;

    //当前经纬度
    private double latitude = 0.0;
    /**
     * 0.0 in both coordinates means no location has been stored yet, and loadOrders then leaves
     * the coordinates out.
     */
    private double longitude = 0.0;
    private LatLng location;

    //适配器
    private CommonAdapter<WaitOrderUnit2> adapter = null;

    //等待订单对象
    private List<WaitOrderUnit2> orders = new ArrayList<>();

    //页数
    private AtomicInteger pageIndex = new AtomicInteger(1);

    //服务器时间
    private Long timestamp = System.currentTimeMillis();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visible = isVisibleToUser;
        // Loads only after onActivityCreated has set ready. Each time the page becomes visible it
        // requests the current pageIndex; for example, after page 1 returned records, pageIndex is
        // 2, so becoming visible again appends page 2.
        if (ready && isVisibleToUser) {
            loadOrders();
        }
    }

    private void loadOrders() {
        // Refreshes the coordinates before building the request, so each page uses the latest
        // known position.
        updateLocation();

        int page = pageIndex.get();
        Map<String, Object> map = new HashMap<>(8);

        map.put("pageNum", page);
        map.put("pageSize", 10);
        // The type is always sent here, unlike the search list, where it is optional.
        map.put("type", orderType.getValue());

        // Sent only once updateLocation has stored a position other than the initial 0.0 values.
        if (longitude != 0 && latitude != 0) {
            map.put("currentLng", longitude);
            map.put("currentLat", latitude);
        }

        session.getGrabList(map).enqueue(new SessionHttpCallback<PageInfo2<WaitOrderUnit2>>(getActivity()) {
            @Override
            protected void onBusinessError(ApiResponse2<PageInfo2<WaitOrderUnit2>> response) {
                stopRefreshing();
            }

            @Override
            public void onSuccess(ApiResponse2<PageInfo2<WaitOrderUnit2>> response) {
                stopRefreshing();

                rl_kong.setVisibility(View.GONE);
                // The server time replaces the initial device time; currentTimestamp falls back to
                // the device clock if a reply carries none.
                timestamp = response.timestamp;

                List<WaitOrderUnit2> list = response.getData().getRecords();
                // Same replace-on-first-page rule as the search list: an empty first page shows
                // rl_kong.
                if (page == 1) {
                    orders.clear();
                    if (list.isEmpty()) {
                        rl_kong.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }

                // An empty later page leaves pageIndex where it is, so the next load-more asks for
                // that page again.
                if (!list.isEmpty()) {
                    pageIndex.incrementAndGet();
                    orders.addAll(list);
                    orders.sort(Comparator.comparing(WaitOrderUnit2::getBookDateTime));
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Falls back to the device clock when the last reply had no timestamp.
     */
    private Long currentTimestamp() {
        return timestamp == null ? System.currentTimeMillis() : timestamp;
    }

    /**初始化recycler**/
    private void initRecycler() {
        rl_sending.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL,
                false));
        adapter = new CommonAdapter<WaitOrderUnit2>(getActivity(), R.layout.layout_wait_passengers_view,
                orders) {
            @Override
            protected void convert(ViewHolder viewHolder, WaitOrderUnit2 content, int position) {
                OrderGrabHelper grabHelper = new OrderGrabHelper();
                // true marks rows as belonging to this grab list, in contrast to the false used by
                // the search results.
                grabHelper.setServerTime(currentTimestamp());
                grabHelper.setActivity(getActivity());
                grabHelper.setContext(getContext());
                grabHelper.setGrabFragment(true);
                grabHelper.bindOrderItem(viewHolder, content, position);
            }
        };
        rl_sending.setAdapter(adapter);
    }

    private void refreshLocation() {
        updateLocation();
    }

    /**
     * Stores both the type's value and its description; initView reads only the value and turns it
     * back into a ServiceType through ServiceType.parse.
     */
    public static GrabTinFragment newInstance(ServiceType type) {
        GrabTinFragment fragment = new GrabTinFragment();
        Bundle args = new Bundle();
        args.putString("order_type_value", type.getValue());
        args.putString("order_type_desc", type.getDesc());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * True only when both types are equal and are one of the five listed constants; a null type or
     * any other constant gives false.
     */
    private boolean isSameOrderType(ServiceType type) {
        if (orderType == ServiceType.REAL_TIME && type == ServiceType.REAL_TIME) {
            return true;
        }

        if (orderType == ServiceType.PICK_UP && type == ServiceType.PICK_UP) {
            return true;
        }

        if (orderType == ServiceType.DROP_OFF && type == ServiceType.DROP_OFF) {
            return true;
        }

        if (orderType == ServiceType.MEET_STATION && type == ServiceType.MEET_STATION) {
            return true;
        }

        return orderType == ServiceType.SEND_STATION && type == ServiceType.SEND_STATION;
    }

    private void stopRefreshing() {
        loadLayout.setLoadingMore(false);
        loadLayout.setRefreshing(false);
    }

    /**获得当前位置**/
    private void updateLocation() {
        // When no location is available, the previous coordinates are kept.
        LocationInfo location = LocationManager2.getInstance().getCurrentTask();
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            this.location = new LatLng(latitude, longitude);
            Logger.e("GrabTinFragment", "更新位置: " + location.getAddress());
        }
    }

    @Override
    public void initView() {
        // When arguments exist but hold no "order_type_value", the current orderType (REAL_TIME by
        // default) stays.
        if (getArguments() != null) {
            String value = getArguments().getString("order_type_value");
            if (value != null) {
                orderType = ServiceType.parse(value);
            }
        } else {
            orderType = ServiceType.REAL_TIME;
        }

        // Registered only once; onDestroy unregisters.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        ready = true;
        ButterKnife.bind(this, rootView);

        initRecycler();
        loadLayout.setOnRefreshListener(this);
        loadLayout.setOnLoadMoreListener(this);
        // Fetches a position early, so the first load can already send coordinates.
        refreshLocation();
    }

    @Override
    public void initData() {
    }

    @Override
    public View createView() {
        return View.inflate(getActivity(), R.layout.include_header_view, null);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /*============================下拉刷新、上拉加载方法=========================*/
    @Override // 上拉加载
    public void onLoadMore() {
        // Load-more before any order is shown only stops the indicator.
        if (orders.isEmpty()) {
            stopRefreshing();
            return;
        }
        loadOrders();
    }

    @Override // 下拉刷新
    public void onRefresh() {
        // Keeps the current rows until the page-1 reply replaces them.
        pageIndex.set(1);
        loadOrders();
    }
    /*============================下拉刷新、上拉加载方法=========================*/

    /*============================自已类的方法=========================*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(PageKey key) {
        // Reacts only to ORDER_LIST; the search screen's ORDER_LIST_SEARCH is ignored here.
        if (PageKey.ORDER_LIST == key) {
            orders.clear();
            pageIndex.set(1);
            loadOrders();
        }
    }

    /**
     * Needs initView to have run, since it uses adapter and rl_kong. Clearing and notifying first
     * empties the list at once while the new type loads.
     */
    public void switchOrderType(ServiceType type) {
        orderType = type;
        pageIndex.set(1);
        orders.clear();
        adapter.notifyDataSetChanged();
        rl_kong.setVisibility(View.GONE);
        loadOrders();
    }
    /*============================自已类的方法=========================*/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJpushMessageNotification(OrderDetail2 msg) {
        // Ignores pushes that arrive before setup or after the fragment has left its activity.
        if (!ready || this.getActivity() == null || session == null) {
            return;
        }

        PushMessageType type = msg.getVehicle();
        // Only recommended-order pushes matter; getWayPoint then gives that order's service type.
        if (type != PushMessageType.RECOMMEND_ORDER) {
            return;
        }

        ServiceType orderType = msg.getWayPoint();
        if (orderType == null) {
            return;
        }

        // A push for another type leaves this list untouched; a matching one reloads from page 1.
        if (isSameOrderType(orderType)) {
            Logger.e("GrabTinFragment", "收到推荐派单推送"
                    + "，订单类型: " + orderType.getDesc() + ", 当前列表类型: " + this.orderType.getDesc());

            orders.clear();
            pageIndex.set(1);
            loadOrders();
        }
    }
}
