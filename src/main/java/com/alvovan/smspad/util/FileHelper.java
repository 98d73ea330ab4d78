/*
 * Two independent steps for an image upload: resolving a picked Uri to a filesystem path through
 * the content resolver, then re-encoding that file as a lower-quality JPEG in a temporary file.
 * compressImage is an instance method, while the path lookup is static.
 */
package com.alvovan.smspad.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns a picked image into a file path and makes the smaller copy that gets uploaded.
 */
public class FileHelper {

    /**
     * A content Uri gives the file the media store keeps for it. A file Uri has no provider to
     * ask, so its own path is returned.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        // Only the DATA column is requested, so cursor.getString(0) below reads that column from
        // the first row.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        cursor.moveToFirst();
        String path = cursor.getString(0);
        cursor.close();
        return path;
    }

    /**
     * Writes the image at path as a JPEG at quality 80 into a new temporary file and returns that
     * file's path. If the copy cannot be written, the original path is returned.
     */
    public String compressImage(String path) {
        try {
            File copy = File.createTempFile("image", ".jpg");
            FileOutputStream out = new FileOutputStream(copy);
            // The whole bitmap is decoded into memory and written back at the same dimensions;
            // only the JPEG quality of 80 makes the file smaller.
            BitmapFactory.decodeFile(path).compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return copy.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        }
    }
}
