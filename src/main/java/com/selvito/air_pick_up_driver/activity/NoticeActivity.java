/*
 * Shows the user's notices in a pull-to-refresh list and lets the user mark them read, clear them,
 * or answer one. initView binds the views, builds the adapter over the shared notices list and
 * starts the first load, and initData sets up the title-bar menu. loadNotices requests pages with
 * a size argument of 10. pageIndex holds the next page to ask for, and refresh, load-more, clear
 * and mark-read all feed back through the notices list and notifyDataSetChanged. Tapping a notice
 * marks it read on the server and may open an order popup whose buttons depend on the notice type
 * and the server's reply.
 */
package com.selvito.air_pick_up_driver.activity;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.blankj.utilcode.util.ToastUtils;
import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.base_tools.ViewClickUtils;
import com.selvito.air_pick_up_driver.base_tools.ZMBase_Activity;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.model.MessageResult2;
import com.selvito.air_pick_up_driver.model.enums.NotificationType;
import com.selvito.air_pick_up_driver.model.message.PageInfo2;
import com.selvito.air_pick_up_driver.model.message.PersonMessageUnit2;
import com.selvito.air_pick_up_driver.popup.ConfirmPopup;
import com.selvito.air_pick_up_driver.popup.OrderInfoPopup;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements both swipe listeners, so the one SwipeToLoadLayout drives both refresh (back to page
 * 1) and load-more (the next page).
 */
public class NoticeActivity extends ZMBase_Activity
        implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.rl_kong)
    public RelativeLayout rl_kong;
    @BindView(R.id.swipe_to_load_layout)
    public SwipeToLoadLayout loadLayout;
    @BindView(R.id.rv_notice)
    public RecyclerView rv_notice;

    @Override
    protected View createContentView() {
        // The inflated root is kept in titleBar. initView binds the annotated fields inside it and
        // the notice popups later use it as their anchor, so createContentView must have run
        // before either of them.
        titleBar = View.inflate(this, R.layout.activity_notice, null);

        return titleBar;
    }


    @Override
    protected void initView() {
        // Binding must come before setupRecyclerView and the listener calls below, since they read
        // the bound fields, which are null until then.
        ButterKnife.bind(this, titleBar);

        setupRecyclerView();
        loadLayout.setOnRefreshListener(this);
        loadLayout.setOnLoadMoreListener(this);
        loadNotices();
    }

    /**
     * Built once in setupRecyclerView over the notices list; each change to notices is followed by
     * notifyDataSetChanged on it.
     */
    CommonAdapter<PersonMessageUnit2> adapter = null;
    /**
     * Data shared with the adapter. It is cleared only when page 1 loads and is appended to with
     * each later non-empty page.
     */
    List<PersonMessageUnit2> notices = new ArrayList<>();
    /**
     * The next page number to request, starting at 1. It advances only after a non-empty page
     * arrives, and refresh and clear reset it to 1.
     */
    private AtomicInteger pageIndex = new AtomicInteger(1);

    @Override
    protected void initData() {
        setupTitleBar();
    }

    private void loadNotices() {
        // The page is captured before the request, so the callback decides whether to clear the
        // list by the page actually requested, not by whatever pageIndex holds when the reply
        // arrives.
        int page = this.pageIndex.get();
        fbtApi.getMessages(page, 10).enqueue(new SessionHttpCallback<PageInfo2<PersonMessageUnit2>>(mContext, null, null) {
            @Override
            protected void onBusinessError(ApiResponse2<PageInfo2<PersonMessageUnit2>> response) {
                // Both spinners are stopped because this one method serves both refresh and
                // load-more.
                loadLayout.setLoadingMore(false);
                loadLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(ApiResponse2<PageInfo2<PersonMessageUnit2>> response) {
                loadLayout.setLoadingMore(false);
                loadLayout.setRefreshing(false);

                rl_kong.setVisibility(View.GONE);
                List<PersonMessageUnit2> list = response.getData().getRecords();
                boolean emptyCurrentPage = list.isEmpty();
                // Page 1 replaces the list. An empty page 1 shows the empty view and leaves
                // pageIndex at 1. An empty later page changes nothing, so the next load-more asks
                // for the same page again.
                if (page == 1) {
                    notices.clear();
                    if (emptyCurrentPage) {
                        rl_kong.setVisibility(View.VISIBLE);

                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
                // Example: with pages 1 and 2 loaded, pageIndex is 3. A non-empty page 3 appends
                // its notices and makes pageIndex 4; an empty page 3 leaves it at 3.
                if (!emptyCurrentPage) {
                    NoticeActivity.this.pageIndex.incrementAndGet();
                    notices.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void setupRecyclerView() {
        rv_notice.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        adapter = new CommonAdapter<PersonMessageUnit2>(mContext, R.layout.key_photos_activity, notices) {

            @Override
            protected void convert(ViewHolder holder, final PersonMessageUnit2 notice, int position) {
                TextView tv_notice_title = holder.getView(R.id.tv_notice_title);
                TextView tv_notice_content = holder.getView(R.id.tv_notice_content);
                TextView tv_notice_time = holder.getView(R.id.tv_notice_time);
                TextView tv_notice_from = holder.getView(R.id.tv_start);
                TextView tv_notice_to = holder.getView(R.id.tv_end);
                TextView tv_notice_desc = holder.getView(R.id.tv_time);
                ImageView iv_notice_icon = holder.getView(R.id.iv_notice_icon);
                ImageView iv_notice_more = holder.getView(R.id.iv_notice_more);
                final RelativeLayout layout = holder.getView(R.id.rl_download);

                NotificationType type = notice.getMessageType();
                // Maps each listed type to its icon; a type matching none of these branches sets
                // no icon here.
                if (NotificationType.PLATFORM == type) {
                    iv_notice_icon.setImageResource(R.mipmap.platform1);
                } else if (NotificationType.FLIGHT == type) {
                    iv_notice_icon.setImageResource(R.mipmap.flight1);
                } else if (NotificationType.ORDER_CANCEL == type) {
                    iv_notice_icon.setImageResource(R.mipmap.cancel1);
                } else if (NotificationType.ASSIGNED_ORDER == type) {
                    iv_notice_icon.setImageResource(R.mipmap.assign1);
                } else if (NotificationType.TRANSFER_ORDER == type) {
                    iv_notice_icon.setImageResource(R.mipmap.qiangdan);
                } else if (NotificationType.TRANSFER_ORDER_RESULT == type) {
                    iv_notice_icon.setImageResource(R.mipmap.tishi);
                }
                tv_notice_title.setText(type.getTitle());
                tv_notice_content.setVisibility(View.GONE);
                tv_notice_content.setVisibility(View.VISIBLE);
                tv_notice_content.setText(notice.getContent());
                // The time and route fields are filled only when getNotification() returns
                // non-null.
                Optional.ofNullable(notice.getNotification())
                        .ifPresent(info -> {
                            tv_notice_time.setText(info.getTime());
                            tv_notice_from.setText(info.getStart());
                            tv_notice_to.setText(info.getEnd());
                        });
                tv_notice_desc.setText(notice.getCreateTime());

                // The unread marker is shown only for unread notices. Once a notice is read, the
                // next bind hides it.
                if (notice.getHasRead()) {
                    iv_notice_more.setVisibility(View.GONE);
                } else {
                    iv_notice_more.setVisibility(View.VISIBLE);
                }
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click is dropped when ViewClickUtils.isFastClick reports another click
                        // on the same view within 1000 ms, so one tap sends one read request.
                        if (ViewClickUtils.isFastClick(v, 1000L)) {
                            return;
                        }
                        onNoticeClick(notice, iv_notice_more);
                    }
                });
            }
        };
        rv_notice.setAdapter(adapter);
    }

    private void setupTitleBar() {
        titleText.setText("消息通知");
        titleRightIcon.setVisibility(View.VISIBLE);
        // The overflow icon opens a popup menu with two actions: mark all as read, and clear all.
        titleRightIcon.setOnClickListener(view -> {
            NoticeActivity activity = this;
            PopupMenu popup = new PopupMenu(activity, view);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.notice_more_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(menuItem -> {
                switch (menuItem.getItemId()) {
                    case R.id.menu_notice_read_all:
                        // Only unread notices among those already loaded are collected; notices on
                        // pages not yet fetched are not included. When none are unread, an empty
                        // id list is still sent.
                        List<Long> ids = new ArrayList<>();
                        for (PersonMessageUnit2 notice : notices) {
                            if (!notice.getHasRead()) {
                                ids.add(notice.getId());
                            }
                        }
                        fbtApi.readMessages(ids).enqueue(new MarkAllReadCallback(this, mContext, null, null, false));

                        break;
                    case R.id.menu_notice_clear:
                        // Clearing goes through a confirmation popup that is given clearNotices as
                        // its action and is shown centred, shifted up by 100 px.
                        new ConfirmPopup(mContext, "确定清空所有消息？", () -> clearNotices()).showAtLocation(view, Gravity.CENTER, 0, -100);

                        break;
                }
                return true;
            });
            popup.show();
        });
    }

    private void clearNotices() {
        fbtApi.clearMessages()
                .enqueue(new SessionHttpCallback<Boolean>(mContext, null, null) {
                    @Override
                    public void onSuccess(ApiResponse2<Boolean> response) {
                        ToastUtils.showShort("清理成功");

                        // After the server clears the messages, resetting to page 1 makes
                        // loadNotices empty the list and, if the server returns nothing, show the
                        // empty view.
                        pageIndex.set(1);
                        loadNotices();
                    }
                });
    }

    /**
     * 点击一条通知，处理相应的逻辑
     */
    private void onNoticeClick(PersonMessageUnit2 notice, ImageView more) {
        NotificationType type = notice.getMessageType();
        // UNKNOWN notices are ignored: no read request is sent and no popup opens.
        if (NotificationType.UNKNOWN == type) {
            return;
        }

        fbtApi.readMessage(notice.getId())
                .enqueue(new SessionHttpCallback<MessageResult2>(mContext, null, null) {
                    @Override
                    protected void onSuccess(ApiResponse2<MessageResult2> response) {
                        // The local copy is marked read only after the server accepts the read
                        // request.
                        notice.setHasRead(true);
                        adapter.notifyDataSetChanged();
                        MessageResult2 data = response.getData();
                        if (NotificationType.TRANSFER_ORDER == type) {
                            // Boolean.FALSE.equals treats a null waitConfirm like true. Only an
                            // explicit false gets the read-only result popup; null or true gets
                            // the agree/refuse popup.
                            if (Boolean.FALSE.equals(data.getWaitConfirm())) {
                                // Result popup: the right-aligned button becomes a dismiss button,
                                // and the dispatcher row is made visible holding the server's
                                // result text.
                                OrderInfoPopup popup = new OrderInfoPopup(NoticeActivity.this.mContext, notice, (window, view) -> {
                                    final LinearLayout layout = view.findViewById(R.id.ll_order_state);
                                    layout.setGravity(Gravity.RIGHT);
                                    Button btn_right = view.findViewById(R.id.tv_order_finishedTime);
                                    btn_right.setVisibility(View.VISIBLE);
                                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) btn_right.getLayoutParams();
                                    layoutParams.rightMargin = 1;
                                    btn_right.setLayoutParams(layoutParams);
                                    btn_right.setText("我知道了");
                                    btn_right.setBackground(null);
                                    btn_right.setTextColor(ContextCompat.getColor(NoticeActivity.this.mContext, R.color.mtrl_btn_ripple_color));
                                    btn_right.setOnClickListener(v -> window.dismiss());

                                    final TextView tv_result = view.findViewById(R.id.tv_order_dispatcherPhone);
                                    tv_result.setText(data.getResult());
                                    LinearLayout ll_dispatcher = (LinearLayout) tv_result.getParent();
                                    ll_dispatcher.setVisibility(View.VISIBLE);
                                });
                                popup.showAtLocation(titleBar, Gravity.CENTER, 0, -100);
                            } else {
                                // Decision popup: the button with id tv_order_expected_in is
                                // labelled refuse and the button with id tv_order_finishedTime is
                                // labelled agree.
                                OrderInfoPopup popup = new OrderInfoPopup(NoticeActivity.this.mContext, notice, (window, view) -> {
                                    final Button btn_confirm = view.findViewById(R.id.tv_order_expected_in);
                                    Button btn_refuse = view.findViewById(R.id.tv_order_finishedTime);
                                    btn_confirm.setVisibility(View.VISIBLE);
                                    btn_refuse.setVisibility(View.VISIBLE);
                                    btn_confirm.setText("拒绝");
                                    btn_refuse.setText("同意");
                                    View.OnClickListener listener = v -> {
                                        // confirm is true only for the tv_order_finishedTime
                                        // button, the one labelled agree. For example, tapping the
                                        // refuse-labelled button sends
                                        // confirmTransferOrder(relateId, false).
                                        boolean confirm = v.getId() == R.id.tv_order_finishedTime;
                                        NoticeActivity.this.fbtApi.confirmTransferOrder(notice.getRelateId(), confirm)
                                                .enqueue(new TransferRequestCallback(this, NoticeActivity.this.mContext, null, null, confirm, notice, window));
                                    };
                                    btn_refuse.setOnClickListener(listener);
                                    btn_confirm.setOnClickListener(listener);
                                });
                                popup.showAtLocation(titleBar, Gravity.CENTER, 0, -100);
                            }
                        } else if (!TextUtils.isEmpty(data.getResult())) {
                            OrderInfoPopup popup = new OrderInfoPopup(NoticeActivity.this.mContext, notice, (window, view) -> {
                                final Button btn_right = view.findViewById(R.id.tv_order_finishedTime);
                                btn_right.setVisibility(View.VISIBLE);
                                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) btn_right.getLayoutParams();
                                layoutParams.rightMargin = 1;
                                btn_right.setLayoutParams(layoutParams);
                                btn_right.setBackground(null);
                                btn_right.setText("我知道了");
                                btn_right.setTextColor(ContextCompat.getColor(NoticeActivity.this.mContext, R.color.mtrl_btn_ripple_color));
                                btn_right.setOnClickListener(v -> window.dismiss());

                                final TextView tv_result = view.findViewById(R.id.tv_order_dispatcherPhone);
                                tv_result.setText(data.getResult());
                                LinearLayout ll_dispatcher = (LinearLayout) tv_result.getParent();
                                ll_dispatcher.setVisibility(View.VISIBLE);
                            });
                            popup.showAtLocation(titleBar, Gravity.CENTER, 0, -100);
                        }
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // With nothing loaded there is no page to continue from, so the spinner is stopped and no
        // request is sent.
        if (notices.isEmpty()) {
            loadLayout.setLoadingMore(false);
            return;
        }
        loadNotices();
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 1; the success handler then replaces the list instead of
        // appending to it.
        pageIndex.set(1);
        loadNotices();
    }
}
