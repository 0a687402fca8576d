/*
 * Keeps the crop frame in view coordinates, draws the dimmed area around it, the grid and the
 * border, and lets a dragged corner resize the frame when freestyle crop is on. The frame is
 * worked out from the view size, the padding and the target aspect ratio each time either changes.
 * Every new frame, and each finished corner drag, is handed to the linked GestureCropImageView so
 * the image can cover it. setCropImageView must therefore run before the view gets a size and a
 * positive ratio.
 */
package com.pellazo.maskparkxin.activity.view.ucrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the dimmed layer outside the crop frame, the frame and its grid. With freestyle crop on,
 * dragging a corner of the frame resizes it.
 */
public class OverlayView extends View {
    private final RectF mCropViewRect = new RectF();
    private final Path mDimmedPath = new Path();
    private final Paint mCropFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCropGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Padding, corner touch radius and smallest frame side are 16, 30 and 60 dp converted to
     * pixels, for example 48, 90 and 180 at density 3.
     */
    private final float mPadding, mTouchThreshold, mMinSize;
    private GestureCropImageView mCropImageView;
    private float mTargetAspectRatio;
    private boolean mFreestyleCropEnabled, mOvalDimmedLayer, mShowCropFrame = true, mShowCropGrid = true;
    private int mDimmedColor, mCropGridRowCount, mCropGridColumnCount;
    /**
     * -1 means no corner is held. 0 to 3 are top-left, top-right, bottom-right and bottom-left, in
     * the order the corners array lists them.
     */
    private int mCurrentCorner = -1;

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mPadding = 16 * density;
        mTouchThreshold = 30 * density;
        mMinSize = 60 * density;
        mCropFramePaint.setStyle(Paint.Style.STROKE);
        mCropGridPaint.setStyle(Paint.Style.STROKE);
    }

    void setCropImageView(GestureCropImageView cropImageView) {
        mCropImageView = cropImageView;
    }

    public void setFreestyleCropEnabled(boolean freestyleCropEnabled) {
        mFreestyleCropEnabled = freestyleCropEnabled;
    }

    public void setDimmedColor(int dimmedColor) {
        mDimmedColor = dimmedColor;
    }

    public void setOvalDimmedLayer(boolean ovalDimmedLayer) {
        mOvalDimmedLayer = ovalDimmedLayer;
    }

    public void setShowCropFrame(boolean showCropFrame) {
        mShowCropFrame = showCropFrame;
    }

    public void setCropFrameColor(int color) {
        mCropFramePaint.setColor(color);
    }

    public void setCropFrameStrokeWidth(int width) {
        mCropFramePaint.setStrokeWidth(width);
    }

    public void setShowCropGrid(boolean showCropGrid) {
        mShowCropGrid = showCropGrid;
    }

    public void setCropGridRowCount(int cropGridRowCount) {
        mCropGridRowCount = cropGridRowCount;
    }

    public void setCropGridColumnCount(int cropGridColumnCount) {
        mCropGridColumnCount = cropGridColumnCount;
    }

    public void setCropGridColor(int color) {
        mCropGridPaint.setColor(color);
    }

    public void setCropGridStrokeWidth(int width) {
        mCropGridPaint.setStrokeWidth(width);
    }

    /**
     * Centres the largest frame of this ratio within the padding, once the view has a size.
     */
    void setTargetAspectRatio(float targetAspectRatio) {
        mTargetAspectRatio = targetAspectRatio;
        // Does nothing until the view has room inside the padding and the ratio is positive.
        // onSizeChanged calls this again, so a ratio set before layout still takes effect.
        float width = getWidth() - 2 * mPadding, height = getHeight() - 2 * mPadding;
        if (width <= 0 || height <= 0 || targetAspectRatio <= 0) {
            return;
        }
        // Fits the ratio to the tighter side. On 1080x1920 at density 3 with ratio 1, width 984
        // and height 1824 give height 984 and a frame from (48, 468) to (1032, 1452).
        if (width / targetAspectRatio > height) {
            width = height * targetAspectRatio;
        } else {
            height = width / targetAspectRatio;
        }
        mCropViewRect.set((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
        // mCropImageView is used without a check, so it must already be linked.
        mCropImageView.setCropRect(mCropViewRect);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds the frame for the new size with the ratio last set.
        setTargetAspectRatio(mTargetAspectRatio);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The clip is undone by restore, so it limits only the dim fill, and the grid and frame
        // are drawn over the whole view.
        canvas.save();
        mDimmedPath.reset();
        if (mOvalDimmedLayer) {
            mDimmedPath.addOval(mCropViewRect, Path.Direction.CW);
        } else {
            mDimmedPath.addRect(mCropViewRect, Path.Direction.CW);
        }
        // clipOutPath needs API level 26. With an oval layer the frame's corners outside the oval
        // are dimmed as well.
        canvas.clipOutPath(mDimmedPath);
        canvas.drawColor(mDimmedColor);
        canvas.restore();
        if (mShowCropGrid) {
            for (int i = 1; i <= mCropGridRowCount; i++) {
                // N rows give N lines and N+1 equal bands. For example, 2 rows in a frame 900 tall
                // from top 0 put lines at 300 and 600. 0 draws none.
                float y = mCropViewRect.top + mCropViewRect.height() * i / (mCropGridRowCount + 1);
                canvas.drawLine(mCropViewRect.left, y, mCropViewRect.right, y, mCropGridPaint);
            }
            for (int i = 1; i <= mCropGridColumnCount; i++) {
                float x = mCropViewRect.left + mCropViewRect.width() * i / (mCropGridColumnCount + 1);
                canvas.drawLine(x, mCropViewRect.top, x, mCropViewRect.bottom, mCropGridPaint);
            }
        }
        if (mShowCropFrame) {
            canvas.drawRect(mCropViewRect, mCropFramePaint);
        }
    }

    /**
     * With freestyle crop on, a touch near a corner drags it; any other touch goes to the image.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means this view gets no more events of that gesture,
        // so the touch can reach views below it.
        if (!mFreestyleCropEnabled || mCropViewRect.isEmpty()) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        RectF r = mCropViewRect;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] corners = {r.left, r.top, r.right, r.top, r.right, r.bottom, r.left, r.bottom};
                mCurrentCorner = -1;
                // A point can lie within the touch radius of two corners only when the frame is
                // narrower than twice that radius. In that case the later corner in the list wins.
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(x - corners[i * 2], y - corners[i * 2 + 1]) < mTouchThreshold) {
                        mCurrentCorner = i;
                    }
                }
                return mCurrentCorner != -1;
            case MotionEvent.ACTION_MOVE:
                // The dragged corner is clamped to the view, so the frame never leaves it.
                x = Math.min(Math.max(x, 0), getWidth());
                y = Math.min(Math.max(y, 0), getHeight());
                float left = mCurrentCorner == 0 || mCurrentCorner == 3 ? x : r.left;
                float right = mCurrentCorner == 1 || mCurrentCorner == 2 ? x : r.right;
                float top = mCurrentCorner <= 1 ? y : r.top;
                float bottom = mCurrentCorner >= 2 ? y : r.bottom;
                // A move that would make either side shorter than the minimum size is dropped
                // whole, and the frame keeps its last valid shape. Freestyle dragging ignores the
                // target aspect ratio.
                if (right - left >= mMinSize && bottom - top >= mMinSize) {
                    r.set(left, top, right, bottom);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCurrentCorner = -1;
                // The image is given the new frame only when the finger lifts, so it moves to
                // cover the frame once per drag, not on every move.
                mCropImageView.setCropRect(mCropViewRect);
                return true;
        }
        return true;
    }
}
