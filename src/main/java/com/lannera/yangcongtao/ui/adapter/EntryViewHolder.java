/*
 * Builds the grid of shortcut entries in the home list. On each bind it inflates one item view per
 * entry in the stored banner list, loads the entry's picture, sets its title, and hands all item
 * views to the EntryViewGroup. Each item view is tagged with an EntryHolder whose index points
 * back into the list. A click routes by the entry's type: 1 opens the web-view screen with its
 * url, 0 passes its code to BannerJump, and other types do nothing.
 */
package com.lannera.yangcongtao.ui.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.Home.Banners;
import com.lannera.yangcongtao.ui.WebViewActivity;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.TypeData;
import com.lannera.yangcongtao.utils.BannerJump;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.braberen.yctlibrary.widget.entry.EntryViewGroup;

import java.util.ArrayList;
import java.util.List;

class EntryViewHolder extends BaseViewHolder {
    final HomeRefreshAdapter adapter;
    /**
     * Looked up as a field initializer, which runs after the super call has stored the item view.
     */
    EntryViewGroup entryViewGroup = (EntryViewGroup) fv(R.id.entryViewGroup);

    public EntryViewHolder(HomeRefreshAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        // Not recyclable, so the holder keeps the item views built for its own position.
        setIsRecyclable(false);
    }

    public EntryViewHolder(HomeRefreshAdapter adapter, ViewGroup parent) {
        this(adapter, LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_home_entry, parent, false));
    }

    @Override
    public void bindView(int position) {
        final ArrayList<Banners> typeData = (ArrayList<Banners>) ((TypeData) adapter.mDataList.get(position)).data;
        List<View> views = new ArrayList<>();
        View view = null;
        int count = typeData.size();
        for (int i = 0; i < count; i++) {
            // Inflated with no parent, so layout_ attributes on the item's root are not turned
            // into layout params here.
            view = LayoutInflater.from(adapter.context).inflate(R.layout.item_home_entry, null);
            final EntryHolder h = new EntryHolder(this);
            h.imageView = (ImageView) view.findViewById(R.id.imageView);
            h.textView = (TextView) view.findViewById(R.id.label);
            h.index = i;
            // All three callbacks set FIT_XY, so the icon is stretched to the view whether the
            // load starts, fails or completes.
            ImageLoader.getInstance().displayImage(typeData.get(i).pic, h.imageView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    h.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    h.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    h.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }

            });

            h.textView.setText(typeData.get(i).title);

            view.setTag(h);
            views.add(view);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The index comes from the view's tag because the loop variable is not
                    // effectively final and cannot be captured here.
                    EntryHolder tag = (EntryHolder) v.getTag();
                    int index = tag.index;
                    if (typeData.get(index).type == 1) {
                        Intent intent = new Intent(v.getContext(), WebViewActivity.class);
                        intent.putExtra("url", typeData.get(index).url);
                        v.getContext().startActivity(intent);
                    } else if (typeData.get(index).type == 0) {
                        BannerJump.BannerLink(v.getContext(), typeData.get(index).code);
                    }


                }
            });

        }
        entryViewGroup.setItemViews(views);
    }
}
