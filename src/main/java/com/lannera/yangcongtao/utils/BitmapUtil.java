/*
 * Static helpers that encode bitmaps to PNG or JPEG bytes, re-decode compressed data, save bitmaps
 * to files, read them from content URIs, and cut a centred rounded thumbnail whose shorter side is
 * scaled to about 100 pixels when larger. readBitmap opens URIs through the application-wide
 * context, and image2byte(Uri) builds on it. Failures there are logged and come back as a null
 * result rather than an exception.
 */
package com.lannera.yangcongtao.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.lannera.yangcongtao.YangcongtaoApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap utility class.
 * 
 * 1)读取bitmap 2）bitmap转换成byte数组
 */
public class BitmapUtil {
    private static final String TAG = BitmapUtil.class.getSimpleName();

    /**
     * bitmap转换成byte数组。
     */
    public static byte[] bmpToByteArray(final Bitmap bmp,
            final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Compression has to happen before the optional recycle, since a recycled bitmap can no
        // longer be encoded.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }

        return result;
    }

    /**
     * 质量压缩
     */
    public static Bitmap compressImage(Bitmap image, final int size) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, size, baos);
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // Decoding yields a separate Bitmap, so the input is left as it is; decodeStream returns
        // null if the bytes cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }

    public static Bitmap getRoundCornerBitmap(Bitmap bitmap, float roundPx) {

        if (bitmap == null) {
            return null;
        }
        int widthOld = bitmap.getWidth();
        int heightOld = bitmap.getHeight();
        LogUtil.e(TAG, widthOld + "---oldBmp-----" + heightOld);
        Bitmap oldBmp = bitmap;
        int wh = widthOld;// 缩小的边长
        if (heightOld < wh) {
            wh = heightOld;
        }
        // Example: a 400x300 bitmap gives wh = 300 and scale 100/300, so it becomes about 133x100;
        // a bitmap whose shorter side is 100 or less keeps its size.
        if (wh > 100) {
            float sh = 100f / wh;
            Matrix mt = new Matrix();
            mt.postScale(sh, sh);
            oldBmp = Bitmap.createBitmap(oldBmp, 0, 0, oldBmp.getWidth(),
                    oldBmp.getHeight(), mt, true);
        }
        // When no scaling happened, oldBmp is still the caller's bitmap, so a recycled input
        // returns null here.
        if (oldBmp == null || oldBmp.isRecycled()) {
            return null;
        }
        int widthNew = oldBmp.getWidth();
        int heightNew = oldBmp.getHeight();
        LogUtil.e(TAG, widthNew + "----resizeBmp----" + heightNew);
        float w, h;
        int left, right, top, bottom, rx, ry;
        // The square side is the shorter dimension: portrait or square images keep their top
        // square, landscape ones a horizontally centred one. Example: 133x100 gives left = 16 and
        // right = 117, a 101-pixel source strip drawn into 100x100.
        if (widthNew <= heightNew) {
            w = widthNew;
            h = widthNew;
            // Radii of half the side turn the rounded rectangle into a full circle.
            ry = widthNew / 2;
            rx = widthNew / 2;
            left = 0;
            right = widthNew;
            top = 0;
            bottom = widthNew;
        } else {
            w = heightNew;
            h = heightNew;
            ry = heightNew / 2;
            rx = heightNew / 2;
            left = (widthNew - heightNew) / 2;
            right = widthNew - left;
            top = 0;
            bottom = heightNew;
        }
        // ARGB_4444 keeps an alpha channel at 16 bits per pixel, so everything outside the circle
        // stays transparent.
        Bitmap newBmp = Bitmap.createBitmap((int) w, (int) h,
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(newBmp);
        final Paint paint = new Paint();

        Rect src = new Rect(left, top, right, bottom);
        final Rect dst = new Rect(0, 0, (int) w, (int) h);
        RectF rect = new RectF(dst);
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rect, rx, ry, paint);

        // SRC_IN keeps source pixels only where the circle was already drawn, clipping the image
        // to it, so the circle has to be drawn first.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(oldBmp, src, dst, paint);
        return newBmp;
    }

    public static byte[] image2byte(Uri path) {
        byte[] data = null;
        // Null when the URI cannot be opened or decoded; otherwise JPEG at quality 100, which
        // drops any transparency.
        Bitmap bitmap = readBitmap(path);
        if (bitmap == null) {
            return data;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        data = baos.toByteArray();
        return data;
    }

    public static byte[] image2byte(String path) {
        byte[] data = null;
        // decodeFile returns null for a missing or undecodable file, and that null is returned as
        // is.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return data;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        data = baos.toByteArray();
        return data;
    }

    /**
     * save picture to SD card
     * 
     * @param shareBit
     * @param destPathString
     */
    @SuppressWarnings("resource")
    public static void savePicToShare(Bitmap shareBit, String destPathString) {
        FileOutputStream out = null;
        try {
            // Creates or truncates the target file; a missing parent directory raises
            // FileNotFoundException, which is only printed, so the caller gets no sign of failure.
            out = new FileOutputStream(destPathString);
            if (out != null) {
                shareBit.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void saveGroupPicToShare(Bitmap shareBit, String destPathString) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(destPathString);
            if (out != null) {
                // Same steps as savePicToShare but encodes PNG, which keeps transparency.
                shareBit.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static Bitmap readBitmap(Uri path) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            // Uses the application-wide context, so it works without an activity, but
            // YangcongtaoApplication.mContext must already be set.
            LogUtil.e(TAG, "-------path----" + path);
            is = YangcongtaoApplication.mContext
                    .getContentResolver().openInputStream(path);
            // decodeStream returns null for data it cannot decode; that null, like any caught
            // exception, is what the caller gets.
            bitmap = BitmapFactory.decodeStream(is);
            LogUtil.e(TAG, "-------bitmap----" + bitmap);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
            }
        }

        return bitmap;
    }

}
