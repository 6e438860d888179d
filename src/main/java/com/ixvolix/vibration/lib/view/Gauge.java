/*
 * Draws a circular progress ring: a full circle in the stroke color as the track, and a
 * round-capped arc that starts at the top and runs clockwise, with a sweep that follows an
 * AnimatedValue rather than the requested progress directly. setProgress clamps the value to 0 to
 * 100 and sets the animation target. Each onDraw lays out the square rect, draws both arcs, and
 * then calls move(). While the value is still travelling, move() invalidates the view, so drawing
 * repeats until the value settles.
 */
package com.ixvolix.vibration.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixvolix.vibration.R;

public class Gauge extends View {

    /**
     * Progress maps linearly onto 360 degrees, so each unit is 3.6 degrees.
     */
    private static final int PROGRESS_MAX_VALUE = 100;
    /**
     * Sweep in degrees used when the shown position is 0, so a short capped dot marks the start
     * instead of nothing.
     */
    private static final int DEFAULT_LONG_POINTER_SIZE = 1;

    private Paint mProgressPaint;
    private Paint mProgressStrokePaint;
    private RectF mRect;

    private int mStrokeColor;
    private int mValueColor;
    private float mStrokeWidth;
    /**
     * Holds both the requested target, which getProgress reports, and the position actually drawn
     * in each frame.
     */
    private AnimatedValue mProgress;

    public Gauge(Context context) {
        // Without attributes, stroke width and both colors take the same defaults as in a layout.
        this(context, null);
    }

    public Gauge(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.CustomGauge, 0, 0);

        mStrokeWidth = values.getDimension(R.styleable.CustomGauge_gaugeStrokeWidth, 10);

        mStrokeColor = values.getColor(R.styleable.CustomGauge_gaugeStrokeColor, getResources().getColor(android.R.color.darker_gray));
        mValueColor = values.getColor(R.styleable.CustomGauge_gaugeValueColor, getResources().getColor(R.color.app_theme));

        values.recycle();

        // init must follow the attribute reads, because the stroke paint takes its width and
        // color, and the value paint its width, when created.
        init();
    }

    private void init() {
        mProgressPaint = getValuePaint();
        mProgressStrokePaint = getStrokePaint();
        mRect = new RectF();
        mProgress = new AnimatedValue(this);
    }

    private Paint getStrokePaint() {
        Paint paint = new Paint();
        paint.setColor(mStrokeColor);
        paint.setStrokeWidth(mStrokeWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    /**
     * Left without a color, because drawProgressGauge applies mValueColor on every draw.
     */
    private Paint getValuePaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(mStrokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float padLeft = getPaddingLeft();
        float padRight = getPaddingRight();
        float padTop = getPaddingTop();
        float padBottom = getPaddingBottom();

        float requestedWidth = getWidth() - (padRight + padLeft);
        float requestedHeight = getHeight() - (padBottom + padTop);

        // The circle's diameter is the smaller padded dimension, so it fits inside both. Content
        // of 200x100 gives a radius of 50, and the rect spans 50 to 150 across and 0 to 100 down,
        // plus padding.
        float radius;
        if (requestedWidth < requestedHeight) {
            radius = requestedWidth / 2.0f;
        } else {
            radius = requestedHeight / 2.0f;
        }

        float left = requestedWidth / 2.0f - radius + padLeft;
        float top = requestedHeight / 2.0f - radius + padTop;
        float right = requestedWidth / 2.0f + radius + padLeft;
        float bottom = requestedHeight / 2.0f + radius + padTop;

        mRect.set(left, top, right, bottom);

        drawProgressGauge(canvas);

        // Runs after drawing: while off target, move() invalidates this view and so schedules the
        // next onDraw, which makes each frame drive the following one.
        mProgress.move();
    }

    private void drawProgressGauge(Canvas canvas) {

        mProgressStrokePaint.setColor(mStrokeColor);
        canvas.drawArc(mRect,
                0,
                360,
                false,
                mProgressStrokePaint);

        mProgressPaint.setColor(mValueColor);
        // A position of 0 would give a zero sweep, so the 1-degree pointer is drawn instead; a
        // position of 25 gives 90 degrees, a quarter ring ending at the right.
        float extendAngle = mProgress.getPosition() == 0 ? DEFAULT_LONG_POINTER_SIZE : getAngleForValue(mProgress.getPosition());
        canvas.drawArc(mRect,
                -90,
                extendAngle,
                false,
                mProgressPaint);
    }

    public void setProgress(int progress) {
        // Zero or negative resets the animation, so the ring drops to empty at once; the following
        // setTarget(0) then sees an unchanged target and seeds no velocity. Values above 100 are
        // clamped but still animate.
        if (progress <= 0) {
            progress = 0;
            mProgress.reset();
        } else if (progress > PROGRESS_MAX_VALUE) {
            progress = PROGRESS_MAX_VALUE;
        }
        mProgress.setTarget(progress);
        // Starts the draw-and-move cycle that carries the position to the new target.
        invalidate();
    }

    /**
     * Returns the target rather than the drawn position, so it already shows the new value
     * mid-animation.
     */
    public int getProgress() {
        return mProgress.getTarget();
    }

    private float getAngleForValue(float value) {
        return 360.0f * value / PROGRESS_MAX_VALUE;
    }
}
