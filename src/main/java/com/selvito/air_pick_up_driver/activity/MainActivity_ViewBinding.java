/*
 * Binds MainActivity's five view fields from a view tree and clears them again in unbind.
 * findRequiredViewAsType throws when an id is missing or the view has the wrong type, and names
 * the field in its message.
 */
package com.selvito.air_pick_up_driver.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;
import com.google.android.material.tabs.TabLayout;
import com.selvito.air_pick_up_driver.base_tools.NoScrollViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", NoScrollViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", TabLayout.class);
    target.rdbGrab = Utils.findRequiredViewAsType(source, R.id.rdbGrab, "field 'rdbGrab'", RadioButton.class);
    target.contentWrapper = Utils.findRequiredViewAsType(source, R.id.content_wrapper, "field 'contentWrapper'", ViewGroup.class);
    target.tvTingdan = Utils.findRequiredViewAsType(source, R.id.tvTingdan, "field 'tvTingdan'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Works only once: target is cleared before the fields, so a second call throws instead of
    // writing to an activity that is already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.rdbGrab = null;
    target.contentWrapper = null;
    target.tvTingdan = null;
  }
}
