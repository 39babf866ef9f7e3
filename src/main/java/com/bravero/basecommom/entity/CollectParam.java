/*
 * Entity holding one row of COLLECT_PARAM: an auto-assigned id, a device key the table keeps
 * unique, and a text payload. CollectParamDao reads and writes it through the accessors and the
 * three-argument constructor.
 */
package com.bravero.basecommom.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * The user's saved parameter sets of one device: data is a JSON array of ParamData.
 */
@Entity
public class CollectParam {

    /**
     * A null id lets the insert assign the next row id, which the DAO then writes back through
     * setId.
     */
    @Id(autoincrement = true)
    private Long id;
    @Unique
    private String device_sn;
    private String data;

    public CollectParam(Long id, String device_sn, String data) {
        this.id = id;
        this.device_sn = device_sn;
        this.data = data;
    }

    public CollectParam() {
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

    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
