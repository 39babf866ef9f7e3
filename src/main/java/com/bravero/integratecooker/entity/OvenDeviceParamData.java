/*
 * Holds one oven function entry, as passed to FragmentOvenMain.onOvenDeviceListLoaded, and lets it
 * travel between Android components as a Parcelable. The entry carries an id, a name, a normal
 * icon, a selected icon, content text, a sort value and a nested ParamData. The Parcel constructor
 * and writeToParcel must handle the same fields in the same order. CREATOR is the hook Android
 * uses to rebuild instances and arrays from a Parcel.
 */
package com.bravero.integratecooker.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.bravero.basecommom.entity.ParamData;

public class OvenDeviceParamData implements Parcelable {
    private int id;
    private String name;
    private String icon;

    /**
     * Icon for the selected state, exposed through getIconSel rather than a getter named after the
     * field.
     */
    private String icon_sel;

    private String content ;

    private int sort;

    /**
     * Nested parameters with no getter; they still travel through the Parcel and show in toString.
     */
    private ParamData paramData;

    public OvenDeviceParamData() {

    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconSel() {
        return icon_sel;
    }

    /**
     * Returns the id field; FragmentOvenMain compares it with OvenParam function ids to decide
     * which local rows to keep.
     */
    public int getFunctionId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSort() {
        return sort;
    }

    @Override
    public String toString() {
        return "OvenDeviceParamData{" +
                "id='" + id + "'"+
                "name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", icon_sel='" + icon_sel + '\'' +
                ", content='" + content + '\'' +
                ", paramData=" + paramData +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Write order is id, name, icon, icon_sel, content, paramData; the Parcel constructor
        // reads in exactly this order, so a field added or moved on one side must be changed on
        // the other.
        parcel.writeInt(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.icon);
        parcel.writeString(this.icon_sel);
        parcel.writeString(this.content);
        parcel.writeParcelable(this.paramData, flags);
    }

    protected OvenDeviceParamData(Parcel parcel) {
        this.id = parcel.readInt();
        this.name = parcel.readString();
        this.icon = parcel.readString();
        this.icon_sel = parcel.readString();
        this.content = parcel.readString();
        // The ParamData class loader lets the Parcel find the nested object's CREATOR when
        // rebuilding it.
        this.paramData = parcel.readParcelable(ParamData.class.getClassLoader());
    }

    public static final Creator<OvenDeviceParamData> CREATOR = new Creator<OvenDeviceParamData>() {
        @Override
        public OvenDeviceParamData createFromParcel(Parcel source) {
            return new OvenDeviceParamData(source);
        }

        @Override
        public OvenDeviceParamData[] newArray(int size) {
            return new OvenDeviceParamData[size];
        }
    };
}
