/*
 * Drives the crop screen with a generated two-colour image and reads back the written PNG to check
 * which part was cut and at what size. The intent asks for a square frame, a 50 by 50 limit and
 * PNG output. Tests then drag, pinch or resize the frame with synthetic touch events, or break the
 * input, and confirm or cancel.
 */
package com.pellazo.maskparkxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.pellazo.maskparkxin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics make Bitmap drawing, encoding and pixel reads real, which the colour checks
 * need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UCropPictureActivityTest {
    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();
    private final File output = new File(dir, "out.png");
    private UCropPictureActivity activity;

    /** A 400x200 image: the left half red, the right half blue. */
    private Uri image() throws IOException {
        // Red fills the whole bitmap, then the clip limits blue to x 200 to 400, so the colours
        // split at the middle.
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(200, 0, 400, 200);
        canvas.drawColor(Color.BLUE);
        File file = new File(dir, "in.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private Intent square(Uri input) {
        // Extras the activity reads: input and output files, a 1:1 frame, a 50 by 50 output cap
        // and PNG format.
        return new Intent().putExtra("com.kainei.bixi.InputUri", input)
                .putExtra("com.kainei.bixi.OutputUri", Uri.fromFile(output))
                .putExtra("com.kainei.bixi.AspectRatioSet", true)
                .putExtra("com.kainei.bixi.AspectRatioX", 1f).putExtra("com.kainei.bixi.AspectRatioY", 1f)
                .putExtra("com.kainei.bixi.MaxSizeSet", true)
                .putExtra("com.kainei.bixi.MaxSizeX", 50).putExtra("com.kainei.bixi.MaxSizeY", 50)
                .putExtra("com.kainei.bixi.CompressionFormatName", "PNG");
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(UCropPictureActivity.class, intent).setup().get();
        // Runs work posted during startup so the image is in place before the test acts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends one touch event to the crop view, with a pointer for each x, y pair. */
    private void touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i * 2];
            coords[i].y = xy[i * 2 + 1];
        }
        activity.findViewById(R.id.ucrop).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
        // One second of looper time lets the image animate back to cover the frame after release.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    private Bitmap confirm() {
        activity.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Uri.fromFile(output), result.getParcelableExtra("com.kainei.bixi.OutputUri"));
        assertEquals(1f, result.getFloatExtra("com.kainei.bixi.CropAspectRatio", 0), 0);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the header, to check the file really is PNG.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(output.getPath(), options);
        assertEquals("image/png", options.outMimeType);
        return BitmapFactory.decodeFile(output.getPath());
    }

    @Test
    public void confirmWritesTheFramedPartAtTheLimitedSize() throws IOException {
        open(square(image()));
        Bitmap cropped = confirm();
        // As these checks expect, the frame spans the image's 200 pixel height around its centre,
        // x 100 to 300; scaled to 50, the red-blue split lands at x 25, so x 5 is red and x 45
        // blue.
        assertEquals(50, cropped.getWidth());
        assertEquals(50, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(5, 25));
        assertEquals(Color.BLUE, cropped.getPixel(45, 25));
    }

    @Test
    public void draggingTheImageChangesWhatIsCropped() throws IOException {
        open(square(image()));
        View view = activity.findViewById(R.id.ucrop);
        // Far to the right: the image springs back to cover the frame with its left edge.
        drag(view.getWidth() / 2f, view.getHeight() / 2f, view.getWidth() * 3, view.getHeight() / 2f);
        Bitmap cropped = confirm();
        // The crop now covers image x 0 to 200, all of it in the red half.
        assertEquals(Color.RED, cropped.getPixel(5, 25));
        assertEquals(Color.RED, cropped.getPixel(45, 25));
    }

    @Test
    public void twoFingersScaleAndRotateTheImage() throws IOException {
        Intent intent = square(image());
        // Without MaxSizeSet, the output keeps the crop's own pixel size.
        intent.removeExtra("com.kainei.bixi.MaxSizeSet");
        open(intent);
        View view = activity.findViewById(R.id.ucrop);
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // Encodes pointer index 1 into the action, as the second finger's down and up events need.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // Twice as far apart and a quarter turn clockwise: the red left half comes on top.
        touch(MotionEvent.ACTION_DOWN, x - 50, y);
        touch(MotionEvent.ACTION_POINTER_DOWN | second, x - 50, y, x + 50, y);
        // The pointers go from 100 apart horizontally to 200 apart vertically: twice the distance,
        // and the line from first to second turns from pointing right to pointing down.
        touch(MotionEvent.ACTION_MOVE, x, y - 100, x, y + 100);
        touch(MotionEvent.ACTION_POINTER_UP | second, x, y - 100, x, y + 100);
        touch(MotionEvent.ACTION_UP, x, y - 100);
        Bitmap cropped = confirm();
        // The 200 pixel frame covers 100 image pixels at double zoom.
        assertEquals(100, cropped.getWidth());
        // After the turn, red lies above the centre line and blue below, so top-right is red and
        // bottom-left blue.
        assertEquals(Color.RED, cropped.getPixel(90, 10));
        assertEquals(Color.BLUE, cropped.getPixel(10, 90));
    }

    @Test
    public void freestyleCornerDragResizesTheFrame() throws IOException {
        open(square(image()).putExtra("com.kainei.bixi.FreeStyleCrop", true));
        View view = activity.findViewById(R.id.ucrop);
        // The frame's side as the test expects it: the view's shorter side less 32 dp, centred in
        // the view.
        float side = Math.min(view.getWidth(), view.getHeight()) - 32 * view.getResources().getDisplayMetrics().density;
        float right = (view.getWidth() + side) / 2, bottom = (view.getHeight() + side) / 2;
        // Drags the bottom-right corner left by half the side, halving the width and keeping the
        // height.
        drag(right, bottom, right - side / 2, bottom);
        Bitmap cropped = confirm();
        // A 1:2 frame within the 50 by 50 cap comes out 25 by 50.
        assertEquals(25, cropped.getWidth());
        assertEquals(50, cropped.getHeight());
    }

    @Test
    public void missingOutputOrUnreadableImageFinishesWithTheError() throws IOException {
        Intent intent = square(image());
        // With no output file, the activity finishes at start with code 19 and the error in its
        // Error extra.
        intent.removeExtra("com.kainei.bixi.OutputUri");
        open(intent);
        assertEquals(19, shadowOf(activity).getResultCode());
        Throwable error = (Throwable) shadowOf(activity).getResultIntent().getSerializableExtra("com.kainei.bixi.Error");
        assertEquals(activity.getString(R.string.ucrop_error_input_data_is_absent), error.getMessage());
        File text = new File(dir, "not-an-image.png");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("text".getBytes());
        }
        // A file of plain text cannot decode as an image and ends with the same code.
        open(square(Uri.fromFile(text)));
        assertEquals(19, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelFinishes() throws IOException {
        open(square(image()));
        // Cancel finishes at once with RESULT_CANCELED, so no looper idling is needed.
        activity.findViewById(R.id.tv_cancle).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
