/*
 * Holds one row of the STOVE_HEAD table as a plain bean. stoveTaskId is the column that
 * StoveHeadDao filters on and that StoveTask's to-many relation joins on, so a head appears in a
 * task's list only when this value equals that task's id.
 */
package com.bravero.basecommom.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One head of a hob: its number (stove_sn, from 1), fire level (start, 0 off to 9) and the
 * remaining seconds until it switches off (delay_time). stoveTaskId is the row id of its StoveTask.
 */
@Entity
public class StoveHead {

    /**
     * Null until inserted; the DAO then writes the generated row id back here.
     */
    @Id(autoincrement = true)
    private Long id;
    private String device_sn;
    private int stove_sn;
    private int start;
    private int delay_time;
    /**
     * Primitive, so an unset value is 0 and is stored as 0 rather than NULL, since the column is
     * NOT NULL.
     */
    private long stoveTaskId;

    public StoveHead(Long id, String device_sn, int stove_sn, int start, int delay_time, long stoveTaskId) {
        this.id = id;
        this.device_sn = device_sn;
        this.stove_sn = stove_sn;
        this.start = start;
        this.delay_time = delay_time;
        this.stoveTaskId = stoveTaskId;
    }

    public StoveHead() {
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

    public int getStove_sn() {
        return this.stove_sn;
    }

    public void setStove_sn(int stove_sn) {
        this.stove_sn = stove_sn;
    }

    public int getStart() {
        return this.start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getDelay_time() {
        return this.delay_time;
    }

    public void setDelay_time(int delay_time) {
        this.delay_time = delay_time;
    }

    public long getStoveTaskId() {
        return this.stoveTaskId;
    }

    public void setStoveTaskId(long stoveTaskId) {
        this.stoveTaskId = stoveTaskId;
    }
}
