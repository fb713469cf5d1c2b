/*
 * Connects the three view fields of CompositeScoreActivity to views found by id in a source view,
 * and undoes that in unbind. The constructor fails if any id is missing or holds a view of another
 * type. unbind clears the fields and may run only once, because the target reference is nulled on
 * the first call.
 */
package com.pelvofen.netcar.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;
import com.pelvofen.netcar.base_tools.NoScrollViewPager;
import com.pelvofen.netcar.view.RoundIndicatorView;
import com.google.android.material.tabs.TabLayout;

public class CompositeScoreActivity_ViewBinding implements Unbinder {
  private CompositeScoreActivity target;

  @UiThread
  public CompositeScoreActivity_ViewBinding(CompositeScoreActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_content_view, "field 'viewPager'", NoScrollViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout_view, "field 'tabLayout'", TabLayout.class);
    target.mIndicatorView = Utils.findRequiredViewAsType(source, R.id.indicator_view, "field 'mIndicatorView'", RoundIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompositeScoreActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.mIndicatorView = null;
  }
}
