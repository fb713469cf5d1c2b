/*
 * Hosts one child order-grabbing screen beneath a row of three chips that choose the order type.
 * initView binds the views and places the child in the container with the real-time type. It then
 * marks the matching chip and only after that attaches click handling. A chip tap updates the
 * shared orderType, restyles the chips and passes the new type to the child.
 */
package com.pelvofen.netcar.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvofen.netcar.R;
import com.pelvofen.netcar.base_tools.UIUtils;
import com.pelvofen.netcar.resp.enums.OrderTypeEnum;

public class SecondFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.fragment_container)
    View fragmentContainer;
    @BindView(R.id.chip_real_time)
    TextView chipRealTime;
    @BindView(R.id.chip_pick_up)
    TextView chipPickUp;
    @BindView(R.id.chip_drop_off)
    TextView chipDropOff;

    /**
     * Holds the three chips in display order so updateChipSelection can restyle them in one loop;
     * it must be filled before that method first runs.
     */
    private TextView[] chipViews;
    private GrabTinFragment grabTinFragment;
    /**
     * Starts at REAL_TIME to match the type the child fragment is created with, so a first tap on
     * the real-time chip changes nothing.
     */
    private OrderTypeEnum orderType = OrderTypeEnum.REAL_TIME;

    @Override
    public void initView() {
        ButterKnife.bind(this, rootView);
        isInitialized = true;
        chipViews = new TextView[]{chipRealTime, chipPickUp, chipDropOff};
        grabTinFragment = GrabTinFragment.newInstance(OrderTypeEnum.REAL_TIME);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, grabTinFragment);
        fragmentTransaction.commit();
        updateChipSelection(chipRealTime);
        bindChipClicks();
    }

    private void bindChipClicks() {
        // Any view other than the real-time or pick-up chip counts as drop-off. A tap on the type
        // that is already active returns early, so the child only hears about real changes.
        View.OnClickListener listener = view -> {
            OrderTypeEnum selected;
            if (view == chipRealTime) {
                selected = OrderTypeEnum.REAL_TIME;
            } else if (view == chipPickUp) {
                selected = OrderTypeEnum.PICK_UP;
            } else {
                selected = OrderTypeEnum.DROP_OFF;
            }
            if (selected == orderType) return;
            orderType = selected;
            updateChipSelection(view);
            if (grabTinFragment != null) {
                grabTinFragment.setOrderType(orderType);
            }
        };
        chipRealTime.setOnClickListener(listener);
        chipPickUp.setOnClickListener(listener);
        chipDropOff.setOnClickListener(listener);
    }

    // zh: 更新胶囊选中态
    private void updateChipSelection(View selected) {
        // When selected is one of the three chips, exactly that chip gets the selected drawable
        // and white text. The others get the unselected drawable and the fixed literal text color.
        for (TextView chip : chipViews) {
            boolean isSelected = (chip == selected);
            chip.setBackgroundResource(isSelected
                    ? R.drawable.shape_chip_selected
                    : R.drawable.shape_chip_unselected);
            chip.setTextColor(isSelected
                    ? getResources().getColor(R.color.white)
                    : 0xFF929AA3);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public View createView() {
        return View.inflate(getActivity(), R.layout.fragment_sencond, null);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_message) {
            // 跳转去通知消息页
            UIUtils.openNoticeActivity(getActivity());
        }
    }
}
