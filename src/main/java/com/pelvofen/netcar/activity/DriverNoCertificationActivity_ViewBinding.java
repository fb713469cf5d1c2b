/*
 * Binds the five view fields of DriverNoCertificationActivity to views found by id in a source
 * view, and routes clicks on the submit button to onViewClicked. The submit view is kept in its
 * own field so that unbind can remove its listener after clearing the fields. unbind may run only
 * once.
 */
package com.pelvofen.netcar.activity;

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
  public DriverNoCertificationActivity_ViewBinding(final DriverNoCertificationActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTvCertificationTitle = Utils.findRequiredViewAsType(source, R.id.tv_certification_title, "field 'mTvCertificationTitle'", TextView.class);
    target.mTvReason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'mTvReason'", TextView.class);
    // Fetched as a plain View first, so the same view can be cast for the field and also kept for
    // the click listener.
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onViewClicked'");
    target.mBtnSubmit = Utils.castView(view, R.id.btn_submit, "field 'mBtnSubmit'", Button.class);
    submitButtonView = view;
    // DebouncingOnClickListener drops a rapid repeat click, so one tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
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

    // Removing the listener drops the view's reference to the activity through the anonymous
    // listener.
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
  }
}
