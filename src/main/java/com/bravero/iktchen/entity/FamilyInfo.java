package com.bravero.iktchen.entity;

import com.bravero.basecommom.entity.FamilyDevice;

import java.util.List;

/**
 * One family with its invite code, location, devices and members, as member/getHouseInfo returns it.
 */
public class FamilyInfo {

    private String id;
    private String name;
    private String invite_code;
    private List<FamilyDevice> devices;
    private String location;
    private List<FamilyMember> members;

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

    public String getLocation() {
        return location;
    }

    public List<FamilyMember> getMembers() {
        return members;
    }
}
