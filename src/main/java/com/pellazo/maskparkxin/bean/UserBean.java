/*
 * Holds one user's fields as strings, as the server sends them and as Gson fills them in the
 * tests.
 */
package com.pellazo.maskparkxin.bean;

/**
 * A user: the logged-in account, or a post's author. Its id is the uid the requests send.
 */
public class UserBean {
    private String id;
    private String nickname;
    private String avatar;
    private String sex;
    private String ugroup;
    private String isauth;
    private String city;
    /**
     * Position strings that BaseMainFragment copies into its lat and loc.
     */
    private String lat;
    private String loc;

    public String getId() {
        return id;
    }

    /**
     * Same value as getId, for callers that name the user's id uid.
     */
    public String getUid() {
        return id;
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

    public String getUgroup() {
        return ugroup;
    }

    public String getIsauth() {
        return isauth;
    }

    public String getCity() {
        return city;
    }

    public String getLat() {
        return lat;
    }

    public String getLoc() {
        return loc;
    }
}
