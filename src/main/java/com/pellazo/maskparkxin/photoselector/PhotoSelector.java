package com.pellazo.maskparkxin.photoselector;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Opens the device's image picker for up to maxSelectCount images.
 */
public class PhotoSelector {
    private int maxSelectCount = 9;

    public static PhotoSelector builder() {
        return new PhotoSelector();
    }

    /**
     * The device's picker offers no camera, so there is nothing to switch.
     */
    public PhotoSelector setShowCamera(boolean showCamera) {
        return this;
    }

    public PhotoSelector setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
        intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, maxSelectCount);
        activity.startActivityForResult(intent, requestCode);
    }
}
