package com.pellazo.maskparkxin.bean;

/**
 * A province, a city (pid is its province's id) or a hot city.
 */
public class CityBean {
    private int id;
    private String pid;
    private String name;

    public int getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }
}
