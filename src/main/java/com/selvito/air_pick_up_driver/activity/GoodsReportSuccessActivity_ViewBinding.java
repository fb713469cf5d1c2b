/*
 * Binds GoodsReportSuccessActivity's eleven view fields by id from the given root view and nulls
 * them again on unbind. It installs no listeners, so unbind has nothing to detach.
 */
package com.selvito.air_pick_up_driver.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.base_tools.MyRecyclerView;

public class GoodsReportSuccessActivity_ViewBinding implements Unbinder {
  private GoodsReportSuccessActivity target;

  @UiThread
  public GoodsReportSuccessActivity_ViewBinding(GoodsReportSuccessActivity target, View source) {
    this.target = target;

    // Each required lookup fails at bind time if the id is missing from the layout or the view has
    // another type.
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.mTvContent, "field 'mTvContent'", TextView.class);
    target.mTvRemark = Utils.findRequiredViewAsType(source, R.id.mTvRemark, "field 'mTvRemark'", TextView.class);
    target.mLlRemark = Utils.findRequiredViewAsType(source, R.id.mLlRemark, "field 'mLlRemark'", LinearLayout.class);
    // The layout's view must be a MyRecyclerView, because the requested type is checked here.
    target.mRvUploadImages = Utils.findRequiredViewAsType(source, R.id.mRvUploadImages, "field 'mRvUploadImages'", MyRecyclerView.class);
    target.mTvOrderNum = Utils.findRequiredViewAsType(source, R.id.mTvOrderNum, "field 'mTvOrderNum'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.mTvTime, "field 'mTvTime'", TextView.class);
    target.mTvStarAddress = Utils.findRequiredViewAsType(source, R.id.mTvStarAddress, "field 'mTvStarAddress'", TextView.class);
    target.mTvEndAddress = Utils.findRequiredViewAsType(source, R.id.mTvEndAddress, "field 'mTvEndAddress'", TextView.class);
    target.mLlOrderId = Utils.findRequiredViewAsType(source, R.id.mLlOrderId, "field 'mLlOrderId'", LinearLayout.class);
    target.mLlBookTime = Utils.findRequiredViewAsType(source, R.id.mLlBookTime, "field 'mLlBookTime'", LinearLayout.class);
    target.mLlAddress = Utils.findRequiredViewAsType(source, R.id.mLlAddress, "field 'mLlAddress'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsReportSuccessActivity target = this.target;
    // Unbinding may happen only once; the target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views once the binding is
    // released.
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
