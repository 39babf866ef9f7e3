/*
 * Describes the offered app update and carries it through a Parcel. writeToParcel and the parcel
 * constructor handle version_code, version, content and download_url in the same order. A new
 * field must go in at the same place in both, or every later value is read into the wrong field.
 */
package com.bravero.iktchen.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The newest app version the server offers: its version code, name, what is new and where to
 * download it.
 */
public class AppUpdate implements Parcelable {

    /**
     * Numeric version; version holds the version name as text.
     */
    private int version_code;
    private String version;
    private String content;
    private String download_url;

    protected AppUpdate(Parcel in) {
        version_code = in.readInt();
        version = in.readString();
        content = in.readString();
        download_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version_code);
        dest.writeString(version);
        dest.writeString(content);
        dest.writeString(download_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppUpdate> CREATOR = new Creator<AppUpdate>() {
        @Override
        public AppUpdate createFromParcel(Parcel in) {
            return new AppUpdate(in);
        }

        @Override
        public AppUpdate[] newArray(int size) {
            return new AppUpdate[size];
        }
    };

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    public String getDownload_url() {
        return download_url;
    }
}
