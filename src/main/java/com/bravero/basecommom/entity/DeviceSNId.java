/*
 * Entity for one row of DEVICE_SNID: an auto-assigned id, a device key the table keeps unique, an
 * integer type id, and text name, model, pid and two picture fields. DeviceSNIdDao fills it
 * through the eight-argument constructor or the setters and reads it through the getters.
 */
package com.bravero.basecommom.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * A device bound to the user's houses, stored under its key (device_sn, or component_mac
 * when the serial is empty) with its type id, name, model and pictures.
 */
@Entity
public class DeviceSNId {

    /**
     * Left null before insert so SQLite picks the row id; the DAO then stores it back here.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * Duplicates are rejected by the table's UNIQUE constraint, not by this class, and several
     * rows may still hold a null key.
     */
    @Unique
    private String device_sn;
    /**
     * This is a primitive int, so it is never null: it is written as 0 when unset and stored in a
     * NOT NULL column.
     */
    private int device_type_id;
    private String name;
    private String model;
    private String thumb;
    private String pid;
    private String thumb_dark;

    public DeviceSNId(Long id, String device_sn, int device_type_id, String name, String model, String thumb, String pid, String thumb_dark) {
        this.id = id;
        this.device_sn = device_sn;
        this.device_type_id = device_type_id;
        this.name = name;
        this.model = model;
        this.thumb = thumb;
        this.pid = pid;
        this.thumb_dark = thumb_dark;
    }

    public DeviceSNId() {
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

    public int getDevice_type_id() {
        return this.device_type_id;
    }

    public void setDevice_type_id(int device_type_id) {
        this.device_type_id = device_type_id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return this.model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getThumb() {
        return this.thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getPid() {
        return this.pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getThumb_dark() {
        return this.thumb_dark;
    }

    public void setThumb_dark(String thumb_dark) {
        this.thumb_dark = thumb_dark;
    }
}
