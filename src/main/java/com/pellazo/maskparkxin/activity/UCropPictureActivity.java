/*
 * Shows an image-cropping screen set up entirely from Intent extras, saves the crop to an output
 * Uri and returns it. onCreate first binds views and reads the logo color, then finds the crop and
 * overlay views that setImageData and processOptions configure, so that order must be kept.
 * Confirm calls cropAndSaveImage, whose callback ends the screen with RESULT_OK and the Uri, while
 * any load or crop error ends it with code 19 and the Throwable.
 */
package com.pellazo.maskparkxin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pellazo.maskparkxin.R;
import com.pellazo.maskparkxin.activity.view.ucrop.GestureCropImageView;
import com.pellazo.maskparkxin.activity.view.ucrop.OverlayView;
import com.pellazo.maskparkxin.activity.view.ucrop.TransformImageView;
import com.pellazo.maskparkxin.activity.view.ucrop.UCropView;
import com.pellazo.maskparkxin.activity.view.ucrop.callback.BitmapCropCallback;

public class UCropPictureActivity extends Activity {

    /**
     * Exact length an allowed-gestures extra must have to replace the default.
     */
    private static final int ALLOWED_GESTURES_COUNT = 3;
    public static final int SCALE = 1;
    public static final int ROTATE = 2;
    public static final int ALL = 3;
    public static final int NONE = 0;
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    /**
     * Quality on the 0–100 scale used by Bitmap compression.
     */
    public static final int DEFAULT_COMPRESS_QUALITY = 90;

    private GestureCropImageView mGestureCropImageView;
    private OverlayView mOverlayView;
    private Uri mOutputUri;
    private int mLogoColor;
    private Bitmap.CompressFormat mCompressFormat = DEFAULT_COMPRESS_FORMAT;
    private int mCompressQuality = DEFAULT_COMPRESS_QUALITY;
    private int[] mAllowedGestures = {SCALE, ROTATE, ALL};
    @BindView(R.id.tv_confirm)
    protected TextView mTvConfirm;
    @BindView(R.id.ucrop)
    protected UCropView mUCropView;

    private TransformImageView.TransformImageListener mImageListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onRotate(float currentAngle) {
        }

        @Override
        public void onScale(float currentScale) {
        }

        @Override
        public void onLoadComplete() {
            // Fades the crop view to full opacity over 300 ms once the image is ready.
            mUCropView.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
        }

        @Override
        public void onLoadFailure(@NonNull Exception e) {
            // A load error ends the screen with the error result.
            setResultException(e);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_picture);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        setupViews(intent);
        setImageData(intent);
        // Cancel finishes without setting a result, so the caller receives RESULT_CANCELED.
        findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops running image animations when the screen leaves view.
        if (mGestureCropImageView != null) {
            mGestureCropImageView.cancelAllAnimations();
        }
    }

    @OnClick(R.id.tv_confirm)
    void onClick(View view) {
        if (view.getId() == R.id.tv_confirm) {
            cropAndSaveImage();
        }
    }

    private void setupViews(@NonNull Intent intent) {
        // When the extra is absent, the logo color falls back to the color resource.
        mLogoColor = intent.getIntExtra("com.kainei.bixi.UcropLogoColor", ContextCompat.getColor(this, R.color.ucrop_color_default_logo));
        initiateRootViews();
    }

    private void initiateRootViews() {
        mUCropView = findViewById(R.id.ucrop);
        mGestureCropImageView = mUCropView.getCropImageView();
        mOverlayView = mUCropView.getOverlayView();
        mGestureCropImageView.setTransformImageListener(mImageListener);

        ((ImageView) findViewById(R.id.image_view_logo)).setColorFilter(mLogoColor, PorterDuff.Mode.SRC_ATOP);
    }

    private void setImageData(@NonNull Intent intent) {
        Uri inputUri = intent.getParcelableExtra("com.kainei.bixi.InputUri");
        mOutputUri = intent.getParcelableExtra("com.kainei.bixi.OutputUri");
        // Options are applied before setImageUri runs, so settings such as max bitmap size are
        // already set when loading starts.
        processOptions(intent);
        // Both Uris are required; otherwise the screen finishes with an error result.
        if (inputUri != null && mOutputUri != null) {
            try {
                mGestureCropImageView.setImageUri(inputUri, mOutputUri);
            } catch (Exception e) {
                setResultException(e);
            }
        } else {
            setResultException(new NullPointerException(getString(R.string.ucrop_error_input_data_is_absent)));
        }

        if (intent.getBooleanExtra("com.kainei.bixi.AspectRatioSet", false)) {
            float ratioX = intent.getFloatExtra("com.kainei.bixi.AspectRatioX", 0);
            float ratioY = intent.getFloatExtra("com.kainei.bixi.AspectRatioY", 0);
            // Both parts must be positive: 16 and 9 give a target ratio of about 1.78.
            if (ratioX > 0 && ratioY > 0) {
                mGestureCropImageView.setTargetAspectRatio(ratioX / ratioY);
            } else {
                // 0 keeps the source image's aspect ratio
                mGestureCropImageView.setTargetAspectRatio(0.0F);
            }
        }

        if (intent.getBooleanExtra("com.kainei.bixi.MaxSizeSet", false)) {
            int maxSizeX = intent.getIntExtra("com.kainei.bixi.MaxSizeX", 0);
            int maxSizeY = intent.getIntExtra("com.kainei.bixi.MaxSizeY", 0);

            // Both limits must be positive; otherwise a warning is logged and no limit is set.
            if (maxSizeX > 0 && maxSizeY > 0) {
                mGestureCropImageView.setMaxResultImageSizeX(maxSizeX);
                mGestureCropImageView.setMaxResultImageSizeY(maxSizeY);
            } else {
                Log.w("set image data", "EXTRA_MAX_SIZE_X and EXTRA_MAX_SIZE_Y must be greater than 0");
            }
        }
    }

    private void processOptions(@NonNull Intent intent) {
        String compressionFormatName = intent.getStringExtra("com.kainei.bixi.CompressionFormatName");
        Bitmap.CompressFormat compressFormat = null;
        if (!TextUtils.isEmpty(compressionFormatName)) {
            // The name must match a CompressFormat constant exactly, such as PNG; any other name
            // makes valueOf throw.
            compressFormat = Bitmap.CompressFormat.valueOf(compressionFormatName);
        }
        mCompressFormat = (compressFormat == null) ? DEFAULT_COMPRESS_FORMAT : compressFormat;

        mCompressQuality = intent.getIntExtra("com.kainei.bixi.CompressionQuality", DEFAULT_COMPRESS_QUALITY);

        int[] allowedGestures = intent.getIntArrayExtra("com.kainei.bixi.AllowedGestures");
        // Only an array of exactly three values replaces the default {SCALE, ROTATE, ALL}.
        if (allowedGestures != null && allowedGestures.length == ALLOWED_GESTURES_COUNT) {
            mAllowedGestures = allowedGestures;
        }

        // Defaults are 0 for max bitmap size, 10 for the scale multiplier and 500 for the
        // animation duration.
        mGestureCropImageView.setMaxBitmapSize(intent.getIntExtra("com.kainei.bixi.MaxBitmapSize", 0));
        mGestureCropImageView.setMaxScaleMultiplier(intent.getFloatExtra("com.kainei.bixi.MaxScaleMultiplier", 10.0F));
        mGestureCropImageView.setImageToWrapCropBoundsAnimDuration(intent.getIntExtra("com.kainei.bixi.ImageToCropBoundsAnimDuration", 500));

        mOverlayView.setFreestyleCropEnabled(intent.getBooleanExtra("com.kainei.bixi.FreeStyleCrop", false));
        mOverlayView.setDimmedColor(intent.getIntExtra("com.kainei.bixi.DimmedLayerColor", getResources().getColor(R.color.ucrop_color_default_dimmed)));
        mOverlayView.setOvalDimmedLayer(intent.getBooleanExtra("com.kainei.bixi.OvalDimmedLayer", false));
        mOverlayView.setShowCropFrame(intent.getBooleanExtra("com.kainei.bixi.ShowCropFrame", true));
        mOverlayView.setCropFrameColor(intent.getIntExtra("com.kainei.bixi.CropFrameColor", getResources().getColor(R.color.ucrop_color_default_crop_frame)));
        mOverlayView.setCropFrameStrokeWidth(intent.getIntExtra("com.kainei.bixi.CropFrameStrokeWidth", getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_frame_stoke_width)));
        mOverlayView.setShowCropGrid(intent.getBooleanExtra("com.kainei.bixi.ShowCropGrid", true));
        mOverlayView.setCropGridRowCount(intent.getIntExtra("com.kainei.bixi.CropGridRowCount", 2));
        mOverlayView.setCropGridColumnCount(intent.getIntExtra("com.kainei.bixi.CropGridColumnCount", 2));
        mOverlayView.setCropGridColor(intent.getIntExtra("com.kainei.bixi.CropGridColor", getResources().getColor(R.color.ucrop_color_default_crop_grid)));
        mOverlayView.setCropGridStrokeWidth(intent.getIntExtra("com.kainei.bixi.CropGridStrokeWidth", getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_grid_stoke_width)));
    }

    protected void cropAndSaveImage() {

        // Cropping reports back through the callback, and each path finishes the activity.
        mGestureCropImageView.cropAndSaveImage(mCompressFormat, mCompressQuality, mOutputUri, new BitmapCropCallback() {
            @Override
            public void onBitmapCropped() {
                setResultUri(mOutputUri, mGestureCropImageView.getTargetAspectRatio());
            }

            @Override
            public void onCropFailure(@NonNull Exception e) {
                setResultException(e);
            }
        });
    }

    protected void setResultUri(Uri uri, float resultAspectRatio) {
        // Returns the output Uri together with the target aspect ratio used for the crop.
        setResult(RESULT_OK, new Intent().putExtra("com.kainei.bixi.OutputUri", uri).putExtra("com.kainei.bixi.CropAspectRatio", resultAspectRatio));
        finish();
    }

    protected void setResultException(Throwable throwable) {
        // Code 19 signals failure; the Throwable travels in the extra as a Serializable.
        setResult(19, new Intent().putExtra("com.kainei.bixi.Error", throwable));
        finish();
    }
}
