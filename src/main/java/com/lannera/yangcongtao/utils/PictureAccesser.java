/*
 * Caches images fetched by Universal Image Loader as PNG files in the app's external Pictures
 * directory, using each image URI as a path relative to that directory. loadAndSave starts an
 * asynchronous load, and the listener built in init writes the result through storeBitmapToSdcard,
 * replacing any existing file. accessImageFromSdcard decodes a cached file, downsampled toward a
 * requested size. imageExists and deleteImageFromSdcard look up or remove a cached file. mFilesDir
 * is fixed in init; mImageUri is overwritten by several methods but never read for the saved
 * file's name.
 */
package com.lannera.yangcongtao.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureAccesser {
    private Context mContext;
    /**
     * Absolute path of the external Pictures directory, computed once when the object is built.
     */
    String mFilesDir;
    private String mImageUri;
    private SimpleImageLoadingListener mLoadingListener;

    public PictureAccesser (Context context){
        mContext = context;
        init();
    }

    private void init(){
        mFilesDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();

        // Runs after each load finishes and saves under the URI the loader reports back, not under
        // mImageUri.
        mLoadingListener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                storeBitmapToSdcard(loadedImage, imageUri,mFilesDir);
            }
        };
    }

    /**
     * Creates any missing parent directories, then writes the bitmap as PNG, where the quality
     * argument does not matter. Open and write failures propagate as IOException; a failure while
     * closing is only logged.
     */
    public static void saveBitmapToFile(Bitmap bm, String filePath) throws IOException {
        BufferedOutputStream buf = null;
        try {
            File file = new File(filePath);
            // Parent directory is the text before the last separator, e.g. "/x/pics/a.png" gives
            // "/x/pics". filePath therefore needs at least one separator.
            String filepath = filePath.substring(0, filePath.lastIndexOf(File.separator));
            File fileDir = new File(filepath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            file.createNewFile();
            buf = new BufferedOutputStream(new FileOutputStream(file));
            bm.compress(Bitmap.CompressFormat.PNG, 100, buf);
        } finally {
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException e) {
                    Log.e("TAG_ERROR", e.getMessage(), e);
                }
            }
        }
    }

    /**
     * The URI is resolved under filesDir, so a URI such as "a/b.jpg" lands at <filesDir>/a/b.jpg,
     * with subdirectories made by saveBitmapToFile. Write errors are printed and swallowed.
     */
    final void storeBitmapToSdcard(Bitmap bitmap, String imageUri, String filesDir) {
        File dirFile = new File(filesDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File file = new File(dirFile, imageUri);
        if (!file.exists()) {
            try {
                saveBitmapToFile(bitmap, file.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            // An existing file is deleted first, then rewritten. The delete resolves against
            // mFilesDir, which equals filesDir when called from the listener.
            deleteImageFromSdcard(imageUri);
            try {
                saveBitmapToFile(bitmap, file.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when no cached file exists for imageUri; otherwise returns the file decoded at
     * reduced size.
     */
    public Bitmap accessImageFromSdcard(String imageUri, int width, int height) {
        Bitmap bm = null;
        mImageUri = imageUri;
        File dirFile = new File(mFilesDir);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File file = new File(dirFile, mImageUri);
        if (file.exists()) {
            bm = decodeFile(file, width, height);
        }
        return bm;
    }

    /**
     * Decodes in two passes: the first reads only the image bounds, and the second decodes pixels
     * at a power-of-two sample size.
     */
    public static Bitmap decodeFile(File file, int width, int height) {
        Bitmap bm = null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without
            // allocating pixels.
            o.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(file);
            try {
                BitmapFactory.decodeStream(in, null, o);
            } finally {
                closeQuietly(in);
            }

            // Doubles scale while one more halving keeps both sides at or above the request. For
            // 1000x800 with a 200x200 request, scale goes 1→2→4 and stops, because 1000/4/2=125 is
            // below 200; the result is about 250x200.
            int scale = 1;
            while (o.outWidth / scale / 2 >= width
                    && o.outHeight / scale / 2 >= height) {
                scale *= 2;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            FileInputStream in2 = new FileInputStream(file);
            try {
                bm = BitmapFactory.decodeStream(in2, null, o2);
            } finally {
                closeQuietly(in2);
            }
        } catch (FileNotFoundException e) {
        }
        // null when the file is missing or cannot be decoded.
        return bm;
    }

    private static void closeQuietly(FileInputStream in) {
        try {
            in.close();
        } catch (IOException e) {
            Log.e("TAG_ERROR", e.getMessage(), e);
        }
    }

    /**
     * Does nothing if the directory or file is absent, and the result of delete is ignored.
     */
    public void deleteImageFromSdcard(String imageUri) {
        File dirFile = new File(mFilesDir);
        if (dirFile.exists()) {
            File file = new File(dirFile, imageUri);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Creates the directory if missing, then reports only whether the file for this URI exists.
     */
    public boolean imageExists(String imageUri) {
        mImageUri = imageUri;
        File dirFile = new File(mFilesDir);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File file = new File(dirFile, mImageUri);
        return file.exists();
    }

    /**
     * 加载图片并保存到图片目录
     *
     * @param imageUri
     */
    public void loadAndSave(String imageUri) {
        // Only starts the load; saving happens later in the listener, if the load completes.
        mImageUri = imageUri;
        ImageLoader.getInstance().loadImage(imageUri, mLoadingListener);
    }
}
