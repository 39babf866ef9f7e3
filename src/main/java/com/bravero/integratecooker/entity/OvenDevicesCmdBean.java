/*
 * Serializable holder for one group of oven commands of a device: its id, name, icon, sort order
 * and the list of its sub-entries; it offers getters only and no setters.
 */
package com.bravero.integratecooker.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 烤箱设备指令集
 *
 */
public class OvenDevicesCmdBean implements Serializable {
    private int id;
    private String name;
    private String icon;
    private int sort;
    private List<OvenDevicesSubBean> sub;

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSort() {
        return sort;
    }

    public List<OvenDevicesSubBean> getSub() {
        return sub;
    }

    /**
     * The text leaves out icon and sort.
     */
    @Override
    public String toString() {
        return "OvenDevicesCmdBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", sub=" + sub +
                '}';
    }
}
