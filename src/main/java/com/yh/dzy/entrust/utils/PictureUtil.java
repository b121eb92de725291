/*
 * Image helpers for picked or captured photos. One resolves a gallery Uri to a file path; the
 * other writes a downscaled JPEG copy of an image. The downscale first reads only the bounds, then
 * decodes at a power-of-two sample size so the result fits within 480 by 800. It saves the copy
 * with a small_ prefix in the app's image folder.
 */
package com.yh.dzy.entrust.utils;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @Function: 图片路径与压缩
 */
public class PictureUtil {
    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 800;

    /** 相册返回的 Uri 转成文件路径 */
    public static String getImgPage(Uri uri) {
        // Fallback when the media query returns no row or no path for this Uri.
        String path = uri.getPath();
        Cursor cursor = UIUtils.getContext().getContentResolver().query(uri,
                new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /** 缩小并压缩图片，返回压缩后文件的路径；无法解码时返回原路径 */
    public static String getSmallFilePath(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        // Doubles the sample until both sides fit: a 3000 x 4000 photo gives sample 8 and decodes
        // at 375 x 500. An undecodable file leaves the bounds negative, so the loop stops at 1 and
        // the decode below returns null.
        while (options.outWidth / sample > MAX_WIDTH || options.outHeight / sample > MAX_HEIGHT) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return filePath;
        }
        File dir = new File(ConstantsUtils.SAVE_IMAGES_FOLDER);
        dir.mkdirs();
        // Same name with a small_ prefix, so compressing the same source again overwrites the
        // earlier copy.
        File file = new File(dir, "small_" + new File(filePath).getName());
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Always written as JPEG at quality 70, whatever the source format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.close();
        } catch (IOException e) {
            return filePath;
        } finally {
            // The bitmap is recycled on every path, including after a failed write.
            bitmap.recycle();
        }
        return file.getAbsolutePath();
    }
}
