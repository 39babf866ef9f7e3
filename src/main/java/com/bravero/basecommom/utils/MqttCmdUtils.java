package com.bravero.basecommom.utils;

import android.text.TextUtils;

import com.bravero.basecommom.entity.FamilyDevice;
import com.bravero.basecommom.entity.ParamData;
import com.bravero.basecommom.mqtt.CmdDataType;
import com.bravero.basecommom.mqtt.MqttCmdId;
import com.bravero.basecommom.mqtt.MqttData;
import com.bravero.basecommom.mqtt.MqttManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Commands to the appliances. Every command goes to the device last opened, whose key (device_sn,
 * or component_mac when that is empty) the home screen keeps in {@link #device_sn}. The topics and
 * the JSON payloads are described in the README ("MQTT wire format").
 */
public class MqttCmdUtils {

    /** Commands go to TOPIC_DEVICE + key + TOPIC_CMD, states come back on TOPIC_DEVICE + key + TOPIC_STATUS. */
    public static final String TOPIC_DEVICE = "iktchen/device/";
    public static final String TOPIC_CMD = "/cmd";
    public static final String TOPIC_STATUS = "/status";
    /** The family's device list, published by the app after it connects. */
    public static final String TOPIC_USER_DEVICES = "iktchen/app/devices";

    /** The device the screens control, set when a device is opened. */
    public static String device_sn;

    /** Sets the given values on a single-unit device, in the given order. */
    public static void sendCmd(MqttData... data) {
        send(device_sn, setCmd(data));
    }

    /** Sets values on one part of the integrated cooker: type 2 the hood, type 3 the hob. */
    public static void sendTypeCmd(int type, MqttData... data) {
        JsonObject cmd = setCmd(data);
        cmd.addProperty("type", type);
        send(device_sn, cmd);
    }

    /** Starts a single oven now: cookType 1 normal, 2 preheat; time in seconds, temperature in the shown unit. */
    public static void sendOvenCookCmd(int cookType, int cookTime, int temp, ParamData p) {
        send(device_sn, ovenCookCmd(cookType, cookTime, temp, p));
    }

    /** Starts probe cooking on a single oven to the given probe temperature. */
    public static void sendOvenProbeCookCmd(int cookType, int cookTime, int temp, int probeTemp, ParamData p) {
        JsonObject cmd = ovenCookCmd(cookType, cookTime, temp, p);
        cmd.addProperty("probe_temp", probeTemp);
        send(device_sn, cmd);
    }

    /** Reserves a start of a single oven in delay seconds. */
    public static void sendOvenOrderCmd(int delay, int cookTime, int temp, ParamData p) {
        JsonObject cmd = ovenCookCmd(3, cookTime, temp, p);
        cmd.addProperty("order_time", delay);
        send(device_sn, cmd);
    }

    /** Sets values on the integrated cooker's left (true) or right steam (false) oven. */
    public static void sendCookerCmd(boolean isLeft, MqttData... data) {
        send(device_sn, withCavity(setCmd(data), isLeft));
    }

    /** Starts cooking now: cookType 1 normal, 2 preheat; time in seconds, temperature in the shown unit. */
    public static void sendCookerCookCmd(int cookType, int cookTime, int temp, ParamData p, boolean isLeft) {
        send(device_sn, cookCmd(cookType, cookTime, temp, p, isLeft));
    }

    /** Starts probe cooking to the given probe temperature. */
    public static void sendCookerProbeCookCmd(int cookType, int cookTime, int temp, int probeTemp, ParamData p, boolean isLeft) {
        JsonObject cmd = cookCmd(cookType, cookTime, temp, p, isLeft);
        cmd.addProperty("probe_temp", probeTemp);
        send(device_sn, cmd);
    }

    /** Reserves a start in delay seconds. */
    public static void sendCookerOrderCmd(int delay, int cookTime, int temp, ParamData p, boolean isLeft) {
        JsonObject cmd = cookCmd(3, cookTime, temp, p, isLeft);
        cmd.addProperty("order_time", delay);
        send(device_sn, cmd);
    }

    /** Sets values on one cavity of the dual-cavity oven. */
    public static void send48OvenCmd(boolean isLeft, MqttData... data) {
        send(device_sn, withCavity(setCmd(data), isLeft));
    }

    /** Reserves a start of the dual-cavity oven in delay seconds, with the time and temperature held in p. */
    public static void send48OrderCmd(boolean isLeft, int doneness, int thickness, int delay, ParamData p) {
        JsonObject cmd = cook48Cmd(3, doneness, thickness, p.getDef_time(), p.getDef_temp(), p, isLeft);
        cmd.addProperty("order_time", delay);
        send(device_sn, cmd);
    }

    /** Starts the dual-cavity oven now: cookType 1 normal, 2 preheat; doneness and thickness -1 unless used. */
    public static void send48CookCmd(int cookType, int doneness, int thickness, int cookTime, int temp, ParamData p, boolean isLeft) {
        send(device_sn, cook48Cmd(cookType, doneness, thickness, cookTime, temp, p, isLeft));
    }

    /** Starts probe cooking in one cavity of the dual-cavity oven. */
    public static void send48ProbeCookCmd(int cookType, int doneness, int thickness, int cookTime, int temp, int probeTemp, ParamData p, boolean isLeft) {
        JsonObject cmd = cook48Cmd(cookType, doneness, thickness, cookTime, temp, p, isLeft);
        cmd.addProperty("probe_temp", probeTemp);
        send(device_sn, cmd);
    }

    /** Range hood fan gear: 0 off, 1-4, 5 quick fry. */
    public static void sendVentilatorFanCmd(int gear) {
        sendCmd(new MqttData(MqttCmdId.fan_id, CmdDataType.Int, gear));
    }

    /** Range hood light brightness, 0 off. */
    public static void sendVentilatorLightCmd(int brightness) {
        sendCmd(new MqttData(MqttCmdId.light_id, CmdDataType.Int, brightness));
    }

    /** Range hood delayed shutdown as a 5-minute step index, 0 off. */
    public static void sendVentilatorDelayCmd(int delayIndex) {
        sendCmd(new MqttData(MqttCmdId.delay_shutdown_id, CmdDataType.Int, delayIndex));
    }

    /** Range hood mode: 0 normal, 1 holiday, 2 ventilate. */
    public static void sendVentilatorModeCmd(int mode) {
        sendCmd(new MqttData(MqttCmdId.mode_id, CmdDataType.Int, mode));
    }

    /** Range hood light colour: 0 none, 1 normal, 2 cold white, 3 warm white. */
    public static void sendVentilatorLightColorCmd(int code) {
        sendCmd(new MqttData(MqttCmdId.light_color_id, CmdDataType.Int, code));
    }

    /** Asks a device for its full state. */
    public static void queryHandle(String sn) {
        JsonObject cmd = new JsonObject();
        cmd.addProperty("cmd", "query");
        send(sn, cmd);
    }

    /** Publishes the family's devices: each one's key and type id. */
    public static void sendUserDevice(List<FamilyDevice> devices) {
        JsonArray list = new JsonArray();
        for (FamilyDevice device : devices) {
            JsonObject item = new JsonObject();
            item.addProperty("device_key", TextUtils.isEmpty(device.getDevice_sn()) ? device.getComponent_mac() : device.getDevice_sn());
            item.addProperty("type_id", device.getId());
            list.add(item);
        }
        MqttManager.getInstance().publish(TOPIC_USER_DEVICES, list.toString());
    }

    private static void send(String deviceKey, JsonObject cmd) {
        MqttManager.getInstance().publish(TOPIC_DEVICE + deviceKey + TOPIC_CMD, cmd.toString());
    }

    private static JsonObject setCmd(MqttData... data) {
        JsonArray values = new JsonArray();
        for (MqttData d : data) {
            JsonObject item = new JsonObject();
            item.addProperty("id", d.getId());
            if (d.getType() == CmdDataType.Int) {
                item.addProperty("value", ((Number) d.getValue()).intValue());
            } else if (d.getType() == CmdDataType.Bool) {
                item.addProperty("value", (Boolean) d.getValue());
            } else {
                item.addProperty("value", String.valueOf(d.getValue()));
            }
            values.add(item);
        }
        JsonObject cmd = new JsonObject();
        cmd.addProperty("cmd", "set");
        cmd.add("data", values);
        return cmd;
    }

    private static JsonObject withCavity(JsonObject cmd, boolean isLeft) {
        cmd.addProperty("cavity", isLeft ? "left" : "right");
        return cmd;
    }

    private static JsonObject cookCmd(int cookType, int cookTime, int temp, ParamData p, boolean isLeft) {
        return withCavity(ovenCookCmd(cookType, cookTime, temp, p), isLeft);
    }

    private static JsonObject ovenCookCmd(int cookType, int cookTime, int temp, ParamData p) {
        JsonObject cmd = new JsonObject();
        cmd.addProperty("cmd", "cook");
        cmd.addProperty("cook_type", cookType);
        cmd.addProperty("cook_time", cookTime);
        cmd.addProperty("cook_temp", temp);
        cmd.add("param", new Gson().toJsonTree(p));
        return cmd;
    }

    private static JsonObject cook48Cmd(int cookType, int doneness, int thickness, int cookTime, int temp, ParamData p, boolean isLeft) {
        JsonObject cmd = cookCmd(cookType, cookTime, temp, p, isLeft);
        cmd.addProperty("doneness", doneness);
        cmd.addProperty("thickness", thickness);
        return cmd;
    }
}
