package com.pellazo.maskparkxin.bean;

/**
 * A category of the "found" feed.
 */
public class FindTypeBean {
    private String name;

    public String getName() {
        return name;
    }
}
