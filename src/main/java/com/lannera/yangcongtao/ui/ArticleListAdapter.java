/*
 * Adapter for a classic list that shows each Article as a row with an image and an optional marker
 * title. A row is inflated once, and its views are cached in a ViewHolder kept in the view's tag;
 * recycled rows take their holder from that tag instead of looking the views up again. The image
 * is loaded through the shared ImageLoader instance.
 */
package com.lannera.yangcongtao.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.bean.Article;
import com.lannera.yangcongtao.utils.BaseListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ArticleListAdapter extends BaseListAdapter<Article> {
    /**
     * A field rather than a local variable, reassigned on every getView call, so its value only
     * means something within one call.
     */
    ViewHolder holder = null;

    public ArticleListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a row with no recycled view is inflated and given a new holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_article_list, null);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.marker_title = (TextView) convertView.findViewById(R.id.tv_marker_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Article article = mList.get(position);
        // A null item returns the row unchanged, so a recycled view keeps whatever it showed
        // before.
        if (article != null) {
            if(article.marker_title != null) {
                holder.marker_title.setVisibility(View.VISIBLE);
                holder.marker_title.setText(article.marker_title);
            }else{
                // INVISIBLE rather than GONE keeps the title's space, so rows with and without a
                // marker keep the same layout.
                holder.marker_title.setVisibility(View.INVISIBLE);
            }
            final ImageView pic = holder.pic;
            // The scale type is set to FIT_XY both when loading starts and when it completes.
            // Failure and cancellation leave it as it was.
            ImageLoader.getInstance().displayImage(article.pic, holder.pic, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    pic.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    pic.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView pic;
        TextView marker_title;
    }
}
