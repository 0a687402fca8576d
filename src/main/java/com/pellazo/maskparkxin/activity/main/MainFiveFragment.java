package com.pellazo.maskparkxin.activity.main;

/**
 * The "mine" tab. Its screen lies outside this code; it holds the key of the extra that tells
 * SelectCityActivity its mode.
 */
public class MainFiveFragment {
    public static final String CITY_TYPE = "city_type";
}
