package com.bravero.basecommom.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen state.
 */
public class ScreenUtils {

    /** Whether the dark theme is on. */
    public static boolean isNightMode(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
