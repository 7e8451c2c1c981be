package com.lannera.yangcongtao.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.lannera.yangcongtao.YangcongtaoApplication;

import java.io.File;

/**
 * Keeps a copy of a picked comment photo as a JPEG in the app's own pictures directory on external
 * storage, or in the cache directory when external storage is not mounted.
 */
public class SdCardUtils {

    private SdCardUtils() {
    }

    /**
     * fileName is given without extension (the callers pass the current time in milliseconds);
     * ".jpg" is appended. A null bitmap is ignored.
     */
    public static void saveBitmap(Bitmap bitmap, String fileName) {
        Context context = YangcongtaoApplication.mContext;
        if (bitmap == null || context == null) {
            return;
        }
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        BitmapUtil.savePicToShare(bitmap, new File(dir, fileName + ".jpg").getPath());
    }
}
