package com.bravero.basecommom.mqtt;

/**
 * The app's one MQTT connection to the appliances' broker (filled by the MQTT link).
 */
public class MqttManager {

    private static final MqttManager INSTANCE = new MqttManager();

    public static MqttManager getInstance() {
        return INSTANCE;
    }

    public void subscribe(String deviceKey, int qos) {
    }

    public boolean isConnected() {
        return false;
    }
}
