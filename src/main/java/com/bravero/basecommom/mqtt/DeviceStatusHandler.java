package com.bravero.basecommom.mqtt;

import android.content.Context;
import android.content.Intent;

import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.DeviceStatusData;
import com.bravero.basecommom.entity.OvenTask;
import com.bravero.basecommom.entity.OvenTimerTask;
import com.bravero.basecommom.entity.StoveHead;
import com.bravero.basecommom.entity.StoveTask;
import com.bravero.basecommom.entity.VentilatorTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * The receive side: writes each device state message into the rows the screens read, then posts
 * the EventBus string that makes them read it again; a change of presence goes out as the
 * device_status_update broadcast. Runs on the main thread. The format is in the README ("MQTT
 * wire format").
 */
final class DeviceStatusHandler {

    static final String ACTION_STATUS_UPDATE = "com.alsmai.ovenmain.device_status_update";
    static final String OVEN_UPDATE = "com.alsmai.ovenmain.eventbus.oven_update";
    static final String LEFT_OVEN_UPDATE = "com.alsmai.ovenmain.eventbus.left_oven_update";
    static final String RIGHT_OVEN_UPDATE = "com.alsmai.ovenmain.eventbus.right_oven_update";
    static final String VENTILATOR_UPDATE = "com.alsmai.ventilator.eventbus.ventilator_update";
    static final String STOVE_UPDATE = "com.alsmai.stove.eventbus.stove_update";

    /** The last "is_online/is_working" announced per device key. */
    private static final Map<String, String> presence = new ConcurrentHashMap<>();

    private DeviceStatusHandler() {
    }

    static void handle(Context context, String deviceKey, String payload) {
        JsonObject msg = JsonParser.parseString(payload).getAsJsonObject();
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        if (msg.has("part")) {
            JsonObject state = msg.getAsJsonObject("state");
            String part = msg.get("part").getAsString();
            String event;
            if ("hood".equals(part)) {
                event = updateHood(db, deviceKey, state);
            } else if ("stove".equals(part)) {
                event = updateStove(db, deviceKey, state);
            } else {
                String cavity = msg.has("cavity") ? msg.get("cavity").getAsString() : null;
                event = updateOven(db, deviceKey, msg.get("device_type").getAsInt(), cavity, state);
            }
            EventBus.getDefault().post(event);
        }
        String online = text(msg, "is_online");
        String working = text(msg, "is_working");
        if (!(online + "/" + working).equals(presence.put(deviceKey, online + "/" + working))) {
            context.sendBroadcast(new Intent(ACTION_STATUS_UPDATE).setPackage(context.getPackageName())
                    .putExtra("device_data", new DeviceStatusData(deviceKey, online, working)));
        }
    }

    /**
     * Ovens: a single oven's row is the device key (the timer oven keeps its OvenTimerTask too),
     * the 48 oven's cavities share the key and differ by oven_cavity, the integrated cooker's ovens
     * are key + "_left"/"_right".
     */
    private static String updateOven(DatabaseHelper db, String key, int type, String cavity, JsonObject s) {
        OvenTask task;
        if (cavity == null) {
            task = db.getOvenTask(key);
            if (type == 10 && db.getOvenTimerTask(key) == null) {
                db.insertOvenTimerTask(new OvenTimerTask(null, key));
            }
        } else if (type == 21) {
            task = db.getOvenTask(key, "cavity_" + cavity);
        } else {
            task = db.getOvenTask(key + "_" + cavity);
        }
        if (task == null) {
            task = new OvenTask();
            task.setDevice_sn(cavity == null || type == 21 ? key : key + "_" + cavity);
            task.setOven_cavity(cavity != null && type == 21 ? "cavity_" + cavity : null);
            task.setIsUnitC(true);
            db.insertOvenTask(task);
        }
        bool(s, "start", task::setStart);
        bool(s, "pause", task::setPause);
        bool(s, "light", task::setLight);
        bool(s, "child_lock", task::setChild_lock);
        bool(s, "isUnitC", task::setIsUnitC);
        bool(s, "isProbe", task::setIsProbe);
        bool(s, "isPreheat", task::setIsPreheat);
        integer(s, "cookType", task::setCookType);
        integer(s, "cook_time", task::setCook_time);
        integer(s, "cook_temp", task::setCook_temp);
        integer(s, "current_temp", task::setCurrent_temp);
        integer(s, "probe_temp", task::setProbe_temp);
        integer(s, "order_time", task::setOrder_time);
        integer(s, "door_status", task::setDoor_status);
        integer(s, "function_id", task::setFunction_id);
        integer(s, "doneness", task::setDoneness);
        integer(s, "thickness", task::setThickness);
        integer(s, "mod_ota_ret", task::setMod_ota_ret);
        integer(s, "start_time", task::setStart_time);
        integer(s, "end_time", task::setEnd_time);
        integer(s, "total_time", task::setTotal_time);
        text(s, "cook_name", task::setCook_name);
        text(s, "extras", task::setExtras);
        text(s, "error_notify", task::setError_notify);
        text(s, "msg_notify", task::setMsg_notify);
        text(s, "version", task::setVersion);
        if (s.has("last_time")) {
            task.setLast_time(s.get("last_time").getAsLong());
        }
        if (s.has("time_aligned")) {
            task.setTime_aligned(s.get("time_aligned").getAsLong());
        }
        db.updateOvenTask(task);
        return cavity == null ? OVEN_UPDATE : "left".equals(cavity) ? LEFT_OVEN_UPDATE : RIGHT_OVEN_UPDATE;
    }

    private static String updateHood(DatabaseHelper db, String key, JsonObject s) {
        VentilatorTask task = db.getVentilatorTask(key);
        if (task == null) {
            task = new VentilatorTask();
            task.setDevice_sn(key);
            db.insertVentilatorTask(task);
        }
        integer(s, "fan_level", task::setFan_level);
        integer(s, "light_brightness", task::setLight_brightness);
        integer(s, "light_color", task::setLight_color);
        integer(s, "mode", task::setMode);
        integer(s, "delay_shutdown", task::setDelay_shutdown);
        integer(s, "last_time", task::setLast_time);
        integer(s, "clean_status", task::setClean_status);
        integer(s, "cruise", task::setCruise);
        integer(s, "exhaust_fume", task::setExhaust_fume);
        integer(s, "top_heating", task::setTop_heating);
        integer(s, "stir_fry_countdown", task::setStir_fry_countdown);
        bool(s, "child_lock", task::setChild_lock);
        db.updateVentilatorTask(task);
        return VENTILATOR_UPDATE;
    }

    /** Hob heads are matched by stove_sn; a head the row lacks (the timer hob has none) is created. */
    private static String updateStove(DatabaseHelper db, String key, JsonObject s) {
        StoveTask task = db.getStoveTask(key);
        if (task == null) {
            task = new StoveTask();
            task.setDevice_sn(key);
            db.insertStoveTask(task);
        }
        task.resetStoveHeads();
        for (JsonElement item : s.getAsJsonArray("heads")) {
            JsonObject h = item.getAsJsonObject();
            int stoveSn = h.get("stove_sn").getAsInt();
            StoveHead head = null;
            for (StoveHead stored : task.getStoveHeads()) {
                if (stored.getStove_sn() == stoveSn) {
                    head = stored;
                }
            }
            if (head == null) {
                db.insertStoveHead(new StoveHead(null, key, stoveSn, h.get("start").getAsInt(), h.get("delay_time").getAsInt(), task.getId()));
            } else {
                head.setStart(h.get("start").getAsInt());
                head.setDelay_time(h.get("delay_time").getAsInt());
                db.updateStoveHead(head);
            }
        }
        task.resetStoveHeads();
        return STOVE_UPDATE;
    }

    private static void bool(JsonObject s, String field, Consumer<Boolean> setter) {
        if (s.has(field)) {
            setter.accept(s.get(field).getAsBoolean());
        }
    }

    private static void integer(JsonObject s, String field, Consumer<Integer> setter) {
        if (s.has(field)) {
            setter.accept(s.get(field).getAsInt());
        }
    }

    private static void text(JsonObject s, String field, Consumer<String> setter) {
        if (s.has(field)) {
            setter.accept(s.get(field).getAsString());
        }
    }

    private static String text(JsonObject msg, String field) {
        return msg.has(field) ? msg.get(field).getAsString() : null;
    }
}
