/*
 * Binds the activity's views by id into its fields and attaches debounced click listeners to the
 * submit button, the upload icon and the choose-order row, each forwarding to onViewClicked. The
 * three clickable views are also kept in fields so unbind can detach their listeners. unbind
 * clears every bound field.
 */
package com.selvito.air_pick_up_driver.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;

public class GoodsReportingActivity_ViewBinding implements Unbinder {
    private GoodsReportingActivity target;

    /**
     * Views that received click listeners, kept only so unbind can remove those listeners.
     */
    private View view2131362891;
    private View view2131363585;
    private View view2131363726;

    @UiThread
    public GoodsReportingActivity_ViewBinding(final GoodsReportingActivity target, View source) {
        this.target = target;

        View view;
        target.mRvGoodsType = Utils.findRequiredViewAsType(source, R.id.mRvGoodsType, "field 'mRvGoodsType'", RecyclerView.class);
        target.mEdtAdvice = Utils.findRequiredViewAsType(source, R.id.mEdt_advice, "field 'mEdtAdvice'", EditText.class);
        target.mRvUploadImages = Utils.findRequiredViewAsType(source, R.id.mRvUploadImages, "field 'mRvUploadImages'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_payout_settlementTime_layout, "field 'mBtnSubmit' and method 'onViewClicked'");
        target.mBtnSubmit = Utils.castView(view, R.id.tv_payout_settlementTime_layout, "field 'mBtnSubmit'", Button.class);
        view2131362891 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivUpload, "field 'ivUpload' and method 'onViewClicked'");
        target.ivUpload = Utils.castView(view, R.id.ivUpload, "field 'ivUpload'", ImageView.class);
        view2131363585 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTvChooseResult = Utils.findRequiredViewAsType(source, R.id.mTvChooseResult, "field 'mTvChooseResult'", TextView.class);
        // The choose-order row has no field in the activity; it is looked up only to attach its
        // click listener.
        view = Utils.findRequiredView(source, R.id.mRlChooseOrder, "method 'onViewClicked'");
        view2131363726 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Clears target first, so a second call finds it null and throws instead of touching fields
     * that were already cleared. The view fields are nulled after their listeners are removed.
     */
    @Override
    @CallSuper
    public void unbind() {
        GoodsReportingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvGoodsType = null;
        target.mEdtAdvice = null;
        target.mRvUploadImages = null;
        target.mBtnSubmit = null;
        target.ivUpload = null;
        target.mTvChooseResult = null;

        view2131362891.setOnClickListener(null);
        view2131362891 = null;
        view2131363585.setOnClickListener(null);
        view2131363585 = null;
        view2131363726.setOnClickListener(null);
        view2131363726 = null;
    }
}
