/*
 * Describes one node in a tree of oven device entries: an id, name, sort value and icon, plus an
 * optional list of child nodes of the same type. It can be sent as a Parcelable or through Java
 * serialization. Parceling recurses: writeTypedList writes each child with its own writeToParcel,
 * and the Parcel constructor rebuilds the children through this class's CREATOR.
 */
package com.bravero.integratecooker.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class OvenDevicesSubBean implements Parcelable, Serializable {
    private int id;
    private String name;
    private int sort;
    private String icon;
    /**
     * Child nodes; may be null, and the tree is as deep as the nesting of these lists.
     */
    private List<OvenDevicesSubBean> sub;

    public OvenDevicesSubBean() {

    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSort() {
        return sort;
    }

    public List<OvenDevicesSubBean> getSub() {
        return sub;
    }

    @Override
    public String toString() {
        return "OvenDevicesSubBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", sort=" + sort +
                ", icon='" + icon + '\'' +
                ", sub=" + sub +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Field order here (id, name, sort, icon, sub) must match the reads in the Parcel
        // constructor, or every later field is read from the wrong position.
        parcel.writeInt(this.id);
        parcel.writeString(this.name);
        parcel.writeInt(this.sort);
        parcel.writeString(this.icon);
        // A null list is written as a null marker and read back as null by createTypedArrayList,
        // while an empty list comes back empty.
        parcel.writeTypedList(this.sub);
    }

    protected OvenDevicesSubBean(Parcel parcel) {
        this.id = parcel.readInt();
        this.name = parcel.readString();
        this.sort = parcel.readInt();
        this.icon = parcel.readString();
        // Uses this class's own CREATOR, so every nested level is rebuilt by this same
        // constructor.
        this.sub = parcel.createTypedArrayList(OvenDevicesSubBean.CREATOR);
    }

    public static final Creator<OvenDevicesSubBean> CREATOR = new Creator<OvenDevicesSubBean>() {
        @Override
        public OvenDevicesSubBean createFromParcel(Parcel source) {
            return new OvenDevicesSubBean(source);
        }

        @Override
        public OvenDevicesSubBean[] newArray(int size) {
            return new OvenDevicesSubBean[size];
        }
    };
}
