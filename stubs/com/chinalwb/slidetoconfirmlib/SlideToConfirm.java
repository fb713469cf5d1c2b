// Stand-in for SlideToConfirm (com.github.chinalwb:slidetoconfirmlib), not served: a bar whose thumb is dragged to the right to confirm.
package com.chinalwb.slidetoconfirmlib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Shows the engage text until the thumb is dragged past 80% of the bar; then it shows the
 * completed text and ignores touches until reset().
 */
public class SlideToConfirm extends RelativeLayout {
    private final TextView textView;
    private final TextView thumb;
    private ISlideListener slideListener;
    private String engageText = "";
    private String completedText = "";
    private boolean completed;
    private float downX;
    private float fraction;

    public SlideToConfirm(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        thumb = new TextView(context);
        thumb.setText(">>");
        thumb.setGravity(Gravity.CENTER);
        thumb.setBackgroundColor(Color.WHITE);
        int width = (int) (56 * getResources().getDisplayMetrics().density);
        addView(thumb, new LayoutParams(width, LayoutParams.MATCH_PARENT));
    }

    public void setEngageText(String engageText) {
        this.engageText = engageText;
        if (!completed) {
            textView.setText(engageText);
        }
    }

    public void setCompletedText(String completedText) {
        this.completedText = completedText;
        if (completed) {
            textView.setText(completedText);
        }
    }

    public void setSlideListener(ISlideListener slideListener) {
        this.slideListener = slideListener;
    }

    /** Back to the start: thumb at the left, engage text shown. */
    public void reset() {
        completed = false;
        fraction = 0;
        thumb.setTranslationX(0);
        textView.setText(engageText);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || completed) {
            return false;
        }
        float range = Math.max(1, getWidth() - thumb.getWidth());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                fraction = 0;
                if (slideListener != null) {
                    slideListener.onSlideStart();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                fraction = Math.max(0, Math.min(1, (event.getX() - downX) / range));
                thumb.setTranslationX(fraction * range);
                if (slideListener != null) {
                    slideListener.onSlideMove(fraction);
                }
                return true;
            case MotionEvent.ACTION_UP:
                fraction = Math.max(0, Math.min(1, (event.getX() - downX) / range));
                // fall through: the release point decides
            case MotionEvent.ACTION_CANCEL:
                if (fraction >= 0.8f) {
                    completed = true;
                    thumb.setTranslationX(range);
                    textView.setText(completedText);
                    if (slideListener != null) {
                        slideListener.onSlideDone();
                    }
                } else {
                    thumb.setTranslationX(0);
                    if (slideListener != null) {
                        slideListener.onSlideCancel();
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
