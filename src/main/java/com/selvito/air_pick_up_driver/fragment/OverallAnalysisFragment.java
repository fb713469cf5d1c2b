/*
 * Shows a score breakdown: four totals in text views, and a list that groups good-review
 * additions, subjective deductions and objective deductions under three label rows. initView
 * creates the list empty and hands it to the adapter, and loadScores later fills it in place.
 * loadScores runs 300 ms after the fragment first becomes visible while ready is set. needLoad
 * keeps later visibility changes from fetching again.
 */
package com.selvito.air_pick_up_driver.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import c.l;

import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.adapter.ScoreListAdapter;
import com.selvito.air_pick_up_driver.api.ResponseHttpCallback;
import com.selvito.air_pick_up_driver.entity.ScoreItem;
import com.selvito.air_pick_up_driver.model.EvaluationResponse;
import com.selvito.air_pick_up_driver.view.PinnedHeaderItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class OverallAnalysisFragment extends BaseFragment {

    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_good_score)
    TextView mTvGoodScore;
    @BindView(R.id.tv_subjective_score)
    TextView mTvSubjectiveScore;
    @BindView(R.id.tv_objective_score)
    TextView mTvObjectiveScore;
    @BindView(R.id.tv_init_Score)
    TextView mTvInitScore;
    /**
     * Shared with the adapter. It is cleared and refilled rather than replaced, so the adapter
     * keeps seeing the same list.
     */
    private List<ScoreItem> scoreList;
    private ScoreListAdapter adapter;
    /**
     * Set to false on the first load attempt, so scores are fetched at most once per fragment
     * instance, even if that request fails.
     */
    private boolean needLoad = true;

    /**
     * When the response has data, this writes the four totals and rebuilds the list in the order
     * label, goods, label, subjectives, label, objectives. For example, two goods and no
     * deductions give five rows: label, good, good, label, label. A null body or null data leaves
     * the views and the list untouched.
     */
    private void loadScores() {
        ApiClient.d0().a(new ResponseHttpCallback<EvaluationResponse>(context, null, null) {
            @Override
            public void onSuccess(l<EvaluationResponse> response) {
                EvaluationResponse body = response.a();
                if (body != null && body.data != null) {
                    mTvGoodScore.setText(String.valueOf(body.data.goodComent));
                    mTvSubjectiveScore.setText(String.valueOf(body.data.subjectiveScore));
                    mTvObjectiveScore.setText(String.valueOf(body.data.objectiveScore));
                    mTvInitScore.setText(String.valueOf(body.data.initScore));
                    scoreList.clear();
                    ScoreItem label1 = new ScoreItem();
                    // groupLabel marks the row as a section header, and chagePointDate carries its
                    // text.
                    label1.groupLabel = true;
                    label1.chagePointDate = "好评加分：";
                    scoreList.add(label1);
                    List<ScoreItem> goods = body.data.goods;
                    // An empty or null section still keeps its label row.
                    if (goods != null && goods.size() > 0)
                        scoreList.addAll(goods);
                    ScoreItem label2 = new ScoreItem();
                    label2.groupLabel = true;
                    label2.chagePointDate = "主观扣分：";
                    scoreList.add(label2);
                    List<ScoreItem> subjectives = body.data.subjectives;
                    if (subjectives != null && subjectives.size() > 0)
                        scoreList.addAll(subjectives);
                    ScoreItem label3 = new ScoreItem();
                    label3.groupLabel = true;
                    label3.chagePointDate = "客观扣分：";
                    scoreList.add(label3);
                    List<ScoreItem> objectives = body.data.objectives;
                    if (objectives != null && objectives.size() > 0)
                        scoreList.addAll(objectives);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
        adapter = new ScoreListAdapter(context, scoreList, false);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void initView() {
        ButterKnife.bind(this, rootView);
        // The list must exist before initRecyclerView passes it to the adapter.
        scoreList = new ArrayList<>();
        initRecyclerView();
    }

    @Override
    public void initData() {
    }


    @Override
    public View createView() {
        return View.inflate(getActivity(), R.layout.fragment_today_change, null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the page becomes visible while ready and needLoad are both set. The
        // request runs 300 ms later, posted on the RecyclerView.
        if (isVisibleToUser && ready && needLoad) {
            // Cleared before the delayed call, so visibility changes during the delay cannot queue
            // a second load.
            needLoad = false;
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadScores();
                }
            }, 300);
        }
    }
}
