/*
 * Holds the stored state of one device, looked up by device_sn, as a greenDAO entity that
 * VentilatorTaskDao maps field by field onto the VENTILATOR_TASK table. When a key has no row yet,
 * DeviceStatusHandler.updateHood creates an instance with only device_sn set and inserts it. It
 * then sets each field whose same-named key appears in the incoming state. Fields that are never
 * reported keep their earlier values, or the defaults of 0 and false.
 */
package com.bravero.basecommom.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Live state of one range hood (or the hood of the integrated cooker), keyed by device_sn.
 */
@Entity
public class VentilatorTask {

    /**
     * Null until the first insert; the DAO then writes the new row id back through setId.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * The key the row is matched on; updateHood sets it to the device key of the message.
     */
    private String device_sn;
    private int fan_level;
    private int light_brightness;
    private int light_color;
    private int delay_shutdown;
    private int mode;
    /**
     * Set from the state's last_time as an int, whereas oven rows read the same key as a long.
     */
    private int last_time;
    private int stir_fry_countdown;
    private int exhaust_fume;
    private int top_heating;
    private int cruise;
    private int clean_status;
    /**
     * Stored in the table as INTEGER 1 or 0.
     */
    private boolean child_lock;

    /**
     * VentilatorTaskDao.readEntity passes the columns in table order, so the parameter order has
     * to stay in step with the column order.
     */
    public VentilatorTask(Long id, String device_sn, int fan_level, int light_brightness, int light_color, int delay_shutdown, int mode, int last_time, int stir_fry_countdown, int exhaust_fume, int top_heating, int cruise, int clean_status, boolean child_lock) {
        this.id = id;
        this.device_sn = device_sn;
        this.fan_level = fan_level;
        this.light_brightness = light_brightness;
        this.light_color = light_color;
        this.delay_shutdown = delay_shutdown;
        this.mode = mode;
        this.last_time = last_time;
        this.stir_fry_countdown = stir_fry_countdown;
        this.exhaust_fume = exhaust_fume;
        this.top_heating = top_heating;
        this.cruise = cruise;
        this.clean_status = clean_status;
        this.child_lock = child_lock;
    }

    /**
     * updateHood uses this to build an empty row before filling it through the setters.
     */
    public VentilatorTask() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDevice_sn() {
        return this.device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public int getFan_level() {
        return this.fan_level;
    }

    public void setFan_level(int fan_level) {
        this.fan_level = fan_level;
    }

    public int getLight_brightness() {
        return this.light_brightness;
    }

    public void setLight_brightness(int light_brightness) {
        this.light_brightness = light_brightness;
    }

    public int getLight_color() {
        return this.light_color;
    }

    public void setLight_color(int light_color) {
        this.light_color = light_color;
    }

    public int getDelay_shutdown() {
        return this.delay_shutdown;
    }

    public void setDelay_shutdown(int delay_shutdown) {
        this.delay_shutdown = delay_shutdown;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getLast_time() {
        return this.last_time;
    }

    public void setLast_time(int last_time) {
        this.last_time = last_time;
    }

    public int getStir_fry_countdown() {
        return this.stir_fry_countdown;
    }

    public void setStir_fry_countdown(int stir_fry_countdown) {
        this.stir_fry_countdown = stir_fry_countdown;
    }

    public int getExhaust_fume() {
        return this.exhaust_fume;
    }

    public void setExhaust_fume(int exhaust_fume) {
        this.exhaust_fume = exhaust_fume;
    }

    public int getTop_heating() {
        return this.top_heating;
    }

    public void setTop_heating(int top_heating) {
        this.top_heating = top_heating;
    }

    public int getCruise() {
        return this.cruise;
    }

    public void setCruise(int cruise) {
        this.cruise = cruise;
    }

    public int getClean_status() {
        return this.clean_status;
    }

    public void setClean_status(int clean_status) {
        this.clean_status = clean_status;
    }

    /**
     * The DAO binds and reads the flag through this getter and setChild_lock, so renaming either
     * one means changing VentilatorTaskDao as well.
     */
    public boolean getChild_lock() {
        return this.child_lock;
    }

    public void setChild_lock(boolean child_lock) {
        this.child_lock = child_lock;
    }
}
