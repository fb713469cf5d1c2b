package com.pelvofen.netcar.fragment;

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

/**
 * Binds views by id into IndexFragment fields; each required lookup throws if the view is absent
 * or of another type.
 */
public class IndexFragment_ViewBinding implements Unbinder {
  private IndexFragment target;

  private View messageView;

  @UiThread
  public IndexFragment_ViewBinding(IndexFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_message, "field 'iv_message' and method 'onViewClicked'");
    target.iv_message = Utils.castView(view, R.id.iv_message, "field 'iv_message'", ImageView.class);
    // Kept so unbind can detach the click listener.
    messageView = view;
    // The debouncing listener ignores rapid repeat clicks on the message icon.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.iv_message_has_new = Utils.findRequiredViewAsType(source, R.id.iv_message_has_new, "field 'iv_message_has_new'", TextView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout_view, "field 'mTabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_content_view, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexFragment target = this.target;
    // Unbinding is valid once; a second call throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_message = null;
    target.iv_message_has_new = null;
    target.mTabLayout = null;
    target.viewPager = null;

    messageView.setOnClickListener(null);
    messageView = null;
  }
}
