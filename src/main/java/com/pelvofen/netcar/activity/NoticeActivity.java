/*
 * Shows the user's personal messages as a paged list with pull-to-refresh and load-more. Messages
 * are fetched ten at a time through fbtApi.getPersonMessages into the notices list that the
 * adapter renders. pageNo holds the next page to request: refresh and clear reset it to 1, and
 * each non-empty response advances it. A page-1 response replaces the list instead of appending to
 * it. The title-bar menu marks the loaded unread messages read or, after a confirmation popup,
 * clears all messages. Tapping a row fetches that message's detail, marks it read locally, and
 * shows a popup with either the handling result or, for a transfer-order message still awaiting
 * confirmation, agree and reject buttons that submit the choice.
 */
package com.pelvofen.netcar.activity;

import android.text.TextUtils;
import android.view.Gravity;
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

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.blankj.utilcode.util.ToastUtils;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.ClickUtils;
import com.pelvofen.netcar.base_tools.ZMBase_Activity;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.popup.PersonMessagePopup;
import com.pelvofen.netcar.popup.TipPopup;
import com.pelvofen.netcar.resp.MessageResult;
import com.pelvofen.netcar.resp.enums.PersonMessageTypeEnum;
import com.pelvofen.netcar.resp.index.PageInfo;
import com.pelvofen.netcar.resp.index.PersonMessageUnit;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 消息通知列表
 */
public class NoticeActivity extends ZMBase_Activity implements OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.swipeToLoadLayout)
    public SwipeToLoadLayout loadLayout;
    @BindView(R.id.rv_notice)
    public RecyclerView rv_notice;
    @BindView(R.id.rl_kong)
    public RelativeLayout rl_kong;

    /**
     * Created in initRecyclerView over the notices list itself, so changes to notices appear after
     * notifyDataSetChanged. It is null until then.
     */
    CommonAdapter<PersonMessageUnit> adapter=null;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place and never
     * reassigned, because the adapter holds this instance.
     */
    List<PersonMessageUnit> notices=new ArrayList<>();
    /**
     * Next page to request, starting at 1. Example: after page 1 returns 10 records this becomes
     * 2, so load-more asks for page 2. If that page comes back empty the value stays 2, and the
     * next load-more asks for page 2 again.
     */
    private AtomicInteger pageNo=new AtomicInteger(1);

    /**
     * titleBar holds the layout inflated in createContentView, so that must have run first. The
     * adapter is created before loadNotices because the response handlers call
     * adapter.notifyDataSetChanged.
     */
    @Override
    protected void initViews() {
        ButterKnife.bind(this, titleBar);

        initRecyclerView();

        loadLayout.setOnRefreshListener(this);
        loadLayout.setOnLoadMoreListener(this);

        loadNotices();
    }

    @Override
    protected void initData() {
        initToolbar();
    }

    /**
     * Deletes the messages on the server, then reloads from page 1. That response clears the list
     * and, if the server returns nothing, shows the empty view.
     */
    private void clearAllNotices(){
        fbtApi.clearMessages()//
                .enqueue(new EntityHttpCallback<Boolean>(mContext, null, null) {
                    @Override
                    public void onSuccess(BaseEntityV1<Boolean> response) {
                        ToastUtils.showShort("清理成功");
                        pageNo.set(1);
                        loadNotices();
                    }
                });
    }
    /**
     * Requests page pageNo with size 10. page is read once before the call, so the handler knows
     * which page it answered even if pageNo changes while the request is in flight.
     */
    private void loadNotices() {
        int page=pageNo.get();

        fbtApi.getPersonMessages(page, 10)//
                .enqueue(new EntityHttpCallback<PageInfo<PersonMessageUnit>>(mContext, null, null) {
                    // On a failed response code only the spinners stop; the list, pageNo and the
                    // empty view stay as they were.
                    @Override
                    protected void codeFailRequired(BaseEntityV1<PageInfo<PersonMessageUnit>> response) {
                        NoticeActivity.this.loadLayout.setLoadingMore(false);
                        NoticeActivity.this.loadLayout.setRefreshing(false);
                    }

                    @Override
                    public void onSuccess(BaseEntityV1<PageInfo<PersonMessageUnit>> response) {
                        NoticeActivity.this.loadLayout.setLoadingMore(false);
                        NoticeActivity.this.loadLayout.setRefreshing(false);
                        // The empty view is hidden first and shown again only when page 1 comes
                        // back empty. An empty later page leaves the loaded list on screen.
                        rl_kong.setVisibility(View.GONE);
                        List<PersonMessageUnit> records = response.getData().getRecords();
                        // A page-1 response replaces the list, so refresh and clear start from
                        // nothing; later pages append.
                        if (page == 1) {
                            notices.clear();
                            if (records.isEmpty()) {
                                rl_kong.setVisibility(View.VISIBLE);
                                // The adapter is notified before returning so that rows from the
                                // cleared list disappear.
                                adapter.notifyDataSetChanged();
                                return;
                            }
                        }
                        if (!records.isEmpty()) {
                            // 自增成功后pageNo.get()为需要加载的下一页
                            pageNo.incrementAndGet();
                            notices.addAll(records);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void initRecyclerView() {
        rv_notice.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        adapter=new CommonAdapter<PersonMessageUnit>(mContext, R.layout.item_notice, notices) {

            // Called each time a row is bound, including recycled rows, so every view whose
            // content varies is set on every call.
            @Override
            protected void convert(ViewHolder holder, PersonMessageUnit item, int position) {
                TextView tv_type=holder.getView(R.id.tv_type);
                TextView tv_content=holder.getView(R.id.tv_content);

                TextView tv_book_time=holder.getView(R.id.tv_book_time);
                TextView tv_star_address=holder.getView(R.id.tv_star_address);
                TextView tv_end_address=holder.getView(R.id.tv_end_address);

                TextView tv_time=holder.getView(R.id.tv_time);
                ImageView iv_icon=holder.getView(R.id.iv_icon);
                ImageView iv_ring_red=holder.getView(R.id.iv_ring_red);
                RelativeLayout rl_item=holder.getView(R.id.rl_item);

                PersonMessageTypeEnum messageType=item.getMessageType();
                // The icon follows the message type. Any type not listed here, UNKNOWN included,
                // gets the generic icon.
                if (PersonMessageTypeEnum.PLATFORM==messageType){
                    iv_icon.setImageResource(R.mipmap.platform1);
                }
                else if (PersonMessageTypeEnum.FLIGHT==messageType){
                    iv_icon.setImageResource(R.mipmap.flight1);
                }
                else if (PersonMessageTypeEnum.ORDER_CANCEL==messageType){
                    iv_icon.setImageResource(R.mipmap.cancel1);
                }
                else if (PersonMessageTypeEnum.ASSIGNED_ORDER==messageType){
                    iv_icon.setImageResource(R.mipmap.assign1);
                }
                else if (PersonMessageTypeEnum.TRANSFER_ORDER==messageType){
                    iv_icon.setImageResource(R.mipmap.qiangdan);
                }
                else {
                    iv_icon.setImageResource(R.mipmap.tishi);
                }

                tv_type.setText(messageType.getTitle());
                tv_content.setVisibility(View.GONE);
                tv_content.setVisibility(View.VISIBLE);
                tv_content.setText(item.getContent());

                // Cleared first, so a message without a notification shows none of the trip time
                // and addresses that the recycled row last showed.
                tv_book_time.setText("");
                tv_star_address.setText("");
                tv_end_address.setText("");
                Optional.ofNullable(item.getNotification())//
                        .ifPresent(info->{
                            //行程时间
                            tv_book_time.setText(info.getTime());
                            //起点
                            tv_star_address.setText(info.getStart());
                            //终点
                            tv_end_address.setText(info.getEnd());
                        });
                tv_time.setText(item.getCreateTime());
                //是否已读
                if(item.getHasRead()){
                    iv_ring_red.setVisibility(View.GONE);
                }
                else{
                    iv_ring_red.setVisibility(View.VISIBLE);
                }
                //阅读
                rl_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A click that ClickUtils.isFastDoubleClick flags for this view, with 1000
                        // ms passed as its window, is ignored, so rapid taps do not start several
                        // detail requests.
                        if (ClickUtils.isFastDoubleClick(view, 1000L)) {
                            return;
                        }

                        openNotice(item);
                    }
                });
            }
        };
        rv_notice.setAdapter(adapter);
    }

    /**
     * The right menu icon opens a popup menu built from notice_more_menu. The item listener
     * returns true for every item, marking the click handled.
     */
    private void initToolbar() {
        titleText.setText("消息通知");
        rightMenuIcon.setVisibility(View.VISIBLE);
        rightMenuIcon.setOnClickListener(v->{
            PopupMenu popupMenu=new PopupMenu(this, v);

            popupMenu.getMenuInflater().inflate(R.menu.notice_more_menu,//
                    popupMenu.getMenu());

            popupMenu.setOnMenuItemClickListener(item->{
                int itemId=item.getItemId();

                // Menu items are told apart by id, and any other id falls through with no action.
                // The clear item hands clearAllNotices to a TipPopup instead of calling it, so
                // nothing is deleted until the popup invokes it. Its y offset 250-350 evaluates to
                // -100, the same as the detail popups use.
                if(itemId== R.id.menu_all_read){
                    // Only unread messages among the pages loaded so far are collected, so unread
                    // messages on pages not yet fetched are left out. An empty list is still sent.
                    List<Long> list=new ArrayList<>();

                    notices.forEach(unit->{
                        if(!unit.getHasRead()){
                            list.add(unit.getId());
                        }
                    });

                    //全部已读
                    fbtApi.markMessagesRead(list)
                            .enqueue(new ReadAllCallback(this,mContext,null,null,false));
                }
                else if(itemId== R.id.menu_all_clear){
                    //清空
                    new TipPopup(mContext,"确定清空所有消息？",this::clearAllNotices)
                            .showAtLocation(v, Gravity.CENTER, 0, 250-350);
                }

                return true;
            });

            popupMenu.show();
        });
    }

    /**
     * UNKNOWN messages return before any request, so tapping one does nothing and its red dot
     * stays.
     */
    private void openNotice(PersonMessageUnit notice){
        PersonMessageTypeEnum type=notice.getMessageType();

        if(PersonMessageTypeEnum.UNKNOWN==type){
            return;
        }

        // The read flag is set locally only after the detail request succeeds, so a failed request
        // leaves the row unread.
        fbtApi.getMessage(notice.getId())//
                .enqueue(new EntityHttpCallback<MessageResult>(mContext,null,null) {
                    @Override
                    protected void onSuccess(BaseEntityV1<MessageResult> response) {
                        //消除小红点
                        notice.setHasRead(Boolean.TRUE);
                        adapter.notifyDataSetChanged();

                        MessageResult data=response.getData();

                        // A non-transfer message gets a popup only when its detail carries a
                        // non-empty result. Otherwise the tap just clears the red dot.
                        if(PersonMessageTypeEnum.TRANSFER_ORDER!=type){
                            if(!TextUtils.isEmpty(data.getResult())){
                                //显示处理结果
                                new PersonMessagePopup(NoticeActivity.this.mContext, notice, (pop, view)->{
                                    View cancelView=view.findViewById(R.id.btn_confirm);
                                    cancelView.setVisibility(View.VISIBLE);

                                    ViewGroup.MarginLayoutParams mlp=(ViewGroup.MarginLayoutParams) cancelView.getLayoutParams();

                                    mlp.rightMargin=1;
                                    cancelView.setLayoutParams(mlp);
                                    cancelView.setBackground(null);
                                    ((Button) cancelView).setText("我知道了");
                                    ((Button) cancelView).setTextColor(ContextCompat.getColor(NoticeActivity.this.mContext,R.color.gray_text_color));
                                    cancelView.setOnClickListener(v->{
                                        pop.dismiss();
                                    });

                                    TextView messageResult=view.findViewById(R.id.text_msg_result);
                                    messageResult.setText(data.getResult());

                                    LinearLayout rl=(LinearLayout) messageResult.getParent();
                                    rl.setVisibility(View.VISIBLE);
                                }).showAtLocation(titleBar,Gravity.CENTER, 0, 250-350);
                            }
                        }
                        else{
                            //转单
                            Boolean w=data.getWaitConfirm();

                            // Boolean.FALSE.equals treats null like true. Only an explicit false
                            // shows the result popup, while true or a missing flag shows the agree
                            // and reject buttons.
                            if(Boolean.FALSE.equals(w)){
                                //显示处理结果
                                new PersonMessagePopup(NoticeActivity.this.mContext, notice, (pop, view)->{
                                    // Unlike the non-transfer popup, this one right-aligns the
                                    // button row.
                                    LinearLayout rl=view.findViewById(R.id.pop_layout_btn);
                                    rl.setGravity(Gravity.RIGHT);

                                    View cancelView=view.findViewById(R.id.btn_confirm);
                                    cancelView.setVisibility(View.VISIBLE);

                                    ViewGroup.MarginLayoutParams mlp=(ViewGroup.MarginLayoutParams) cancelView.getLayoutParams();

                                    mlp.rightMargin=1;
                                    cancelView.setLayoutParams(mlp);
                                    ((Button)cancelView).setText("我知道了");
                                    cancelView.setBackground(null);
                                    ((Button) cancelView).setTextColor(ContextCompat.getColor(NoticeActivity.this.mContext,R.color.gray_text_color));
                                    cancelView.setOnClickListener(v->{
                                        pop.dismiss();
                                    });

                                    TextView messageResult=view.findViewById(R.id.text_msg_result);
                                    messageResult.setText(data.getResult());

                                    LinearLayout l=(LinearLayout) messageResult.getParent();
                                    l.setVisibility(View.VISIBLE);
                                }).showAtLocation(titleBar,Gravity.CENTER, 0, 250-350);
                            }
                            else{
                                //需要接单
                                PersonMessageUnit unit=notice;

                                //根据按钮点接收或拒绝转单
                                new PersonMessagePopup(NoticeActivity.this.mContext, unit, (pop, view)->{
                                    Button btnCancel=view.findViewById(R.id.btn_close);
                                    Button btnOk=view.findViewById(R.id.btn_confirm);

                                    btnCancel.setVisibility(View.VISIBLE);
                                    btnOk.setVisibility(View.VISIBLE);

                                    //接单或拒绝
                                    btnCancel.setText("拒绝");
                                    btnOk.setText("同意");

                                    // One listener serves both buttons. click is true only for
                                    // btn_confirm, so agree submits true and reject (btn_close)
                                    // submits false for the message's related id.
                                    // GrabOrderCallback receives the choice, the message and the
                                    // popup to handle the response.
                                    View.OnClickListener l=v->{
                                        boolean click=v.getId()==R.id.btn_confirm;

                                        fbtApi.submitAssignChangeSuggestion(unit.getRelateId(),click)
                                                .enqueue(new GrabOrderCallback(NoticeActivity.this,NoticeActivity.this.mContext,null,null,click,unit,pop));
                                    };

                                    btnOk.setOnClickListener(l);
                                    btnCancel.setOnClickListener(l);
                                }).showAtLocation(titleBar,Gravity.CENTER, 0, 250-350);
                            }

                        }
                    }
                });
    }

    @Override
    protected View createContentView() {
        // The root layout is stored in titleBar, which initViews binds against and the detail
        // popups use as their anchor.
        titleBar = View.inflate(this, R.layout.activity_notice,null);
        return titleBar;
    }

    @Override
    public void onLoadMore() {
        // With nothing loaded there is no next page to request, so load-more only stops its
        // spinner. Pull-to-refresh starts over from page 1.
        if (notices.isEmpty()) {
            loadLayout.setLoadingMore(false);
            return;
        }

        // pageNo already points past the last loaded page, so this fetches the next one.
        loadNotices();
    }

    @Override
    public void onRefresh() {
        // Reset to 1 so that the response replaces the list instead of appending to it.
        pageNo.set(1);

        loadNotices();
    }
}
