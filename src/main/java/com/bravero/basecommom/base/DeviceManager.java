package com.bravero.basecommom.base;

import com.bravero.basecommom.entity.DeviceParamData;

/**
 * The device the user has currently opened, one for the whole app: what one screen sets here the
 * next screen reads.
 */
public class DeviceManager {

    private static final DeviceManager INSTANCE = new DeviceManager();

    private DeviceParamData deviceData;

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    public void setDeviceData(DeviceParamData deviceData) {
        this.deviceData = deviceData;
    }

    public DeviceParamData getDeviceData() {
        return deviceData;
    }
}
