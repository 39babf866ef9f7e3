/*
 * A greenDAO entity for one top-level function of a device type, which OvenFunctionDao stores in
 * the OVEN_FUNCTION table. The unique index on (function_id, device_id) allows one row per
 * function per device type. Inserting the same pair a second time fails unless the insert is done
 * as a replace.
 */
package com.bravero.basecommom.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * A top-level function of a device type's command tree (function_id from the server), in sort order.
 */
@Entity(indexes = {@Index(value = "function_id, device_id", unique = true)})
public class OvenFunction {

    // Boxed Long so that null can mean not yet inserted; after an insert the DAO writes the new
    // row id back here.
    @Id(autoincrement = true)
    private Long id;
    private int function_id;
    private int device_id;
    private int sort;
    private String name;
    private String icon;

    // Argument order follows the table's column order, which readEntity in the DAO relies on.
    public OvenFunction(Long id, int function_id, int device_id, int sort, String name, String icon) {
        this.id = id;
        this.function_id = function_id;
        this.device_id = device_id;
        this.sort = sort;
        this.name = name;
        this.icon = icon;
    }

    // Leaves id null, so an object built with setters gets a new key when it is inserted.
    public OvenFunction() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getFunction_id() {
        return this.function_id;
    }

    public void setFunction_id(int function_id) {
        this.function_id = function_id;
    }

    public int getDevice_id() {
        return this.device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public int getSort() {
        return this.sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
