/*
 * Keeps a float progress between 0 and max and draws it as a track with a round thumb, plus
 * optional ticks with their values. Positions map to x through xOf, and touches map back through
 * seekTo. seekTo snaps to the tick step or to whole numbers, stores the result with setProgress
 * and notifies the listener only on a change. Programmatic setProgress and setMax clamp the value
 * but never notify.
 */
package com.bravero.basecommom.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * A seek bar from 0 to max whose thumb stops on whole numbers, or on its ticks when it has some.
 * Each tick is drawn with its value below the bar (or above it).
 */
public class TickSeekBar extends View {

    private static final int COLOR_TRACK = 0xFFDDDDDD;
    private static final int COLOR_PROGRESS = 0xFF1E6FB8;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float max = 100;
    private float progress;
    private int tickCount;
    private int tickTextsPosition;
    private OnSeekChangeListener listener;

    public TickSeekBar(Context context) {
        this(context, null);
    }

    public TickSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
    }

    public void setMax(float max) {
        this.max = max;
        setProgress(progress);
    }

    /** Moves the thumb without telling the listener. */
    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public int getProgress() {
        // The stored progress can be fractional when set by code or when the tick step is
        // fractional, so it is rounded here.
        return Math.round(progress);
    }

    /** @param tickCount the number of ticks from 0 to max, both ends included */
    public void setTickCount(int tickCount) {
        this.tickCount = tickCount;
        invalidate();
    }

    /** @param position 0 draws the tick values below the bar, 1 above it */
    public void setTickTextsPosition(int position) {
        tickTextsPosition = position;
        invalidate();
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    private float thumbRadius() {
        return 10 * density;
    }

    private float trackStart() {
        // The track is inset by the thumb radius at both ends, so the thumb stays fully inside the
        // view at 0 and at max.
        return getPaddingLeft() + thumbRadius();
    }

    private float trackWidth() {
        // The width is at least one pixel, so seekTo never divides by zero before layout.
        return Math.max(1, getWidth() - getPaddingRight() - thumbRadius() - trackStart());
    }

    private float xOf(float value) {
        // A max of 0 or less puts every value at the track start.
        return trackStart() + (max > 0 ? value / max : 0) * trackWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (thumbRadius() * 2 + paint.getTextSize() * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float end = trackStart() + trackWidth();
        paint.setStrokeWidth(3 * density);
        paint.setColor(COLOR_TRACK);
        canvas.drawLine(trackStart(), centerY, end, centerY, paint);
        paint.setColor(COLOR_PROGRESS);
        canvas.drawLine(trackStart(), centerY, xOf(progress), centerY, paint);
        // Ticks need at least two points, since the spacing divides by tickCount minus one.
        if (tickCount >= 2) {
            float textY = tickTextsPosition == 1 ? centerY - thumbRadius() - paint.getTextSize() / 2
                    : centerY + thumbRadius() + paint.getTextSize() * 1.5f;
            for (int i = 0; i < tickCount; i++) {
                // Ticks are spread evenly from 0 to max: with max 100 and 5 ticks they fall at 0,
                // 25, 50, 75 and 100.
                float value = max * i / (tickCount - 1);
                paint.setColor(value <= progress ? COLOR_PROGRESS : COLOR_TRACK);
                canvas.drawCircle(xOf(value), centerY, 3 * density, paint);
                paint.setColor(0xFF666666);
                canvas.drawText(String.valueOf(Math.round(value)), xOf(value), textY, paint);
            }
        }
        paint.setColor(COLOR_PROGRESS);
        // The thumb is drawn last so it covers the track and any tick beneath it.
        canvas.drawCircle(xOf(progress), centerY, thumbRadius(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // The first touch already moves the thumb to the touched point.
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release point is applied before the listener is told the drag ended.
                seekTo(event.getX());
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void seekTo(float x) {
        // Converts x to a value along the track; points outside the track are clamped below.
        float raw = (x - trackStart()) / trackWidth() * max;
        float step = tickCount >= 2 ? max / (tickCount - 1) : 1;
        // Rounds to the nearest step. With max 100 and 5 ticks the step is 25, so a raw 60 gives
        // 2.4 steps, which rounds to 2, or 50.
        float snapped = Math.max(0, Math.min(max, Math.round(raw / step) * step));
        // The listener hears only real changes, and it receives the rounded progress.
        if (snapped != progress) {
            setProgress(snapped);
            if (listener != null) {
                listener.onSeeking(new SeekParams(getProgress()));
            }
        }
    }
}
