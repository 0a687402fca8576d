/*
 * Fills a grid cell of the found feed from a post: author name, like count, a like icon chosen by
 * isLike and the first picture, loaded from DynamicAdapter.IMAGE_HOST. Taps on the picture, the
 * like icon and the name reach the adapter's item-child click listener.
 */
package com.pellazo.maskparkxin.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellazo.maskparkxin.R;
import com.pellazo.maskparkxin.bean.FindBean;

import java.util.List;

/**
 * A post of the "found" grid: picture, author, like state and count.
 */
public class DynamicFindAdapter extends BaseQuickAdapter<FindBean, BaseViewHolder> {

    public DynamicFindAdapter(List<FindBean> data) {
        super(R.layout.item_dynamic_find, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FindBean item) {
        helper.setText(R.id.tvName, item.getUser().getNickname())
                .setText(R.id.tvLikes, item.getLikes());
        ((ImageView) helper.getView(R.id.ivLike)).setImageResource(item.getIsLike() == 1 ? R.drawable.ic_like_on : R.drawable.ic_like_off);
        // A null or empty picture list leaves ivBigPic untouched.
        if (item.getPics() != null && item.getPics().size() > 0) {
            Glide.with(mContext).load(DynamicAdapter.IMAGE_HOST + item.getPics().get(0)).into((ImageView) helper.getView(R.id.ivBigPic));
        }
        helper.addOnClickListener(R.id.ivBigPic, R.id.ivLike, R.id.tvName);
    }
}
