package com.bravero.iktchen.entity;

import java.io.Serializable;

/**
 * A member of a house, as the house details list it. is_house_admin is "1" for the owner.
 */
public class FamilyMember implements Serializable {

    private String id;
    private String account;
    private String nickname;
    private String avatar;
    private String is_house_admin;

    public String getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIs_house_admin() {
        return is_house_admin;
    }
}
