package com.bravero.basecommom.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Base of the app's dialogs. The constructor inflates the layout, builds the dialog, hands both to
 * {@link #bindContent} and shows it, so a subclass only binds its views there.
 * <p>
 * The subclasses are anonymous classes whose bodies use their enclosing class's members by plain
 * name, so this class holds no other member that they could see.
 */
public abstract class BaseDialog {

    /**
     * @param context     the activity the dialog belongs to
     * @param layoutResId the dialog's content
     * @param atBottom    true shows it at the bottom of the screen at full width, false centred
     */
    public BaseDialog(Context context, int layoutResId, boolean atBottom) {
        View contentView = LayoutInflater.from(context).inflate(layoutResId, null);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        if (atBottom) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        bindContent(contentView, dialog);
        dialog.show();
    }

    /** Binds the inflated views; runs before the dialog is shown. */
    protected abstract void bindContent(View contentView, Dialog dialog);
}
