/*
 * Hosts one child list fragment and three text chips that pick its service type. initView binds
 * the views, puts a GrabTinFragment built for REAL_TIME into the container, styles the REAL_TIME
 * chip as selected, and then attaches one shared click listener to all three chips. A chip click
 * maps the clicked view to a ServiceType, ignores a repeat of the current type, restyles the chips
 * and tells the existing child to switch order type instead of replacing it. currentServiceType
 * and the child's type stay in step only through that listener.
 */
package com.selvito.air_pick_up_driver.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.base_tools.UIUtils;
import com.selvito.air_pick_up_driver.model.enums.ServiceType;

/**
 * The chips do not use onClick below; their clicks go through the lambda set in initViewListener.
 */
public class SecondFragment extends BaseFragment implements View.OnClickListener {


    @BindView(R.id.container)
    View fragmentContainer;
    @BindView(R.id.withText)
    TextView chipRealTime;
    @BindView(R.id.wheelLayout)
    TextView chipPickUp;
    @BindView(R.id.webContainer)
    TextView chipDropOff;

    /**
     * Built once in initView and kept, so that later chip clicks change its type in place.
     */
    private GrabTinFragment grabTinFragment;
    /**
     * Assigned after binding and before the first updateChipState call, which loops over it.
     */
    private TextView[] chipTextViews;
    /**
     * Starts as REAL_TIME to match the child made in initView; the listener compares clicks
     * against it.
     */
    private ServiceType currentServiceType = ServiceType.REAL_TIME;

    @Override
    public void initView() {
        ButterKnife.bind(this, rootView);
        ready = true;

        chipTextViews = new TextView[]{chipRealTime, chipPickUp, chipDropOff};

        // Each run of initView replaces whatever the container holds with a new child.
        grabTinFragment = GrabTinFragment.newInstance(ServiceType.REAL_TIME);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, grabTinFragment);
        fragmentTransaction.commit();

        updateChipState(chipRealTime);
        
        initViewListener();
    }

    private void initViewListener() {
        View.OnClickListener clickListener = v -> {
            // Any view other than the first two chips maps to DROP_OFF; for example, clicking
            // chipPickUp gives PICK_UP.
            ServiceType serviceType = v == chipRealTime ? ServiceType.REAL_TIME :
                    (v == chipPickUp ? ServiceType.PICK_UP : ServiceType.DROP_OFF);

            // A second click on the selected chip returns early, so the child is not asked to
            // switch again.
            if (serviceType == currentServiceType) {
                return;
            }

            // The state is updated before restyling and before notifying the child, so both use
            // the new type.
            currentServiceType = serviceType;
            updateChipState(v);

            if (grabTinFragment != null) {
                grabTinFragment.switchOrderType(currentServiceType);
            }
        };

        chipRealTime.setOnClickListener(clickListener);
        chipPickUp.setOnClickListener(clickListener);
        chipDropOff.setOnClickListener(clickListener);
    }

    /**
     * Compares by reference, so exactly one chip is styled as selected; a view that is not in
     * chipTextViews leaves every chip unselected.
     */
    private void updateChipState(View selectedChip) {
        for (TextView chipTextView : chipTextViews) {
            int textColor;
            if (chipTextView == selectedChip) {
                chipTextView.setBackgroundResource(2131233182);
                textColor = getResources().getColor(2131100651);
            } else {
                chipTextView.setBackgroundResource(2131233183);
                // Unselected chips get a literal ARGB value here, while the selected chip's color
                // comes from a resource.
                textColor = 0xff929aa3;
            }
            chipTextView.setTextColor(textColor);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public View createView() {
        return View.inflate(getActivity(), R.layout.image_item_layout,
                null);
    }


    @Override
    public void onClick(View v) {
        // Only R.id.ll_notice is handled; any other id falls through with no effect.
        switch (v.getId()) {
            case R.id.ll_notice:
                UIUtils.openNoticePage(getActivity());
                break;
        }
    }
}
