/*
 * Connects the two views of BaseWebViewActivity. The constructor looks each one up by id in the
 * source view and assigns it to the activity's field, and it fails if a view is missing or has
 * another type. unbind sets both fields back to null.
 */
package com.pelvofen.netcar.base_tools;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;
import com.pelvofen.netcar.view.HorizontalProgressBar;

public class BaseWebViewActivity_ViewBinding implements Unbinder {
  private BaseWebViewActivity target;

  @UiThread
  public BaseWebViewActivity_ViewBinding(BaseWebViewActivity target, View source) {
    this.target = target;

    target.mHorizontalProgressbar = Utils.findRequiredViewAsType(source, R.id.horizontal_progressbar, "field 'mHorizontalProgressbar'", HorizontalProgressBar.class);
    target.mWebContainer = Utils.findRequiredViewAsType(source, R.id.webContainer, "field 'mWebContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseWebViewActivity target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHorizontalProgressbar = null;
    target.mWebContainer = null;
  }
}
