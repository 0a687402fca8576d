// Stand-in for the draggable image viewer (not served here): shows the image at url large in a
// dialog, loaded with Glide.
package com.draggable.library.extension;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageViewerHelper {
    public static final ImageViewerHelper INSTANCE = new ImageViewerHelper();

    /**
     * thumbUrl, view and showDownLoadBtn are ignored in this stub, unlike the library's viewer,
     * which uses them.
     */
    public void showSimpleImage(Context context, String url, String thumbUrl, View view, boolean showDownLoadBtn) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(context);
        imageView.setContentDescription(url);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
        Glide.with(context).load(url).into(imageView);
    }
}
