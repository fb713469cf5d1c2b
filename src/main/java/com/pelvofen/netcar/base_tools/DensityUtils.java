/*
 * Converts dip to whole pixels using the context's display density, returning 1 if reading the
 * density throws.
 */
package com.pelvofen.netcar.base_tools;

import android.content.Context;

public class DensityUtils {

	/**
	 * 转换成px
	 */
	public static int dip2px(Context context,float value) {
		int px; 
		try {
			float density = context.getResources().getDisplayMetrics().density;
			px = (int) (value * density + 0.5f);
		}catch (Exception e) {
			LogUtil.logError("dip2px", e);
			px = 1; 
		}
		return px;
	}

}
