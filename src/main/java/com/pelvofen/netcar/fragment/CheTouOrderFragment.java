/*
 * Search screen for orders: a seek bar sets a duration filter and a spinner sets an order type.
 * Each change writes into the activity-scoped SharedViewModel and posts ORDER_LIST_SEARCH on the
 * default EventBus. A one-page view pager hosts a CheTouOrderResultFragment, which gets the same
 * view model and reads these filters when it handles that event. initView binds views through
 * ButterKnife, wires both listeners, installs the pager adapter and seeds the duration filter from
 * the bar's starting progress.
 */
package com.pelvofen.netcar.fragment;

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
import com.pelvofen.netcar.base_tools.LogUtil;
import com.pelvofen.netcar.base_tools.NoScrollViewPager;
import com.pelvofen.netcar.helper.SharedViewModel;
import com.pelvofen.netcar.resp.enums.OrderTypeEnum;
import com.pelvofen.netcar.resp.enums.RefreshEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CheTouOrderFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.viewpager_content_view)
    NoScrollViewPager viewPager = null;

    @BindView(R.id.linear_layout_search_view)
    LinearLayout searchLayout = null;

    SeekBar seekBar = null;

    TextView timeText = null;

    @BindView(R.id.order_type_spinner)
    Spinner orderTypeSpinner = null;

    /**
     * Current duration filter; null when the seek bar is below 1.
     */
    Integer duration = null;

    OrderTypeEnum orderType = null;

    private String[] titles = new String[]{"订单查询"};

    private SharedViewModel sharedViewModel = null;

    private void setupSeekBar() {
        // The seek bar is found inside the bound search layout, so ButterKnife.bind must run
        // before this.
        seekBar = searchLayout.findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void initView() {
        ButterKnife.bind(this, rootView);
        isInitialized = true;
        setupSeekBar();
        orderTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                LogUtil.log("onItemSelected", position);
                // Spinner positions map to filters: 1 gives PICK_UP, 2 gives DROP_OFF, and any
                // other position, such as 0, clears the type filter.
                if (position == 1) {
                    sharedViewModel.orderTypeLiveData.setValue(OrderTypeEnum.PICK_UP);
                } else if (position == 2) {
                    sharedViewModel.orderTypeLiveData.setValue(OrderTypeEnum.DROP_OFF);

                } else {
                    sharedViewModel.orderTypeLiveData.setValue(null);
                }
                // Posted after the value is set, so the result fragment's reload reads the new
                // type.
                EventBus.getDefault().post(RefreshEvent.ORDER_LIST_SEARCH);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                LogUtil.log("onNothingSelected", parent.getSelectedItem());
            }
        });
        viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager()));
        timeText = searchLayout.findViewById(R.id.show_book_time_inner);
        // Activity scope gives the child result fragment this same instance, which is how the
        // filters reach it.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        // Seeds the duration filter from the starting progress with the same rule as
        // onProgressChanged, so a progress of 0 becomes null.
        sharedViewModel.integerLiveData.setValue(seekBar.getProgress() < 1 ? null : seekBar.getProgress());

    }

    @Override
    public void initData() {

    }

    @Override
    public View createView() {
        return View.inflate(getActivity(), R.layout.fragment_sencond_search, null);
    }

    @Override
    public void onClick(View v) {
        sharedViewModel.orderTypeLiveData.setValue(orderType);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label follows every change, including 0, even though 0 removes the filter.
        timeText.setText(String.format("%s小时内", progress));
        // A progress below 1 means no duration filter
        duration = progress < 1 ? null : progress;
        sharedViewModel.integerLiveData.setValue(duration);
        // Called on each progress step, so a drag posts one search per step.
        EventBus.getDefault().post(RefreshEvent.ORDER_LIST_SEARCH);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Holds one fixed fragment created in the constructor; getItem hands back that same instance
     * each time.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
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
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}
