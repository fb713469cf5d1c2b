/*
 * Item decoration that gives every list item the same inset on all four sides, converted from dp
 * to px once in the constructor.
 */
package com.pelvofen.netcar.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvofen.netcar.base_tools.DensityUtils;

/**
 * 列表项四周留出相同的间距（单位 dp）
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {

    private final int margin;   // px

    public MarginDecoration(Context context, int marginDp) {
        margin = DensityUtils.dip2px(context, marginDp);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Neighbouring offsets add up. For example, 8 dp gives 16 dp between two items but only 8
        // dp at the list's outer edges.
        outRect.set(margin, margin, margin, margin);
    }
}
