// Stand-in for Taurus PullToRefreshView (com.yalantis:taurus), not served: a FrameLayout that keeps its refreshing state.
package com.yalantis.taurus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PullToRefreshView extends FrameLayout {
    private boolean refreshing;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshing(boolean refreshing) {
        // Only stored here; the library also starts or stops its refresh animation.
        this.refreshing = refreshing;
    }
}
