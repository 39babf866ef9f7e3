/*
 * Holds one timer-oven record for greenDAO, a generated id and the device serial, mapped to
 * OVEN_TIMER_TASK by OvenTimerTaskDao, which builds instances through the two-argument
 * constructor.
 */
package com.bravero.basecommom.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * The timer oven (type 10), keyed by device_sn.
 */
@Entity
public class OvenTimerTask {

    /**
     * Null until inserted; the DAO then sets it from the new row id.
     */
    @Id(autoincrement = true)
    private Long id;
    private String device_sn;

    public OvenTimerTask(Long id, String device_sn) {
        this.id = id;
        this.device_sn = device_sn;
    }

    public OvenTimerTask() {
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
}
