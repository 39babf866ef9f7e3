package com.bravero.basecommom.mqtt;

/**
 * The data-point keys of device commands, sent as the "id" of each value.
 */
public class MqttCmdId {

    /** Hob head number 1..n; always first of the pair it addresses. */
    public static final String stove_sn_id = "stove_sn_id";
    /** Ovens: Bool start/stop. Hob heads: Int fire level 0..9. */
    public static final String start_id = "start_id";
    /** Hob head timed shutdown in seconds. */
    public static final String delay_time_id = "delay_time_id";
    /** Clock setting: seconds since local midnight. */
    public static final String time_aligned = "time_aligned";
    /** Alarm time: seconds of the day. */
    public static final String alarm_id = "alarm_id";
    /** true = Celsius. */
    public static final String unitC_id = "unitC_id";
    public static final String child_lock_id = "child_lock_id";
    /** Asks for the Wi-Fi module firmware version. */
    public static final String mod_firmware_ver_id = "mod_firmware_ver_id";
    /** Starts a module OTA update from the given file. */
    public static final String mod_ota_execute_id = "mod_ota_execute_id";
    /** Ovens: Bool. Hoods: Int brightness, 0 off. */
    public static final String light_id = "light_id";
    /** Stand-alone hoods: light colour 0 none, 1 normal, 2 cold white, 3 warm white. */
    public static final String light_color_id = "light_color_id";
    public static final String pause_id = "pause_id";
    /** Temperature in the unit shown. */
    public static final String cook_temp_id = "cook_temp_id";
    /** Cooking time in seconds. */
    public static final String cook_time_id = "cook_time_id";
    public static final String probe_temp_id = "probe_temp_id";
    /** Seconds until the reserved start. */
    public static final String order_time_id = "order_time_id";
    /** End time of day in seconds, 1..86400. */
    public static final String end_time_id = "end_time_id";
    /** Hood mode: 0 none, 1 holiday, 2 ventilate, 3 self-clean. */
    public static final String mode_id = "mode_id";
    /** Hood fan level, 0 off. */
    public static final String fan_id = "fan_id";
    /** Hood ventilation: the fan level to hold, 0 off. */
    public static final String cruise = "cruise";
    /** Hood delayed shutdown: seconds on the integrated cooker, a 5-minute step index on hoods. */
    public static final String delay_shutdown_id = "delay_shutdown_id";
    /** Hood top heating in seconds, 0 off. */
    public static final String top_heating = "top_heating";
    public static final String exhaust_fume = "exhaust_fume";
}
