package com.bravero.iktchen.entity;

/**
 * One message of the message lists: a device notice, a request to join a house or a system notice.
 * A join request also names the member who asks and its status: "0" waiting, "1" accepted, "2" refused.
 * create_time is in seconds.
 */
public class InviteMsgData {

    private String id;
    private String title;
    private String content;
    private String house_name;
    private String device_sn;
    private String nickname;
    private String account;
    private String status;
    private long create_time;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getHouse_name() {
        return house_name;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAccount() {
        return account;
    }

    public String getStatus() {
        return status;
    }

    public long getCreate_time() {
        return create_time;
    }
}
