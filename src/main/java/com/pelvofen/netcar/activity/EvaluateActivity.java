/*
 * Lists passenger comments in pages of 10, with pull to refresh and pull to load more. pageNum is
 * the shared cursor: onRefresh resets it to 1, onLoadMore advances it, and loadComments asks for
 * that page. loadComments replaces the list on page 1 and appends otherwise, then notifies the
 * single adapter built over the same comments list. The score text comes from the score intent
 * extra, and an empty-state layout shows when no comments are held.
 */
package com.pelvofen.netcar.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.ZMBase_Activity;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.resp.CommentModel;
import com.pelvofen.netcar.resp.index.PageInfo;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 评价
 */
public class EvaluateActivity extends ZMBase_Activity implements OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.tv_score)
    TextView tv_score;
    @BindView(R.id.swipe_target)
    RecyclerView rl_evaluate;

    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout loadLayout;
    @BindView(R.id.rl_kong)
    RelativeLayout rl_kong;

    private CommonAdapter<CommentModel> adapter = null;

    /**
     * Backing list shared with the adapter. Changes here appear on screen only after
     * notifyDataSetChanged.
     */
    private List<CommentModel> comments = new ArrayList<>();

    /**
     * 1-based page index for the next request.
     */
    private int pageNum = 1;

    private void loadComments() {
        fbtApi
                .getComments(pageNum, 10)
                .enqueue(new EntityHttpCallback<PageInfo<CommentModel>>(mContext, null, loadingDialog) {
                    @Override
                    protected void codeFailRequired(BaseEntityV1<PageInfo<CommentModel>> respObj) {
                        // On a failed result only the indicators stop. The list and pageNum stay
                        // as they are, so the next load-more asks for the page after the failed
                        // one.
                        stopRefreshing();
                    }

                    @Override
                    public void onSuccess(BaseEntityV1<PageInfo<CommentModel>> respObj) {
                        stopRefreshing();
                        List<CommentModel> commentModels = respObj.getData().getRecords();
                        // An empty first page clears old rows and shows the empty view. An empty
                        // later page keeps the existing rows while pageNum stays advanced.
                        // Example: page 1 held 10 comments and page 2 returns none, so the list
                        // keeps 10 rows and the empty view stays hidden.
                        if (commentModels.isEmpty()) {
                            if (pageNum == 1) {
                                comments.clear();
                                adapter.notifyDataSetChanged();
                                rl_kong.setVisibility(View.VISIBLE);
                            } else {
                                rl_kong.setVisibility(comments.size() > 0 ? View.GONE : View.VISIBLE);
                            }
                            return;
                        }
                        rl_kong.setVisibility(View.GONE);
                        // Page 1 replaces the list and later pages append, so two full pages give
                        // 20 rows.
                        if (pageNum == 1) {
                            comments.clear();
                        }
                        comments.addAll(commentModels);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void setupRecyclerView() {
        rl_evaluate.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        adapter = new CommonAdapter<CommentModel>(mContext, R.layout.item_evaluate, comments) {
            @Override
            protected void convert(ViewHolder holder, CommentModel commentModel, int position) {
                TextView tv_time = holder.getView(R.id.tv_time);
                TextView tv_order_id = holder.getView(R.id.tv_order_id);
                TextView tv_evaluate = holder.getView(R.id.tv_evaluate);
                TextView tv_our_service1 = holder.getView(R.id.tv_label);
                // Rows are recycled, so the label is hidden first and shown only when this comment
                // has tags; otherwise a previous row's label could remain.
                tv_our_service1.setVisibility(View.GONE);
                if(commentModel.getTags() != null && commentModel.getTags().size() > 0){
                    tv_our_service1.setVisibility(View.VISIBLE);
                    // Tags are joined with commas, so tags A and B display as A,B.
                    tv_our_service1.setText(commentModel.getTags().stream().collect(Collectors.joining(",")));
                }
                ImageView iv_star_icon = holder.getView(R.id.iv_star_icon);

                tv_time.setText(commentModel.getTime());
                tv_order_id.setText(commentModel.getOrderId());
                tv_evaluate.setText(commentModel.getContent() == null ? "" : commentModel.getContent());
                Integer i = commentModel.getStar();
                // Star counts 0 to 4 pick their matching image. Any other value, such as 5 and
                // above or a negative number, shows five stars.
                if (i == 0) {
                    iv_star_icon.setImageResource(R.mipmap.zero_star);
                } else if (i == 1) {
                    iv_star_icon.setImageResource(R.mipmap.one_star);
                } else if (i == 2) {
                    iv_star_icon.setImageResource(R.mipmap.two_star);
                } else if (i == 3) {
                    iv_star_icon.setImageResource(R.mipmap.three_star);
                } else if (i == 4) {
                    iv_star_icon.setImageResource(R.mipmap.four_star);
                } else {
                    iv_star_icon.setImageResource(R.mipmap.five_star);
                }
            }
        };
        rl_evaluate.setAdapter(adapter);
    }

    private void stopRefreshing() {
        // Both indicators are cleared because the same load serves both refresh and load-more.
        loadLayout.setLoadingMore(false);
        loadLayout.setRefreshing(false);
    }

    @Override
    protected void initViews() {
        // Binding searches the view held in titleBar, which createContentView sets to the inflated
        // layout.
        ButterKnife.bind(this, titleBar);
        tv_score.setText(getIntent().getStringExtra("score"));
        titleText.setText("乘客评价");
        setupRecyclerView();
        loadLayout.setOnRefreshListener(this);
        loadLayout.setOnLoadMoreListener(this);
        loadComments();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected View createContentView() {
        titleBar = View.inflate(this, R.layout.activity_evaluate, null);
        return titleBar;
    }

    @Override
    public void onLoadMore() {
        // With nothing loaded there is no page to follow, so the indicator just stops.
        if (comments.isEmpty()) {
            stopRefreshing();
            return;
        }
        pageNum += 1;
        loadComments();
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        loadComments();
    }
}
