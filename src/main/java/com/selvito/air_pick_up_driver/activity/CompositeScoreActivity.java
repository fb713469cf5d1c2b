/*
 * Shows a composite score screen made of two parts: a two-tab pager with a today-change page and
 * an overall-analysis page, and a round indicator that animates to a score delivered over
 * EventBus. initView binds the views, registers this activity as a subscriber once, sets the title
 * and attaches the pager adapter to the tab layout, and onDestroy unregisters it. updateScoreEvent
 * runs on the main thread for each posted PayloadResult, stamps today's date on the indicator and
 * starts its animation half a second later.
 */
package com.selvito.air_pick_up_driver.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvofen.netcar.R;
import com.google.android.material.tabs.TabLayout;
import com.selvito.air_pick_up_driver.event.PayloadResult;
import com.selvito.air_pick_up_driver.base_tools.NoScrollViewPager;
import com.selvito.air_pick_up_driver.base_tools.UIUtils;
import com.selvito.air_pick_up_driver.base_tools.ZMBase_Activity;
import com.selvito.air_pick_up_driver.fragment.OverallAnalysisFragment;
import com.selvito.air_pick_up_driver.fragment.TodayChangeFragment;
import com.selvito.air_pick_up_driver.view.RoundIndicatorView;

import java.time.LocalDate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 综合评分主页
 */
public class CompositeScoreActivity extends ZMBase_Activity {

    @BindView(R.id.view_pager)
    NoScrollViewPager viewPager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.m_indicator_view)
    RoundIndicatorView mIndicatorView;

    /**
     * The length of this array fixes the page count at 2, and its order must match getItem: index
     * 0 is the today-change page and index 1 is the overall analysis.
     */
    private String[] tabTitles = {"今日变动", "整体解析"};


    public static void launch(Context context) {
        Intent intent = new Intent(context, CompositeScoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // The isRegistered check stops a repeated initView from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        titleText.setText("综合评分");
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.activity_composite_score, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateScoreEvent(PayloadResult payloadResult) {
        // The cast expects data to hold a boxed Double. Null or any other type throws here on the
        // main thread.
        double score = (double) payloadResult.data;
        LocalDate localDate = LocalDate.now();
        mIndicatorView.setUpdateDate(UIUtils.formatDefaultDate(localDate));
        // The animation is posted through the indicator's own queue 500 ms later, so it runs after
        // this handler returns. Each event queues its own animation with its captured score.
        mIndicatorView.postDelayed(() -> mIndicatorView.setCurrentNumAnim(score), 500);
    }


    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 1, including 0, yields a today-change page.
            // FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for
            // that position yet.
            if (position == 1) {
                return new OverallAnalysisFragment();
            } else {
                return new TodayChangeFragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
