/*
 * A greenDAO entity for one selectable parameter set of a function, stored in OVEN_PARAM by
 * OvenParamDao. It is also Parcelable so it can be passed between components. There is no unique
 * index, so several rows with the same parent_id and function_id can coexist. content is kept as
 * an opaque string and is never parsed in this class.
 */
package com.bravero.basecommom.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A selectable parameter set under a function (parent_id); content is the JSON of its ParamData.
 */
@Entity
public class OvenParam implements Parcelable {

    /**
     * Boxed Long, so null can mean not inserted yet, as distinct from a real key.
     */
    @Id(autoincrement = true)
    private Long id;
    private int parent_id;
    private int function_id;
    private int sort;
    private String name;
    private String icon;
    private String icon_sel;
    private String content;

    /**
     * Parameters follow the OVEN_PARAM column order, which OvenParamDao passes positionally.
     */
    public OvenParam(Long id, int parent_id, int function_id, int sort, String name, String icon, String icon_sel, String content) {
        this.id = id;
        this.parent_id = parent_id;
        this.function_id = function_id;
        this.sort = sort;
        this.name = name;
        this.icon = icon;
        this.icon_sel = icon_sel;
        this.content = content;
    }

    public OvenParam() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getParent_id() {
        return this.parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public int getFunction_id() {
        return this.function_id;
    }

    public void setFunction_id(int function_id) {
        this.function_id = function_id;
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

    public String getIcon_sel() {
        return this.icon_sel;
    }

    public void setIcon_sel(String icon_sel) {
        this.icon_sel = icon_sel;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeValue records a type tag, so a null id survives the trip; writeLong could not carry
        // null.
        parcel.writeValue(id);
        // From here on, the write order defines the Parcel layout that the Parcel constructor
        // reads back, so both must change together.
        parcel.writeInt(parent_id);
        parcel.writeInt(function_id);
        parcel.writeInt(sort);
        parcel.writeString(name);
        parcel.writeString(icon);
        parcel.writeString(icon_sel);
        parcel.writeString(content);
    }

    protected OvenParam(Parcel parcel) {
        // readValue returns the boxed Long written by writeValue, or null if id was null.
        id = (Long) parcel.readValue(Long.class.getClassLoader());
        parent_id = parcel.readInt();
        function_id = parcel.readInt();
        sort = parcel.readInt();
        name = parcel.readString();
        icon = parcel.readString();
        icon_sel = parcel.readString();
        content = parcel.readString();
    }

    /**
     * Android looks this field up by name to rebuild an OvenParam from a Parcel.
     */
    public static final Creator<OvenParam> CREATOR = new Creator<OvenParam>() {
        @Override
        public OvenParam createFromParcel(Parcel source) {
            return new OvenParam(source);
        }

        @Override
        public OvenParam[] newArray(int size) {
            return new OvenParam[size];
        }
    };
}
