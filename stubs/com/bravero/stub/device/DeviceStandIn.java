package com.bravero.stub.device;

import com.bravero.basecommom.mqtt.MqttManager;
import com.bravero.basecommom.utils.MqttCmdUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the kitchen appliances (a replacement: the real devices and their firmware can't be
 * had). One MQTT client on the app's broker plays every device it is told about, by
 * {@link #addDevice} or by the family device list that the app publishes: it keeps each device's
 * state, applies each command the app sends to it and publishes the changed part back in the
 * format the app's receive side reads (README, "MQTT wire format"); a query gets every part.
 * Nothing runs by itself: no clock counts times down and no oven heats up.
 */
public class DeviceStandIn implements MqttCallback {

    /** The firmware version every stand-in device reports. */
    static final String FIRMWARE_VERSION = "1.0.0";

    private static final List<Integer> OVENS = Arrays.asList(1, 6, 7, 10, 12, 13, 14, 15, 16, 17);
    private static final List<Integer> HOODS = Arrays.asList(4, 9, 11, 18, 23, 26);
    /** The full hoods, whose delay-off is the position of a timer preset. */
    private static final List<Integer> FULL_HOODS = Arrays.asList(4, 18, 26);
    /** Minutes of those timer presets, by position. */
    private static final int[] TIMER_PRESETS = {0, 3, 5, 10, 15, 30};

    private final String broker;
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private MqttClient client;

    /** One device: its type id and its parts' states ("oven", "left", "right", "hood", "stove"). */
    private static class Device {
        final int type;
        final Map<String, JsonObject> parts = new LinkedHashMap<>();

        Device(int type) {
            this.type = type;
        }
    }

    public DeviceStandIn(String broker) {
        this.broker = broker;
    }

    /** Connects to the broker and listens for commands and the app's device lists. */
    public synchronized void start() throws MqttException {
        client = new MqttClient(broker, "device-stand-in-" + UUID.randomUUID(), new MemoryPersistence());
        client.setCallback(this);
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        client.connect(options);
        client.subscribe(MqttCmdUtils.TOPIC_DEVICE + "+" + MqttCmdUtils.TOPIC_CMD, 1);
        client.subscribe(MqttCmdUtils.TOPIC_USER_DEVICES, 1);
    }

    /** Reports every device offline and disconnects. */
    public synchronized void stop() throws MqttException {
        for (String key : devices.keySet()) {
            JsonObject msg = new JsonObject();
            msg.addProperty("device_type", devices.get(key).type);
            msg.addProperty("is_online", "0");
            msg.addProperty("is_working", "0");
            publish(key, msg);
        }
        client.disconnect();
        client.close();
    }

    /**
     * Plays the device with this key and type id (the app's device type: ovens 1, 6, 7, 10, 12-17,
     * dual-cavity oven 21, integrated cooker 25, hoods 4, 9, 11, 18, 23, 26, hobs 8, 19, 24) and
     * reports its whole state. A key already played is kept as it is.
     */
    public synchronized void addDevice(String key, int type) throws MqttException {
        if (devices.containsKey(key)) {
            return;
        }
        Device device = new Device(type);
        if (OVENS.contains(type)) {
            device.parts.put("oven", newOven());
        } else if (type == 21 || type == 25) {
            device.parts.put("left", newOven());
            device.parts.put("right", newOven());
        }
        if (HOODS.contains(type) || type == 25) {
            device.parts.put("hood", newHood());
        }
        if (type == 8 || type == 19 || type == 24 || type == 25) {
            device.parts.put("stove", newStove(type == 8 ? 5 : type == 24 ? 3 : type == 19 ? 4 : 2));
        }
        devices.put(key, device);
        report(key, device, device.parts.keySet());
    }

    /** Runs the stand-in until the process is stopped; args name devices as KEY:TYPE. */
    public static void main(String[] args) throws Exception {
        DeviceStandIn standIn = new DeviceStandIn(System.getProperty(MqttManager.BROKER_PROPERTY, "tcp://localhost:1883"));
        standIn.start();
        for (String arg : args) {
            String[] keyType = arg.split(":");
            standIn.addDevice(keyType[0], Integer.parseInt(keyType[1]));
        }
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                standIn.stop();
            } catch (MqttException ignored) {
            }
        }));
        System.out.println("device stand-in on " + standIn.broker + " playing " + standIn.devices.keySet());
        Thread.currentThread().join();
    }

    /** A message the stand-in can't read is reported and dropped; the connection stays. */
    @Override
    public synchronized void messageArrived(String topic, MqttMessage message) throws MqttException {
        try {
            apply(topic, message);
        } catch (RuntimeException e) {
            System.err.println("device stand-in dropped " + topic + ": " + e);
        }
    }

    private void apply(String topic, MqttMessage message) throws MqttException {
        JsonElement payload = JsonParser.parseString(new String(message.getPayload(), StandardCharsets.UTF_8));
        if (topic.equals(MqttCmdUtils.TOPIC_USER_DEVICES)) {
            for (JsonElement item : payload.getAsJsonArray()) {
                JsonObject device = item.getAsJsonObject();
                addDevice(device.get("device_key").getAsString(), Integer.parseInt(device.get("type_id").getAsString()));
            }
            return;
        }
        String key = topic.substring(MqttCmdUtils.TOPIC_DEVICE.length(), topic.length() - MqttCmdUtils.TOPIC_CMD.length());
        Device device = devices.get(key);
        if (device == null) {
            return;
        }
        JsonObject cmd = payload.getAsJsonObject();
        String name = cmd.get("cmd").getAsString();
        List<String> parts = targets(device, cmd);
        if (name.equals("query")) {
            report(key, device, device.parts.keySet());
            return;
        }
        for (String part : parts) {
            JsonObject state = device.parts.get(part);
            if (name.equals("cook")) {
                cook(state, cmd);
            } else if (part.equals("stove")) {
                setStove(state, cmd.getAsJsonArray("data"));
            } else if (part.equals("hood")) {
                setHood(state, cmd.getAsJsonArray("data"), device.type);
            } else {
                setOven(state, cmd.getAsJsonArray("data"), device.type);
            }
        }
        report(key, device, parts);
        // An OTA update reports installing first, then success.
        boolean installed = false;
        for (String part : parts) {
            JsonObject state = device.parts.get(part);
            if (state.has("mod_ota_ret") && state.get("mod_ota_ret").getAsInt() == 2) {
                state.addProperty("mod_ota_ret", 3);
                installed = true;
            }
        }
        if (installed) {
            report(key, device, parts);
        }
    }

    /**
     * The parts a command addresses: its cavity, its type (2 hood, 3 hob), or else every part. The unit
     * is the appliance's: a command setting unitC_id goes to each oven part.
     */
    private static List<String> targets(Device device, JsonObject cmd) {
        if (cmd.has("data") && cmd.get("data").toString().contains("\"id\":\"unitC_id\"")) {
            List<String> ovens = new ArrayList<>(device.parts.keySet());
            ovens.removeAll(List.of("hood", "stove"));
            return ovens;
        }
        if (cmd.has("cavity") && device.parts.containsKey(cmd.get("cavity").getAsString())) {
            return List.of(cmd.get("cavity").getAsString());
        }
        if (cmd.has("type")) {
            return List.of(cmd.get("type").getAsInt() == 2 ? "hood" : "stove");
        }
        return List.copyOf(device.parts.keySet());
    }

    private static JsonObject newOven() {
        JsonObject oven = new JsonObject();
        stopOven(oven);
        oven.addProperty("light", false);
        oven.addProperty("child_lock", false);
        oven.addProperty("door_status", 0);
        oven.addProperty("isUnitC", true);
        oven.addProperty("current_temp", 0);
        oven.addProperty("error_notify", "");
        oven.addProperty("msg_notify", "");
        oven.addProperty("version", FIRMWARE_VERSION);
        oven.addProperty("mod_ota_ret", 0);
        oven.addProperty("time_aligned", 0L);
        return oven;
    }

    private static void stopOven(JsonObject oven) {
        oven.addProperty("start", false);
        oven.addProperty("cookType", 0);
        oven.addProperty("pause", false);
        oven.addProperty("isProbe", false);
        oven.addProperty("isPreheat", false);
        oven.addProperty("last_time", 0);
        oven.addProperty("cook_time", 0);
        oven.addProperty("cook_temp", 0);
        oven.addProperty("probe_temp", 0);
        oven.addProperty("order_time", 0);
        oven.addProperty("end_time", 0);
        oven.addProperty("function_id", 0);
        oven.addProperty("cook_name", "");
        oven.addProperty("extras", "");
        oven.addProperty("doneness", -1);
        oven.addProperty("thickness", -1);
    }

    private static JsonObject newHood() {
        JsonObject hood = new JsonObject();
        for (String field : new String[]{"fan_level", "light_brightness", "light_color", "mode", "delay_shutdown",
                "last_time", "clean_status", "cruise", "exhaust_fume", "top_heating", "stir_fry_countdown"}) {
            hood.addProperty(field, 0);
        }
        hood.addProperty("child_lock", false);
        return hood;
    }

    private static JsonObject newStove(int count) {
        JsonArray heads = new JsonArray();
        for (int i = 1; i <= count; i++) {
            JsonObject head = new JsonObject();
            head.addProperty("stove_sn", i);
            head.addProperty("start", 0);
            head.addProperty("delay_time", 0);
            heads.add(head);
        }
        JsonObject stove = new JsonObject();
        stove.add("heads", heads);
        return stove;
    }

    /** Starts cooking (cook_type 1 normal, 2 preheat) or reserves a start (3, with order_time). */
    private static void cook(JsonObject oven, JsonObject cmd) {
        int cookType = cmd.get("cook_type").getAsInt();
        stopOven(oven);
        oven.addProperty("start", true);
        oven.addProperty("cookType", cookType);
        oven.addProperty("isPreheat", cookType == 2);
        oven.addProperty("cook_time", cmd.get("cook_time").getAsInt());
        oven.addProperty("cook_temp", cmd.get("cook_temp").getAsInt());
        oven.addProperty("last_time", cookType == 3 ? cmd.get("order_time").getAsInt() : cmd.get("cook_time").getAsInt());
        for (String field : new String[]{"order_time", "probe_temp", "doneness", "thickness"}) {
            if (cmd.has(field)) {
                oven.add(field, cmd.get(field));
            }
        }
        oven.addProperty("isProbe", cmd.has("probe_temp"));
        JsonObject param = cmd.getAsJsonObject("param");
        oven.addProperty("function_id", param.has("id") ? param.get("id").getAsInt() : 0);
        oven.addProperty("cook_name", param.has("name") ? param.get("name").getAsString() : "");
        oven.addProperty("extras", param.toString());
    }

    /** The integrated cooker (type 25) sends order_time_id as the time of day to start at (seconds of the day). */
    private static void setOven(JsonObject oven, JsonArray data, int type) {
        for (JsonElement item : data) {
            String id = item.getAsJsonObject().get("id").getAsString();
            JsonElement value = item.getAsJsonObject().get("value");
            switch (id) {
                case "start_id":
                    if (value.getAsBoolean()) {
                        startTimer(oven);
                    } else {
                        stopOven(oven);
                    }
                    break;
                case "time_aligned":
                    // The clock is set to the sent second of today; the state reports it in epoch ms.
                    long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
                    oven.addProperty("time_aligned", midnight + value.getAsLong() * 1000);
                    break;
                case "mod_firmware_ver_id":
                    oven.addProperty("version", FIRMWARE_VERSION);
                    break;
                case "mod_ota_execute_id":
                    oven.addProperty("mod_ota_ret", 2);
                    break;
                case "cook_time_id":
                    oven.add("cook_time", value);
                    if (oven.get("cookType").getAsInt() == 1 || oven.get("cookType").getAsInt() == 2) {
                        oven.add("last_time", value);
                    }
                    break;
                case "order_time_id":
                    if (type == 25) {
                        value = new JsonPrimitive(secondsUntil(value.getAsInt()));
                    }
                    oven.add("order_time", value);
                    if (oven.get("cookType").getAsInt() == 3) {
                        oven.add("last_time", value);
                    }
                    break;
                case "unitC_id":
                    oven.add("isUnitC", value);
                    break;
                default:
                    // light_id, child_lock_id, pause_id, cook_temp_id, probe_temp_id, end_time_id, alarm_id
                    oven.add(id.replace("_id", ""), value);
            }
        }
    }

    /** start_id true on a timer oven: runs for cook_time, or until end_time (seconds of the day). */
    private static void startTimer(JsonObject oven) {
        int lastTime = oven.get("cook_time").getAsInt();
        int endTime = oven.get("end_time").getAsInt();
        if (endTime > 0) {
            lastTime = secondsUntil(endTime);
        }
        oven.addProperty("start", true);
        oven.addProperty("cookType", 1);
        oven.addProperty("last_time", lastTime);
    }

    /** Seconds from now until the next time the clock shows this second of the day. */
    private static int secondsUntil(int secondOfDay) {
        int now = java.time.LocalTime.now().toSecondOfDay();
        return secondOfDay > now ? secondOfDay - now : secondOfDay + 86400 - now;
    }

    private static void setHood(JsonObject hood, JsonArray data, int type) {
        for (JsonElement item : data) {
            String id = item.getAsJsonObject().get("id").getAsString();
            JsonElement value = item.getAsJsonObject().get("value");
            switch (id) {
                case "fan_id":
                    hood.add("fan_level", value);
                    // On a stand-alone hood a chosen gear ends ventilation.
                    if (type != 25 && hood.get("mode").getAsInt() == 2) {
                        hood.addProperty("mode", 0);
                    }
                    break;
                case "mode_id":
                    hood.add("mode", value);
                    // A stand-alone hood ventilates at gear 1.
                    if (type != 25 && value.getAsInt() == 2 && hood.get("fan_level").getAsInt() == 0) {
                        hood.addProperty("fan_level", 1);
                    }
                    break;
                case "light_id":
                    hood.add("light_brightness", value);
                    break;
                case "delay_shutdown_id":
                    // The integrated cooker sends seconds, the full hoods a timer preset's position, the
                    // other hoods a 5-minute step index.
                    int delay = value.getAsInt();
                    hood.add("delay_shutdown", value);
                    hood.addProperty("last_time", type == 25 ? delay : FULL_HOODS.contains(type)
                            ? TIMER_PRESETS[Math.min(delay, TIMER_PRESETS.length - 1)] * 60 : delay * 300);
                    break;
                default:
                    // light_color_id, child_lock_id, cruise, exhaust_fume, top_heating
                    hood.add(id.replace("_id", ""), value);
            }
        }
    }

    /** stove_sn_id picks the head that the values after it set. */
    private static void setStove(JsonObject stove, JsonArray data) {
        JsonObject head = null;
        for (JsonElement item : data) {
            String id = item.getAsJsonObject().get("id").getAsString();
            JsonElement value = item.getAsJsonObject().get("value");
            if (id.equals("stove_sn_id")) {
                for (JsonElement h : stove.getAsJsonArray("heads")) {
                    if (h.getAsJsonObject().get("stove_sn").getAsInt() == value.getAsInt()) {
                        head = h.getAsJsonObject();
                    }
                }
            } else if (head != null) {
                head.add(id.equals("start_id") ? "start" : "delay_time", value);
            }
        }
    }

    /** Publishes the given parts of a device, one message each. */
    private void report(String key, Device device, Iterable<String> parts) throws MqttException {
        String working = isWorking(device) ? "1" : "0";
        for (String part : parts) {
            JsonObject msg = new JsonObject();
            msg.addProperty("device_type", device.type);
            msg.addProperty("is_online", "1");
            msg.addProperty("is_working", working);
            msg.addProperty("part", part.equals("left") || part.equals("right") ? "oven" : part);
            if (part.equals("left") || part.equals("right")) {
                msg.addProperty("cavity", part);
            }
            msg.add("state", device.parts.get(part));
            publish(key, msg);
        }
        if (device.parts.isEmpty()) {
            JsonObject msg = new JsonObject();
            msg.addProperty("device_type", device.type);
            msg.addProperty("is_online", "1");
            msg.addProperty("is_working", "0");
            publish(key, msg);
        }
    }

    private static boolean isWorking(Device device) {
        for (Map.Entry<String, JsonObject> part : device.parts.entrySet()) {
            JsonObject state = part.getValue();
            if (state.has("start") && state.get("start").getAsBoolean()
                    || state.has("fan_level") && state.get("fan_level").getAsInt() > 0) {
                return true;
            }
            if (state.has("heads")) {
                for (JsonElement head : state.getAsJsonArray("heads")) {
                    if (head.getAsJsonObject().get("start").getAsInt() > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void publish(String key, JsonObject msg) throws MqttException {
        client.publish(MqttCmdUtils.TOPIC_DEVICE + key + MqttCmdUtils.TOPIC_STATUS,
                msg.toString().getBytes(StandardCharsets.UTF_8), 1, false);
    }

    @Override
    public void connectionLost(Throwable cause) {
        System.err.println("device stand-in lost the broker: " + cause);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
