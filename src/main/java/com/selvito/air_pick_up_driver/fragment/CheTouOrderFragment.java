/*
 * Hosts the order search screen: a pager holding one CheTouOrderResultFragment, plus an order type
 * spinner and an hours seek bar as filters. Each filter change writes its value into the
 * activity-scoped SharedViewModel and posts PageKey.ORDER_LIST_SEARCH on EventBus. The result
 * fragment handles that event by reading the same view model and reloading from page 1. initView
 * must bind the annotated views first, because the seek bar and hours label are looked up inside
 * searchLayout.
 */
package com.selvito.air_pick_up_driver.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.base_tools.NoScrollViewPager;
import com.selvito.air_pick_up_driver.base_tools.Logger;
import com.selvito.air_pick_up_driver.model.enums.PageKey;
import com.selvito.air_pick_up_driver.model.enums.ServiceType;
import com.selvito.air_pick_up_driver.helper.SharedViewModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 车头派单；存放订单查询容器及筛选条件
 */
public class CheTouOrderFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.container_order_viewpager)
    NoScrollViewPager viewPager = null;

    @BindView(R.id.ll_search_top)
    LinearLayout searchLayout = null;
    /**
     * Not bound by annotation; bindSeekBar and initView find the seek bar and its label inside
     * searchLayout after ButterKnife has bound it.
     */
    SeekBar seekBar = null;
    TextView hoursText = null;

    @BindView(R.id.container_order_type_switch)
    Spinner orderTypeSpinner = null;

    /**查询多少小时内的订单*/
    Integer hours = null;

    /**查询的订单类型*/
    ServiceType orderType = null;

    /**
     * Holds one title per pager page, and getPageTitle indexes it directly, so its length must
     * match the adapter's fragment list.
     */
    private String[] tabTitles = {"订单查询"};

    private SharedViewModel viewModel = null;

    private void bindSeekBar() {
        seekBar = searchLayout.findViewById(R.id.sb_search_order_interval);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void initView() {
        // Fills the @BindView fields; this must happen before bindSeekBar, which reads
        // searchLayout.
        ButterKnife.bind(this, rootView);
        ready = true;

        bindSeekBar();

        orderTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Logger.print("onItemSelected", position);

                // Position 0, and any index other than 1 or 2, maps to null; the result fragment
                // then leaves the type parameter out of its request, so no type filter applies.
                if (position == 1) {
                    viewModel.stateLiveData.setValue(ServiceType.PICK_UP);
                } else if (position == 2) {
                    viewModel.stateLiveData.setValue(ServiceType.DROP_OFF);
                } else {
                    viewModel.stateLiveData.setValue(null);
                }
                // ORDER_LIST_SEARCH reaches CheTouOrderResultFragment.searchOrderRefresh;
                // GrabTinFragment listens only for ORDER_LIST, so it does not reload.
                EventBus.getDefault().post(PageKey.ORDER_LIST_SEARCH);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Logger.print("onNothingSelected", parent.getSelectedItem());
            }
        });

        viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager()));
        hoursText = searchLayout.findViewById(R.id.tv_search_order_hours);

        // Scoped to the activity, so the child result fragment, which asks with the same activity,
        // gets this same instance and sees the filter values.
        viewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        // Seeds the duration filter from the seek bar's starting position; progress 0 becomes
        // null, meaning no duration limit.
        viewModel.countLiveData.setValue(seekBar.getProgress() < 1 ? null :
                seekBar.getProgress());

    }

    @Override
    public void initData() {
    }

    @Override
    public View createView() {
        return View.inflate(getActivity(), R.layout.include_footer_view, null);
    }

    @Override
    public void onClick(View v) {
        viewModel.stateLiveData.setValue(orderType);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        hoursText.setText(String.format("%s小时内", progress));
        // Progress 0 is stored as null for no limit. For example, progress 6 shows "6小时内" and
        // sends duration 6, while progress 0 shows "0小时内" and omits duration.
        hours = progress < 1 ? null : progress;
        viewModel.countLiveData.setValue(hours);
        // Every progress step, including those during a drag, posts a search, so the result list
        // reloads repeatedly while the user slides.
        EventBus.getDefault().post(PageKey.ORDER_LIST_SEARCH);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Pager adapter over a fixed list holding one result fragment, created when the adapter is
     * constructed.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        // 存放多个Fragment的集合
        private final List<Fragment> fragments = new ArrayList<>();

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(new CheTouOrderResultFragment());
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public CharSequence getPageTitle(int position) { // 设置Tab显示的文字
            return tabTitles[position];
        }
    }


}
