/*
 * Holds one family from the member's house list. SmartConfigActivity matches its id against the
 * saved family_id and shows its name.
 */
package com.bravero.iktchen.entity;

/**
 * One family (house) of the member, as member/getMemberHouses lists it.
 */
public class FamilyData {

    private String id;
    private String name;
    private String location;
    private int devices_count;
    private int members_count;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public int getDevices_count() {
        return devices_count;
    }

    public int getMembers_count() {
        return members_count;
    }
}
