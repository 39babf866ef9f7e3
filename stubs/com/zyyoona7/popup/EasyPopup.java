/*
 * Replacement for the EasyPopup library (com.zyyoona7.popup.EasyPopup), which no registry here serves:
 * a PopupWindow made from a layout, closed by a touch outside, dimming the screen behind it and shown
 * against an anchor view.
 */
package com.zyyoona7.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class EasyPopup {

    private final PopupWindow window = new PopupWindow();
    private Context context;
    private View contentView;
    private boolean dimEnabled;
    private float dimValue = 0.7f;
    private ViewGroup dimmedRoot;
    private PopupWindow.OnDismissListener onDismissListener;

    public EasyPopup(Context context) {
        this.context = context;
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOnDismissListener(this::onDismissed);
    }

    /** A popup whose context comes with {@link #setContentView(Context, int)}. */
    public static EasyPopup create() {
        return new EasyPopup(null);
    }

    public EasyPopup setContentView(Context context, int layoutId) {
        this.context = context;
        return setContentView(layoutId);
    }

    /** Inflates the layout as the popup's content. */
    public EasyPopup setContentView(int layoutId) {
        contentView = LayoutInflater.from(context).inflate(layoutId, null, false);
        window.setContentView(contentView);
        return this;
    }

    /** The window animation. */
    public EasyPopup setAnimationStyle(int animationStyle) {
        window.setAnimationStyle(animationStyle);
        return this;
    }

    /** Takes the focus and closes on a touch outside. */
    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        window.setFocusable(enable);
        window.setOutsideTouchable(enable);
        window.setBackgroundDrawable(enable ? new ColorDrawable(Color.TRANSPARENT) : null);
        return this;
    }

    /** Dims the screen behind the popup while it shows. */
    public EasyPopup setBackgroundDimEnable(boolean enable) {
        dimEnabled = enable;
        return this;
    }

    /** How dark the dimming is, 0 to 1. */
    public EasyPopup setDimValue(float value) {
        dimValue = value;
        return this;
    }

    /** Ends the setup; every setting already holds. */
    public EasyPopup apply() {
        return this;
    }

    /** Shows the popup hanging below the anchor, left edges aligned. */
    public EasyPopup showAsDropDown(View anchor) {
        window.showAsDropDown(anchor);
        dimBehind(anchor);
        return this;
    }

    /** Called once the popup has closed. */
    public EasyPopup setOnDismissListener(PopupWindow.OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    /** A view of the content. */
    public <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }

    /** Closes the popup. */
    public void dismiss() {
        window.dismiss();
    }

    /**
     * Shows the popup against the anchor. yGravity: 0 centred, 1 above, 2 below, 3 top edges aligned,
     * 4 bottom edges aligned; xGravity: 0 centred, 1 left of it, 2 right of it, 3 left edges aligned,
     * 4 right edges aligned; then moved by x and y pixels.
     */
    public void showAtAnchorView(View anchor, int yGravity, int xGravity, int x, int y) {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        switch (yGravity) {
            case 0: y -= (anchor.getHeight() + height) / 2; break;
            case 1: y -= anchor.getHeight() + height; break;
            case 3: y -= anchor.getHeight(); break;
            case 4: y -= height; break;
            default: break;
        }
        switch (xGravity) {
            case 0: x += (anchor.getWidth() - width) / 2; break;
            case 1: x -= width; break;
            case 2: x += anchor.getWidth(); break;
            case 4: x += anchor.getWidth() - width; break;
            default: break;
        }
        window.showAsDropDown(anchor, x, y, Gravity.NO_GRAVITY);
        dimBehind(anchor);
    }

    private void dimBehind(View anchor) {
        if (!dimEnabled || !(anchor.getRootView() instanceof ViewGroup)) {
            return;
        }
        dimmedRoot = (ViewGroup) anchor.getRootView();
        Drawable shade = new ColorDrawable(Color.BLACK);
        shade.setBounds(0, 0, dimmedRoot.getWidth(), dimmedRoot.getHeight());
        shade.setAlpha((int) (255 * dimValue));
        dimmedRoot.getOverlay().add(shade);
    }

    private void onDismissed() {
        if (dimmedRoot != null) {
            dimmedRoot.getOverlay().clear();
            dimmedRoot = null;
        }
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }
}
