/*
 * Serializable holder for one picked image: a selection flag, file and thumbnail paths, a bitmap
 * and a Uri.
 */
package com.lannera.yangcongtao.ui.purchase.m;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public boolean isSelected = false;
    public String imagePath;
    public String thumbnailPath;
    public Bitmap bitmap;
    public Uri imageUri;
}
