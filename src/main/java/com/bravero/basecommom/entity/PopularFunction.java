/*
 * Holds one row of the POPULAR_FUNCTION table as a plain bean that greenDAO fills through the full
 * constructor or the setters. It can also travel between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order, because a Parcel is
 * read back in sequence with no field names. CREATOR is the hook Android uses to rebuild instances
 * from that stream.
 */
package com.bravero.basecommom.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A recently used parameter set of one oven: device_id is the device type id, device_sn the device
 * key with "_left"/"_right"; service_id is the function it belongs to, start_time when it was last
 * used (epoch milliseconds).
 */
@Entity
public class PopularFunction implements Parcelable {

    /**
     * Boxed so that null can mean not yet stored: PopularFunctionDao.hasKey treats a null id as a
     * new row, and the generated id is written back here after insert.
     */
    @Id(autoincrement = true)
    private Long id;
    private int service_id;
    private int function_id;
    private String device_id;
    private String device_sn;
    private long start_time;
    private String name;
    private String icon;
    private String icon_sel;
    private String content;

    /**
     * Argument order matches the column order that PopularFunctionDao.readEntity reads from a
     * cursor, so adding a field means changing both together.
     */
    public PopularFunction(Long id, int service_id, int function_id, String device_id, String device_sn, long start_time, String name, String icon, String icon_sel, String content) {
        this.id = id;
        this.service_id = service_id;
        this.function_id = function_id;
        this.device_id = device_id;
        this.device_sn = device_sn;
        this.start_time = start_time;
        this.name = name;
        this.icon = icon;
        this.icon_sel = icon_sel;
        this.content = content;
    }

    public PopularFunction() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getService_id() {
        return this.service_id;
    }

    public void setService_id(int service_id) {
        this.service_id = service_id;
    }

    public int getFunction_id() {
        return this.function_id;
    }

    public void setFunction_id(int function_id) {
        this.function_id = function_id;
    }

    public String getDevice_id() {
        return this.device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_sn() {
        return this.device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public long getStart_time() {
        return this.start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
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
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeValue is used for the boxed id because it writes a type tag and so can carry null,
        // which writeLong cannot.
        parcel.writeValue(id);
        parcel.writeInt(service_id);
        parcel.writeInt(function_id);
        parcel.writeString(device_id);
        parcel.writeString(device_sn);
        parcel.writeLong(start_time);
        parcel.writeString(name);
        parcel.writeString(icon);
        parcel.writeString(icon_sel);
        parcel.writeString(content);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; swapping two reads of the same
     * type, such as service_id and function_id, would silently exchange their values rather than
     * fail.
     */
    protected PopularFunction(Parcel parcel) {
        // The cast is needed because readValue returns Object; a null written by writeValue comes
        // back as null.
        id = (Long) parcel.readValue(Long.class.getClassLoader());
        service_id = parcel.readInt();
        function_id = parcel.readInt();
        device_id = parcel.readString();
        device_sn = parcel.readString();
        start_time = parcel.readLong();
        name = parcel.readString();
        icon = parcel.readString();
        icon_sel = parcel.readString();
        content = parcel.readString();
    }

    /**
     * Android looks up this static field by name when unparceling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<PopularFunction> CREATOR = new Creator<PopularFunction>() {
        @Override
        public PopularFunction createFromParcel(Parcel source) {
            return new PopularFunction(source);
        }

        @Override
        public PopularFunction[] newArray(int size) {
            return new PopularFunction[size];
        }
    };
}
