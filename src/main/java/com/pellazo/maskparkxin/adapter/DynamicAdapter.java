/*
 * Fills a feed row from a post: author name and avatar, text, like count, a like icon chosen by
 * isLike and the post's first picture. Taps on six child views go to the adapter's item-child
 * click listener, where the screen decides what each one does.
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
 * A post of the list feeds: author, text, first picture, like state and count, comments, more.
 */
public class DynamicAdapter extends BaseQuickAdapter<FindBean, BaseViewHolder> {
    /**
     * Prefix joined with no separator to the avatar and picture paths the server sends.
     */
    public static final String IMAGE_HOST = "http://img5.media.example/";

    public DynamicAdapter(List<FindBean> data) {
        super(R.layout.item_dynamic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FindBean item) {
        helper.setText(R.id.tvName, item.getUser().getNickname())
                .setText(R.id.tvContent, item.getContent())
                .setText(R.id.tvLikes, item.getLikes());
        ((ImageView) helper.getView(R.id.ivIsLike)).setImageResource(item.getIsLike() == 1 ? R.drawable.ic_like_on : R.drawable.ic_like_off);
        Glide.with(mContext).load(IMAGE_HOST + item.getUser().getAvatar()).into((ImageView) helper.getView(R.id.ivSmallPic));
        // Posts with a null or empty picture list load nothing into ivPhoto.
        if (item.getPics() != null && item.getPics().size() > 0) {
            Glide.with(mContext).load(IMAGE_HOST + item.getPics().get(0)).into((ImageView) helper.getView(R.id.ivPhoto));
        }
        helper.addOnClickListener(R.id.ivSmallPic, R.id.tvName, R.id.ivPhoto, R.id.ivIsLike, R.id.ivComments, R.id.ivMore);
    }
}
