/*
 * Fills MainActivity's five view fields from the inflated layout in the constructor and sets them
 * back to null in unbind, following the @BindView annotations. findRequiredViewAsType throws when
 * an id is missing or the view has another type, and the field description names the field in that
 * exception.
 */
package com.pelvofen.netcar.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;
import com.pelvofen.netcar.base_tools.NoScrollViewPager;
import com.google.android.material.tabs.TabLayout;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_content_view, "field 'viewPager'", NoScrollViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout_view, "field 'tabLayout'", TabLayout.class);
        target.rdbGrab = Utils.findRequiredViewAsType(source, R.id.rdb_grab, "field 'rdbGrab'", RadioButton.class);
        target.contentWrapper = Utils.findRequiredViewAsType(source, R.id.content_wrapper, "field 'contentWrapper'", ViewGroup.class);
        target.tvTingdan = Utils.findRequiredViewAsType(source, R.id.tv_tingdan, "field 'tvTingdan'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // unbind can succeed once. A second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.tabLayout = null;
        target.rdbGrab = null;
        target.contentWrapper = null;
        target.tvTingdan = null;
    }
}
