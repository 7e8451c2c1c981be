/*
 * Adapts a list of talent articles into the base refresh adapter's rows and shows each as a
 * picture with an optional marker title; tapping a row opens the article. disposalData reads
 * mArticleList, so both refreshMore and updateData store the incoming list there before handing
 * off to the base class. Each Article becomes one TypeData row tagged it_Article and is appended
 * to mDataList. The view holder reads its row back from mDataList by position.
 */
package com.lannera.yangcongtao.ui.talent;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.bean.Article;
import com.lannera.yangcongtao.ui.ArticleActivity;
import com.lannera.yangcongtao.ui.base.rv.BaseRefreshAdapter;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.OnRefreshListener;
import com.lannera.yangcongtao.ui.base.rv.TypeData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class TalentArticleAdapter
        extends BaseRefreshAdapter<Article, OnRefreshListener> {

    /**
     * Type code given to every row; getMainViewHolder ignores viewType and always builds an
     * article holder.
     */
    private static final int it_Article = 10;
    ArrayList<Article> mArticleList;

    public TalentArticleAdapter(OnRefreshListener onRefreshListener) {
        super(onRefreshListener);
    }

    @Override
    protected void disposalData() {
        // Appends rather than replaces; whatever the base class keeps in mDataList beforehand
        // stays in front of these rows.
        for (Article item : mArticleList) {
            TypeData<Article> data = new TypeData<>();
            data.type = it_Article;
            data.data = item;
            mDataList.add(data);
        }
    }

    @Override
    protected BaseViewHolder getMainViewHolder(ViewGroup parent, int viewType) {
        return new TalentArticleViewHolder(this, parent);
    }

    @Override
    public void refreshMore(ArrayList<Article> data) {
        mArticleList = data;
        super.refreshMore(data);
    }

    public void updateData(ArrayList<Article> data) {
        mArticleList = data;
        updateData();
    }

    class TalentArticleViewHolder extends BaseViewHolder
            implements View.OnClickListener {
        final TalentArticleAdapter adapter;
        /**
         * Field initializers run after the super constructor call, so these lookups happen once
         * the inflated item layout has been passed up.
         */
        ImageView pic = (ImageView) fv(R.id.iv_talent_article_icon);
        TextView tvMarkerTitle = (TextView) fv(R.id.tv_talent_article_marker_title);

        public TalentArticleViewHolder(TalentArticleAdapter talentArticleAdapter, ViewGroup parent) {
            super(LayoutInflater.from(talentArticleAdapter.context).inflate(R.layout.item_talent_article, parent, false));
            this.adapter = talentArticleAdapter;
            initEvent();
        }

        private void initEvent() {
            itemView.setOnClickListener(this);
        }

        @Override
        public void bindView(int position) {
            Article item = adapter.mDataList.get(position).data;
            if (item != null) {
                // A null marker title hides the label with INVISIBLE, which keeps its space so
                // rows line up; an empty string still counts as present.
                if (item.marker_title != null) {
                    tvMarkerTitle.setVisibility(View.VISIBLE);
                    tvMarkerTitle.setText(item.marker_title);
                } else {
                    tvMarkerTitle.setVisibility(View.INVISIBLE);
                }
                // The picture is centred while it loads and stretched to fill the view once the
                // bitmap arrives.
                ImageLoader.getInstance().displayImage(item.pic, pic, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        pic.setScaleType(ImageView.ScaleType.CENTER);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        pic.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                });
                // The bound Article rides on the row view, so onClick reads it from the tag
                // instead of looking the position up again.
                itemView.setTag(item);
            }
        }

        @Override
        public void onClick(View v) {
            Article mData = (Article) v.getTag();
            // The article id is passed as a string, together with the fixed second argument "1".
            ArticleActivity.startActivity(v.getContext(), String.valueOf(mData.id), "1");
        }
    }
}
