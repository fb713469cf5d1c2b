/*
 * Wires IndexFragment's message icon, badge, tab layout and pager from a root view into its
 * fields, and sends clicks on the icon to onViewClicked. unbind clears the fields and removes the
 * click listener, and may be called only once.
 */
package com.selvito.air_pick_up_driver.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;
import com.google.android.material.tabs.TabLayout;

public class IndexFragment_ViewBinding implements Unbinder {
  private IndexFragment target;

  private View viewIvMessage;

  @UiThread
  public IndexFragment_ViewBinding(final IndexFragment target, View source) {
    this.target = target;

    View view;
    // The icon view is looked up once and used for both the field cast and the click listener. It
    // is kept in viewIvMessage so that unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.iv_message, "field 'iv_message' and method 'onViewClicked'");
    target.iv_message = Utils.castView(view, R.id.iv_message, "field 'iv_message'", ImageView.class);
    viewIvMessage = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so one tap does not open the notice
    // page several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.iv_message_has_new = Utils.findRequiredViewAsType(source, R.id.iv_message_has_new, "field 'iv_message_has_new'", TextView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexFragment target = this.target;
    // The target is cleared on the next line, so calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_message = null;
    target.iv_message_has_new = null;
    target.mTabLayout = null;
    target.viewPager = null;

    // Removing the listener drops its reference to the fragment captured in the constructor.
    viewIvMessage.setOnClickListener(null);
    viewIvMessage = null;
  }
}
