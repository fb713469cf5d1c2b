/*
 * Shows the paged order list behind the search screen, filtered by the type and hours values held
 * in the activity-scoped SharedViewModel. Pull-to-refresh, load-more and the ORDER_LIST_SEARCH
 * event all end in loadOrders, which requests pages of 10 and merges them into items. pageIndex
 * advances only when a page returns records. loadGeneration tags each list started at page 1, so
 * replies that belong to a superseded list are dropped. Views and the view model exist only after
 * initView, so events and callbacks depend on it having run.
 */
package com.selvito.air_pick_up_driver.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.a_2;
import com.aspsine.swipetoloadlayout.b_2;
import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.model.enums.PageKey;
import com.selvito.air_pick_up_driver.model.message.PageInfo2;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.order.WaitOrderUnit2;
import com.selvito.air_pick_up_driver.helper.SharedViewModel;
import com.selvito.air_pick_up_driver.helper.OrderGrabHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**抢单界面**/
public class CheTouOrderResultFragment extends BaseFragment implements View.OnClickListener, b_2, a_2 {

    @BindView(R.id.swipe_load_layout)
    SwipeToLoadLayout loadLayout = null;

    @BindView(R.id.swipe_target)
    RecyclerView rl_sending = null;

    @BindView(R.id.rl_sending_kjs)
    RelativeLayout rl_kong = null;

    /**适配器*/
    private CommonAdapter<WaitOrderUnit2> adapter = null;

    /**等待订单对象**/
    private ArrayList<WaitOrderUnit2> items = new ArrayList<>();

    /**页数*/
    private AtomicInteger pageIndex = new AtomicInteger(1);

    /**当前列表的请求代数，页1请求时递增*/
    private int loadGeneration = 0;

    /**车头派单viewmodel*/
    private SharedViewModel viewModel = null;

    /**服务器时间**/
    private Long timestamp = null;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void loadOrders() {
        int page = pageIndex.get();
        // Page 1 starts a new list and gets a new generation number; later pages keep the current
        // number so they count as part of the same list.
        int generation = page == 1 ? ++loadGeneration : loadGeneration;

        Map<String, Object> map = new HashMap<>();

        map.put("pageNum", page);
        map.put("pageSize", 10);
        // A null type or hours filter leaves its key out of the map instead of sending null.
        Optional.ofNullable(viewModel.stateLiveData.getValue())
                .ifPresent(serviceType -> map.put("type", serviceType.getValue()));
        Optional.ofNullable(viewModel.countLiveData.getValue())
                .ifPresent(hours -> map.put("duration", hours));

        session.getGrabList(map).enqueue(new SessionHttpCallback<PageInfo2<WaitOrderUnit2>>(getActivity(), null, null) {
            @Override
            protected void onBusinessError(ApiResponse2<PageInfo2<WaitOrderUnit2>> response) {
                // A business error only stops the refresh indicators; items and pageIndex stay as
                // they were.
                stopRefreshing();
            }

            @Override
            public void onSuccess(ApiResponse2<PageInfo2<WaitOrderUnit2>> response) {
                stopRefreshing();
                // Drops a stale reply. For example, a page-1 request tagged 3 that returns after a
                // new search raised loadGeneration to 4 is ignored. The indicators were already
                // stopped above.
                if (generation != loadGeneration) {
                    return;
                }

                rl_kong.setVisibility(View.GONE);
                timestamp = response.timestamp;

                List<WaitOrderUnit2> list = response.getData().getRecords();
                // Page 1 replaces the list; an empty first page shows the empty view rl_kong and
                // clears the displayed rows.
                if (page == 1) {
                    items.clear();
                    if (list.isEmpty()) {
                        rl_kong.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }

                // An empty later page leaves pageIndex unchanged, so the next load-more asks for
                // the same page again.
                if (!list.isEmpty()) {
                    pageIndex.incrementAndGet();
                    items.addAll(list);
                    // The whole list is re-sorted by booking time after each append, so rows from
                    // different pages interleave by time rather than staying grouped by page.
                    items.sort(Comparator.comparing(WaitOrderUnit2::getBookDateTime));
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**初始化recycler**/
    private void initRecycler() {
        FragmentActivity activity = getActivity();
        rl_sending.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL,
                false));
        // The row layout is passed as a raw resource id, and items is handed over as the live
        // list, so later changes only need notifyDataSetChanged.
        adapter = new CommonAdapter<WaitOrderUnit2>(activity, 2131559032, items) {
            @Override
            protected void convert(ViewHolder viewHolder, WaitOrderUnit2 content, int position) {
                // A new helper is set up for every bound row with the latest server timestamp,
                // which stays null until the first successful reply; the false flag distinguishes
                // this list from GrabTinFragment's.
                OrderGrabHelper grabHelper = new OrderGrabHelper();
                grabHelper.setServerTime(timestamp);
                grabHelper.setActivity(getActivity());
                grabHelper.setContext(getContext());
                grabHelper.setGrabFragment(false);
                grabHelper.bindOrderItem(viewHolder, content, position);
            }
        };
        rl_sending.setAdapter(adapter);
    }

    private void stopRefreshing() {
        loadLayout.setLoadingMore(false);
        loadLayout.setRefreshing(false);
    }

    @Override
    public void initView() {
        // Guards against registering twice, since EventBus rejects a second registration of the
        // same subscriber; onDestroy unregisters.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        ButterKnife.bind(this, rootView);

        initRecycler();
        loadLayout.setOnRefreshListener(this);
        loadLayout.setOnLoadMoreListener(this);

        // The same activity-scoped instance that the parent CheTouOrderFragment writes the filters
        // into.
        viewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
    }

    @Override
    public void initData() {
    }

    @Override
    public View createView() {
        return View.inflate(getActivity(), R.layout.fragment_task_item, null);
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
        // Load-more does nothing until a first page has filled items; the indicator is still
        // stopped.
        if (items.isEmpty()) {
            stopRefreshing();
            return;
        }
        loadOrders();
    }

    @Override // 下拉刷新
    public void onRefresh() {
        // Resets to page 1 without clearing items; the reply clears and refills them, so the old
        // rows stay visible until then.
        pageIndex.set(1);
        loadOrders();
    }
    /*============================下拉刷新、上拉加载方法=========================*/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchOrderRefresh(PageKey key) {
        if (PageKey.ORDER_LIST_SEARCH == key) {
            // Clears at once, unlike onRefresh; ThreadMode.MAIN delivers this on the main thread,
            // where the adapter and views are touched.
            items.clear();
            pageIndex.set(1);
            loadOrders();
        }
    }
}
