/*
 * Lists provinces as item_city_row rows and turns a tap into a call to check. check is the one
 * hook for taps: this class passes the row's item to the province listener, while
 * ProviceCityAdapter overrides it to reach its own listener instead.
 */
package com.pellazo.maskparkxin.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellazo.maskparkxin.R;
import com.pellazo.maskparkxin.bean.CityBean;

import java.util.List;

/**
 * The province drop-down: a tapped row reports its province.
 */
public class ProviceAdapter extends BaseQuickAdapter<CityBean, BaseViewHolder> {
    private CheckProviceListener checkProviceListener;

    public ProviceAdapter(List<CityBean> data) {
        super(R.layout.item_city_row, data);
    }

    public void setCheckProviceListener(CheckProviceListener checkProviceListener) {
        this.checkProviceListener = checkProviceListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CityBean item) {
        helper.setText(R.id.tvName, item.getName());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check(item);
            }
        });
    }

    /**
     * Does nothing while no listener is set; a subclass replaces it to send the item elsewhere.
     */
    protected void check(CityBean item) {
        if (checkProviceListener != null) {
            checkProviceListener.checkProvice(item);
        }
    }

    public interface CheckProviceListener {
        void checkProvice(CityBean cityBean);
    }
}
