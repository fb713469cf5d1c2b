/*
 * Shows a composite score screen: a round indicator above two tabs whose pages come from an inner
 * pager adapter. initViews binds the views, registers with the default EventBus and wires the tab
 * layout to the pager, and onDestroy unregisters. When an UpdateScoreEvent arrives on the main
 * thread, the indicator gets today's date and, half a second later, an animated value taken from
 * the event.
 */
package com.pelvofen.netcar.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvofen.netcar.R;
import com.pelvofen.netcar.base_tools.NoScrollViewPager;
import com.pelvofen.netcar.base_tools.UIUtils;
import com.pelvofen.netcar.base_tools.ZMBase_Activity;
import com.pelvofen.netcar.event.UpdateScoreEvent;
import com.pelvofen.netcar.fragment.OverallAnalysisFragment;
import com.pelvofen.netcar.fragment.TodayChangeFragment;
import com.pelvofen.netcar.view.RoundIndicatorView;
import com.google.android.material.tabs.TabLayout;

import java.time.LocalDate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompositeScoreActivity extends ZMBase_Activity {

    @BindView(R.id.viewpager_content_view)
    NoScrollViewPager viewPager;
    @BindView(R.id.tab_layout_view)
    TabLayout tabLayout;
    @BindView(R.id.indicator_view)
    RoundIndicatorView mIndicatorView;

    private String[] tabTitles = {"今日变动", "整体解析"};

    /**
     * Starts the screen with a plain intent that carries no extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, CompositeScoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        // The check is needed because EventBus throws if the same subscriber is registered twice.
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
        // Unregistering here stops later events from reaching the destroyed activity and its
        // views.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateScoreEvent(UpdateScoreEvent event) {
        double recentAvg = (double) event.mData;
        LocalDate now = LocalDate.now();
        mIndicatorView.setUpdateDate(UIUtils.formatDate(now));
        // The date shows at once, and the value animation starts 500 ms later on the indicator's
        // own message queue.
        mIndicatorView.postDelayed(() -> {
            mIndicatorView.setCurrentNumAnim(recentAvg);
        }, 500);
    }

    /**
     * The adapter is an inner, non-static class so that getCount and getPageTitle can read the
     * activity's tabTitles. Positions 0 and 1 line up with those two titles.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int i) {
            // Position 1 gives the overall analysis page, and every other position, which in
            // practice is 0, gives today's changes. FragmentPagerAdapter calls this only when no
            // fragment exists yet for that position.
            if (i == 1) {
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
