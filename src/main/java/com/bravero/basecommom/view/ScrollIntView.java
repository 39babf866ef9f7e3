/*
 * Holds one selected integer between an inclusive minimum and an exclusive maximum and draws it as
 * a vertical wheel. Every change goes through setValue, which clamps the number and fires
 * onValueChanged only when it actually changes. The range setters reuse setValue to keep the value
 * inside a new range. Touch drags move a pixel offset that is turned into value steps of one row
 * each, and onDraw draws the rows around the value shifted by that offset.
 */
package com.bravero.basecommom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * A wheel of whole numbers from the minimum up to, but not including, the maximum. Each number is
 * drawn as the text its {@link OnDrawValueListener} gives, or as itself. Dragging up brings the
 * next number to the middle; the middle one is the value.
 */
public class ScrollIntView extends View {

    private static final int VISIBLE_ITEMS = 5;

    /** Gives the text drawn for a value. */
    public interface OnDrawValueListener {
        String onDrawValue(int value);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int minValue = 0;
    private int maxValue = 10;
    private int value;
    private float lineSpacing = 2f;
    private int selectedColor = 0xFF333333;
    private OnDrawValueListener drawValueListener;
    private float touchY;
    /**
     * Drag distance in pixels that has not yet been turned into a value step; it is reset to 0 on
     * release.
     */
    private float offset;
    /** Told after each change of the value, by the user or by a setter. */
    Runnable onValueChanged;

    public ScrollIntView(Context context) {
        this(context, null);
    }

    public ScrollIntView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /** @param maxValue one more than the largest value */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        // Re-clamps the current value into the new range, which may fire onValueChanged.
        setValue(value);
        requestLayout();
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        setValue(value);
        requestLayout();
    }

    /** Selects value, kept inside the range. */
    public void setValue(int value) {
        // When the range is empty, with max not above min, the clamp yields minValue. For example,
        // with min 0 and max 12, 15 becomes 11 and -3 becomes 0.
        int clamped = Math.max(minValue, Math.min(maxValue - 1, value));
        // The new value is compared with the old one so that listeners are not told about a set
        // that changes nothing.
        boolean changed = clamped != this.value;
        this.value = clamped;
        invalidate();
        if (changed && onValueChanged != null) {
            onValueChanged.run();
        }
    }

    public int getValue() {
        return value;
    }

    public void setOnDrawValueListener(OnDrawValueListener listener) {
        drawValueListener = listener;
        requestLayout();
        invalidate();
    }

    /** Sets the row height as a multiple of the text size. */
    void setLineSpacing(float multiplier) {
        lineSpacing = multiplier;
        requestLayout();
    }

    void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    private String label(int v) {
        return drawValueListener != null ? drawValueListener.onDrawValue(v) : String.valueOf(v);
    }

    private float itemHeight() {
        // With the default spacing of 2 and 18sp text, a row is 36sp tall.
        return textPaint.getTextSize() * lineSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        if (maxValue > minValue) {
            // Measures the labels of the lowest, current and highest values and sizes the width to
            // the widest of them.
            for (int v : new int[]{minValue, value, maxValue - 1}) {
                widest = Math.max(widest, textPaint.measureText(label(v)));
            }
        }
        // Adds twice the text size as margin around the widest label.
        int width = (int) (widest + textPaint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight();
        int height = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The offset from a row's centre to the baseline that centres the glyphs vertically on
        // that row.
        float baseline = -(fm.ascent + fm.descent) / 2;
        // Three rows are drawn on each side of the middle, one more than the five visible rows
        // need, so a row sliding in during a drag is already drawn.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int v = value + i;
            // Values outside the range leave their rows blank near the ends.
            if (v < minValue || v >= maxValue) {
                continue;
            }
            textPaint.setColor(i == 0 ? selectedColor : 0xFFAAAAAA);
            canvas.drawText(label(v), centerX, centerY + i * itemHeight + offset + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchY = event.getY();
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - touchY;
                touchY = event.getY();
                float itemHeight = itemHeight();
                int v = value;
                // Dragging down by more than half a row brings the previous value to the middle.
                // With 100 px rows, an offset of 130 becomes the value minus one with 30 px left
                // over.
                while (offset > itemHeight / 2 && v > minValue) {
                    v--;
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2 && v < maxValue - 1) {
                    v++;
                    offset += itemHeight;
                }
                // At either end the wheel does not move past the last value, so the leftover pull
                // is dropped.
                if ((v <= minValue && offset > 0) || (v >= maxValue - 1 && offset < 0)) {
                    offset = 0;
                }
                // This is called on every move, but onValueChanged only fires when v differs from
                // the current value.
                setValue(v);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release snaps the middle row back to the centre.
                offset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
