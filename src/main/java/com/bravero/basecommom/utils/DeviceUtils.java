package com.bravero.basecommom.utils;

import com.bravero.basecommom.db.DatabaseHelper;
import com.bravero.basecommom.entity.OvenTask;
import com.bravero.basecommom.entity.StoveHead;
import com.bravero.basecommom.entity.StoveTask;
import com.bravero.basecommom.entity.VentilatorTask;

/**
 * Helpers for the stored state of the devices.
 */
public class DeviceUtils {

    /**
     * A device went offline: its stored live state under this key goes back to zero, false or the
     * empty string (both cavities of a dual-cavity oven). The key, the cavity and the temperature
     * unit stay. The caller refreshes its screen.
     */
    public static void resetDeviceState(String key) {
        DatabaseHelper db = DatabaseHelper.getInstance(Utils.getContext());
        resetOven(db, db.getOvenTask(key));
        resetOven(db, db.getOvenTask(key, "cavity_left"));
        resetOven(db, db.getOvenTask(key, "cavity_right"));
        VentilatorTask hood = db.getVentilatorTask(key);
        if (hood != null) {
            hood.setFan_level(0);
            hood.setLight_brightness(0);
            hood.setChild_lock(false);
            hood.setDelay_shutdown(0);
            hood.setLight_color(0);
            hood.setMode(0);
            hood.setLast_time(0);
            hood.setClean_status(0);
            db.updateVentilatorTask(hood);
        }
        StoveTask stove = db.getStoveTask(key);
        if (stove != null) {
            for (StoveHead head : stove.getStoveHeads()) {
                head.setStart(0);
                head.setDelay_time(0);
                db.updateStoveHead(head);
            }
        }
    }

    private static void resetOven(DatabaseHelper db, OvenTask task) {
        if (task == null) {
            return;
        }
        task.setPause(false);
        task.setLight(false);
        task.setChild_lock(false);
        task.setCookType(0);
        task.setOrder_time(0);
        task.setLast_time(0);
        task.setCurrent_temp(0);
        task.setCook_time(0);
        task.setCook_temp(0);
        task.setFunction_id(0);
        task.setStart_time(0);
        task.setEnd_time(0);
        task.setTotal_time(0);
        task.setCook_name("");
        task.setExtras("");
        task.setDoor_status(0);
        db.updateOvenTask(task);
    }
}
