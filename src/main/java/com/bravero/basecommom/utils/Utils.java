package com.bravero.basecommom.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.bravero.basecommom.toast.ToastUtils;
import com.bravero.iktchen.R;

/**
 * Holds the app context for the static utils, and small helpers the screens share.
 */
public class Utils {

    private static Context context;

    /** Called once by the Application (and by tests) before any util that needs a context. */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** The unit sign of a temperature: Celsius when true, Fahrenheit otherwise. */
    public static String getTempUnit(boolean celsius) {
        return celsius ? "℃" : "℉";
    }

    /** Compares dotted versions part by part: negative when a is older than b. */
    public static int compareVersion(String a, String b) {
        String[] pa = (a == null ? "" : a).split("\\.");
        String[] pb = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(x.isEmpty() ? "0" : x), Long.parseLong(y.isEmpty() ? "0" : y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /** The app's versionCode, 0 when it cannot be read. */
    public static int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Whether there is a network; without one the user is told so. */
    public static boolean isConnectedToast() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        ToastUtils.show(context.getString(R.string.base_network_unavailable));
        return false;
    }

    /** Pads the view by the status bar's height, so it sits below the status bar; returns that height. */
    public static int getStatusHeight(Activity activity, View view) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), height, view.getPaddingRight(), view.getPaddingBottom());
        }
        return height;
    }
}
