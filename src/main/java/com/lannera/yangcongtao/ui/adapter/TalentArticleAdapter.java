/*
 * Shows a list of Article items, each with a picture and an optional marker title, through a plain
 * RecyclerView adapter whose holders read the adapter's list by position. updateData swaps the
 * whole list and refreshes every row.
 */
package com.lannera.yangcongtao.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.bean.Article;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class TalentArticleAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * This stays null after the no-argument constructor. getItemCount dereferences it, so a list
     * must come from the other constructor or from updateData before the adapter is used.
     */
    ArrayList<Article> mArticleList;

    public TalentArticleAdapter() {
    }

    public TalentArticleAdapter(ArrayList<Article> articleList) {
        mArticleList= articleList;
    }

    @Override
    public int getItemCount() {
        return mArticleList.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with no parent, so layout params on the root of item_article are
        // not applied.
        return new TalentViewHolder(this, parent.getContext());
    }
    public void updateData(ArrayList<Article> articleList) {
        // Keeps the caller's list by reference, so later changes to that list show only after
        // another notify.
        mArticleList = articleList;
        notifyDataSetChanged();
    }

    static class TalentViewHolder extends BaseViewHolder {
        final TalentArticleAdapter adapter;
        TextView tvMarkerTitle;
        ImageView pic;

        public TalentViewHolder(TalentArticleAdapter adapter, Context context) {
            this(adapter, LayoutInflater.from(context).inflate(R.layout.item_article, null));
        }
        public TalentViewHolder(TalentArticleAdapter adapter,View view) {
            super(view);
            pic = (ImageView) fv(R.id.pic);
            tvMarkerTitle = (TextView) fv(R.id.marker_title);
            this.adapter = adapter;
        }


        @Override
        public void bindView(int pos) {
            super.bindView(pos);
            Article article = adapter.mArticleList.get(pos);
            // A null article leaves the holder's previous title and picture in place.
            if (article != null) {
                if (article.marker_title != null) {
                    tvMarkerTitle.setText(article.marker_title);
                    tvMarkerTitle.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the title's space, so the row layout is the same whether or
                    // not a marker exists.
                    tvMarkerTitle.setVisibility(View.INVISIBLE);
                }
                // FIT_XY is set when loading starts and again on completion. Failure and cancel
                // leave the scale type as it was.
                ImageLoader.getInstance().displayImage(article.pic, pic, new ImageLoadingListener() {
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
        }
    }
}
