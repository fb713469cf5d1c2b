/*
 * Connects GoodsReportingActivity's annotated fields to views in its inflated layout. Clicks on
 * the submit button, upload icon and order row are all routed to its onViewClicked. unbind
 * reverses this and throws if called a second time.
 */
package com.pelvofen.netcar.activity;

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
  /**
   * Set to null by unbind, so a second unbind finds null and throws.
   */
  private GoodsReportingActivity target;

  /**
   * The three clickable views are kept so unbind can remove their listeners.
   */
  private View ivUploadView;

  private View btnSubmitView;

  private View chooseOrderView;

  @UiThread
  public GoodsReportingActivity_ViewBinding(final GoodsReportingActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with a message naming the quoted field if the layout lacks that id or the
    // view has a different type.
    target.mRvGoodsType = Utils.findRequiredViewAsType(source, R.id.rv_goods_type, "field 'mRvGoodsType'", RecyclerView.class);
    target.mEdtAdvice = Utils.findRequiredViewAsType(source, R.id.edt_advice, "field 'mEdtAdvice'", EditText.class);
    target.mRvUploadImages = Utils.findRequiredViewAsType(source, R.id.rv_upload_images, "field 'mRvUploadImages'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onViewClicked'");
    target.mBtnSubmit = Utils.castView(view, R.id.btn_submit, "field 'mBtnSubmit'", Button.class);
    btnSubmitView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_upload, "field 'ivUpload' and method 'onViewClicked'");
    target.ivUpload = Utils.castView(view, R.id.iv_upload, "field 'ivUpload'", ImageView.class);
    ivUploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvChooseResult = Utils.findRequiredViewAsType(source, R.id.tv_choose_result, "field 'mTvChooseResult'", TextView.class);
    // The order row has no field, only a click route, so it is held only in chooseOrderView.
    view = Utils.findRequiredView(source, R.id.ll_choose_order, "method 'onViewClicked'");
    chooseOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsReportingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a later unbind fail fast. Field and listener references are then
    // dropped so the views are no longer held through the activity.
    this.target = null;

    target.mRvGoodsType = null;
    target.mEdtAdvice = null;
    target.mRvUploadImages = null;
    target.mBtnSubmit = null;
    target.ivUpload = null;
    target.mTvChooseResult = null;

    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
    ivUploadView.setOnClickListener(null);
    ivUploadView = null;
    chooseOrderView.setOnClickListener(null);
    chooseOrderView = null;
  }
}
