/*
 * Draws a score gauge: a grey 270° background arc, a blue arc over it whose sweep follows the
 * score clamped to 0–100, the score to one decimal in the centre, and a date line below it.
 * setCurrentNumAnim animates currentNum with a ValueAnimator that redraws on every frame, so
 * onDraw always shows the latest animated value. setUpdateDate only stores the text and redraws.
 * Geometry and text sizes are worked out again from the view's size and padding on every draw.
 */
package com.pelvofen.netcar.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * 综合评分仪表盘：圆弧按分数(0-100)填充，中间显示分数，下方显示更新日期
 */
public class RoundIndicatorView extends View {

    /**
     * Angles follow Canvas.drawArc, clockwise from three o'clock: starting at 135° and sweeping
     * 270° ends at 45°, which leaves a 90° gap at the bottom.
     */
    private static final float START_ANGLE = 135f;   // 圆弧起点
    private static final float SWEEP_ANGLE = 270f;   // 圆弧总角度
    private static final double MAX_NUM = 100;       // 满分

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private double currentNum = 0;                    // 当前显示的分数
    private String updateDate = "";                   // 更新日期
    private ValueAnimator animator;

    public RoundIndicatorView(Context context) {
        this(context, null);
    }

    public RoundIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        // 8 dp converted to pixels, e.g. 16 px at density 2.
        arcPaint.setStrokeWidth(8 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#333333"));
    }

    /**
     * 设置更新日期（显示在分数下方）
     */
    public void setUpdateDate(String updateDate) {
        // Null becomes empty so that onDraw's drawText always gets a string.
        this.updateDate = updateDate == null ? "" : updateDate;
        invalidate();
    }

    /**
     * 分数从当前值动画过渡到 num
     */
    public void setCurrentNumAnim(double num) {
        if (animator != null) {
            animator.cancel();
        }
        // The animation starts from currentNum, which may be a mid-flight value of a cancelled
        // animation, so a new target carries on smoothly from what is shown.
        animator = ValueAnimator.ofFloat((float) currentNum, (float) num);
        animator.setDuration(1000);
        animator.addUpdateListener(a -> {
            // Values arrive as Float, so the score carries float precision even though the field
            // is a double.
            currentNum = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops frame callbacks from redrawing the view after it has left the window.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = arcPaint.getStrokeWidth();
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        // Skips drawing when the content square is no wider than two strokes, because the radius
        // would be zero or negative.
        if (size <= stroke * 2) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Insetting by a full stroke keeps the round-capped stroke inside the square; e.g. 200 px
        // of content with a 16 px stroke gives radius 84 and an arc box 168 px wide.
        float radius = size / 2f - stroke;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // 背景弧
        arcPaint.setColor(Color.parseColor("#E6E6E6"));
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
        // 分数弧，超出 0-100 的部分不画
        double ratio = Math.max(0, Math.min(MAX_NUM, currentNum)) / MAX_NUM;
        arcPaint.setColor(Color.parseColor("#3A7AFE"));
        // A score of 75 gives ratio 0.75 and a 202.5° sweep; a negative score draws nothing, and
        // any score above 100 fills the whole arc.
        canvas.drawArc(arcRect, START_ANGLE, (float) (SWEEP_ANGLE * ratio), false, arcPaint);

        // 分数
        textPaint.setTextSize(radius * 0.5f);
        // The score's baseline sits 0.15 radius below the centre and the date's 0.55 radius below
        // it, so the two lines stack inside the arc's open bottom.
        canvas.drawText(String.format(Locale.getDefault(), "%.1f", currentNum), cx, cy + radius * 0.15f, textPaint);
        // 更新日期
        textPaint.setTextSize(radius * 0.15f);
        canvas.drawText(updateDate, cx, cy + radius * 0.55f, textPaint);
    }
}
