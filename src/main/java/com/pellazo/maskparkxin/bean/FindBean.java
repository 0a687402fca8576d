package com.pellazo.maskparkxin.bean;

import java.util.List;

/**
 * A post of the feed. uid is its author's id; isLike is 1 when the user likes it.
 */
public class FindBean {
    private String id;
    private String uid;
    private String content;
    private List<String> pics;
    private int isLike;
    private String likes;
    private UserBean user;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getContent() {
        return content;
    }

    public List<String> getPics() {
        return pics;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public UserBean getUser() {
        return user;
    }
}
