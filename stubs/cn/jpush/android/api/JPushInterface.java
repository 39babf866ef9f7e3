/*
 * Stand-in for the JPush client (cn.jpush.android.api.JPushInterface): the push service can't be had here.
 * Each installation gets its own registration id, kept in the app's preferences; no push ever arrives.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    private static final String PREFS = "jpush";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    /** The id the server addresses pushes to, made on first use. */
    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        return id;
    }

    /** Starts the push client, which registers the installation under its id. */
    public static void init(Context context) {
        getRegistrationID(context);
    }

    /** Receives pushes again after stopPush; as none arrive here, nothing is left to restart. */
    public static void resumePush(Context context) {
    }

    /** Stops receiving pushes; as none arrive here, nothing is left to stop. */
    public static void stopPush(Context context) {
    }
}
