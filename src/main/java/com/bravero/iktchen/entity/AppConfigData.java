/*
 * Holds the app config and carries it through a Parcel. The parcel constructor reads the fields in
 * the order writeToParcel writes them: the update, then the service centre address, then the help
 * address. The two must stay in step, or values land in the wrong fields.
 */
package com.bravero.iktchen.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app config from app/getAppConfig, kept in the saved setting "app_config": the update on
 * offer and the addresses of the service centre and help pages.
 */
public class AppConfigData implements Parcelable {

    private AppUpdate app_update;
    private String service_center_url;
    private String help_url;

    protected AppConfigData(Parcel in) {
        // The nested AppUpdate is read with its own class loader, so the unparcelling can find its
        // creator.
        app_update = in.readParcelable(AppUpdate.class.getClassLoader());
        service_center_url = in.readString();
        help_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(app_update, flags);
        dest.writeString(service_center_url);
        dest.writeString(help_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppConfigData> CREATOR = new Creator<AppConfigData>() {
        @Override
        public AppConfigData createFromParcel(Parcel in) {
            return new AppConfigData(in);
        }

        @Override
        public AppConfigData[] newArray(int size) {
            return new AppConfigData[size];
        }
    };

    public AppUpdate getApp_update() {
        return app_update;
    }

    public String getService_center_url() {
        return service_center_url;
    }

    public String getHelp_url() {
        return help_url;
    }
}
