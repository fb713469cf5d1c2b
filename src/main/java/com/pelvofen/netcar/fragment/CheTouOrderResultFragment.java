/*
 * Paged list of waiting orders. loadOrders builds query parameters from the page counter and the
 * filters in the activity-scoped SharedViewModel, then calls getWaitOrderList. On success it
 * merges the records into orderList, sorts them by booking time and refreshes the adapter.
 * Pull-to-refresh and an ORDER_LIST_SEARCH event both restart at page 1, while load-more asks for
 * the next page. pageNum, orderList, timestamp and loadGeneration are shared by these paths and
 * the callback, and GrabOrderHandler binds each row.
 */
package com.pelvofen.netcar.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.helper.GrabOrderHandler;
import com.pelvofen.netcar.helper.SharedViewModel;
import com.pelvofen.netcar.resp.enums.RefreshEvent;
import com.pelvofen.netcar.resp.index.PageInfo;
import com.pelvofen.netcar.resp.order.WaitOrderUnit;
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

public class CheTouOrderResultFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener,
        OnLoadMoreListener {

    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout loadLayout = null;

    @BindView(R.id.rl_sending)
    RecyclerView rl_sending = null;

    @BindView(R.id.rl_kong)
    RelativeLayout rl_kong = null;

    private CommonAdapter<WaitOrderUnit> adapter = null;

    private ArrayList<WaitOrderUnit> orderList = new ArrayList<>();

    /**
     * Next page to request; it starts at 1 and advances only after a non-empty page arrives.
     */
    private AtomicInteger pageNum = new AtomicInteger(1);

    private SharedViewModel sharedViewModel = null;

    private Long timestamp = null;

    /** Counts page-1 requests, so only the answer to the latest one fills the list. */
    private int loadGeneration = 0;

    private void loadOrders() {
        final int page = pageNum.get();
        // Only page-1 requests take a new generation, and later pages reuse the current one. So a
        // load-more started before a refresh is dropped when its answer arrives. Example: page 2
        // is requested under generation 2, a refresh raises it to 3, and the page-2 answer is
        // ignored.
        final int generation = page == 1 ? ++loadGeneration : loadGeneration;
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", page);
        map.put("pageSize", 10);
        // Filters are added only when set, so a null type or duration leaves its key out of the
        // request.
        Optional.ofNullable(sharedViewModel.orderTypeLiveData.getValue()).ifPresent(ote -> {
            map.put("type", ote.getValue());
        });
        Optional.ofNullable(sharedViewModel.integerLiveData.getValue()).ifPresent(integer -> {
            map.put("duration", integer);

        });
        repository.getWaitOrderList(map).enqueue(new EntityHttpCallback<PageInfo<WaitOrderUnit>>(getActivity(), null, null) {
            @Override
            protected void codeFailRequired(BaseEntityV1<PageInfo<WaitOrderUnit>> response) {
                // A failure only stops the spinners; the list and the page counter stay as they
                // were.
                finishLoading();
            }

            @Override
            public void onSuccess(BaseEntityV1<PageInfo<WaitOrderUnit>> response) {
                // The spinners stop before the staleness check, so even an ignored answer ends the
                // refresh or load-more animation.
                finishLoading();
                if (generation != loadGeneration) {
                    return;
                }
                rl_kong.setVisibility(View.GONE);

                // The server timestamp is kept for row binding, where convert passes it to
                // setServerTime.
                timestamp = response.timestamp;

                List<WaitOrderUnit> records = response.getData().getRecords();
                // The first page replaces the list and shows the empty view when nothing came back
                if (page == 1) {
                    orderList.clear();
                    if (records.isEmpty()) {
                        rl_kong.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
                if (!records.isEmpty()) {
                    // The counter advances only on non-empty pages, so after an empty later page
                    // the next load-more asks for the same page again.
                    pageNum.incrementAndGet();
                    orderList.addAll(records);
                    // The whole merged list is sorted, so new records can land among older rows
                    // rather than at the end.
                    orderList.sort(Comparator.comparing(WaitOrderUnit::booKTime));
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    private void setupRecyclerView() {

        FragmentActivity activity = getActivity();

        rl_sending.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        adapter = new CommonAdapter<WaitOrderUnit>(activity, R.layout.search_order_list_item,
                orderList) {
            @Override
            protected void convert(ViewHolder holder, WaitOrderUnit orderUnit, int position) {
                // A fresh handler for each bound row, given the timestamp from the latest
                // successful response.
                GrabOrderHandler handler = new GrabOrderHandler();
                handler.setServerTime(timestamp);
                handler.setActivity(getActivity());
                handler.setContext(getContext());
                handler.setGrabFragment(false);
                handler.bindOrderItem(holder, orderUnit, position);
            }
        };

        rl_sending.setAdapter(adapter);
    }

    private void finishLoading() {
        loadLayout.setLoadingMore(false);
        loadLayout.setRefreshing(false);
    }

    @Override
    public void initView() {
        // EventBus throws on a second registration of the same subscriber, so this check lets
        // initView run more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ButterKnife.bind(this, rootView);
        setupRecyclerView();
        loadLayout.setOnRefreshListener(this);
        loadLayout.setOnLoadMoreListener(this);
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
    }

    @Override
    public void initData() {
    }

    @Override
    public View createView() {
        return View.inflate(getActivity(), R.layout.fragment_order_list_search, null);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMore() {
        // With nothing listed there is no next page to fetch, so load-more only stops the spinner
        // until a refresh or search loads page 1.
        if (orderList.isEmpty()) {
            finishLoading();
            return;
        }
        loadOrders();
    }

    @Override
    public void onRefresh() {
        pageNum.set(1);
        loadOrders();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchOrderRefresh(RefreshEvent event) {
        if (RefreshEvent.ORDER_LIST_SEARCH == event) {
            // Clearing first empties the screen at once instead of showing results for the old
            // filters while the request runs.
            orderList.clear();
            adapter.notifyDataSetChanged();
            pageNum.set(1);
            loadOrders();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
