/*
 * Carries one device's serial, online state and working state as three strings that can travel
 * inside an Intent between components. writeToParcel and the Parcel constructor must handle the
 * fields in the same order: serial, then online, then working. CREATOR is how Android rebuilds an
 * instance on the receiving side.
 */
package com.bravero.basecommom.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device's presence, sent with the broadcast "com.alsmai.ovenmain.device_status_update" as the
 * extra "device_data": device_sn is the device key, is_online and is_working hold "1" or "0".
 */
public class DeviceStatusData implements Parcelable {

    private String device_sn;
    private String is_online;
    private String is_working;

    public DeviceStatusData(String device_sn, String is_online, String is_working) {
        this.device_sn = device_sn;
        this.is_online = is_online;
        this.is_working = is_working;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public String getIs_online() {
        return is_online;
    }

    public String getIs_working() {
        return is_working;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Write order defines the Parcel layout; swapping two writeString calls would silently
        // swap those fields on the receiving side.
        parcel.writeString(device_sn);
        parcel.writeString(is_online);
        parcel.writeString(is_working);
    }

    protected DeviceStatusData(Parcel parcel) {
        // Reads in exactly the order writeToParcel wrote. A null field written with writeString
        // comes back as null.
        device_sn = parcel.readString();
        is_online = parcel.readString();
        is_working = parcel.readString();
    }

    /**
     * Android finds this field by its name when it unparcels the class, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<DeviceStatusData> CREATOR = new Creator<DeviceStatusData>() {
        @Override
        public DeviceStatusData createFromParcel(Parcel source) {
            return new DeviceStatusData(source);
        }

        @Override
        public DeviceStatusData[] newArray(int size) {
            return new DeviceStatusData[size];
        }
    };
}
