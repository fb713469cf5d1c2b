package com.selvito.air_pick_up_driver.base_tools;

import android.view.View;

/**
 * 描述： 防止View重复点击的工具类
 */
public final class ViewClickUtils {

	private static long lastClickTime;
	private static int lastViewId;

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

}
