/*
 * Reuses the province row layout and binding for cities, sending each tap to the city listener
 * through the overridden check.
 */
package com.pellazo.maskparkxin.adapter;

import com.pellazo.maskparkxin.bean.CityBean;

import java.util.List;

/**
 * The city drop-down: a tapped row reports its city.
 */
public class ProviceCityAdapter extends ProviceAdapter {
    private CheckProviceCityListener checkProviceCityListener;

    public ProviceCityAdapter(List<CityBean> data) {
        super(data);
    }

    public void setCheckProviceCityListener(CheckProviceCityListener checkProviceCityListener) {
        this.checkProviceCityListener = checkProviceCityListener;
    }

    /**
     * Replaces the base call, so a province listener set on this adapter is never called.
     */
    @Override
    protected void check(CityBean item) {
        if (checkProviceCityListener != null) {
            checkProviceCityListener.checkCity(item);
        }
    }

    public interface CheckProviceCityListener {
        void checkCity(CityBean cityBean);
    }
}
