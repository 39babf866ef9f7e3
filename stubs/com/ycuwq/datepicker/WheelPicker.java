/*
 * Replacement for the ycuwq DatePicker wheel (com.ycuwq.datepicker.WheelPicker, in the app's modified form),
 * which no registry here serves: a view that shows a list of items as a vertical wheel, the selected one in
 * the middle with an optional label beside it, and selects another item when dragged up or down.
 */
package com.ycuwq.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker<T> extends View {

    /** Rows shown: the selected one and two on each side. */
    private static final int VISIBLE_ROWS = 5;

    private final List<T> dataList = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private final float rowHeight;
    private int currentPosition;
    private String indicatorText;
    private float touchY;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        rowHeight = textSize * 2;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDataList(List<T> list) {
        dataList.clear();
        dataList.addAll(list);
        setCurrentPosition(currentPosition);
        requestLayout();
    }

    /** Selects the item at the position, kept inside the list. */
    public void setCurrentPosition(int position) {
        currentPosition = Math.max(0, Math.min(position, dataList.size() - 1));
        invalidate();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /** The selected item, or null while the list is empty. */
    public T getCurrentData() {
        return dataList.isEmpty() ? null : dataList.get(currentPosition);
    }

    /** A label drawn beside the selected item, such as a unit. */
    public void setIndicatorText(String text) {
        indicatorText = text;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSize);
        float widest = 0;
        for (T item : dataList) {
            widest = Math.max(widest, paint.measureText(String.valueOf(item)));
        }
        if (indicatorText != null) {
            widest += 2 * (paint.measureText(indicatorText) + textSize / 2);
        }
        int width = (int) widest + getPaddingLeft() + getPaddingRight();
        int height = (int) (rowHeight * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float baseline = -(paint.descent() + paint.ascent()) / 2;
        for (int offset = -VISIBLE_ROWS / 2; offset <= VISIBLE_ROWS / 2; offset++) {
            int position = currentPosition + offset;
            if (position < 0 || position >= dataList.size()) {
                continue;
            }
            boolean selected = offset == 0;
            paint.setTextSize(selected ? textSize * 1.2f : textSize);
            paint.setColor(selected ? Color.BLACK : Color.GRAY);
            float y = centerY + offset * rowHeight + baseline;
            String text = String.valueOf(dataList.get(position));
            canvas.drawText(text, centerX, y, paint);
            if (selected && indicatorText != null) {
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTextSize(textSize);
                canvas.drawText(indicatorText, centerX + paint.measureText(text) / 2 + textSize / 2, y, paint);
                paint.setTextAlign(Paint.Align.CENTER);
            }
        }
    }

    /** Dragging by one row height moves the selection by one item, against the drag. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                int rows = (int) ((touchY - event.getY()) / rowHeight);
                if (rows != 0) {
                    setCurrentPosition(currentPosition + rows);
                    touchY -= rows * rowHeight;
                }
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
