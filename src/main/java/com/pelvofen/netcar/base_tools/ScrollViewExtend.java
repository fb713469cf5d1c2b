/*
 * A ScrollView that stops intercepting a gesture once the total horizontal travel exceeds the
 * vertical travel, so children can handle sideways swipes. Both sums are reset on ACTION_DOWN and
 * grow on every move, so the decision reflects the whole gesture so far, not only the last step.
 */
package com.pelvofen.netcar.base_tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewExtend extends ScrollView
{
    // x方向移动的距离
    private float sumDx = 0.0f;
    // y方向移动的距离
    private float sumDy = 0.0f;
    // 记录上一次触摸点X的坐标 
    private float lastX = 0.0f;
    // 记录上一次触摸点Y的坐标 
    private float lastY = 0.0f;

    public ScrollViewExtend(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {

        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                sumDy = 0.0f;
                sumDx = 0.0f;
                lastX = ev.getX();
                lastY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float mx = ev.getX();
                float my = ev.getY();
                // Absolute steps are summed, so back-and-forth motion still counts. Moves of
                // (+5,+2) and then (-5,+2) give sumDx 10 and sumDy 4, which is treated as
                // horizontal.
                float dx = Math.abs(mx - lastX);
                float dy = Math.abs(my - lastY);
                sumDx += dx;
                sumDy += dy;
                lastX = mx;
                lastY = my;
                // 横向滑动为主时不拦截，交给子控件处理
                if (sumDx > sumDy)
                {
                    
                    // Returning false leaves the event with the child. Otherwise ScrollView's own
                    // vertical drag logic decides.
                    return false;
                }
                break;

            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
    
}
