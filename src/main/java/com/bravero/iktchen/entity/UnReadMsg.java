package com.bravero.iktchen.entity;

/**
 * The numbers of unread messages: device notices, join requests and system notices.
 */
public class UnReadMsg {

    private int device_unread;
    private int apply_unread;
    private int system_unread;

    public int getDevice_unread() {
        return device_unread;
    }

    public int getApply_unread() {
        return apply_unread;
    }

    public int getSystem_unread() {
        return system_unread;
    }
}
