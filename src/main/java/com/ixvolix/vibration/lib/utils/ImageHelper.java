/*
 * Reads the EXIF orientation of an image file, rotates bitmaps by that angle, and scales bitmaps
 * to size limits. The rotate-and-save and resize methods encode the result as JPEG at quality 100
 * in memory, then overwrite the output file. The rotation methods call getExifRotation and then
 * rotateImage. I/O errors are printed and swallowed, so callers get no signal that a write failed.
 */
package com.ixvolix.vibration.lib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageHelper {

    /**
     * Reads EXIF from uri.getPath(), so the URI's path must name a readable file; an unreadable
     * one gives rotation 0.
     */
    public static Bitmap rotateImageIfNeeded(Uri uri, Bitmap bitmap) {
        float rotation = getExifRotation(uri.getPath());
        return rotateImage(bitmap, rotation);
    }

    /**
     * Writes nothing if the path does not decode. Otherwise outputFile is created if absent and
     * overwritten, even when the rotation is 0. The decoded original is recycled only after a
     * successful write.
     */
    public static void rotateImageIfNeeded(String path, File outputFile) {
        float rotation = getExifRotation(path);
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if(bitmap == null) return;
        Bitmap rotated = rotateImage(bitmap, rotation);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        rotated.compress(Bitmap.CompressFormat.JPEG, 100, bos);

        try {
            outputFile.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                fos.write(bos.toByteArray());
            }
            bitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the three plain rotation tags map to angles. A missing tag, any flipped or transposed
     * orientation, and an IOException all give 0.
     */
    public static float getExifRotation(String path) {
        try {
            ExifInterface ei = new ExifInterface(path);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            switch(orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static Bitmap rotateImage(Bitmap bitmap, float rotateDegrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateDegrees);

        // A 90 or 270 degree matrix swaps the output dimensions; for example, 4000x3000 becomes
        // 3000x4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Limits the longer side to maxSize, keeping the aspect ratio. For example, 4000x3000 with
     * maxSize 1000 gives 1000x750. A square image takes the height branch. A side exactly equal to
     * maxSize still goes through createScaledBitmap, because the checks use strict less-than.
     */
    public static Bitmap scaleDownImageIfNeeded(Bitmap bitmap, int maxSize) {
        //check width
        if (bitmap.getWidth() > bitmap.getHeight()) {
            if (bitmap.getWidth() < maxSize) return bitmap;
            else {
                double height = ((double) (bitmap.getHeight() * maxSize)) / bitmap.getWidth();
                return Bitmap.createScaledBitmap(bitmap, maxSize, (int) height, true);
            }
        }
        //check height
        else {
            if (bitmap.getHeight() < maxSize) return bitmap;
            else {
                double width = ((double) (bitmap.getWidth() * maxSize)) / bitmap.getHeight();
                return Bitmap.createScaledBitmap(bitmap, (int) width, maxSize, true);
            }

        }
    }

    public static Bitmap scaleDownImageWithHeight(byte[] byteArray, int targetHeight, float percentage) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

        // The compound assignment truncates to int: 1000 * 0.55f gives 550. The byte array must
        // decode to a bitmap, or getWidth throws.
        targetHeight *= percentage;
        // Width keeps the aspect ratio. For example, 800x400 with a target height of 500 gives a
        // width of 1000. Nothing stops this from scaling up.
        double width = ((double) (bitmap.getWidth() * targetHeight)) / bitmap.getHeight();
        return Bitmap.createScaledBitmap(bitmap, (int) width, targetHeight, true);
    }

    public static Bitmap scaleDownImageWithWidth(byte[] byteArray, int targetWidth, float percentage) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

        targetWidth *= percentage;
        double height = ((double) (bitmap.getHeight() * targetWidth)) / bitmap.getWidth();
        return Bitmap.createScaledBitmap(bitmap, targetWidth, (int) height, true);
    }

    /**
     * Same height-based math as scaleDownImageWithHeight, applied to an already decoded bitmap.
     */
    public static Bitmap scaleDownBitmap(Bitmap bitmap, int targetHeight, float percentage) {
        targetHeight *= percentage;
        double width = ((double) (bitmap.getWidth() * targetHeight)) / bitmap.getHeight();
        return Bitmap.createScaledBitmap(bitmap, (int) width, targetHeight, true);
    }

    /**
     * Overwrites fileToResize only when the photo is wider than maxWidth; otherwise, or when
     * pathToPhoto does not decode, nothing is written. E.g. 4000x3000 with maxWidth 1000 gives a
     * height of 1000 / 1.333 = 750.
     */
    public static void resizePhoto(File fileToResize, String pathToPhoto, int maxWidth){

        final Bitmap bitmap = BitmapFactory.decodeFile(pathToPhoto);
        if(bitmap == null) return;
        if(bitmap.getWidth()>maxWidth){
            final int height = Math.round((float)maxWidth / ((float)bitmap.getWidth() / (float)bitmap.getHeight()));

            // Filtering is off here, unlike the other scaling methods.
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, height, false);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

            try {
                fileToResize.createNewFile();
                try (FileOutputStream fos = new FileOutputStream(fileToResize)) {
                    fos.write(bos.toByteArray());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
