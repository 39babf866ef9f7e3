package com.bravero.basecommom.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A kitchen timer of the user: its duration (time, seconds; timeStr "HH:MM:SS"), whether it runs,
 * its end (epoch seconds) and progress.
 */
@Entity
public class TimerData {

    /**
     * Null until inserted; the DAO then writes the generated id here.
     */
    @Id(autoincrement = true)
    private Long id;
    private int time;
    private String timeStr;
    private long end_time;
    private boolean isRun;
    private int has_time;

    /**
     * Full constructor with the fields in declaration order; the no-argument constructor below
     * leaves id null and every primitive at zero or false.
     */
    public TimerData(Long id, int time, String timeStr, long end_time, boolean isRun, int has_time) {
        this.id = id;
        this.time = time;
        this.timeStr = timeStr;
        this.end_time = end_time;
        this.isRun = isRun;
        this.has_time = has_time;
    }

    public TimerData() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getTime() {
        return this.time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getTimeStr() {
        return this.timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public long getEnd_time() {
        return this.end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public boolean getIsRun() {
        return this.isRun;
    }

    public void setIsRun(boolean isRun) {
        this.isRun = isRun;
    }

    public int getHas_time() {
        return this.has_time;
    }

    public void setHas_time(int has_time) {
        this.has_time = has_time;
    }
}
