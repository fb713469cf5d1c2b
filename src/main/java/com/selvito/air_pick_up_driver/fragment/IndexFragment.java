/*
 * Home fragment with two tabs, today's tasks and pending tasks, each backed by an order-list child
 * fragment in a ViewPager. createView inflates one of two layouts depending on the CheTou flag and
 * stores it in rootView3. loadStats reads rootView3 to fill the tab counts, then fills either the
 * score and income fields or a per-vehicle-type score table, and finally the unread-message badge.
 * initView binds views and loads stats, and initData builds the pager and listeners. PageKey
 * events arriving over EventBus reload the stats and may also switch the page.
 */
package com.selvito.air_pick_up_driver.fragment;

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
import com.google.android.material.tabs.TabLayout;
import com.selvito.air_pick_up_driver.activity.CompositeScoreActivity;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.base_tools.UIUtils;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.model.CheTouFlags;
import com.selvito.air_pick_up_driver.model.enums.PageKey;
import com.selvito.air_pick_up_driver.model.message.CheTouScore2;
import com.selvito.air_pick_up_driver.model.message.IndexStatsVo2;

import java.util.List;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页-我的任务
 */
public class IndexFragment extends BaseFragment {
    @BindView(R.id.iv_message)
    ImageView iv_message;
    @BindView(R.id.iv_message_has_new)
    TextView iv_message_has_new;

    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * The array length (2) sets both the tab count and the pager page count; index 0 is today,
     * index 1 is pending.
     */
    private static final String[] TAB_TITLES = new String[]{"今日任务", "待办任务"};

    /**
     * Replaced by each successful stats response; a null payload leaves the previous value
     * untouched.
     */
    private IndexStatsVo2 stats;
    /**
     * Holds whichever layout createView chose, so the variant-specific lookups in loadStats and
     * bindListeners search the right tree.
     */
    private View rootView3;
    /**
     * Created in initPager and returned as they are by the adapter's getItem.
     */
    Fragment todayFragment = null;
    Fragment pendingFragment = null;

    private void loadStats() {
        // The flag is read once per request, so the callback builds the same branch it had when
        // the call was made.
        final boolean isCheTou = CheTouFlags.isCheTou();
        ApiClient.getInstance().getIndexStats(new SessionHttpCallback<IndexStatsVo2>(getActivity(), null, null) {
            @Override
            public void onSuccess(ApiResponse2<IndexStatsVo2> response) {
                stats = response.getData();
                // An empty payload returns early and keeps the current tab titles, scores and
                // badge on screen.
                if (stats == null) {
                    return;
                }
                // This overwrites the plain tab titles with counts, e.g. todayOrderCount 3 gives
                // "今日任务(3)". It relies on the two tabs that already exist on the TabLayout.
                mTabLayout.getTabAt(0).setText(String.format("今日任务(%s)", stats.getTodayOrderCount()));
                mTabLayout.getTabAt(1).setText(String.format("待办任务(%s)", stats.getWaitOrderCount()));

                // 非车投: 综合评分与今日收入
                if (!isCheTou) {
                    // These ids are looked up in the fragment_sencond layout that createView
                    // inflates when the flag is false.
                    TextView tvTotalScore = (TextView) rootView3.findViewById(R.id.tv_total_score);
                    TextView tvTotalIncome = (TextView) rootView3.findViewById(R.id.tv_today_income);
                    // toPlainString shows the value without exponent notation, e.g. a value of
                    // 1E+2 is shown as "100".
                    tvTotalScore.setText(stats.getOverallScore().toPlainString());
                    tvTotalIncome.setText(stats.getTodayIncome().toPlainString());
                    // 车投化 - 服务类型评分
                } else {

                    List<CheTouScore2> scores = stats.getCheTouScores();

                    TableLayout tableLayout = (TableLayout) rootView3.findViewById(R.id.tl_ct_score);
                    // The table is cleared first because loadStats runs again on refresh events;
                    // without this, each reload would add another header and another set of rows.
                    tableLayout.removeAllViews();
                    Context c = IndexFragment.this.getContext();
                    // One params instance is shared by the header row and every data row.
                    TableRow.LayoutParams lineLayoutParams = new TableRow.LayoutParams(
                            TableRow.LayoutParams.MATCH_PARENT,
                            TableRow.LayoutParams.WRAP_CONTENT);
                    lineLayoutParams.gravity = Gravity.CENTER;

                    ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
                    shapeDrawable.getPaint().setColor(ContextCompat.getColor(c, R.color.blue_bg));
                    shapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
                    shapeDrawable.getPaint().setStrokeWidth(2);

                    //表头行
                    TableRow tableRow = new TableRow(c);
                    tableRow.setLayoutParams(lineLayoutParams);
                    tableRow.setGravity(Gravity.CENTER_HORIZONTAL);

                    // The header row has three bold columns (vehicle type, score, reassignment
                    // rate) in the status text colour.
                    TextView t;
                    t = new TextView(c);
                    t.setText("车    型");
                    t.setTextColor(ContextCompat.getColor(c, R.color.status_text));
                    t.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    t.setGravity(Gravity.CENTER_HORIZONTAL);
                    t.setTextSize(14);
                    t.setPadding(5, 0, 5, 0);
                    // The explicit indexes 0, 1 and 2 fix the column order, so it matches the data
                    // cells appended below.
                    tableRow.addView(t, 0);
                    tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

                    t = new TextView(c);
                    t.setText("评    分");
                    t.setGravity(Gravity.CENTER_HORIZONTAL);
                    t.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    t.setTextSize(14);
                    t.setPadding(5, 0, 5, 0);
                    t.setTextColor(ContextCompat.getColor(c, R.color.status_text));
                    tableRow.addView(t, 1);

                    t = new TextView(c);
                    t.setText("改 派 率");
                    t.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    t.setGravity(Gravity.CENTER_HORIZONTAL);
                    t.setTextSize(14);
                    t.setPadding(5, 0, 5, 0);
                    t.setTextColor(ContextCompat.getColor(c, R.color.status_text));
                    tableRow.addView(t, 2);

                    tableLayout.addView(tableRow);


                    // Adds one row per score entry; an empty list leaves only the header row.
                    for (int i = 0; i < scores.size(); i++) {
                        CheTouScore2 score = scores.get(i);
                        tableRow = new TableRow(c);
                        tableRow.setLayoutParams(lineLayoutParams);
                        tableRow.setGravity(Gravity.CENTER_HORIZONTAL);

                        t = new TextView(c);
                        t.setText(score.getServiceType().getDesc());
                        t.setGravity(Gravity.CENTER_HORIZONTAL);
                        t.setTextSize(14);
                        t.setPadding(5, 0, 5, 0);
                        t.setTextColor(ContextCompat.getColor(c, R.color.design_default_color_primary_dark));
                        tableRow.addView(t);

                        t = new TextView(c);
                        t.setText(score.getScore().toPlainString());
                        t.setGravity(Gravity.CENTER_HORIZONTAL);
                        t.setTextSize(14);
                        t.setPadding(5, 0, 5, 0);
                        t.setTextColor(ContextCompat.getColor(c, R.color.design_default_color_primary_dark));
                        tableRow.addView(t);

                        t = new TextView(c);
                        // Trailing zeros are stripped before plain formatting: 12.50 becomes "12.5
                        // %", and 10.00 becomes 1E+1 and then "10 %".
                        t.setText(score.getRate().stripTrailingZeros().toPlainString() + " %");
                        t.setGravity(Gravity.CENTER_HORIZONTAL);
                        t.setTextSize(14);
                        t.setPadding(5, 0, 5, 0);
                        t.setTextColor(ContextCompat.getColor(c, R.color.design_default_color_primary_dark));
                        tableRow.addView(t);

                        tableLayout.addView(tableRow);
                    }
                }


                // The badge is hidden first and shown only for a positive count, e.g. 0 stays
                // hidden and 5 shows "5".
                iv_message_has_new.setVisibility(View.INVISIBLE);
                if (stats.getMessageCount() > 0) {
                    iv_message_has_new.setVisibility(View.VISIBLE);
                    iv_message_has_new.setText(stats.getMessageCount().toString());
                }
            }
        });
    }

    @Override
    public View createView() {
        // The CheTou variant uses fragment_sencond_search and the other uses fragment_sencond;
        // both end up in rootView3.
        boolean isCheTou = CheTouFlags.isCheTou();
        if (isCheTou) {
            rootView3 = View.inflate(getActivity(), R.layout.fragment_sencond_search, null);
            return rootView3;
        }
        rootView3 = View.inflate(getActivity(), R.layout.fragment_sencond, null);
        return rootView3;
    }

    @Override
    public void initView() {
        // Binding has to happen before loadStats, because its callback writes to mTabLayout and
        // iv_message_has_new.
        ButterKnife.bind(this, rootView);
        loadStats();
    }

    @Override
    public void initData() {
        // The pager is built before the listeners, so the tab listener attaches to the tabs that
        // setupWithViewPager created.
        initPager();
        bindListeners();
    }

    /**
     * 监听器
     */
    private void bindListeners() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) { }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab moves the pager to the page with the same position.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }
        });

        // 积分
        Optional.ofNullable(rootView3.findViewById(R.id.rl_jifen)).ifPresent(it -> it.setOnClickListener(view -> {
            // rl_jifen is found only when the inflated layout contains it; on a null lookup the
            // Optional skips attaching this click handler.
            CompositeScoreActivity.launch(context);
        }));
    }

    @OnClick(R.id.iv_message)
    public void onViewClicked(View view) {
        // Reached through the click listener that the view binding attaches to iv_message.
        UIUtils.openNoticePage(getActivity());
    }


    /**
     * tab
     */
    private void setupTabs() {
        // 绑定标题
        for (int i = 0; i < TAB_TITLES.length; i++) {
            // The first tab is added already selected.
            if (i == 0) {
                mTabLayout.addTab(mTabLayout.newTab().setText(TAB_TITLES[0]), true);
            } else {
                mTabLayout.addTab(mTabLayout.newTab().setText(TAB_TITLES[i]));
            }
        }
        // 模式
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * Serves the two pre-built child fragments instead of creating new ones. Position 0 maps to
     * today and any other position maps to pending.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            return position == 0 ? todayFragment : pendingFragment;
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // setupWithViewPager builds the tab labels from these titles, so they show until
            // loadStats adds the counts.
            return TAB_TITLES[position];
        }
    }

    private void initPager() {
        // The guard avoids a second register call if initPager runs again, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ready = true;
        // The boolean argument is what separates the two list instances: true for the today tab
        // and false for the pending tab.
        todayFragment = new IndexOrderListFragment(true);
        pendingFragment = new IndexOrderListFragment(false);

        setupTabs();
        viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager()));
        // This replaces the tabs added by setupTabs with tabs taken from the adapter's page titles
        // and keeps tab and page selection in step.
        mTabLayout.setupWithViewPager(viewPager);
    }


    /** ================================= 刷新事件 ================================= */


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOrderListEvent(PageKey pageKey) {
        // Every handled key reloads the stats. Pickup then jumps to page 0 and drop-off to page 1,
        // while the four index keys only reload; any other key is ignored. Running on the main
        // thread keeps the view updates on the UI thread.
        if (PageKey.ORDER_LIST_PICKUP == pageKey) {
            loadStats();
            viewPager.setCurrentItem(0);
        } else if (PageKey.ORDER_LIST_DROP_OFF == pageKey) {
            loadStats();
            viewPager.setCurrentItem(1);
        } else if (PageKey.INDEX_TASK_NUM == pageKey || PageKey.INDEX == pageKey || PageKey.INDEX_TODAY == pageKey || PageKey.INDEX_WAIT == pageKey) {
            loadStats();
        }
    }

}
