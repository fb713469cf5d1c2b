/*
 * Fills the activity's five bound view fields and wires the submit button to onViewClicked through
 * a debouncing listener, and unbind reverses both. A lookup throws when an id is missing or the
 * view has another type, and unbind throws on a second call.
 */
package com.selvito.air_pick_up_driver.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;

public class DriverNoCertificationActivity_ViewBinding implements Unbinder {
    private DriverNoCertificationActivity target;

    private View submitButtonView;

    @UiThread
    public DriverNoCertificationActivity_ViewBinding(final DriverNoCertificationActivity target, View source) {
        this.target = target;

        View view;
        target.mTvCertificationTitle = Utils.findRequiredViewAsType(source, R.id.tv_certification_title, "field 'mTvCertificationTitle'", TextView.class);
        target.mTvReason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'mTvReason'", TextView.class);
        // The view is looked up untyped so that the same instance can be cast into mBtnSubmit and
        // also receive the click listener. submitButtonView keeps it so unbind can detach that
        // listener.
        view = Utils.findRequiredView(source, R.id.tv_payout_settlementTime_layout, "field 'mBtnSubmit' and method 'onViewClicked'");
        target.mBtnSubmit = Utils.castView(view, R.id.tv_payout_settlementTime_layout, "field 'mBtnSubmit'", Button.class);
        submitButtonView = view;
        // DebouncingOnClickListener ignores further clicks until its reset runs on the main
        // thread, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.mLlNoCertification = Utils.findRequiredViewAsType(source, R.id.ll_no_certification, "field 'mLlNoCertification'", LinearLayout.class);
        target.mLlUnderReview = Utils.findRequiredViewAsType(source, R.id.ll_under_review, "field 'mLlUnderReview'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DriverNoCertificationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvCertificationTitle = null;
        target.mTvReason = null;
        target.mBtnSubmit = null;
        target.mLlNoCertification = null;
        target.mLlUnderReview = null;

        // The listener is removed from the view itself, because the anonymous listener still
        // references the activity through target even after the fields are nulled.
        submitButtonView.setOnClickListener(null);
        submitButtonView = null;
    }
}
