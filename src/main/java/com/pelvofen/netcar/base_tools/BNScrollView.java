/*
 * A ScrollView subclass with no added behaviour, offering both the code constructor and the
 * XML-inflation constructor.
 */
package com.pelvofen.netcar.base_tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 导航结果页的内容滚动区
 */
public class BNScrollView extends ScrollView {

    public BNScrollView(Context context) {
        super(context);
    }

    public BNScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
