/*
 * Carries one cooking parameter set between Android components as a Parcelable, and exposes it to
 * app code through getters and setters. writeToParcel writes all twenty fields in declaration
 * order, and the Parcel constructor reads them back in that same order. Adding a field means
 * adding it at the same position in both methods; a mismatch shifts every later value.
 */
package com.bravero.basecommom.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cooking parameter set, as the server sends it in the JSON content of a parameter entry.
 * Temperatures are in °C (the F fields in °F); def_time, minTime and maxTime come in minutes.
 * sTime and eTime (delay and end time, seconds) are set by the app before a command is sent.
 * The is_ flags hold "Y" for yes.
 */
public class ParamData implements Parcelable {
    private int id;
    private String name;
    private int function_type;
    private String mode;
    private String detail;
    private String is_preheat;
    private String is_hide_preheat;
    private String is_support_probe;
    private String is_forbidden_order;
    private int def_time;
    private int def_temp;
    private int def_tempF;
    private int minTemp;
    private int maxTemp;
    private int minTempF;
    private int maxTempF;
    private int minTime;
    private int maxTime;
    /**
     * Stays 0 until set. It is parcelled like the other fields, so a value set before the object
     * is handed to another component survives the trip.
     */
    private int sTime;
    private int eTime;

    /**
     * Leaves every number 0 and every String null.
     */
    public ParamData() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFunction_type() {
        return function_type;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getDetail() {
        return detail;
    }

    public String getIs_preheat() {
        return is_preheat;
    }

    public void setIs_preheat(String is_preheat) {
        this.is_preheat = is_preheat;
    }

    public String getIs_hide_preheat() {
        return is_hide_preheat;
    }

    public String getIs_support_probe() {
        return is_support_probe;
    }

    public String getIs_forbidden_order() {
        return is_forbidden_order;
    }

    public int getDef_time() {
        return def_time;
    }

    public void setDef_time(int def_time) {
        this.def_time = def_time;
    }

    public int getDef_temp() {
        return def_temp;
    }

    public void setDef_temp(int def_temp) {
        this.def_temp = def_temp;
    }

    public int getDef_tempF() {
        return def_tempF;
    }

    public int getMinTemp() {
        return minTemp;
    }

    public int getMaxTemp() {
        return maxTemp;
    }

    public int getMinTempF() {
        return minTempF;
    }

    public int getMaxTempF() {
        return maxTempF;
    }

    public int getMinTime() {
        return minTime;
    }

    public int getMaxTime() {
        return maxTime;
    }

    /**
     * The accessors are spelled getsTime, setsTime and seteTime. sTime has both a getter and a
     * setter, while eTime can be written here but has no getter.
     */
    public int getsTime() {
        return sTime;
    }

    public void setsTime(int sTime) {
        this.sTime = sTime;
    }

    public void seteTime(int eTime) {
        this.eTime = eTime;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written to the parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order is the wire format: a Parcel stores values without names, so the Parcel
        // constructor must read the same types in the same order.
        parcel.writeInt(id);
        // Parcel.writeString accepts null and readString returns it as null, so unset strings
        // survive the round trip.
        parcel.writeString(name);
        parcel.writeInt(function_type);
        parcel.writeString(mode);
        parcel.writeString(detail);
        parcel.writeString(is_preheat);
        parcel.writeString(is_hide_preheat);
        parcel.writeString(is_support_probe);
        parcel.writeString(is_forbidden_order);
        parcel.writeInt(def_time);
        parcel.writeInt(def_temp);
        parcel.writeInt(def_tempF);
        parcel.writeInt(minTemp);
        parcel.writeInt(maxTemp);
        parcel.writeInt(minTempF);
        parcel.writeInt(maxTempF);
        parcel.writeInt(minTime);
        parcel.writeInt(maxTime);
        parcel.writeInt(sTime);
        parcel.writeInt(eTime);
    }

    /**
     * Reads in exactly writeToParcel's order. For example, swapping the reads of def_time and
     * def_temp would silently put the temperature into the time field, since both are ints.
     */
    protected ParamData(Parcel parcel) {
        id = parcel.readInt();
        name = parcel.readString();
        function_type = parcel.readInt();
        mode = parcel.readString();
        detail = parcel.readString();
        is_preheat = parcel.readString();
        is_hide_preheat = parcel.readString();
        is_support_probe = parcel.readString();
        is_forbidden_order = parcel.readString();
        def_time = parcel.readInt();
        def_temp = parcel.readInt();
        def_tempF = parcel.readInt();
        minTemp = parcel.readInt();
        maxTemp = parcel.readInt();
        minTempF = parcel.readInt();
        maxTempF = parcel.readInt();
        minTime = parcel.readInt();
        maxTime = parcel.readInt();
        sTime = parcel.readInt();
        eTime = parcel.readInt();
    }

    /**
     * Required by the Parcelable contract; Android uses it to rebuild ParamData objects and arrays
     * from a Parcel.
     */
    public static final Creator<ParamData> CREATOR = new Creator<ParamData>() {
        @Override
        public ParamData createFromParcel(Parcel source) {
            return new ParamData(source);
        }

        @Override
        public ParamData[] newArray(int size) {
            // Returns an array of nulls of the requested size for Android to fill.
            return new ParamData[size];
        }
    };
}
