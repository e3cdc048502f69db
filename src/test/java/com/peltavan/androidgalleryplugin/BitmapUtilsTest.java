/*
 * Checks BitmapUtils on pictures built in memory: picture paints a blue field with a red top left
 * band, so one pixel read shows which part of a source survived, and pictureFile compresses such a
 * picture into the cache folder and hands back its file URI. Decoding is judged by size or by the
 * text of the latest toast, and the other helpers by size, pixel colour or the decoded file type.
 */
package com.peltavan.androidgalleryplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * Native graphics mode gives real pixel data, which the getPixel checks and the compress and
 * decode round trips need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A blue picture with a red band of the given size at its top left. */
    private static Bitmap picture(int width, int height, int redWidth, int redHeight) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // A band size of 0 draws an empty rectangle, leaving the picture all blue.
        new Canvas(bitmap).drawRect(0, 0, redWidth, redHeight, red);
        return bitmap;
    }

    private Uri pictureFile(String name, Bitmap.CompressFormat format, int width, int height) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The format passed in is what decodeStreamFromUri later sees, so the WEBP case
            // reaches it as a well-formed picture of another type.
            picture(width, height, 0, 0).compress(format, 90, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void pickedJpegIsDecodedSubsampled() throws Exception {
        // With a minimum of 100, a 400x300 JPEG is expected back at 200x150, half of each side.
        Bitmap bitmap = BitmapUtils.decodeStreamFromUri(context, pictureFile("big.jpg", Bitmap.CompressFormat.JPEG, 400, 300), 100);
        assertEquals(200, bitmap.getWidth());
        assertEquals(150, bitmap.getHeight());
    }

    @Test
    public void tooSmallOrUnlistedPictureIsRejectedWithAToast() throws Exception {
        // The 100 pixel side equals the minimum, and the toast asks for bigger than 100x100, so a
        // side equal to the minimum counts as too small.
        assertNull(BitmapUtils.decodeStreamFromUri(context, pictureFile("small.jpg", Bitmap.CompressFormat.JPEG, 400, 100), 100));
        assertEquals("Selected image is too small. Must be bigger than 100x100", ShadowToast.getTextOfLatestToast());

        assertNull(BitmapUtils.decodeStreamFromUri(context, pictureFile("big.webp", Bitmap.CompressFormat.WEBP, 400, 300), 100));
        assertEquals("Selected file does not appear to be a valid image.", ShadowToast.getTextOfLatestToast());

        // The text file gets the same toast as the WEBP, so the old one is cleared to prove that
        // the next toast comes from this call.
        ShadowToast.reset();
        File text = new File(context.getCacheDir(), "notes.txt");
        Files.write(text.toPath(), "not a picture".getBytes());
        assertNull(BitmapUtils.decodeStreamFromUri(context, Uri.fromFile(text), 100));
        assertEquals("Selected file does not appear to be a valid image.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void centerCropKeepsTheMiddleSquare() {
        // Cutting 400x300 to 300 removes 50 columns from each side, exactly the width of the red
        // band, so a blue corner shows the square came from the middle.
        Bitmap wide = BitmapUtils.centerCropBitmap(picture(400, 300, 50, 300));
        assertEquals(300, wide.getWidth());
        assertEquals(300, wide.getHeight());
        assertEquals(Color.BLUE, wide.getPixel(0, 0));

        // Here 50 rows go from the top and the bottom, taking the 300x50 red band with them.
        Bitmap tall = BitmapUtils.centerCropBitmap(picture(300, 400, 300, 50));
        assertEquals(300, tall.getWidth());
        assertEquals(300, tall.getHeight());
        assertEquals(Color.BLUE, tall.getPixel(0, 0));
    }

    @Test
    public void rescaleAndRotate() {
        // Even a 300x200 source comes out 64x64, so the result is expected square at the given
        // side.
        Bitmap scaled = BitmapUtils.rescaleBitmap(picture(300, 200, 0, 0), 64);
        assertEquals(64, scaled.getWidth());
        assertEquals(64, scaled.getHeight());

        Bitmap source = picture(40, 20, 10, 10);
        // Angle 0 returns the same object.
        assertSame(source, BitmapUtils.rotateBitmap(source, 0));
        Bitmap turned = BitmapUtils.rotateBitmap(source, 90);
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());
        // Turned clockwise, the top left corner goes to the top right.
        assertEquals(Color.BLUE, turned.getPixel(0, 0));
        assertEquals(Color.RED, turned.getPixel(19, 0));
    }

    @Test
    public void savedJpegDecodesAgain() {
        File file = new File(context.getCacheDir(), "saved.jpg");
        BitmapUtils.saveBitmap(picture(120, 80, 0, 0), file);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap saved = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(120, saved.getWidth());
        assertEquals(80, saved.getHeight());
    }
}
