/*
 * Custom view that draws a background ring and a progress arc over it, both with the same stroke
 * width, inside the largest centred square the padding leaves. setProgressNum runs a ValueAnimator
 * from 0 to the target; each frame turns the current value into the arc's sweep, lets the listener
 * restyle the progress paint and, if a TextView is bound, supply its text, then redraws. The paint
 * and text hooks run only when a listener is set, and the text only when setTextView was also
 * called.
 */
package com.eldenix.gamebox.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 圆形进度条：画出底圈和进度弧，setProgressNum让进度动画到给定的数，
 * 动画过程中把OnAnimationListener.howToChangeText的结果写到绑定的TextView
 */
public class CircleBarView extends View {

    /**
     * drawArc measures angles clockwise from 3 o'clock, so -90 starts the arc at 12 o'clock.
     */
    private static final float START_ANGLE = -90;

    private Paint bgPaint;
    private Paint progressPaint;
    /**
     * Reused on every draw instead of being allocated in onDraw.
     */
    private RectF rectF = new RectF();

    /**
     * Has no setter, so a full ring always means a progress of 100.
     */
    private float maxNum = 100;
    /**
     * The target is kept so each animation frame can pass it to the listener.
     */
    private float progressNum;
    /**
     * Sweep in degrees, the only progress value onDraw reads.
     */
    private float progressSweepAngle;
    private float barWidth;

    private TextView textView;
    private OnAnimationListener onAnimationListener;
    private ValueAnimator animator;

    public CircleBarView(Context context) {
        this(context, null);
    }

    public CircleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 3dp in pixels; at density 2 the stroke is 6 px.
        barWidth = 3 * context.getResources().getDisplayMetrics().density;

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(barWidth);
        bgPaint.setColor(Color.parseColor("#e5e5e5"));

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        // Only the progress arc gets round ends; the background ring is a closed circle.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(barWidth);
        progressPaint.setColor(Color.parseColor("#ec3a3e"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 200x100 view with no padding gives size 100, left 50 and top 0; insetting by
        // half the 6 px stroke gives the rect (53, 3, 147, 97), so the whole stroke stays inside
        // the square.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        rectF.set(left + barWidth / 2, top + barWidth / 2, left + size - barWidth / 2, top + size - barWidth / 2);
        canvas.drawArc(rectF, 0, 360, false, bgPaint);
        canvas.drawArc(rectF, START_ANGLE, progressSweepAngle, false, progressPaint);
    }

    /**
     * 进度从0动画到progressNum（最大值100）
     *
     * @param progressNum 目标进度
     * @param time        动画时长（毫秒）
     */
    public void setProgressNum(float progressNum, int time) {
        this.progressNum = progressNum;
        // Cancelling the running animation stops two animators from writing the sweep at once.
        if (animator != null) {
            animator.cancel();
        }
        // Each call restarts from 0, so calling with 50 and then with 80 animates 0 to 80, not 50
        // to 80.
        animator = ValueAnimator.ofFloat(0, progressNum);
        // time is in milliseconds.
        animator.setDuration(time);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float current = (Float) animation.getAnimatedValue();
                // Example: a current value of 25 gives 90 degrees, a quarter ring; values above
                // 100 give more than a full turn.
                progressSweepAngle = current / maxNum * 360;
                if (onAnimationListener != null) {
                    // The listener gets the paint itself, so any change it makes stays for later
                    // frames and draws.
                    onAnimationListener.howToChangeProgressColor(progressPaint, current, maxNum, CircleBarView.this.progressNum);
                    if (textView != null) {
                        textView.setText(onAnimationListener.howToChangeText(current, maxNum, CircleBarView.this.progressNum));
                    }
                }
                // Schedules onDraw to show this frame's sweep.
                invalidate();
            }
        });
        animator.start();
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnAnimationListener(OnAnimationListener onAnimationListener) {
        this.onAnimationListener = onAnimationListener;
    }

    public interface OnAnimationListener {

        /**
         * 动画过程中可改变进度条画笔（颜色等）
         *
         * @param progressPaint  进度条画笔
         * @param progress       当前进度
         * @param mTotalProgress 最大进度
         * @param targetProgress 目标进度
         */
        void howToChangeProgressColor(Paint progressPaint, float progress, float mTotalProgress, float targetProgress);

        /**
         * 动画过程中显示在TextView里的文字
         *
         * @param currentNum 当前进度
         * @param max        最大进度
         * @param progress   目标进度
         */
        String howToChangeText(float currentNum, float max, float progress);
    }
}
