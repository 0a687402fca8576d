/*
 * Shows a bitmap transformed by a single Matrix that callers change through the post* methods;
 * setImageUri decodes the image at a reduced size. Each change is pushed to the ImageView through
 * applyMatrix, and scale and rotate changes are then reported to the listener with the new scale
 * or angle. The listener must be set before loading or scaling, because both call it without a
 * check. Subclasses hook in through onImageLoaded, which runs after the bitmap is set and before
 * onLoadComplete.
 */
package com.pellazo.maskparkxin.activity.view.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

/**
 * An ImageView drawn through mCurrentImageMatrix, which the post* methods change.
 */
public class TransformImageView extends ImageView {
    protected final Matrix mCurrentImageMatrix = new Matrix();
    /**
     * Scratch array reused by the getters so they do not allocate on every call.
     */
    private final float[] mMatrixValues = new float[9];
    protected TransformImageListener mTransformImageListener;
    protected Bitmap mBitmap;
    private int mMaxBitmapSize;

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type makes the ImageView draw with the matrix given to it instead of
        // fitting the image itself.
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener transformImageListener) {
        mTransformImageListener = transformImageListener;
    }

    /**
     * The largest side a loaded image keeps; 0 takes the screen's diagonal.
     */
    public void setMaxBitmapSize(int maxBitmapSize) {
        mMaxBitmapSize = maxBitmapSize;
    }

    /**
     * Loads imageUri, sampled down to the max bitmap size, and reports load complete or failure.
     * The output goes to outputUri when the image is cropped.
     */
    public void setImageUri(@NonNull Uri imageUri, Uri outputUri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass fills only outWidth and outHeight and returns no bitmap. If the size
        // cannot be read they are -1, the loop below is skipped and the second decode decides.
        decode(imageUri, options);
        int maxSize = mMaxBitmapSize;
        if (maxSize <= 0) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // For example, a 1080x1920 screen gives a diagonal of about 2202 pixels.
            maxSize = (int) Math.hypot(metrics.widthPixels, metrics.heightPixels);
        }
        options.inSampleSize = 1;
        // Doubling keeps the sample size a power of two. A 4000x3000 image with max size 2202
        // stops at 2, which decodes to 2000x1500.
        while (options.outWidth / options.inSampleSize > maxSize || options.outHeight / options.inSampleSize > maxSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(imageUri, options);
        if (bitmap == null) {
            mTransformImageListener.onLoadFailure(new IllegalArgumentException("Bitmap could not be decoded from the Uri: " + imageUri));
            return;
        }
        mBitmap = bitmap;
        setImageBitmap(bitmap);
        // Subclasses place the image in onImageLoaded before the listener hears of the load.
        onImageLoaded();
        mTransformImageListener.onLoadComplete();
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    protected void onImageLoaded() {
    }

    /**
     * The scale of the image on screen, whatever its rotation.
     */
    public float getCurrentScale() {
        // The length of the matrix's first column. A scale of 2 rotated 90 degrees has MSCALE_X 0
        // and MSKEW_Y 2, giving 2.
        mCurrentImageMatrix.getValues(mMatrixValues);
        return (float) Math.hypot(mMatrixValues[Matrix.MSCALE_X], mMatrixValues[Matrix.MSKEW_Y]);
    }

    public float getCurrentAngle() {
        mCurrentImageMatrix.getValues(mMatrixValues);
        // For a rotation by t, MSKEW_X is minus the scale times sin t. So an image at scale 1
        // rotated 30 degrees gives atan2(-0.5, 0.866) = -30, and the sign flip returns 30.
        return (float) -Math.toDegrees(Math.atan2(mMatrixValues[Matrix.MSKEW_X], mMatrixValues[Matrix.MSCALE_X]));
    }

    protected void applyMatrix() {
        // The ImageView copies the matrix it is given, so changes to mCurrentImageMatrix show only
        // after this call.
        setImageMatrix(mCurrentImageMatrix);
    }

    public void postTranslate(float deltaX, float deltaY) {
        // Unlike scaling and rotation, a move is not reported to the listener.
        mCurrentImageMatrix.postTranslate(deltaX, deltaY);
        applyMatrix();
    }

    public void postScale(float deltaScale, float px, float py) {
        mCurrentImageMatrix.postScale(deltaScale, deltaScale, px, py);
        applyMatrix();
        mTransformImageListener.onScale(getCurrentScale());
    }

    public void postRotate(float deltaAngle, float px, float py) {
        mCurrentImageMatrix.postRotate(deltaAngle, px, py);
        applyMatrix();
        mTransformImageListener.onRotate(getCurrentAngle());
    }

    public interface TransformImageListener {

        void onRotate(float currentAngle);

        void onScale(float currentScale);

        void onLoadComplete();

        void onLoadFailure(@NonNull Exception e);
    }
}
