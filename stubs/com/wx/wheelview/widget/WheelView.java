// Stand-in for WheelView (com.wx.wheelview:wheelview), not served: a ListView whose current item is the one last clicked, scrolled to the top or set with setSelection.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

/** The current item is drawn in style.selectedTextColor; rows are split by style.holoBorderColor lines. */
public class WheelView<T> extends ListView {
    private List<T> data;
    private ArrayWheelAdapter<T> adapter;
    private WheelViewStyle style = new WheelViewStyle();
    private int currentPosition;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection(position);
            }
        });
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    currentPosition = getFirstVisiblePosition();
                    requestLayout();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setWheelData(List<T> data) {
        this.data = data;
        if (adapter != null) {
            adapter.setData(data);
        }
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        this.adapter = adapter;
        if (data != null) {
            adapter.setData(data);
        }
        setAdapter(adapter);
    }

    /**
     * Ignores the skin and draws a plain line between every row, where the library's Holo skin
     * draws border lines around the selected row only.
     */
    public void setSkin(Skin skin) {
        setDivider(new ColorDrawable(style.holoBorderColor));
        setDividerHeight(1);
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void setSelection(int position) {
        currentPosition = position;
        super.setSelection(position);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) {
                TextView tv = (TextView) getChildAt(i);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.textSize);
                tv.setTextColor(getFirstVisiblePosition() + i == currentPosition ? style.selectedTextColor : Color.GRAY);
            }
        }
    }

    public enum Skin {
        Holo
    }

    public static class WheelViewStyle {
        public int holoBorderColor = Color.LTGRAY;
        public int selectedTextColor = Color.BLACK;
        public int textSize = 16;
    }
}
