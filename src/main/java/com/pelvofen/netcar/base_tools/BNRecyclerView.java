/*
 * A RecyclerView subclass with no added behaviour; its two constructors let it be built in code or
 * inflated from layout XML with attributes.
 */
package com.pelvofen.netcar.base_tools;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 路线步骤列表（导航结果页）
 */
public class BNRecyclerView extends RecyclerView {

    public BNRecyclerView(Context context) {
        super(context);
    }

    public BNRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
