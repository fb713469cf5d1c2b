/*
 * Shows a score summary that compares new and old point breakdowns, plus a paged history list
 * grouped by date. initView binds the views, checks the good-score radio, builds the list and
 * adapter, registers the listeners, and then requests the summary and the first batch. page,
 * lastChangeDate and showGoodOnly are shared by the radio listener, the scroll listener and the
 * list callback. The radio listener resets them, the callback moves lastChangeDate forward as a
 * cursor, and scrolling to the last item loads more only while the footer is BOTH. The summary
 * callback fills the breakdown, totals and differences, then posts the current total on the
 * EventBus.
 */
package com.selvito.air_pick_up_driver.fragment;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.OnScrollListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import c.l;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.adapter.ScoreListAdapter;
import com.selvito.air_pick_up_driver.adapter.ScoreListAdapter.FooterState;
import com.selvito.air_pick_up_driver.api.ResponseHttpCallback;
import com.selvito.air_pick_up_driver.event.PayloadResult;
import com.selvito.air_pick_up_driver.base_tools.Logger;
import com.selvito.air_pick_up_driver.entity.ScoreItem;
import com.selvito.air_pick_up_driver.model.PointHistoryResponse;
import com.selvito.air_pick_up_driver.model.ScoreWrapper;
import com.selvito.air_pick_up_driver.model.ScoreWrapper.PointsChange;
import com.selvito.air_pick_up_driver.view.PinnedHeaderItemDecoration;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TodayChangeFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.rdgScore)
    RadioGroup mRdgScore;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.tv_new_score)
    TextView mTvNewScore;
    @BindView(R.id.tv_old_score)
    TextView mTvOldScore;
    @BindView(R.id.tv_change_score)
    TextView mTvChangeScore;

    /*新有积分*/
    @BindView(R.id.tv_new_good_score)
    TextView mTvNewGoodScore;
    @BindView(R.id.tv_new_negative_score)
    TextView mTvNewNegativeScore;
    @BindView(R.id.tv_new_init_score)
    TextView mTvNewInitScore;

    /*旧有积分*/
    @BindView(R.id.tv_old_good_score)
    TextView mTvOldGoodScore;
    @BindView(R.id.tv_old_negative_score)
    TextView mTvOldNegativeScore;
    @BindView(R.id.tv_old_init_score)
    TextView mTvOldInitScore;

    /*总变化积分*/
    @BindView(R.id.tv_change_good_score)
    TextView mTvChangeGoodScore;
    @BindView(R.id.tv_change_negative_score)
    TextView mTvChangeNegativeScore;
    @BindView(R.id.tv_change_init_score)
    TextView mTvChangeInitScore;


    /**
     * On a successful non-empty result with page 1 and no cursor, scoreItems is replaced; otherwise records are
     * appended.
     */
    private int page = 1;
    /**
     * The number of records to ask for; every request sends the same value.
     */
    private int pageSize = 10;

    /**
     * true asks for good-score records only; the radio group sets it.
     */
    private boolean showGoodOnly = true;
    /**
     * The cursor for the next request. null marks the first batch. After a batch with hasNext it
     * holds the date of the last item in scoreItems, and it goes back to null on an empty batch or
     * a tab switch.
     */
    private String lastChangeDate = null;

    /**
     * Built in initView before the adapter that receives it; it holds date header items, each
     * followed by its records.
     */
    private List<ScoreItem> scoreItems;
    private LinearLayoutManager layoutManager;
    private ScoreListAdapter adapter;


    private void loadScoreList() {
        // The footer shows loading before the request; if the body or its data is null, onSuccess
        // returns early and the footer stays in that state.
        adapter.setFooterState(FooterState.FOOTER_LOADING);
        adapter.notifyDataSetChanged();
        //获取积分列表
        apiService.getPointHistory(page, pageSize, lastChangeDate, showGoodOnly).a(new ResponseHttpCallback<PointHistoryResponse>(context, null, null) {
            @Override
            public void onSuccess(l<PointHistoryResponse> response) {
                PointHistoryResponse pointHistoryResponse = response.a();
                if (pointHistoryResponse == null || pointHistoryResponse.data == null) {
                    return;
                }
                if (pointHistoryResponse.data.records != null && pointHistoryResponse.data.records.size() > 0) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // Only the first batch (page 1 with no cursor) clears the old items, so a tab
                    // switch replaces the list and later batches add to it.
                    if (page == 1 && lastChangeDate == null) {
                        scoreItems.clear();
                    }
                    addRecords(pointHistoryResponse.data.records);
                    // The last item is either a record or a date header, and both carry
                    // chagePointDate; for example, if the last item is dated D, the next request
                    // sends D.
                    if (pointHistoryResponse.data.hasNext) {
                        if (scoreItems.size() > 0) {
                            lastChangeDate = scoreItems.get(scoreItems.size() - 1).chagePointDate;
                        }
                        // BOTH is the only footer state that lets the scroll listener request
                        // more.
                        adapter.setFooterState(FooterState.BOTH);
                    } else {
                        adapter.setFooterState(FooterState.FOOTER_LOAD_FINISH);
                    }
                } else {
                    // This is computed before lastChangeDate is reset, since after the reset every
                    // empty batch would look like the first.
                    boolean firstPage = page == 1 && lastChangeDate == null;
                    lastChangeDate = null;
                    // An empty first batch hides the list and stops further loads; an empty later
                    // batch keeps the list and marks it finished.
                    if (firstPage) {
                        mRecyclerView.setVisibility(View.GONE);
                        scoreItems.clear();
                        adapter.setFooterState(FooterState.FOOTER_STOP_LOAD);
                    } else {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        adapter.setFooterState(FooterState.FOOTER_LOAD_FINISH);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void loadChangeSummary() {
        showLoadingDialog();
        apiService.getScoreWrapper().a(new ResponseHttpCallback<ScoreWrapper>(context, null, loadingDialog) {

            @Override
            public void onSuccess(l<ScoreWrapper> response) {
                ScoreWrapper scoreWrapper = response.a();
                // bindChangeSummary handles a null body itself.
                bindChangeSummary(scoreWrapper);
            }
        });
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());

        adapter = new ScoreListAdapter(context, scoreItems, true);
        adapter.setHasFooter(true);
        mRecyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        mRdgScore.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Both branches reset the cursor, so the following load counts as a first batch
                // and clears the old list.
                if (i == R.id.rdbGoodScore) {
                    page = 1;
                    lastChangeDate = null;
                    showGoodOnly = true;
                } else {
                    page = 1;
                    lastChangeDate = null;
                    showGoodOnly = false;
                }
                loadScoreList();
            }
        });

        mRecyclerView.addOnScrollListener(new OnScrollListener() {
            // Updated on every scroll event and read when scrolling stops.
            private int lastVisiblePosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The check is true when the final item is visible at rest; for example, with
                    // 11 items the last visible position is 10.
                    if (lastVisiblePosition + 1 == adapter.getItemCount()) {
                        //到底，上拉加载更多
                        Logger.log("tag", "--------------------上拉加载更多");
                        // This guard stops repeat requests while a load is running
                        // (FOOTER_LOADING) and after the end is reached (FOOTER_LOAD_FINISH or
                        // FOOTER_STOP_LOAD).
                        if (adapter.getFooterState() == FooterState.BOTH) {
                            loadScoreList();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Turns each record into a group-label header followed by its detail items. The header's score
     * is the sum of the detail scores; for example, details 2 and -0.5 give 1.5. A record with no
     * details still adds a header, and its score is left unset.
     */
    private void addRecords(List<PointHistoryResponse.PointRecord> list) {
        for (PointHistoryResponse.PointRecord pointRecord : list) {
            ScoreItem dateSpan = new ScoreItem();
            dateSpan.groupLabel = true;
            dateSpan.chagePointDate = pointRecord.chagePointDate;
            scoreItems.add(dateSpan);

            List<ScoreItem> goodPointInfos = pointRecord.goodPointInfos;
            if (goodPointInfos == null || goodPointInfos.size() <= 0) {
                continue;
            }

            BigDecimal pointSum = new BigDecimal(0);
            for (ScoreItem info : goodPointInfos) {
                // Every detail must carry a non-null score, because BigDecimal.add throws on null.
                pointSum = pointSum.add(info.score);
            }

            dateSpan.score = pointSum;
            scoreItems.addAll(goodPointInfos);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Positive values get the primary-dark color, while zero and negative values get the other
     * color; for example, 0 counts as not positive.
     */
    private void setChangeScoreText(TextView textView, BigDecimal score) {
        // String.valueOf uses BigDecimal.toString, which can print exponent notation for some
        // scales.
        textView.setText(String.valueOf(score));
        if (score.compareTo(new BigDecimal(0)) > 0) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.design_default_color_primary_dark));
        } else {
            textView.setTextColor(ContextCompat.getColor(context, 2131100599));
        }
    }

    /**
     * Fills the breakdown only when both the new and old snapshots are present, but posts
     * curTotalScore whenever data is non-null.
     */
    private void bindChangeSummary(ScoreWrapper scoreWrapper) {
        if (scoreWrapper == null || scoreWrapper.data == null) {
            return;
        }
        PointsChange newChangeScore = scoreWrapper.data.newChangeScore;
        PointsChange oldChangeScore = scoreWrapper.data.oldChangeScore;
        if (newChangeScore != null && oldChangeScore != null) {
            mTvNewGoodScore.setText(String.valueOf(newChangeScore.goodPoints));
            mTvNewNegativeScore.setText(String.valueOf(newChangeScore.negativePoints));
            mTvNewInitScore.setText(String.valueOf(newChangeScore.initPoints));

            mTvOldGoodScore.setText(String.valueOf(oldChangeScore.goodPoints));
            mTvOldNegativeScore.setText(String.valueOf(oldChangeScore.negativePoints));
            mTvOldInitScore.setText(String.valueOf(oldChangeScore.initPoints));

            // Each change is new minus old; for example, good points of 12 new and 10 old show 2
            // in the positive color. Every point field must be non-null.
            BigDecimal goodChange = newChangeScore.goodPoints.subtract(oldChangeScore.goodPoints);
            setChangeScoreText(mTvChangeGoodScore, goodChange);

            BigDecimal negativeChange = newChangeScore.negativePoints.subtract(oldChangeScore.negativePoints);
            setChangeScoreText(mTvChangeNegativeScore, negativeChange);

            BigDecimal initChange = newChangeScore.initPoints.subtract(oldChangeScore.initPoints);
            setChangeScoreText(mTvChangeInitScore, initChange);

            // Totals add good, negative and init points; for example, new 12 + (-3) + 100 = 109
            // and old 10 + (-1) + 100 = 109 give a change of 0, set as plain text without
            // coloring.
            BigDecimal newPoints = newChangeScore.goodPoints.add(newChangeScore.negativePoints).add(newChangeScore.initPoints);
            mTvNewScore.setText(String.valueOf(newPoints));

            BigDecimal oldPoints = oldChangeScore.goodPoints.add(oldChangeScore.negativePoints).add(oldChangeScore.initPoints);
            mTvOldScore.setText(String.valueOf(oldPoints));

            mTvChangeScore.setText(String.valueOf(newPoints.subtract(oldPoints)));
        }

        // Posted even when the breakdown was skipped, so subscribers still get the current total.
        EventBus.getDefault().post(new PayloadResult(scoreWrapper.data.curTotalScore));
    }


    @Override
    public void initView() {
        ButterKnife.bind(this, rootView);
        // This runs before initListeners registers the change listener, so it does not trigger
        // loadScoreList, which would otherwise run before scoreItems and the adapter exist.
        mRdgScore.check(R.id.rdbGoodScore);
        scoreItems = new ArrayList<>();

        initRecyclerView();
        initListeners();
        // The summary and the first batch are requested separately, and either may finish first.
        loadChangeSummary();
        loadScoreList();
    }

    @Override
    public void initData() {

    }

    @Override
    public View createView() {
        return View.inflate(getActivity(), R.layout.info_view_one,
                null);
    }

    /**
     * Left empty; list loading is driven by the radio and scroll listeners instead.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

}
