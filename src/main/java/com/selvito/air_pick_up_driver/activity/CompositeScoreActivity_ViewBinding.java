/*
 * Fills the activity's three bound view fields from the inflated layout and clears them again on
 * unbind. A lookup throws, naming the field, when the id is missing or the view has another type.
 */
package com.selvito.air_pick_up_driver.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;
import com.google.android.material.tabs.TabLayout;
import com.selvito.air_pick_up_driver.base_tools.NoScrollViewPager;
import com.selvito.air_pick_up_driver.view.RoundIndicatorView;

public class CompositeScoreActivity_ViewBinding implements Unbinder {
    private CompositeScoreActivity target;

    @UiThread
    public CompositeScoreActivity_ViewBinding(CompositeScoreActivity target, View source) {
        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", NoScrollViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.mIndicatorView = Utils.findRequiredViewAsType(source, R.id.m_indicator_view, "field 'mIndicatorView'", RoundIndicatorView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CompositeScoreActivity target = this.target;
        // A second unbind fails here, because the first call sets target to null before it clears
        // the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.tabLayout = null;
        target.mIndicatorView = null;
    }
}
