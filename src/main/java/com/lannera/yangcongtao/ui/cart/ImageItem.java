/*
 * Describes one picked image by file paths, URI, an optional bitmap and a selection flag that
 * starts false.
 */
package com.lannera.yangcongtao.ui.cart;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String imagePath;
    public String thumbnailPath;
    public Uri imageUri;
    public Bitmap bitmap;
    public boolean isSelected = false;
}
