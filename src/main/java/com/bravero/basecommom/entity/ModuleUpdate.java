package com.bravero.basecommom.entity;

/**
 * The newest Wi-Fi module firmware for a device model: version, description and the update file
 * the device is told to install.
 */
public class ModuleUpdate {

    private String ota_version_code;
    private String ota_version_desc;
    private String ota_version_file;

    public String getOta_version_code() {
        return ota_version_code;
    }

    public String getOta_version_desc() {
        return ota_version_desc;
    }

    public String getOta_version_file() {
        return ota_version_file;
    }
}
