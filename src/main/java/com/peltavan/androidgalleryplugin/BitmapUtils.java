/*
 * Decodes an image from a content URI in two passes and provides helpers to reshape and save
 * bitmaps. The first pass reads only bounds and MIME type, and isImageValid checks them.
 * calculateInSampleSize then picks a power-of-two downsample, and a second, fresh stream decodes
 * the pixels. The crop, scale and rotate helpers each return a new bitmap, or null after printing
 * the stack trace if the platform call throws. saveBitmap writes JPEG at quality 90 and reports
 * nothing back.
 */
package com.peltavan.androidgalleryplugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    public static final String TAG = BitmapUtils.class.getSimpleName();
    /**
     * Kept in lower case because isImageValid lowercases the decoded MIME type first, so
     * "image/PNG" matches "image/png".
     */
    private static String[] okMimeTypes = {"image/jpg", "image/png", "image/gif", "image/jpeg"};

    /**
     * Returns null when the file is rejected or the pixel decode fails; requiredDimension is both
     * the minimum accepted size and the target for downsampling.
     */
    public static Bitmap decodeStreamFromUri(Context context, Uri uri, int requiredDimension) {
        Bitmap bitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth, outHeight and outMimeType without allocating pixel
        // memory.
        options.inJustDecodeBounds = true;
        // Decoding consumes the stream, so each pass opens its own stream from the URI.
        try (InputStream inputStream = getInputStreamFromUri(context, uri)) {
            BitmapFactory.decodeStream(inputStream, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (isImageValid(context, options, requiredDimension)) {
            // Both target sides are requiredDimension, so the sample size is chosen for a square
            // request.
            options.inSampleSize = calculateInSampleSize(options, requiredDimension, requiredDimension);
            // Must be reset, or the second pass would again return only bounds and no bitmap.
            options.inJustDecodeBounds = false;
            try (InputStream inputStream = getInputStreamFromUri(context, uri)) {
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Returns null when the resolver cannot open the URI, because FileNotFoundException is caught
     * here; the caller owns the stream and must close it.
     */
    public static InputStream getInputStreamFromUri(Context context, Uri uri) {
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * Doubles the sample size while both halved sides, divided by it, still exceed the request.
     * Example: 4000x3000 with 500x500 gives halves 2000 and 1500; 1 becomes 2, 2 becomes 4, then
     * 2000/4 = 500 is not above 500, so 4 is returned, decoding about 1000x750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // An image no larger than the request on either side keeps a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Accepts only the listed MIME types, compared in lower case. Rejection shows a long toast.
     */
    public static Boolean isImageValid(Context context, BitmapFactory.Options options, int requiredDimension) {
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        String imageMimeType = options.outMimeType;
        boolean isImage = false;
        for (String mimeType : okMimeTypes) {
            // A null outMimeType, as left when the bounds pass recognised nothing, counts as not
            // an image.
            if (imageMimeType != null && imageMimeType.toLowerCase().equals(mimeType)) {
                isImage = true;
                break;
            }
        }
        // The type check runs first, so a non-image never reaches the size test. The size test
        // needs both sides strictly greater than requiredDimension, so 500x800 fails when
        // requiredDimension is 500.
        if (!isImage) {
            Log.d(TAG, "Non valid image.");
            Toast.makeText(context, "Selected file does not appear to be a valid image.", Toast.LENGTH_LONG).show();
            return false;
        } else if (imageHeight > requiredDimension && imageWidth > requiredDimension) {
            return true;
        } else {
            Log.d(TAG, "Image dimensions are small.");
            Toast.makeText(context, "Selected image is too small. Must be bigger than " + requiredDimension + "x" + requiredDimension, Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Cuts the largest centred square, with the shorter side as its edge, offset by half the
     * difference on the longer axis. Example: 1200x800 starts at x = 600 - 400 = 200, y = 0, size
     * 800x800.
     */
    public static Bitmap centerCropBitmap(Bitmap source) {
        try {
            boolean dimensionTest = source.getWidth() >= source.getHeight();
            source = Bitmap.createBitmap(source, dimensionTest ? (source.getWidth() / 2) - (source.getHeight() / 2) : 0, dimensionTest ? 0 : (source.getHeight() / 2) - (source.getWidth() / 2), dimensionTest ? source.getHeight() : source.getWidth(), dimensionTest ? source.getHeight() : source.getWidth());
        } catch (Exception e) {
            e.printStackTrace();
            source = null;
        }
        return source;
    }

    /**
     * Scales to an exact requiredDimension square without filtering, so a non-square source is
     * stretched.
     */
    public static Bitmap rescaleBitmap(Bitmap source, int requiredDimension) {
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createScaledBitmap(source, requiredDimension, requiredDimension, false);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * A rotation of 0 returns the same object untouched; any other angle builds a new bitmap, and
     * 90 or 270 degrees swap width and height.
     */
    public static Bitmap rotateBitmap(Bitmap source, int rotation) {
        if (rotation != 0) {
            try {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            } catch (Exception e) {
                e.printStackTrace();
                source = null;
            }
        }
        return source;
    }

    /**
     * Always writes JPEG at quality 90, whatever the file name. Errors are only printed, so the
     * caller cannot tell a failed save, and the finally block closes the stream even if compress
     * throws.
     */
    public static void saveBitmap(Bitmap bitmap, File file) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
