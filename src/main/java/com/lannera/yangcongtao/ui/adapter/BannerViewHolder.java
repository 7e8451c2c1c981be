/*
 * Builds the carousel at the top of the home list. For the banner list stored at a position, it
 * creates one ImageView per banner, loads its picture, and hands the views to the AdsBanner
 * widget, starting from the first page. Each view's tag holds its index into the banner list. The
 * click listener reads that index and routes by the banner's type: 1 opens the web-view screen
 * with the banner's url, 0 passes its code to BannerJump, and any other type does nothing.
 */
package com.lannera.yangcongtao.ui.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.Home.Banners;
import com.lannera.yangcongtao.ui.WebViewActivity;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.TypeData;
import com.lannera.yangcongtao.utils.BannerJump;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.braberen.yctlibrary.widget.banner.AdsBanner;

import java.util.ArrayList;
import java.util.List;

class BannerViewHolder extends BaseViewHolder {
    final HomeRefreshAdapter adapter;
    /**
     * Field initializers run right after the super call, so this lookup sees the item view already
     * passed to the base class.
     */
    AdsBanner adsBanner = (AdsBanner) fv(R.id.adsBanner);

    public BannerViewHolder(HomeRefreshAdapter adapter, ViewGroup parent) {
        super(LayoutInflater.from(adapter.context).inflate(R.layout.holder_home_banner, parent, false));
        this.adapter = adapter;
        // Marked not recyclable, so this holder is not put back in the pool for other positions
        // and keeps its carousel.
        setIsRecyclable(false);
    }

    private List<View> getBannerItemViews(final ArrayList<Banners> banners) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            final ImageView imageView = new ImageView(itemView.getContext());
            // The index is stored on the view because the loop variable changes and is not
            // effectively final, so the click listener cannot capture it.
            imageView.setTag(i);
            ImageLoader.getInstance().displayImage(banners.get(i).pic, imageView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    if (banners.get(index).type == 1) {
                        Intent intent = new Intent(v.getContext(), WebViewActivity.class);
                        intent.putExtra("url", banners.get(index).url);
                        v.getContext().startActivity(intent);
                    } else if (banners.get(index).type == 0) {
                        BannerJump.BannerLink(v.getContext(), banners.get(index).code);
                    }


                }
            });
            views.add(imageView);


        }


        return views;
    }

    @Override
    public void bindView(int position) {
        TypeData typeData = (TypeData) adapter.mDataList.get(position);
        // Fresh ImageViews are built on every bind, and the carousel is reset to page 0 after its
        // views are replaced.
        List<View> views = getBannerItemViews((ArrayList<Banners>) typeData.data);
        adsBanner.setViews(views);

        adsBanner.setCurrentItem(0);
    }
}
