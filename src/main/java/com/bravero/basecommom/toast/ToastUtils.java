package com.bravero.basecommom.toast;

import android.widget.Toast;

import com.bravero.basecommom.utils.Utils;

/**
 * Short toasts shown with the app context.
 */
public class ToastUtils {

    public static void show(String text) {
        Toast.makeText(Utils.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
