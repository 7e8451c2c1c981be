/*
 * Keeps per-activity state for picking a photo: openPhotoMenu opens the view's context menu and
 * stores the callback, and setPhotoName derives the two target file Uris from one base name.
 */
package com.braberen.yctlibrary.photo;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

public final class PhotoPicker {

    public Activity activity;
    public PhotoCallback callback;

    public Uri originalUri = null;
    public Uri photoUri = null;
    public Uri scaledUri = null;

    public PhotoPicker(Activity activity) {
        this.activity = activity;
    }

    public final void openPhotoMenu(View view, PhotoCallback callback){
        activity.registerForContextMenu(view);
        activity.openContextMenu(view);
        this.callback = callback;
    }

    public void setPhotoName(String nameF) {
        photoUri = Uri.parse(String.format("file:///sdcard/%1$s.jpg", nameF));
        scaledUri = Uri.parse(String.format("file:///sdcard/scale_%1$s.jpg", nameF));
    }
}
