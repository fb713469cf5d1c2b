/*
 * Shows today's score change and a date-grouped, paged list of score details that can switch
 * between new-rule and old-rule scores. initView builds the list and listeners, then fires two
 * requests. The first fills the new, old and change views and posts the current total on EventBus.
 * The second fills scoreDetails through appendScoreDetails. Paging state lives in pageNum,
 * cursorDate and isNewScoreMode; the radio group resets this state, and the scroll listener reuses
 * it when the footer state allows another page.
 */
package com.pelvofen.netcar.fragment;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import retrofit2.Response;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.adapter.ScoreListAdapter;
import com.pelvofen.netcar.base_tools.LogUtil;
import com.pelvofen.netcar.api.RawHttpCallback;
import com.pelvofen.netcar.entity.ScoreDetailBean;
import com.pelvofen.netcar.event.UpdateScoreEvent;
import com.pelvofen.netcar.resp.ScoreDetailResp;
import com.pelvofen.netcar.resp.TodayChangeResp;
import com.pelvofen.netcar.view.PinnedHeaderItemDecoration;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TodayChangeFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.tv_new_score)
    TextView mTvNewScore;
    @BindView(R.id.tv_old_score)
    TextView mTvOldScore;
    @BindView(R.id.tv_change_score)
    TextView mTvChangeScore;
    @BindView(R.id.tv_new_good_score)
    TextView mTvNewGoodScore;
    @BindView(R.id.tv_new_negative_score)
    TextView mTvNewNegativeScore;
    @BindView(R.id.tv_new_init_score)
    TextView mTvNewInitScore;
    @BindView(R.id.tv_old_good_score)
    TextView mTvOldGoodScore;
    @BindView(R.id.tv_old_negative_score)
    TextView mTvOldNegativeScore;
    @BindView(R.id.tv_old_init_score)
    TextView mTvOldInitScore;
    @BindView(R.id.tv_change_good_score)
    TextView mTvChangeGoodScore;
    @BindView(R.id.tv_change_negative_score)
    TextView mTvChangeNegativeScore;
    @BindView(R.id.tv_change_init_score)
    TextView mTvChangeInitScore;

    @BindView(R.id.rdg_score)
    RadioGroup mRdgScore;
    @BindView(R.id.swipe_target)
    RecyclerView mRecyclerView;

    /**
     * Mixed list of date header rows and detail rows, handed to the adapter in initRecyclerView
     * and afterwards only cleared or appended in place.
     */
    private List<ScoreDetailBean> scoreDetails;

    private int pageNum = 1;
    private int pageSize = 10;
    private boolean isNewScoreMode = true;      // 新规则得分
    /**
     * Null means start from the top. After a page that reports more data, it holds the date of the
     * last row in the list and is sent with the next request; a request with pageNum 1 and a null
     * cursor counts as the first page.
     */
    private String cursorDate = null;
    private ScoreListAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Sets the footer to loading, then requests a page. Records are appended, replacing the list
     * on a first page. The footer then becomes BOTH when more data is reported, FOOTER_LOAD_FINISH
     * when none is, or FOOTER_STOP_LOAD when a first page comes back empty. A null body or data
     * returns early and leaves the loading footer set.
     */
    private void loadScoreDetails() {
        adapter.setFooterState(ScoreListAdapter.FooterState.FOOTER_LOADING);
        adapter.notifyDataSetChanged();

        repository.getScoreDetail(pageNum, pageSize, cursorDate, isNewScoreMode).enqueue(new RawHttpCallback<ScoreDetailResp>(context, null, null) {

            @Override
            public void onSuccess2(Response<ScoreDetailResp> response) {
                ScoreDetailResp res = response.body();
                if (null == res || null == res.data) {
                    return;
                }

                List<ScoreDetailResp.ScoreBaseEntity> infos = res.data.records;
                if (null != infos && infos.size() > 0) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // At start and after a mode switch the cursor is null, so old rows are dropped
                    // before the new ones go in.
                    if (pageNum == 1 && cursorDate == null) {
                        // 清除原有数据
                        scoreDetails.clear();
                    }

                    appendScoreDetails(infos);
                    if (res.data.hasNext) {
                        if (scoreDetails.size() > 0) {
                            // The cursor is read after appending, so it comes from the newest last
                            // row, which may be a detail row rather than a group header.
                            cursorDate = scoreDetails.get(scoreDetails.size() - 1).chagePointDate;
                        }
                        adapter.setFooterState(ScoreListAdapter.FooterState.BOTH);
                    } else {
                        adapter.setFooterState(ScoreListAdapter.FooterState.FOOTER_LOAD_FINISH);
                    }
                } else {
                    // Computed before cursorDate is reset, because the reset would otherwise make
                    // every empty reply look like a first page; after the reset, the next load
                    // starts fresh and clears the list.
                    boolean firstPage = pageNum == 1 && cursorDate == null;
                    cursorDate = null;
                    if (firstPage) {
                        // 清除原有数据
                        mRecyclerView.setVisibility(View.GONE);
                        scoreDetails.clear();
                        adapter.setFooterState(ScoreListAdapter.FooterState.FOOTER_STOP_LOAD);
                    } else {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        adapter.setFooterState(ScoreListAdapter.FooterState.FOOTER_LOAD_FINISH);
                    }
                }

                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows the loading dialog before the request and passes that dialog to the callback. The
     * reply body goes to bindTodayChange as is, even when null.
     */
    private void loadTodayChange() {
        showLoadingDialog();

        repository.getTodayScoreChange().enqueue(new RawHttpCallback<TodayChangeResp>(context, null, loadingDialog) {
            @Override
            public void onSuccess2(Response<TodayChangeResp> response) {
                TodayChangeResp res = response.body();
                bindTodayChange(res);
            }
        });
    }

    /**
     * Needs scoreDetails to exist already, and must run before initListeners because the scroll
     * listener reads layoutManager and adapter.
     */
    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
        adapter = new ScoreListAdapter(context, scoreDetails, true);
        adapter.setHasFooter(true);
        mRecyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        // Both branches reset paging the same way and differ only in score mode, so switching
        // buttons always reloads from the first page.
        mRdgScore.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rdb_new_score) {
                    pageNum = 1;
                    cursorDate = null;
                    isNewScoreMode = true;
                } else {
                    pageNum = 1;
                    cursorDate = null;
                    isNewScoreMode = false;
                }
                loadScoreDetails();
            }
        });

        // 添加滚动监听
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // lastVisiblePosition comes from onScrolled. The check fires when scrolling stops
                // with the final adapter item showing; for example, 11 items with position 10
                // visible gives 10 + 1 == 11.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount()) {
                    // 滚动到底部后，检测状态，加载更多数据
                    LogUtil.log("tag", "--------------------上拉加载更多");
                    // Only BOTH means more data was reported, so a loading, finished or stopped
                    // footer starts no request.
                    if (adapter.getFooterState() == ScoreListAdapter.FooterState.BOTH) {
                        loadScoreDetails();
                    }
                }
            }

            int lastVisiblePosition;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * For each record, adds a header row carrying the record date, then the record's detail rows.
     * The header's score is the sum of the detail scores; for example, details of 2 and 3 give a
     * header score of 5. A record without details still adds a header, whose score keeps the
     * bean's default.
     */
    private void appendScoreDetails(List<ScoreDetailResp.ScoreBaseEntity> infos) {
        for (ScoreDetailResp.ScoreBaseEntity info : infos) {
            ScoreDetailBean bean = new ScoreDetailBean();
            bean.groupLabel = true;
            bean.chagePointDate = info.chagePointDate;
            // 添加分组
            scoreDetails.add(bean);

            List<ScoreDetailBean> details = info.goodPointInfos;
            if (null != details && details.size() > 0) {
                // 计算总分
                BigDecimal totalScore = new BigDecimal(0);
                for (ScoreDetailBean item : details) {
                    totalScore = totalScore.add(item.score);
                }
                bean.score = totalScore;
                // 添加详情
                scoreDetails.addAll(details);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Positive values use the primary color, while zero and negative values use red; for example,
     * a change of 0 shows in red.
     */
    private void setScoreWithColor(TextView tv, BigDecimal score) {
        tv.setText(String.valueOf(score));
        if (score.compareTo(new BigDecimal(0)) > 0) {
            tv.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            tv.setTextColor(ContextCompat.getColor(context, R.color.red_ring_bg));
        }
    }

    /**
     * Fills the current, previous and change views only when both score blocks are present.
     * Whenever res and res.data are non-null, it still posts an UpdateScoreEvent with
     * curTotalScore.
     */
    private void bindTodayChange(TodayChangeResp res) {
        if (null == res || null == res.data) {
            return;
        }

        TodayChangeResp.ScoreChangeEntity newScore = res.data.newChangeScore;
        TodayChangeResp.ScoreChangeEntity oldScore = res.data.oldChangeScore;
        if (null != newScore && null != oldScore) {
            // 当前得分
            mTvNewGoodScore.setText(String.valueOf(newScore.goodPoints));
            mTvNewNegativeScore.setText(String.valueOf(newScore.negativePoints));
            mTvNewInitScore.setText(String.valueOf(newScore.initPoints));
            // 上次得分
            mTvOldGoodScore.setText(String.valueOf(oldScore.goodPoints));
            mTvOldNegativeScore.setText(String.valueOf(oldScore.negativePoints));
            mTvOldInitScore.setText(String.valueOf(oldScore.initPoints));
            // 增减扣分
            BigDecimal result = newScore.goodPoints.subtract(oldScore.goodPoints);
            setScoreWithColor(mTvChangeGoodScore, result);
            result = newScore.negativePoints.subtract(oldScore.negativePoints);
            setScoreWithColor(mTvChangeNegativeScore, result);
            result = newScore.initPoints.subtract(oldScore.initPoints);
            setScoreWithColor(mTvChangeInitScore, result);

            // 当前总分
            BigDecimal newTotalScore = newScore.goodPoints.add(newScore.negativePoints).add(newScore.initPoints);
            // Totals sum good, negative and initial points; for example, 12 + -3 + 5 gives 14.
            mTvNewScore.setText(String.valueOf(newTotalScore));
            // 上次总分
            BigDecimal oldTotalScore = oldScore.goodPoints.add(oldScore.negativePoints).add(oldScore.initPoints);
            mTvOldScore.setText(String.valueOf(oldTotalScore));
            // 总增减扣分
            result = newTotalScore.subtract(oldTotalScore);
            // The total change skips setScoreWithColor, so it keeps the layout's text color
            // whatever its sign.
            mTvChangeScore.setText(String.valueOf(result));
        }

        // 发送今日增减分事件，通知刷新得分
        EventBus.getDefault().post(new UpdateScoreEvent(res.data.curTotalScore));
    }

    @Override
    public void initView() {
        ButterKnife.bind(this, rootView);

        // Runs before the listener is attached, so it triggers no load; the adapter a load would
        // need is created later in initRecyclerView.
        mRdgScore.check(R.id.rdb_new_score);
        scoreDetails = new ArrayList<>();

        initRecyclerView();
        initListeners();
        loadTodayChange();
        loadScoreDetails();
    }

    @Override
    public void initData() {

    }

    @Override
    public View createView() {
        return View.inflate(getActivity(), R.layout.fragment_today_change, null);
    }

    /**
     * Loading more is driven by the scroll listener in initListeners, and reloading by the radio
     * group, not by these callbacks.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
    }
}
