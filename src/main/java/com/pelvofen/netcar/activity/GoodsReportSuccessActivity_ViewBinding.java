/*
 * Stores eleven views of a GoodsReportSuccessActivity, looked up by id in a given root view, into
 * its fields and nulls them again on unbind. Each lookup also checks the view's type, so a changed
 * layout fails at bind time with a message naming the field. The constructor must run before the
 * activity touches these fields, and unbind may run only once.
 */
package com.pelvofen.netcar.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;
import com.pelvofen.netcar.base_tools.MyRecyclerView;

public class GoodsReportSuccessActivity_ViewBinding implements Unbinder {
  private GoodsReportSuccessActivity target;

  @UiThread
  public GoodsReportSuccessActivity_ViewBinding(GoodsReportSuccessActivity target, View source) {
    this.target = target;

    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mTvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'mTvRemark'", TextView.class);
    target.mLlRemark = Utils.findRequiredViewAsType(source, R.id.ll_remark, "field 'mLlRemark'", LinearLayout.class);
    // The list is requested as MyRecyclerView, so the layout must declare that class at this id
    // and not a plain RecyclerView.
    target.mRvUploadImages = Utils.findRequiredViewAsType(source, R.id.rv_upload_images, "field 'mRvUploadImages'", MyRecyclerView.class);
    target.mTvOrderNum = Utils.findRequiredViewAsType(source, R.id.tv_order_num, "field 'mTvOrderNum'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvStarAddress = Utils.findRequiredViewAsType(source, R.id.tv_star_address, "field 'mTvStarAddress'", TextView.class);
    target.mTvEndAddress = Utils.findRequiredViewAsType(source, R.id.tv_end_address, "field 'mTvEndAddress'", TextView.class);
    target.mLlOrderId = Utils.findRequiredViewAsType(source, R.id.ll_order_id, "field 'mLlOrderId'", LinearLayout.class);
    target.mLlBookTime = Utils.findRequiredViewAsType(source, R.id.ll_book_time, "field 'mLlBookTime'", LinearLayout.class);
    target.mLlAddress = Utils.findRequiredViewAsType(source, R.id.ll_address, "field 'mLlAddress'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsReportSuccessActivity target = this.target;
    // A second unbind throws because the first one has already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views, so they can be released
    // once the binding ends.
    target.mTvContent = null;
    target.mTvRemark = null;
    target.mLlRemark = null;
    target.mRvUploadImages = null;
    target.mTvOrderNum = null;
    target.mTvTime = null;
    target.mTvStarAddress = null;
    target.mTvEndAddress = null;
    target.mLlOrderId = null;
    target.mLlBookTime = null;
    target.mLlAddress = null;
  }
}
