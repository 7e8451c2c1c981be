/*
 * Single-method callback, stored by PhotoPicker.openPhotoMenu, that receives a result Uri.
 */
package com.braberen.yctlibrary.photo;

import android.net.Uri;

public interface PhotoCallback {

    public void onPhoto(Uri resultUri);
}
