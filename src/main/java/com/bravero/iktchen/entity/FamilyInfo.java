/*
 * Holds one family's full details. The getters return the device and member lists themselves, not
 * copies, so a change made through a returned list changes this object. members_count is a
 * separate field and is not worked out from the members list.
 */
package com.bravero.iktchen.entity;

import com.bravero.basecommom.entity.FamilyDevice;

import java.util.List;

/**
 * One family with its invite code, its devices and its members, as member/getHouseInfo returns it.
 */
public class FamilyInfo {

    private String id;
    private String name;
    private String location;
    private String invite_code;
    private int members_count;
    private List<FamilyDevice> devices;
    private List<FamilyMember> members;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public int getMembers_count() {
        return members_count;
    }

    public List<FamilyDevice> getDevices() {
        return devices;
    }

    public List<FamilyMember> getMembers() {
        return members;
    }
}
