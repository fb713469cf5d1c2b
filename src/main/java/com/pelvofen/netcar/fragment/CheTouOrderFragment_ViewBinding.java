/*
 * Binder for CheTouOrderFragment. The constructor looks up the pager, the search layout and the
 * spinner in the source view by id and assigns them to the fragment's fields, failing if a view is
 * missing or of another type. unbind sets those fields to null and drops the target, so a second
 * call throws IllegalStateException.
 */
package com.pelvofen.netcar.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;
import com.pelvofen.netcar.base_tools.NoScrollViewPager;

public class CheTouOrderFragment_ViewBinding implements Unbinder {
  private CheTouOrderFragment target;

  @UiThread
  public CheTouOrderFragment_ViewBinding(CheTouOrderFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_content_view, "field 'viewPager'", NoScrollViewPager.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout_search_view, "field 'searchLayout'", LinearLayout.class);
    target.orderTypeSpinner = Utils.findRequiredViewAsType(source, R.id.order_type_spinner, "field 'orderTypeSpinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheTouOrderFragment target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.searchLayout = null;
    target.orderTypeSpinner = null;
  }
}
