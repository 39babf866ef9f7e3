package com.bravero.iktchen.entity;

/**
 * The member's profile from member/getMemberInfo. sex is "0" for man, "1" for woman; birthday is
 * "yyyy-MM-dd" or empty.
 */
public class UserInfo {

    private String id;
    private String account;
    private String nickname;
    private String avatar;
    private String sex;
    private String birthday;
    private int device_number;
    private AppSetConfig app_set_config;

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

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getDevice_number() {
        return device_number;
    }

    public AppSetConfig getApp_set_config() {
        return app_set_config;
    }

    /**
     * The member's app settings: device_notify "1" when device messages are on.
     */
    public static class AppSetConfig {

        private String device_notify;

        public String getDevice_notify() {
            return device_notify;
        }
    }
}
