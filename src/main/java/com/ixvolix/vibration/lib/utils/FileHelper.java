/*
 * Helpers for photo files. One builds a timestamped JPEG path in an AMC folder under the public
 * Pictures directory, creating the folder when it is missing. The other turns a content URI into a
 * file URI through the media store's DATA column.
 */
package com.ixvolix.vibration.lib.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.ixvolix.vibration.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileHelper {

    private static final String TAG = "kitapenak::FileHelper";

    public static File getOutputMediaFile(Context context){
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AMC");

        if (! mediaStorageDir.exists()){
            // When the folder cannot be created, an alert is shown and a RuntimeException is
            // thrown, so the caller gets no file.
            if (! mediaStorageDir.mkdirs()){
                Log.e(TAG, "failed to create directory");

                AlertHelper.displayMessageBox(context,
                        context.getString(R.string.externalStorageNecessaryTitle),
                        context.getString(R.string.externalStorageNecessaryMsg),
                        R.string.ok);

                throw new RuntimeException("Ezin izan da argazkiarentzako direktorioa aurkitu");
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // Names have one-second resolution, so two calls within the same second return the same
        // path.
        return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }

    public static Uri getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        // The finally block closes the cursor on every path, including the early return of null.
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // No row, e.g. for a deleted image: no photo.
            if (!cursor.moveToFirst()) {
                return null;
            }

            String path = cursor.getString(column_index);

            String encodedPath = Uri.encode(path, "/");
            return Uri.parse("file://" + encodedPath);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
