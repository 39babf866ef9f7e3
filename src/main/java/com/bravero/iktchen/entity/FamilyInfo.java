package com.bravero.iktchen.entity;

import com.bravero.basecommom.entity.FamilyDevice;

import java.util.List;

/**
 * One family with its invite code and its devices, as member/getHouseInfo returns it.
 */
public class FamilyInfo {

    private String id;
    private String name;
    private String invite_code;
    private List<FamilyDevice> devices;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public List<FamilyDevice> getDevices() {
        return devices;
    }
}
