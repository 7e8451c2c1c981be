/*
 * Image-loading callback shared by the home list's holders. While an image loads, its view is
 * centered and unscaled. Once a bitmap arrives, the image is stretched to fill the view, and it
 * fades in over 800 ms only the first time that URI is shown. The URIs already shown are kept in a
 * static list, so every instance shares that record.
 */
package com.lannera.yangcongtao.ui.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

    /**
     * Entries are only ever added here. A URI that has faded in once is shown without animation on
     * every later load, in any view.
     */
    static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    @Override
    public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
        // A null bitmap leaves the view with the CENTER scale type set when loading started.
        if (loadedImage != null) {
            ImageView imageView = (ImageView) view;
            // Example: the first completed load of a URI finds no match, so it animates and
            // records the URI. A second load of the same URI skips the fade but still switches to
            // FIT_XY.
            boolean firstDisplay = !displayedImages.contains(imageUri);
            if (firstDisplay) {
                FadeInBitmapDisplayer.animate(imageView, 800);
                displayedImages.add(imageUri);
            }
            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }



    @Override
    public void onLoadingStarted(final String imageUri, final View view) {
        super.onLoadingStarted(imageUri, view);
        ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);

    }
}
