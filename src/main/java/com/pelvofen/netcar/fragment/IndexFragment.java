package com.pelvofen.netcar.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvofen.netcar.R;
import com.pelvofen.netcar.activity.CompositeScoreActivity;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.UIUtils;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.resp.ParameterUtil;
import com.pelvofen.netcar.resp.enums.RefreshEvent;
import com.pelvofen.netcar.resp.index.CheTouScore;
import com.pelvofen.netcar.resp.index.IndexStatsVo;
import com.google.android.material.tabs.TabLayout;

import java.util.List;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */

public class IndexFragment extends BaseFragment {
    @BindView(R.id.tab_layout_view)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager_content_view)
    ViewPager viewPager;
    private static final String[] tabTitles = {"今日任务", "待办任务"};
    Fragment todayOrderFragment = null;
    Fragment waitOrderFragment = null;
    @BindView(R.id.iv_message)
    ImageView iv_message;
    @BindView(R.id.iv_message_has_new)
    TextView iv_message_has_new;
    private IndexStatsVo indexStats;
    private View rootView2;

    /**
     * 加载首页统计
     */
    private void loadIndexStats() {

        boolean cheTou = ParameterUtil.isCheTou();

        // The callback runs after the request completes, so indexStats and the views below are
        // refreshed each time this is called, including from refresh events.
        repository.getIndexStats().enqueue(new EntityHttpCallback<IndexStatsVo>(getActivity(), null, null) {
            @Override
            public void onSuccess(BaseEntityV1<IndexStatsVo> response) {
                indexStats = response.getData();
                // With no data, tab counts, score views and the message badge keep their previous
                // contents.
                if (indexStats == null) {
                    return;
                }
                // Tab text carries the count, e.g. a today count of 3 shows "今日任务(3)"; tabs 0 and
                // 1 follow the order of tabTitles.
                mTabLayout.getTabAt(0).setText(String.format("今日任务(%s)", indexStats.getTodayOrderCount()));
                mTabLayout.getTabAt(1).setText(String.format("待办任务(%s)", indexStats.getWaitOrderCount()));

                if (!cheTou) {
                    TextView tv_score = rootView2.findViewById(R.id.tv_score);
                    TextView tv_today_income = rootView2.findViewById(R.id.tv_today_income);
                    // toPlainString keeps BigDecimal values out of exponent notation.
                    tv_score.setText(indexStats.getOverallScore().toPlainString());
                    tv_today_income.setText(indexStats.getTodayIncome().toPlainString());

                } else {

                    List<CheTouScore> cheTouScores = indexStats.getCheTouScores();

                    TableLayout tableLayout = rootView2.findViewById(R.id.table_layout);
                    // Rows are rebuilt on every load, so clearing first keeps repeated refreshes
                    // from stacking duplicate rows.
                    tableLayout.removeAllViews();

                    Context context = IndexFragment.this.getContext();

                    TableRow.LayoutParams everyDayRowPrams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                    everyDayRowPrams.gravity = Gravity.CENTER;

                    ShapeDrawable sd = new ShapeDrawable(new RectShape());
                    sd.getPaint().setColor(ContextCompat.getColor(context, R.color.black));
                    sd.getPaint().setStyle(Paint.Style.STROKE);
                    sd.getPaint().setStrokeWidth(2);

                    // Header columns are inserted at indexes 0, 1, 2 and must stay in the same
                    // order as the data cells added per row: type, score, rate.
                    TableRow topRow = new TableRow(context);
                    topRow.setLayoutParams(everyDayRowPrams);
                    topRow.setGravity(Gravity.CENTER_HORIZONTAL);

                    TextView carType = new TextView(context);
                    carType.setText("车    型");
                    carType.setTextColor(ContextCompat.getColor(context, R.color.new_text_black));
                    carType.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    carType.setGravity(Gravity.CENTER_HORIZONTAL);
                    carType.setTextSize(14);
                    carType.setPadding(5, 0, 5, 0);
                    topRow.addView(carType, 0);
                    topRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

                    TextView tvCarScore = new TextView(context);
                    tvCarScore.setText("评    分");
                    tvCarScore.setGravity(Gravity.CENTER_HORIZONTAL);
                    tvCarScore.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tvCarScore.setTextSize(14);
                    tvCarScore.setPadding(5, 0, 5, 0);

                    tvCarScore.setTextColor(ContextCompat.getColor(context, R.color.new_text_black));
                    topRow.addView(tvCarScore, 1);

                    TextView tvRate = new TextView(context);
                    tvRate.setText("改 派 率");
                    tvRate.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tvRate.setGravity(Gravity.CENTER_HORIZONTAL);
                    tvRate.setTextSize(14);
                    tvRate.setPadding(5, 0, 5, 0);

                    tvRate.setTextColor(ContextCompat.getColor(context, R.color.new_text_black));
                    topRow.addView(tvRate, 2);

                    tableLayout.addView(topRow);


                    // One table row per CheTouScore, in list order.
                    for (int i = 0; i < cheTouScores.size(); i++) {
                        {

                            CheTouScore cheTouScore = cheTouScores.get(i);

                            TableRow everyDayRow = new TableRow(context);
                            everyDayRow.setLayoutParams(everyDayRowPrams);
                            everyDayRow.setGravity(Gravity.CENTER_HORIZONTAL);

                            TextView colMonth = new TextView(context);
                            colMonth.setText(cheTouScore.getServiceType().getDesc());
                            colMonth.setGravity(Gravity.CENTER_HORIZONTAL);
                            colMonth.setTextSize(14);
                            colMonth.setPadding(5, 0, 5, 0);
                            colMonth.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                            everyDayRow.addView(colMonth);


                            TextView colMonthMarket = new TextView(context);
                            colMonthMarket.setText(cheTouScore.getScore().toPlainString());
                            colMonthMarket.setGravity(Gravity.CENTER_HORIZONTAL);
                            colMonthMarket.setTextSize(14);
                            colMonthMarket.setPadding(5, 0, 5, 0);

                            colMonthMarket.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                            everyDayRow.addView(colMonthMarket);


                            TextView colMonthAmount = new TextView(context);
                            // Trailing zeros are stripped before formatting, e.g. 12.50 shows
                            // "12.5 %" and 100.00 shows "100 %" rather than "1E+2 %".
                            colMonthAmount.setText(cheTouScore.getRate().stripTrailingZeros().toPlainString() + " %");
                            colMonthAmount.setGravity(Gravity.CENTER_HORIZONTAL);
                            colMonthAmount.setTextSize(14);
                            colMonthAmount.setPadding(5, 0, 5, 0);

                            colMonthAmount.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                            everyDayRow.addView(colMonthAmount);

                            tableLayout.addView(everyDayRow);
                        }

                    }
                }
                // Hiding first lets a count that has dropped to zero clear the badge; INVISIBLE
                // keeps its layout space.
                iv_message_has_new.setVisibility(View.INVISIBLE);
                if (indexStats.getMessageCount() > 0) {
                    iv_message_has_new.setVisibility(View.VISIBLE);
                    iv_message_has_new.setText(indexStats.getMessageCount().toString());
                }
            }

        });
    }

    private void initListeners() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // ll_score is looked up by id and may not be in the inflated layout, so the click handler
        // is attached only when it is found.
        Optional.ofNullable((View) rootView2.findViewById(R.id.ll_score)).ifPresent(view -> {
            view.setOnClickListener(v -> CompositeScoreActivity.launch(context));
        });
    }

    private void initTabs() {
        for (int i = 0; i < tabTitles.length; i++) {
            if (i == 0) {
                mTabLayout.addTab(mTabLayout.newTab().setText(tabTitles[0]), true);
            } else {
                mTabLayout.addTab(mTabLayout.newTab().setText(tabTitles[i]));
            }
        }
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    private void initContent() {
        // EventBus throws if the same subscriber registers twice, so the check allows initContent
        // to run again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        isInitialized = true;
        // true builds the today list and false the waiting list; the adapter returns these exact
        // instances for pages 0 and 1.
        todayOrderFragment = new IndexOrderListFragment(true);
        waitOrderFragment = new IndexOrderListFragment(false);
        initTabs();
        // The child fragment manager is used because the pages live inside this fragment.
        viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager()));
        mTabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initView() {
        // Fields must be bound before loadIndexStats, whose callback writes to the tab layout and
        // badge.
        ButterKnife.bind(this, rootView);
        loadIndexStats();
    }

    @Override
    public void initData() {
        initContent();
        initListeners();
    }

    @Override
    public View createView() {
        // The layout is chosen by ParameterUtil.isCheTou() and kept in rootView2; loadIndexStats
        // reads the same flag again to decide which views to look up in rootView2, so both reads
        // are expected to agree.
        boolean cheTou = ParameterUtil.isCheTou();

        return rootView2 = View.inflate(this.getActivity(), cheTou ? R.layout.fragment_index_chetou : R.layout.fragment_index, null);
    }

    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Page count follows tabTitles, currently two pages.
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Every position other than 0 maps to the waiting list.
            if (position == 0) {
                return todayOrderFragment;
            } else {
                return waitOrderFragment;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Plain titles without counts; loadIndexStats replaces the tab text with counted
            // versions.
            return tabTitles[position];
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.iv_message)
    public void onViewClicked(View view) {
        UIUtils.openNoticeActivity(getActivity());
    }

    /**
     * Delivered on the main thread because every branch touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOrderListEvent(RefreshEvent event) {
        // Pickup jumps to the today tab and drop-off to the waiting tab; the remaining index
        // events only reload counts and keep the current page.
        if (RefreshEvent.ORDER_LIST_PICKUP == event) {
            loadIndexStats();
            viewPager.setCurrentItem(0);
        } else if (RefreshEvent.ORDER_LIST_DROP_OFF == event) {
            loadIndexStats();
            viewPager.setCurrentItem(1);
        } else if (RefreshEvent.INDEX_TASK_NUM == event
                || RefreshEvent.INDEX == event
                || RefreshEvent.INDEX_TODAY == event
                || RefreshEvent.INDEX_WAIT == event) {
            loadIndexStats();
        }
    }
}
