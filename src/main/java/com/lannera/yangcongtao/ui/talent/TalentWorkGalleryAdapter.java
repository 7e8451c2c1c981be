/*
 * Fills the horizontal strip of a talent's works: one image cell per TalentWorksItem, and tapping
 * a cell opens that work as an article. The list is set through the constructor or updateData, and
 * each holder reads it back through its adapter reference at bind and click time.
 */
package com.lannera.yangcongtao.ui.talent;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.TalentTong.TalentWorksItem;
import com.lannera.yangcongtao.ui.ArticleActivity;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TalentWorkGalleryAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    ArrayList<TalentWorksItem> mWorks;

    public TalentWorkGalleryAdapter() {

    }

    public TalentWorkGalleryAdapter(ArrayList<TalentWorksItem> talentWorksItemList) {
        this.mWorks = talentWorksItemList;
    }

    @Override
    public int getItemCount() {
        // Counts straight from mWorks, so a list must be supplied before the RecyclerView asks for
        // items.
        return mWorks.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TalentWorkViewHolder(this, parent.getContext());
    }

    class TalentWorkViewHolder extends BaseViewHolder implements View.OnClickListener {

        ImageView ivPic;
        final TalentWorkGalleryAdapter adapter;

        public TalentWorkViewHolder(TalentWorkGalleryAdapter galleryAdapter, Context context) {
            // Inflates with no parent, so the cell layout is built without parent layout params.
            this(galleryAdapter, LayoutInflater.from(context).inflate(R.layout.gallery_work_item, null));
        }

        public TalentWorkViewHolder(TalentWorkGalleryAdapter galleryAdapter, View itemView) {
            super(itemView);
            this.adapter = galleryAdapter;
            ivPic = (ImageView) fv(R.id.iv_img);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bindView(int position) {
            ImageLoader.getInstance().displayImage(adapter.mWorks.get(position).pic, ivPic);
            bindTag(position);
        }

        public void bindTag(int position) {
            // The bound position is kept on the item view so the click handler, which is set once
            // in the constructor, uses whichever position was bound last.
            itemView.setTag(position);
        }

        @Override
        public void onClick(View v) {
            int position = (int) itemView.getTag();
            // Opens the work's article by id, passing "1" as the second argument.
            ArticleActivity.startActivity(v.getContext(), adapter.mWorks.get(position).id, "1");
        }
    }

    public void updateData(ArrayList<TalentWorksItem> talentWorksItemList) {
        this.mWorks = talentWorksItemList;
        // Swaps the list reference and redraws every cell.
        notifyDataSetChanged();
    }
}
