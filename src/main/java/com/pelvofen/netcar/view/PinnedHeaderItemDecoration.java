/*
 * Draws a copy of the current section header over the top of a RecyclerView whose adapter is a
 * PinnedHeaderAdapter. On each frame, onDrawOver finds the header that owns the first visible row.
 * It then binds and lays out a cached holder for it through getHeaderView, shifts it up if the
 * next header is close, and draws it onto the canvas. The holder is never attached to the list, so
 * the drawn header is only an image and takes no touches.
 */
package com.pelvofen.netcar.view;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvofen.netcar.adapter.PinnedHeaderAdapter;

/**
 * 列表顶部悬停分组标题：适配器需继承 PinnedHeaderAdapter
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {

    private RecyclerView.ViewHolder headerHolder;   // 悬停标题的 holder，复用
    /**
     * -1 means no holder has been created yet.
     */
    private int headerViewType = -1;

    @Override
    @SuppressWarnings("unchecked")
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof PinnedHeaderAdapter) || parent.getChildCount() == 0) {
            return;
        }
        PinnedHeaderAdapter<RecyclerView.ViewHolder> adapter = (PinnedHeaderAdapter<RecyclerView.ViewHolder>) parent.getAdapter();
        // The first child in layout order, which in a top-to-bottom list is the topmost row.
        int firstPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (firstPosition == RecyclerView.NO_POSITION) {
            return;
        }
        // The pinned header is the nearest header at or above the first visible row.
        int position = firstPosition;
        // Walks backwards over adapter positions. For example, first visible row 7 with headers at
        // 0 and 5 pins header 5; with no header at or above the row, nothing is drawn.
        while (position >= 0 && !adapter.isPinnedHeader(position)) {
            position--;
        }
        if (position < 0) {
            return;
        }
        View header = getHeaderView(parent, adapter, position);

        // The next header pushes the pinned one up as it reaches it.
        int top = 0;
        // Starts at 1, since the first child lies under the pinned header, and stops at the first
        // header found below. For example, with a 60 px header and the next header's top at 40,
        // top becomes -20 and the pinned header slides up 20 px.
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);
            if (childPosition != RecyclerView.NO_POSITION && adapter.isPinnedHeader(childPosition)) {
                if (child.getTop() < header.getHeight()) {
                    top = child.getTop() - header.getHeight();
                }
                break;
            }
        }
        // save and restoreToCount keep the translation from leaking into later drawing on this
        // canvas.
        int save = c.save();
        // Left padding lines the header up with the children; the vertical start is the list's top
        // edge, not its top padding.
        c.translate(parent.getPaddingLeft(), top);
        header.draw(c);
        c.restoreToCount(save);
    }

    /**
     * Creates the holder once per view type and binds it on every draw, so changed data shows.
     */
    private View getHeaderView(RecyclerView parent, PinnedHeaderAdapter<RecyclerView.ViewHolder> adapter, int position) {
        int viewType = adapter.getItemViewType(position);
        if (headerHolder == null || headerViewType != viewType) {
            // Created by the adapter but kept outside the RecyclerView's recycling pool.
            headerHolder = adapter.onCreateViewHolder(parent, viewType);
            headerViewType = viewType;
        }
        View header = headerHolder.itemView;
        adapter.onBindViewHolder(headerHolder, position);
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // A fixed positive layout height is used exactly; wrap, match or missing params measure
        // without a bound, so the content sets the height.
        int heightSpec = lp != null && lp.height > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        // Laid out at 0,0; its on-screen position comes only from the canvas translation in
        // onDrawOver.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }
}
