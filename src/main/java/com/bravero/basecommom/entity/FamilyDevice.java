/*
 * Holds one house device as read from a server response. Every field except parent_id is a string,
 * including the numeric type id and the yes/no flags. Only is_online and is_working have setters,
 * so presence can be changed in place on an existing object while all other fields keep the values
 * they were read with.
 */
package com.bravero.basecommom.entity;

/**
 * A device of a house, as the server lists it. id is the device type id as a decimal string
 * (parent_id in the member device list); is_online, is_working and the notify flags hold "1" for yes.
 */
public class FamilyDevice {

    /**
     * A string despite holding a number, so comparing it with the int parent_id of another record
     * needs a parse or a string conversion first.
     */
    private String id;
    private int parent_id;
    private String model;
    private String device_sn;
    private String component_mac;
    private String name;
    private String thumb;
    private String thumb_dark;
    private String pid;
    private String brand;
    private String category_name;
    /**
     * Flag fields are checked as strings: only the exact value "1" means yes, and null or any
     * other text means no.
     */
    private String allow_notify;
    private String global_allow_notify;
    private String is_house_admin;
    private String is_online;
    private String is_working;

    public String getId() {
        return id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public String getModel() {
        return model;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public String getComponent_mac() {
        return component_mac;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getThumb_dark() {
        return thumb_dark;
    }

    public String getPid() {
        return pid;
    }

    public String getBrand() {
        return brand;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getAllow_notify() {
        return allow_notify;
    }

    public String getGlobal_allow_notify() {
        return global_allow_notify;
    }

    public String getIs_house_admin() {
        return is_house_admin;
    }

    public String getIs_online() {
        return is_online;
    }

    /**
     * Changes this object in place, so every list or adapter that holds the same reference sees
     * the new state.
     */
    public void setIs_online(String is_online) {
        this.is_online = is_online;
    }

    public String getIs_working() {
        return is_working;
    }

    public void setIs_working(String is_working) {
        this.is_working = is_working;
    }
}
