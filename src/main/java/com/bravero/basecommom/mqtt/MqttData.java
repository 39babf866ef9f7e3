package com.bravero.basecommom.mqtt;

/**
 * One data point of a device command: the command id (one of {@link MqttCmdId}), the type it is
 * sent as and its value (an int, boolean or String).
 */
public class MqttData {

    private final String id;
    private final CmdDataType type;
    private final Object value;

    public MqttData(String id, CmdDataType type, Object value) {
        this.id = id;
        this.type = type;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public CmdDataType getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
