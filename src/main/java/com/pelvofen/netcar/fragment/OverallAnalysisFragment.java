/*
 * Shows the user's overall score breakdown: four summary numbers and a list of score entries
 * grouped under three header rows. initView binds the views, creates the details list and hands it
 * to ScoreListAdapter before any data arrives. loadAnalysis later clears and refills that list and
 * notifies the adapter. The request runs once, 300 ms after the page first becomes visible while
 * isInitialized is true, and the firstLoad flag keeps later visibility changes from repeating it.
 */
package com.pelvofen.netcar.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import retrofit2.Response;

import com.pelvofen.netcar.R;
import com.pelvofen.netcar.adapter.ScoreListAdapter;
import com.pelvofen.netcar.api.RawHttpCallback;
import com.pelvofen.netcar.entity.ScoreDetailBean;
import com.pelvofen.netcar.resp.OverallAnalysisResp;
import com.pelvofen.netcar.view.PinnedHeaderItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class OverallAnalysisFragment extends BaseFragment {

    @BindView(R.id.tv_objective_score)
    TextView mTvObjectiveScore;
    @BindView(R.id.tv_subjective_score)
    TextView mTvSubjectiveScore;
    @BindView(R.id.tv_init_score)
    TextView mTvInitScore;

    @BindView(R.id.rl_detail)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_good_score)
    TextView mTvGoodScore;

    private ScoreListAdapter adapter;
    /**
     * Created in initView and refilled in place by loadAnalysis; the field is never reassigned
     * after the adapter receives it.
     */
    private List<ScoreDetailBean> details;
    /**
     * Cleared on the first qualifying visibility change and never set back, so the analysis is
     * requested once per fragment instance.
     */
    private boolean firstLoad = true;

    private void loadAnalysis() {
        repository.getOverallScoreAnalysis().enqueue(
                new RawHttpCallback<OverallAnalysisResp>(context, null, null) {
                    @Override
                    public void onSuccess2(Response<OverallAnalysisResp> response) {
                        OverallAnalysisResp resp = response.body();
                        // A null body or null data leaves the previous numbers and list unchanged.
                        if (resp != null && resp.data != null) {
                            mTvGoodScore.setText(String.valueOf(resp.data.goodComent));
                            mTvSubjectiveScore.setText(String.valueOf(resp.data.subjectiveScore));
                            mTvObjectiveScore.setText(String.valueOf(resp.data.objectiveScore));
                            mTvInitScore.setText(String.valueOf(resp.data.initScore));
                            // Rebuilt as header, goods, header, subjectives, header, objectives,
                            // with each header added even when its group is empty. For example, 2
                            // goods, no subjectives and 1 objective give six rows: header, g1, g2,
                            // header, header, o1.
                            details.clear();

                            ScoreDetailBean detailBean = new ScoreDetailBean();
                            // groupLabel marks a header row, and the header text is carried in
                            // chagePointDate.
                            detailBean.groupLabel = true;
                            detailBean.chagePointDate = "好评加分：";
                            details.add(detailBean);
                            List<ScoreDetailBean> goods = resp.data.goods;
                            if (goods != null && goods.size() > 0) {
                                details.addAll(goods);
                            }

                            ScoreDetailBean detailBean1 = new ScoreDetailBean();
                            detailBean1.groupLabel = true;
                            detailBean1.chagePointDate = "主观扣分：";
                            details.add(detailBean1);
                            List<ScoreDetailBean> subjectives = resp.data.subjectives;
                            if (subjectives != null && subjectives.size() > 0) {
                                details.addAll(subjectives);
                            }

                            ScoreDetailBean detailBean2 = new ScoreDetailBean();
                            detailBean2.groupLabel = true;
                            detailBean2.chagePointDate = "客观扣分：";
                            details.add(detailBean2);
                            List<ScoreDetailBean> objectives = resp.data.objectives;
                            if (objectives != null && objectives.size() > 0) {
                                details.addAll(objectives);
                            }

                            // notifyDataSetChanged redraws the whole list, since every row may
                            // have changed position.
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
        adapter = new ScoreListAdapter(context, details, false);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void initView() {
        ButterKnife.bind(this, rootView);
        // details must exist before initRecyclerView, because the adapter is constructed with it.
        details = new ArrayList<>();

        initRecyclerView();
    }

    @Override
    public void initData() {
    }

    @Override
    public View createView() {
        return View.inflate(getActivity(), R.layout.fragment_overall_analysis, null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // firstLoad is cleared before the request is scheduled, so this block runs at most once
        // whatever the request's outcome. It also needs mRecyclerView bound, since postDelayed is
        // called on it.
        if (isVisibleToUser && isInitialized && firstLoad) {
            firstLoad = false;
            // 延迟加载数据，仅首次可见时加载
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAnalysis();
                }
            }, 300);
        }
    }
}
