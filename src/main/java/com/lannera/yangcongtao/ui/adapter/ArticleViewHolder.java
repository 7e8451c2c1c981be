/*
 * Binds one article row of the home list. It reads the Article stored in the adapter's TypeData at
 * the given position, shows its marker title, loads its picture through the shared image loader,
 * and opens the article screen on tap. The picture view's tag holds the URL last requested for it,
 * so rebinding a recycled holder to the same article does not reload the image.
 */
package com.lannera.yangcongtao.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.bean.Article;
import com.lannera.yangcongtao.ui.ArticleActivity;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.TypeData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

class ArticleViewHolder extends BaseViewHolder {
    View itemView;
    final HomeRefreshAdapter adapter;
    ImageView pic;
    TextView title;
    TextView marker_title;

    public ArticleViewHolder(HomeRefreshAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        itemView = view;
        pic = (ImageView) view.findViewById(R.id.pic);
        marker_title = (TextView) view.findViewById(R.id.marker_title);
    }

    public ArticleViewHolder(HomeRefreshAdapter adapter, ViewGroup parent) {
        this(adapter, LayoutInflater.from(adapter.context).inflate(R.layout.holder_home_article, parent, false));
    }

    @Override
    public void bindView(int position) {
        // The item at this position must be a TypeData whose data is an Article; any other type
        // fails the cast.
        final Article data = (Article) ((TypeData) adapter.mDataList.get(position)).data;

        marker_title.setText(data.marker_title);

        if (data != null) {
            // No tag means nothing has been requested for this view yet, so the image is loaded
            // directly.
            if (pic.getTag() == null) {
                ImageViewAware imageViewAware = new ImageViewAware(pic, false);
                ImageLoader.getInstance().displayImage(data.pic, imageViewAware, adapter.animateFirstListener);
                pic.setTag(data.pic);
            } else {
                // A different URL means the holder now shows another article. The pending load for
                // the old URL is cancelled first, then the new one is started and the tag updated.
                if ((!pic.getTag().equals(data.pic))) {
                    ImageLoader.getInstance().cancelDisplayTask(pic);
                    ImageViewAware imageViewAware = new ImageViewAware(pic, false);
                    ImageLoader.getInstance().displayImage(data.pic, imageViewAware, adapter.animateFirstListener);
                    pic.setTag(data.pic);
                }

            }

        }

        // A new listener is set on each bind, so the tap uses the article captured by this bind,
        // passing its id as a string and "1" as the second argument.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleActivity.startActivity(itemView.getContext(), String.valueOf(data.id), "1");
            }
        });
    }
}
