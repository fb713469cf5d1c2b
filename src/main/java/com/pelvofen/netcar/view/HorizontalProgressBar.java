/*
 * A ProgressBar that always uses the platform horizontal style, with max 100 so progress values
 * read as percentages.
 */
package com.pelvofen.netcar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 网页加载进度条（水平，0-100）
 */
public class HorizontalProgressBar extends ProgressBar {

    public HorizontalProgressBar(Context context) {
        this(context, null);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        // Passing the style attribute as defStyleAttr makes this a bar rather than a spinner,
        // while attributes in XML can still override it.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
