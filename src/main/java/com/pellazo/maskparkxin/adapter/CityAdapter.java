/*
 * Binds hot cities to grid cells and keeps one of them marked as chosen. The mark is the checkBean
 * reference: each bind selects the cell whose item is that exact object, and a tap or cancleCheck
 * changes it and rebinds every cell so the old cell loses its mark. A tap also hands the city to
 * the listener, if one is set.
 */
package com.pellazo.maskparkxin.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellazo.maskparkxin.R;
import com.pellazo.maskparkxin.bean.CityBean;

import java.util.List;

/**
 * The hot-city grid. A tapped city is marked as chosen and reported to the listener.
 */
public class CityAdapter extends BaseQuickAdapter<CityBean, BaseViewHolder> {
    private CheckCityListener checkCityListener;
    private CityBean checkBean;

    public CityAdapter(List<CityBean> data) {
        super(R.layout.item_city, data);
    }

    public void setCheckCityListener(CheckCityListener checkCityListener) {
        this.checkCityListener = checkCityListener;
    }

    /**
     * Clears the mark of the chosen city.
     */
    public void cancleCheck() {
        checkBean = null;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, final CityBean item) {
        helper.setText(R.id.tvName, item.getName());
        // Reference equality: an equal city from a freshly loaded list stays unmarked.
        helper.itemView.setSelected(item == checkBean);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBean = item;
                notifyDataSetChanged();
                if (checkCityListener != null) {
                    checkCityListener.checkHotCity(item);
                }
            }
        });
    }

    public interface CheckCityListener {
        void checkHotCity(CityBean cityBean);
    }
}
