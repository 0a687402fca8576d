package com.pellazo.maskparkxin.activity.view.ucrop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The image to crop under the crop frame. The frame follows the image's target aspect ratio, and
 * the image keeps covering the frame.
 */
public class UCropView extends FrameLayout {
    private final GestureCropImageView mGestureCropImageView;
    private final OverlayView mViewOverlay;

    public UCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureCropImageView = new GestureCropImageView(context, null);
        mViewOverlay = new OverlayView(context, null);
        addView(mGestureCropImageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mViewOverlay, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mGestureCropImageView.setOverlayView(mViewOverlay);
        mViewOverlay.setCropImageView(mGestureCropImageView);
    }

    public GestureCropImageView getCropImageView() {
        return mGestureCropImageView;
    }

    public OverlayView getOverlayView() {
        return mViewOverlay;
    }
}
