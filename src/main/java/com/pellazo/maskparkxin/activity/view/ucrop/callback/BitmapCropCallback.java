/*
 * Receives the end of a crop: success, or the exception that stopped it.
 */
package com.pellazo.maskparkxin.activity.view.ucrop.callback;

import androidx.annotation.NonNull;

public interface BitmapCropCallback {

    void onBitmapCropped();

    void onCropFailure(@NonNull Exception e);
}
