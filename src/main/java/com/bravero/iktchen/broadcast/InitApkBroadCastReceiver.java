/*
 * Logs package added, removed and replaced broadcasts, and does nothing else. Each action is
 * tested by its own independent check, and any other action passes through without effect.
 */
package com.bravero.iktchen.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravero.basecommom.utils.L;

public class InitApkBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            L.e("tag","-----------监听到系统广播添加------------------->");
        }

        if(Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            L.e("tag","-----------监听到系统广播移除------------------->");
        }

        if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            L.e("tag","-----------监听到系统广播替换------------------->");
        }
    }
}
