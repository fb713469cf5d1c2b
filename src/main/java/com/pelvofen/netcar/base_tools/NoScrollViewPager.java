/*
 * A ViewPager whose swiping can be turned off with setNoScroll, while page changes made from code
 * stay possible. Every setCurrentItem call, from either overload, jumps straight to the page with
 * no smooth-scroll animation.
 */
package com.pelvofen.netcar.base_tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    /**
     * While true, both touch handlers return false, so swipes neither get intercepted nor change
     * the page.
     */
    private boolean noScroll = false;         //是否禁止滑动

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否禁止左右滑动
     */
    public void setNoScroll(boolean scroll){
        this.noScroll = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets the touch go on to the child views, so pages remain clickable while
        // swiping is off.
        if(noScroll){               //禁止滑动
            return false;
        }else {                    //正常滑动，借鉴父类写法
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(noScroll){            //禁止滑动
            return false;
        }else {                 //正常滑动，借鉴父类写法
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item) {
        // Both overloads pass false to the parent, so page changes never animate, whatever the
        // caller asks.
        super.setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, false);
    }
}
