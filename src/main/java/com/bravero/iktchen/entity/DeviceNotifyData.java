package com.bravero.iktchen.entity;

/**
 * A notice about one device of a house. create_time is in seconds.
 */
public class DeviceNotifyData {

    private String id;
    private String title;
    private String content;
    private String device_name;
    private long create_time;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDevice_name() {
        return device_name;
    }

    public long getCreate_time() {
        return create_time;
    }
}
