/*
 * Looks up the progress bar and the web container by id in the source view and assigns them to the
 * activity's fields; findRequiredViewAsType fails when a view is absent or of another type. unbind
 * clears both fields and the target reference.
 */
package com.selvito.air_pick_up_driver.base_tools;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.view.HorizontalProgressBar;

public class BaseWebViewActivity_ViewBinding implements Unbinder {
  private BaseWebViewActivity target;

  @UiThread
  public BaseWebViewActivity_ViewBinding(BaseWebViewActivity target, View source) {
    this.target = target;

    target.mHorizontalProgressbar = Utils.findRequiredViewAsType(source, R.id.horizontal_progressbar, "field 'mHorizontalProgressbar'", HorizontalProgressBar.class);
    target.mWebContainer = Utils.findRequiredViewAsType(source, R.id.wb_container, "field 'mWebContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseWebViewActivity target = this.target;
    // A second unbind call throws, because the first one dropped the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHorizontalProgressbar = null;
    target.mWebContainer = null;
  }
}
