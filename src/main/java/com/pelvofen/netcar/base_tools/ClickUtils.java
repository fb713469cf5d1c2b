/*
 * Debounces repeated taps on the same view with one static timestamp and view id, so the state is
 * shared by every caller in the app.
 */
package com.pelvofen.netcar.base_tools;

import android.view.View;

/**
 * 描述： 防止View重复点击的工具类
 */
public final class ClickUtils {

	private static long lastClickTime;
	private static int lastViewId;

	/**
	 * Returns true when the click should be dropped. For example, with interval 500 and clicks at
	 * 1000 and 1300 on one view, the second is rejected. A click at 1600 passes, since 1600 minus
	 * 1000 is 600. Views without an id all share View.NO_ID.
	 */
	public static boolean isFastClick(View view, long interval) {
		int viewId = view.getId();
		long currentTime = System.currentTimeMillis();
		
		// abs keeps a backwards clock change from blocking clicks. Rejected clicks leave the
		// timestamp unchanged, and another view always passes.
		long tickDiff = Math.abs(currentTime - lastClickTime);
		if (tickDiff < interval && viewId == lastViewId) {
			return true;
		}
		
		lastClickTime = currentTime;
		lastViewId = viewId;
		return false;
	}

	/**
	 * Plain alias of isFastClick.
	 */
	public static boolean isFastDoubleClick(View view, long interval) {
		return isFastClick(view, interval);
	}

}
