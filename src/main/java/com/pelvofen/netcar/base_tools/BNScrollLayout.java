/*
 * A FrameLayout that slides itself up through translationY as the user drags, keeping its offset
 * between 0 and maxOffset. Interception claims a gesture once vertical movement passes the touch
 * slop, and onTouchEvent then moves the panel by each event's delta. maxOffset starts at 0, so the
 * panel cannot move until setMaxOffset gets a positive value.
 */
package com.pelvofen.netcar.base_tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 可上拉的底部面板：手势开启时可向上拖动，最多拖 maxOffset 像素
 */
public class BNScrollLayout extends FrameLayout {

    private int maxOffset = 0;       // 最大上拉距离(px)
    private int offset = 0;          // 当前上拉距离(px)，0 为初始位置
    private boolean enable = true;   // 是否响应拖动手势
    /**
     * Raw screen Y of the previous event. Raw coordinates stay steady while the view itself moves,
     * whereas view-relative Y would shift with the translation.
     */
    private float lastY;
    /**
     * The system's scaled touch slop in px, read once at construction.
     */
    private final int touchSlop;

    public BNScrollLayout(Context context) {
        this(context, null);
    }

    public BNScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 设置最大上拉距离；当前位置超出时收回到该距离
     */
    public void setMaxOffset(int maxOffset) {
        this.maxOffset = Math.max(0, maxOffset);
        // Re-applying the current offset clamps it to the new limit, e.g. offset 300 with a new
        // max of 200 moves the panel to 200.
        moveTo(offset);
    }

    /**
     * 回到初始位置
     */
    public void reset() {
        moveTo(0);
    }

    /**
     * 开启/禁用拖动手势
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    private void moveTo(int newOffset) {
        // For example, with max 400 and offset 350, an upward drag of 100 gives 450, which is
        // clamped to 400.
        offset = Math.max(0, Math.min(maxOffset, newOffset));
        // A negative translation moves the panel up without changing its layout position, so
        // siblings do not reflow.
        setTranslationY(-offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enable) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Records the start point so the slop test on later moves measures from the down
                // event.
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a vertical move past the touch slop is taken as a drag of the panel.
                if (Math.abs(ev.getRawY() - lastY) > touchSlop) {
                    // Resetting lastY here keeps the slop distance from being applied as a jump
                    // when the drag begins.
                    lastY = ev.getRawY();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                // Returning true on down keeps the following move events coming to this view when
                // no child consumed the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging up (y decreasing) raises the panel.
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                moveTo(offset - (int) dy);
                return true;
            default:
                // Up, cancel and other actions are consumed without moving, so the panel stays
                // where the finger left it.
                return true;
        }
    }
}
