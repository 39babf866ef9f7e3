package com.bravero.basecommom.utils;

import androidx.core.content.ContextCompat;

/**
 * Resources read with the app context.
 */
public class ResUtils {

    public static int getColorRes(int colorResId) {
        return ContextCompat.getColor(Utils.getContext(), colorResId);
    }
}
