/*
 * A RecyclerView that always measures its height as large as its content, so inside a scrolling
 * parent it lays out every item instead of scrolling itself.
 */
package com.pelvofen.netcar.base_tools;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {
    public MyRecyclerView(Context context) {
        super(context, null);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * 高度使用 AT_MOST 和一个足够大的值，使列表按内容完整展开
         */
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The height spec is AT_MOST with Integer.MAX_VALUE >> 2, the largest size the 30-bit
        // MeasureSpec size field can hold.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
