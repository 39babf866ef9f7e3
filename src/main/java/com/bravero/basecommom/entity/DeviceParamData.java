/*
 * Carries one device's identity and notification settings between components as a Parcelable.
 * writeToParcel writes the seven strings and then the two flags. The Parcel constructor, reached
 * through CREATOR, reads them back in exactly that order, so any new field must be added at the
 * same place in both. Only the name, the allow_notify value and the online flag can change after
 * construction.
 */
package com.bravero.basecommom.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The device a screen is opened for, handed on as the extra "device_data". device_sn is the
 * device's key (its serial, or its component_mac when isMac is set); device_id is its type id.
 */
public class DeviceParamData implements Parcelable {

    private String device_id;
    private String model;
    private String device_sn;
    private String device_name;
    /**
     * Notification settings are kept as strings and passed through as given; no parsing or checks
     * happen here.
     */
    private String allow_notify;
    private String global_allow_notify;
    private String is_house_admin;
    private boolean isMac;
    private boolean onLine;

    public DeviceParamData(String device_id, String model, String device_sn, String device_name,
                           String allow_notify, String global_allow_notify, String is_house_admin,
                           boolean isMac, boolean onLine) {
        this.device_id = device_id;
        this.model = model;
        this.device_sn = device_sn;
        this.device_name = device_name;
        this.allow_notify = allow_notify;
        this.global_allow_notify = global_allow_notify;
        this.is_house_admin = is_house_admin;
        this.isMac = isMac;
        this.onLine = onLine;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getModel() {
        return model;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getAllow_notify() {
        return allow_notify;
    }

    public void setAllow_notify(String allow_notify) {
        this.allow_notify = allow_notify;
    }

    public String getGlobal_allow_notify() {
        return global_allow_notify;
    }

    public String getIs_house_admin() {
        return is_house_admin;
    }

    public boolean isMac() {
        return isMac;
    }

    public boolean isOnLine() {
        return onLine;
    }

    public void setOnLine(boolean onLine) {
        this.onLine = onLine;
    }

    @Override
    public int describeContents() {
        // 0 tells the platform the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(device_id);
        parcel.writeString(model);
        parcel.writeString(device_sn);
        parcel.writeString(device_name);
        parcel.writeString(allow_notify);
        parcel.writeString(global_allow_notify);
        parcel.writeString(is_house_admin);
        // Each boolean goes out as one byte, 1 or 0.
        parcel.writeByte((byte) (isMac ? 1 : 0));
        parcel.writeByte((byte) (onLine ? 1 : 0));
    }

    /**
     * Every string field is read the same way, so reading in a different order than writeToParcel
     * would put, for example, the model into device_id without any error.
     */
    protected DeviceParamData(Parcel parcel) {
        device_id = parcel.readString();
        model = parcel.readString();
        device_sn = parcel.readString();
        device_name = parcel.readString();
        allow_notify = parcel.readString();
        global_allow_notify = parcel.readString();
        is_house_admin = parcel.readString();
        // Any nonzero byte counts as true, so the 1 written above comes back true and the 0 comes
        // back false.
        isMac = parcel.readByte() != 0;
        onLine = parcel.readByte() != 0;
    }

    /**
     * The platform looks up this static field by name to rebuild objects from a parcel; newArray
     * lets it build typed arrays of them.
     */
    public static final Creator<DeviceParamData> CREATOR = new Creator<DeviceParamData>() {
        @Override
        public DeviceParamData createFromParcel(Parcel source) {
            return new DeviceParamData(source);
        }

        @Override
        public DeviceParamData[] newArray(int size) {
            return new DeviceParamData[size];
        }
    };
}
