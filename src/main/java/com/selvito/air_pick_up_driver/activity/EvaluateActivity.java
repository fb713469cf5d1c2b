/*
 * Shows the driver a paged list of passenger comments, with the score passed in the launching
 * intent shown above the list. initView binds the views, builds the adapter over evaluateList,
 * registers the swipe listeners and loads page 1. onRefresh resets pageIndex to 1 and onLoadMore
 * advances it; both then go through loadEvaluates. The success callback either replaces (page 1)
 * or appends to evaluateList, notifies the adapter and toggles the empty placeholder rl_kong. Both
 * callback methods call finishRefresh, so whichever swipe indicator started the request is
 * stopped.
 */
package com.selvito.air_pick_up_driver.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.base_tools.ZMBase_Activity;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.model.CommentModel2;
import com.selvito.air_pick_up_driver.model.message.PageInfo2;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 乘客评价界面
 */
public class EvaluateActivity extends ZMBase_Activity implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.rl_evaluate)
    RecyclerView rl_evaluate;

    @BindView(R.id.rl_kong)
    RelativeLayout rl_kong;

    @BindView(R.id.tv_score)
    TextView tv_score;


    @BindView(R.id.load_layout)
    SwipeToLoadLayout loadLayout;


    /**
     * Built in initAdapter around evaluateList itself, which is why loadEvaluates only clears and
     * appends to that list instead of assigning a new one.
     */
    private CommonAdapter<CommentModel2> adapter = null;
    private List<CommentModel2> evaluateList = new ArrayList<>();


    /**
     * 1-based page number sent with each request: page 1 replaces the list, any higher page
     * appends to it.
     */
    private int pageIndex = 1;

    /**
     * 获取乘客评价列表
     */
    private void loadEvaluates(){

        // Asks for page pageIndex with a fixed page size of 10.
        fbtApi.getCommentList(pageIndex,10).subscribe(

                new SessionHttpCallback<PageInfo2<CommentModel2>>(mContext, null, loadingView) {
                    @Override
                    protected void onBusinessError(ApiResponse2<PageInfo2<CommentModel2>> result) {
                        // A business error only stops the indicators; the list and the placeholder
                        // stay as they were.
                        finishRefresh();

                    }

                    @Override
                    public void onSuccess(ApiResponse2<PageInfo2<CommentModel2>> result) {
                        finishRefresh();

                        List<CommentModel2> recodeBeans=result.getData().getRecords();
                        boolean isEmpty=recodeBeans.isEmpty();
                        // An empty page returns before any append. On page 1 it wipes the old rows
                        // and shows the placeholder. On a later page the placeholder appears only
                        // if nothing was loaded before.
                        if(isEmpty){
                            if(pageIndex==1){
                                evaluateList.clear();
                                adapter.notifyDataSetChanged();
                                rl_kong.setVisibility(View.VISIBLE);
                            }else{
                                rl_kong.setVisibility(evaluateList.size()<=0?View.VISIBLE:View.GONE);
                            }
                            return;
                        }
                        rl_kong.setVisibility(View.GONE);
                        // Example: a refresh returning 10 records clears the list and leaves 10
                        // rows. Loading page 2 with another 10 then gives 20.
                        if(pageIndex==1){
                            evaluateList.clear();
                        }
                        evaluateList.addAll(recodeBeans);
                        adapter.notifyDataSetChanged();
                    }

                }
        );

    }


    private void initAdapter() {

        rl_evaluate.setLayoutManager(new LinearLayoutManager(mContext, OrientationHelper.VERTICAL, false));
        adapter = new CommonAdapter<CommentModel2>(mContext, R.layout.jpush_webview_layout, evaluateList) {
            @Override
            protected void convert(ViewHolder holder, CommentModel2 bean, int position) {
                TextView tv_pindan=holder.getView(R.id.mTvTime);
                TextView tv_order_number=holder.getView(R.id.tv_order_number);
                TextView tv_content=holder.getView(R.id.tv_content);
                TextView tv_tag=holder.getView(R.id.tv_tag);
                // Reset to GONE first because view holders are reused, so a row without tags never
                // keeps a previous row's tag text.
                tv_tag.setVisibility(View.GONE);
                if(bean.getTags()!=null&&bean.getTags().size()>0){
                    tv_tag.setVisibility(View.VISIBLE);
                    // Tags are joined with commas, e.g. ["a","b"] shows "a,b".
                    tv_tag.setText(bean.getTags().stream().collect(Collectors.joining(",")));
                }


                ImageView star=holder.getView(R.id.star);
                tv_pindan.setText(bean.getTime());
                tv_order_number.setText(bean.getOrderId());
                // A null comment shows an empty string rather than being passed to setText.
                tv_content.setText(bean.getContent()==null?"":bean.getContent());

                // 0-4 stars have their own image, anything else shows five stars
                Integer number=bean.getStar();
                // Example: 3 shows three_star, while 7 or -1 falls through to five_star.
                if (number==0) {
                    star.setImageResource(R.mipmap.zero_star);
                } else if (number==1) {
                    star.setImageResource(R.mipmap.one_star);
                } else if (number==2) {
                    star.setImageResource(R.mipmap.two_star);
                } else if (number==3) {
                    star.setImageResource(R.mipmap.three_star);
                } else if (number==4) {
                    star.setImageResource(R.mipmap.four_star);
                } else {
                    star.setImageResource(R.mipmap.five_star);
                }
            }
        };

        rl_evaluate.setAdapter(adapter);

    }


    /**
     * Stops both indicators, because either a pull-to-refresh or a load-more may have started the
     * request.
     */
    private void finishRefresh() {
        loadLayout.setLoadingMore(false);
        loadLayout.setRefreshing(false);
    }

    @Override
    protected void initView() {
        // Binds against titleBar, which createContentView sets to the inflated activity_evaluate
        // layout.
        ButterKnife.bind(this, titleBar);
        tv_score.setText(getIntent().getStringExtra("score"));
        titleText.setText("乘客评价");
        // The adapter must exist before the first load, because the success callback calls
        // adapter.notifyDataSetChanged.
        initAdapter();
        loadLayout.setOnRefreshListener(this);
        loadLayout.setOnLoadMoreListener(this);
        loadEvaluates();
    }

    @Override
    protected void initData() {

    }


    @Override
    protected View createContentView() {
        return titleBar = View.inflate(this, R.layout.activity_evaluate, null);
    }

    @Override
    public void onLoadMore() {
        // With nothing loaded there is no next page, so the indicator is stopped without sending a
        // request.
        if(evaluateList.isEmpty()){
            finishRefresh();
            return;
        }
        // The page is advanced before the request, so the callback sees pageIndex > 1 and appends.
        pageIndex++;
        loadEvaluates();
    }

    @Override
    public void onRefresh() {
        // Returning to page 1 makes the callback clear evaluateList before adding the fresh
        // records.
        pageIndex = 1;
        loadEvaluates();
    }
}
