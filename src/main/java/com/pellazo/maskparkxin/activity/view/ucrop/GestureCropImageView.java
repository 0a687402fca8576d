package com.pellazo.maskparkxin.activity.view.ucrop;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pellazo.maskparkxin.activity.view.ucrop.callback.BitmapCropCallback;

import java.io.OutputStream;

/**
 * The image under the crop frame. One finger moves it, two fingers move, scale and rotate it. When
 * the fingers lift it animates back to cover the frame, and cropAndSaveImage writes what the frame
 * holds.
 */
public class GestureCropImageView extends TransformImageView {
    private final RectF mCropRect = new RectF();
    private OverlayView mOverlayView;
    private ValueAnimator mWrapCropBoundsAnimator;
    private float mTargetAspectRatio;
    private float mMaxScaleMultiplier = 10;
    private float mMaxScale;
    private long mImageToWrapCropBoundsAnimDuration = 500;
    private int mMaxResultImageSizeX, mMaxResultImageSizeY;
    private boolean mImagePlaced;
    private float mLastFocusX, mLastFocusY, mLastSpan, mLastAngle;

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setOverlayView(OverlayView overlayView) {
        mOverlayView = overlayView;
    }

    public void setMaxScaleMultiplier(float maxScaleMultiplier) {
        mMaxScaleMultiplier = maxScaleMultiplier;
    }

    public void setImageToWrapCropBoundsAnimDuration(long duration) {
        mImageToWrapCropBoundsAnimDuration = duration;
    }

    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        mMaxResultImageSizeX = maxResultImageSizeX;
    }

    public void setMaxResultImageSizeY(int maxResultImageSizeY) {
        mMaxResultImageSizeY = maxResultImageSizeY;
    }

    /**
     * The width to height ratio of the crop frame; 0 takes the image's own once it is loaded.
     */
    public void setTargetAspectRatio(float targetAspectRatio) {
        mTargetAspectRatio = targetAspectRatio;
        if (mBitmap != null && targetAspectRatio == 0) {
            mTargetAspectRatio = (float) mBitmap.getWidth() / mBitmap.getHeight();
        }
        mOverlayView.setTargetAspectRatio(mTargetAspectRatio);
    }

    public float getTargetAspectRatio() {
        return mTargetAspectRatio;
    }

    @Override
    protected void onImageLoaded() {
        mImagePlaced = false;
        setTargetAspectRatio(mTargetAspectRatio);
    }

    /**
     * Called by the overlay whenever the crop frame changes. The first frame after a load places
     * the image so that it just covers the frame, centred on it.
     */
    void setCropRect(RectF cropRect) {
        mCropRect.set(cropRect);
        if (mBitmap == null) {
            return;
        }
        if (mImagePlaced) {
            setImageToWrapCropBounds(true);
            return;
        }
        float scale = Math.max(mCropRect.width() / mBitmap.getWidth(), mCropRect.height() / mBitmap.getHeight());
        mCurrentImageMatrix.setScale(scale, scale);
        mCurrentImageMatrix.postTranslate(mCropRect.centerX() - mBitmap.getWidth() * scale / 2, mCropRect.centerY() - mBitmap.getHeight() * scale / 2);
        applyMatrix();
        mMaxScale = scale * mMaxScaleMultiplier;
        mImagePlaced = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        int action = event.getActionMasked();
        // A lifting finger no longer counts for the focus; span and angle are those of the first two.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float[] two = new float[4];
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip) {
                continue;
            }
            if (count < 2) {
                two[count * 2] = event.getX(i);
                two[count * 2 + 1] = event.getY(i);
            }
            sumX += event.getX(i);
            sumY += event.getY(i);
            count++;
        }
        float focusX = sumX / count, focusY = sumY / count;
        float span = count < 2 ? 0 : (float) Math.hypot(two[2] - two[0], two[3] - two[1]);
        float angle = count < 2 ? 0 : (float) Math.toDegrees(Math.atan2(two[3] - two[1], two[2] - two[0]));
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                cancelAllAnimations();
                break;
            case MotionEvent.ACTION_MOVE:
                postTranslate(focusX - mLastFocusX, focusY - mLastFocusY);
                if (count >= 2 && mLastSpan > 0) {
                    float scale = Math.min(getCurrentScale() * span / mLastSpan, mMaxScale) / getCurrentScale();
                    postScale(scale, focusX, focusY);
                    float deltaAngle = angle - mLastAngle;
                    postRotate(deltaAngle > 180 ? deltaAngle - 360 : deltaAngle < -180 ? deltaAngle + 360 : deltaAngle, focusX, focusY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setImageToWrapCropBounds(true);
                break;
        }
        mLastFocusX = focusX;
        mLastFocusY = focusY;
        mLastSpan = span;
        mLastAngle = angle;
        return true;
    }

    public void cancelAllAnimations() {
        if (mWrapCropBoundsAnimator != null) {
            mWrapCropBoundsAnimator.cancel();
        }
    }

    /**
     * Scales up and moves the image, the least that makes it cover the crop frame again. This is
     * worked out in the bitmap's own coordinates, where the frame is a (rotated) quadrilateral.
     */
    private void setImageToWrapCropBounds(boolean animate) {
        Matrix inverse = new Matrix();
        mCurrentImageMatrix.invert(inverse);
        float[] corners = {mCropRect.left, mCropRect.top, mCropRect.right, mCropRect.top,
                mCropRect.right, mCropRect.bottom, mCropRect.left, mCropRect.bottom};
        inverse.mapPoints(corners);
        RectF bounds = new RectF(corners[0], corners[1], corners[0], corners[1]);
        for (int i = 2; i < corners.length; i += 2) {
            bounds.union(corners[i], corners[i + 1]);
        }
        float width = mBitmap.getWidth(), height = mBitmap.getHeight();
        final float scale = Math.max(1, Math.max(bounds.width() / width, bounds.height() / height));
        // After scaling about the frame's centre, the frame's bounds shrink about their centre.
        float[] shift = {shiftInto(bounds.centerX(), bounds.width() / scale / 2, width),
                shiftInto(bounds.centerY(), bounds.height() / scale / 2, height)};
        if (scale == 1 && shift[0] == 0 && shift[1] == 0) {
            return;
        }
        final Matrix start = new Matrix(mCurrentImageMatrix);
        final float px = mCropRect.centerX(), py = mCropRect.centerY();
        Matrix scaled = new Matrix(start);
        scaled.postScale(scale, scale, px, py);
        // Moving the frame by shift over the bitmap is moving the image the other way on screen.
        scaled.mapVectors(shift);
        final float dx = -shift[0], dy = -shift[1];
        if (!animate) {
            mCurrentImageMatrix.set(scaled);
            mCurrentImageMatrix.postTranslate(dx, dy);
            applyMatrix();
            return;
        }
        cancelAllAnimations();
        mWrapCropBoundsAnimator = ValueAnimator.ofFloat(0, 1);
        mWrapCropBoundsAnimator.setDuration(mImageToWrapCropBoundsAnimDuration);
        mWrapCropBoundsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                mCurrentImageMatrix.set(start);
                mCurrentImageMatrix.postScale(1 + (scale - 1) * fraction, 1 + (scale - 1) * fraction, px, py);
                mCurrentImageMatrix.postTranslate(dx * fraction, dy * fraction);
                applyMatrix();
            }
        });
        mWrapCropBoundsAnimator.start();
    }

    /**
     * How far a span of half-width half around center must move to lie within 0..size.
     */
    private static float shiftInto(float center, float half, float size) {
        if (center - half < 0) {
            return half - center;
        }
        if (center + half > size) {
            return size - half - center;
        }
        return 0;
    }

    /**
     * Writes what lies in the crop frame, at the bitmap's resolution but no larger than the max
     * result size, to outputUri.
     */
    public void cropAndSaveImage(Bitmap.CompressFormat compressFormat, int compressQuality, Uri outputUri, BitmapCropCallback cropCallback) {
        cancelAllAnimations();
        try {
            setImageToWrapCropBounds(false);
            float currentScale = getCurrentScale();
            float width = mCropRect.width() / currentScale, height = mCropRect.height() / currentScale;
            if (mMaxResultImageSizeX > 0 && mMaxResultImageSizeY > 0 && (width > mMaxResultImageSizeX || height > mMaxResultImageSizeY)) {
                float ratio = Math.min(mMaxResultImageSizeX / width, mMaxResultImageSizeY / height);
                width *= ratio;
                height *= ratio;
            }
            Bitmap result = Bitmap.createBitmap(Math.round(width), Math.round(height), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.scale(result.getWidth() / mCropRect.width(), result.getHeight() / mCropRect.height());
            canvas.translate(-mCropRect.left, -mCropRect.top);
            canvas.drawBitmap(mBitmap, mCurrentImageMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            try (OutputStream out = getContext().getContentResolver().openOutputStream(outputUri)) {
                result.compress(compressFormat, compressQuality, out);
            }
            cropCallback.onBitmapCropped();
        } catch (Exception e) {
            cropCallback.onCropFailure(e);
        }
    }
}
