/*
 * Holds one row of oven state for greenDAO to persist: each field maps to a column of the
 * OVEN_TASK table built by OvenTaskDao. The DAO writes rows through the getters and reads them
 * back through the all-argument constructor. The class has no logic of its own. Callers fill it
 * with setters and hand it to the DAO, which sets id after an insert. Reference fields may be null
 * and are stored as SQL NULL. Every primitive field lands in a NOT NULL column, so an unset number
 * or flag is saved as 0 or false.
 */
package com.bravero.basecommom.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Live state of one oven, as the device last reported it. device_sn is the device key, or the key
 * with "_left"/"_right" for the two ovens of the integrated cooker; the two cavities of the 48 oven
 * share the serial and differ in oven_cavity ("cavity_left"/"cavity_right"). cookType: 0 idle,
 * 1 working, 2 preheating, 3 reserved. Times are seconds, except time_aligned (epoch milliseconds).
 */
@Entity
public class OvenTask {

    /**
     * Null until the row is inserted. The DAO then copies the new database row id in through
     * setId, and hasKey reports false while it is still null.
     */
    @Id(autoincrement = true)
    private Long id;
    private String device_sn;
    private String oven_cavity;
    /**
     * Stored by the DAO as 1 for true and 0 for false, and read back as true for any non-zero
     * value. The same holds for every other boolean field here.
     */
    private boolean isUnitC;
    private boolean start;
    /**
     * Kept as a plain int column, so values outside the documented 0 to 3 range are stored and
     * read back unchanged.
     */
    private int cookType;
    private boolean pause;
    private boolean light;
    private boolean child_lock;
    private boolean isProbe;
    private boolean isPreheat;
    /**
     * Held as long and bound and read as a 64-bit value, like time_aligned, while the other time
     * fields are int and read with getInt.
     */
    private long last_time;
    private int cook_time;
    private int cook_temp;
    private int current_temp;
    private int probe_temp;
    private int order_time;
    private int door_status;
    private int function_id;
    private int thickness;
    private int doneness;
    private int mod_ota_ret;
    private int start_time;
    private int end_time;
    private int total_time;
    /**
     * Nullable like the other String fields: a null is left unbound and stored as SQL NULL, and
     * the DAO reads a NULL column back as null.
     */
    private String cook_name;
    private String extras;
    private String error_notify;
    private String msg_notify;
    private String version;
    private long time_aligned;

    /**
     * Used by OvenTaskDao.readEntity, which passes the 31 columns in exactly this parameter order.
     * Adding, removing or reordering a parameter means changing that call, the Properties ordinals
     * and both bindValues methods together.
     */
    public OvenTask(Long id, String device_sn, String oven_cavity, boolean isUnitC, boolean start, int cookType, boolean pause, boolean light, boolean child_lock, boolean isProbe, boolean isPreheat, long last_time, int cook_time, int cook_temp, int current_temp, int probe_temp, int order_time, int door_status, int function_id, int thickness, int doneness, int mod_ota_ret, int start_time, int end_time, int total_time, String cook_name, String extras, String error_notify, String msg_notify, String version, long time_aligned) {
        this.id = id;
        this.device_sn = device_sn;
        this.oven_cavity = oven_cavity;
        this.isUnitC = isUnitC;
        this.start = start;
        this.cookType = cookType;
        this.pause = pause;
        this.light = light;
        this.child_lock = child_lock;
        this.isProbe = isProbe;
        this.isPreheat = isPreheat;
        this.last_time = last_time;
        this.cook_time = cook_time;
        this.cook_temp = cook_temp;
        this.current_temp = current_temp;
        this.probe_temp = probe_temp;
        this.order_time = order_time;
        this.door_status = door_status;
        this.function_id = function_id;
        this.thickness = thickness;
        this.doneness = doneness;
        this.mod_ota_ret = mod_ota_ret;
        this.start_time = start_time;
        this.end_time = end_time;
        this.total_time = total_time;
        this.cook_name = cook_name;
        this.extras = extras;
        this.error_notify = error_notify;
        this.msg_notify = msg_notify;
        this.version = version;
        this.time_aligned = time_aligned;
    }

    /**
     * Leaves every field at its Java default (null id and strings, false flags, zero numbers), so
     * an entity built this way has no key until it is inserted.
     */
    public OvenTask() {
    }

    public Long getId() {
        return this.id;
    }

    /**
     * Called by the DAO after an insert with the new row id. Setting an existing id by hand makes
     * a later update target that row instead.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getDevice_sn() {
        return this.device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public String getOven_cavity() {
        return this.oven_cavity;
    }

    public void setOven_cavity(String oven_cavity) {
        this.oven_cavity = oven_cavity;
    }

    /**
     * OvenTaskDao calls these getIs… and get… accessor names directly, so renaming one means
     * changing the DAO's bind code as well.
     */
    public boolean getIsUnitC() {
        return this.isUnitC;
    }

    public void setIsUnitC(boolean isUnitC) {
        this.isUnitC = isUnitC;
    }

    public boolean getStart() {
        return this.start;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public int getCookType() {
        return this.cookType;
    }

    public void setCookType(int cookType) {
        this.cookType = cookType;
    }

    public boolean getPause() {
        return this.pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public boolean getLight() {
        return this.light;
    }

    public void setLight(boolean light) {
        this.light = light;
    }

    public boolean getChild_lock() {
        return this.child_lock;
    }

    public void setChild_lock(boolean child_lock) {
        this.child_lock = child_lock;
    }

    public boolean getIsProbe() {
        return this.isProbe;
    }

    public void setIsProbe(boolean isProbe) {
        this.isProbe = isProbe;
    }

    public boolean getIsPreheat() {
        return this.isPreheat;
    }

    public void setIsPreheat(boolean isPreheat) {
        this.isPreheat = isPreheat;
    }

    public long getLast_time() {
        return this.last_time;
    }

    public void setLast_time(long last_time) {
        this.last_time = last_time;
    }

    public int getCook_time() {
        return this.cook_time;
    }

    public void setCook_time(int cook_time) {
        this.cook_time = cook_time;
    }

    public int getCook_temp() {
        return this.cook_temp;
    }

    public void setCook_temp(int cook_temp) {
        this.cook_temp = cook_temp;
    }

    public int getCurrent_temp() {
        return this.current_temp;
    }

    public void setCurrent_temp(int current_temp) {
        this.current_temp = current_temp;
    }

    public int getProbe_temp() {
        return this.probe_temp;
    }

    public void setProbe_temp(int probe_temp) {
        this.probe_temp = probe_temp;
    }

    public int getOrder_time() {
        return this.order_time;
    }

    public void setOrder_time(int order_time) {
        this.order_time = order_time;
    }

    public int getDoor_status() {
        return this.door_status;
    }

    public void setDoor_status(int door_status) {
        this.door_status = door_status;
    }

    public int getFunction_id() {
        return this.function_id;
    }

    public void setFunction_id(int function_id) {
        this.function_id = function_id;
    }

    public int getThickness() {
        return this.thickness;
    }

    public void setThickness(int thickness) {
        this.thickness = thickness;
    }

    public int getDoneness() {
        return this.doneness;
    }

    public void setDoneness(int doneness) {
        this.doneness = doneness;
    }

    public int getMod_ota_ret() {
        return this.mod_ota_ret;
    }

    public void setMod_ota_ret(int mod_ota_ret) {
        this.mod_ota_ret = mod_ota_ret;
    }

    public int getStart_time() {
        return this.start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public int getEnd_time() {
        return this.end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public int getTotal_time() {
        return this.total_time;
    }

    public void setTotal_time(int total_time) {
        this.total_time = total_time;
    }

    public String getCook_name() {
        return this.cook_name;
    }

    public void setCook_name(String cook_name) {
        this.cook_name = cook_name;
    }

    public String getExtras() {
        return this.extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getError_notify() {
        return this.error_notify;
    }

    public void setError_notify(String error_notify) {
        this.error_notify = error_notify;
    }

    public String getMsg_notify() {
        return this.msg_notify;
    }

    public void setMsg_notify(String msg_notify) {
        this.msg_notify = msg_notify;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Read back with cursor.getLong, so the full millisecond value survives the round trip,
     * whereas the int time fields are read with getInt.
     */
    public long getTime_aligned() {
        return this.time_aligned;
    }

    public void setTime_aligned(long time_aligned) {
        this.time_aligned = time_aligned;
    }
}
