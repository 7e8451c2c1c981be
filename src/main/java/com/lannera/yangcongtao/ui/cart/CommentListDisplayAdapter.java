/*
 * Shows a list of product comments. The comment beans held in mData are wrapped one by one into
 * TypeData entries of a single view type in mDataList. CommentHolder reads its row back from
 * mDataList by position and fills in the avatar, name, time, grade label, age, comment text, skin
 * type, up to four pictures and a five-star rating. refreshMore and updateData both replace mData
 * first, so later wrapping works on the new list. Holders reset their picture slots before
 * binding, because they are reused across rows.
 */
package com.lannera.yangcongtao.ui.cart;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.CommentList;
import com.lannera.yangcongtao.ui.base.rv.BaseRefreshAdapter;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.OnRefreshListener;
import com.lannera.yangcongtao.ui.base.rv.TypeData;
import com.lannera.yangcongtao.ui.widget.RoundCornerImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CommentListDisplayAdapter extends BaseRefreshAdapter {

    /**
     * View type stored in each wrapped entry; getMainViewHolder ignores the requested type and
     * builds a CommentHolder for every row.
     */
    private static final int it_comment = 10;
    /**
     * Source list of comment beans; refreshMore and updateData(list) replace it, and disposalData
     * turns it into entries.
     */
    ArrayList<CommentList.ItemCommentBean> mData;


    public CommentListDisplayAdapter(OnRefreshListener listener) {
        super(listener);
    }

    /**
     * Keeps the given list as mData once the listener-only constructor has run.
     */
    public CommentListDisplayAdapter(ArrayList<CommentList.ItemCommentBean> dataList, OnRefreshListener listener) {
        this(listener);
        mData = dataList;
    }

    @Override
    protected void disposalData() {
        // Appends one TypeData per bean to mDataList; for three beans, three entries of type 10
        // are added in list order, and bindView later casts entry pos back to a bean.
        for (CommentList.ItemCommentBean itemCommentBean : mData) {
            TypeData typeData = new TypeData();
            typeData.type = it_comment;
            typeData.data = itemCommentBean;
            mDataList.add(typeData);
        }
    }

    @Override
    protected BaseViewHolder getMainViewHolder(ViewGroup parent, int viewType) {
        return new CommentHolder(this, parent);
    }

    @Override
    public void refreshMore(ArrayList dataList) {
        // The raw list is cast without a check, so its elements must be ItemCommentBean or the
        // cast in bindView fails; mData is set before the base call so that any wrapping done
        // there reads this batch.
        this.mData=(ArrayList<CommentList.ItemCommentBean>) dataList;
        super.refreshMore(dataList);
    }

    public void updateData(ArrayList<CommentList.ItemCommentBean> dataList) {
        this.mData = dataList;
        // Rebuilds through the base no-argument updateData, then notifies the adapter so every
        // visible row is bound again.
        updateData();
        notifyDataSetChanged();
    }

    static class CommentHolder extends BaseViewHolder {
        /**
         * Kept so the holder can reach the adapter's context for inflation and its mDataList when
         * binding.
         */
        final CommentListDisplayAdapter adapter;
        private ImageView ivFirstStart, ivSecondStart, ivThirdStart, ivForthStart, ivFifthStart;
        private TextView tvNackName, tvTime, tvCommentlevel, tvCommentAge, tvComment, tvTalentSkin;
        private ImageView ivFistpic, ivSecondpic, ivThirdpic, ivForthpic;
        private LinearLayout llCommentImage;
        private RoundCornerImageView RcivAttar;
        /**
         * Picture slots in display order, so pics index i lands in slot i; initView fills this
         * list once.
         */
        private ArrayList<ImageView> ivPicList=new ArrayList<>();

        public CommentHolder(CommentListDisplayAdapter adapter, ViewGroup parent) {
            super(LayoutInflater.from(adapter.context).inflate(R.layout.item_display_userevaluation, parent, false));
            this.adapter = adapter;
            initView();
        }

        private void initView() {
            RcivAttar = fv(R.id.rciv_attar);
            tvNackName = fv(R.id.tv_nackname);
            tvTime = fv(R.id.tv_time);
            tvCommentlevel = fv(R.id.tv_commentlevel);
            tvCommentAge = fv(R.id.tv_comment_age);
            tvTalentSkin = fv(R.id.tv_talentskin);
            ivFirstStart =  fv(R.id.iv_firststar);
            ivSecondStart =  fv(R.id.iv_secondstar);
            ivThirdStart =  fv(R.id.iv_thirdstar);
            ivForthStart =  fv(R.id.iv_forthstar);
            ivFifthStart =  fv(R.id.iv_fifthstar);
            tvComment = fv(R.id.tv_comment);
            ivFistpic =  fv(R.id.iv_fistpic);
            ivSecondpic = fv(R.id.iv_secondpic);
            ivThirdpic = fv(R.id.iv_thirdpic);
            ivForthpic = fv(R.id.iv_forthpic);
            llCommentImage =fv(R.id.ll_comment_image);
            ivPicList.add(ivFistpic);
            ivPicList.add(ivSecondpic);
            ivPicList.add(ivThirdpic);
            ivPicList.add(ivForthpic);
        }

        @Override
        public void bindView(int pos) {
            // Holders are reused, so every picture slot and the picture row are hidden first;
            // without this, a row with fewer pictures would still show images from the row bound
            // before it.
            ivFistpic.setVisibility(View.INVISIBLE);
            ivSecondpic.setVisibility(View.INVISIBLE);
            ivThirdpic.setVisibility(View.INVISIBLE);
            ivForthpic.setVisibility(View.INVISIBLE);
            llCommentImage.setVisibility(View.GONE);
            CommentList.ItemCommentBean itemCommentBean = (CommentList.ItemCommentBean) ((TypeData) adapter.mDataList.get(pos)).data;
            ImageLoader.getInstance().displayImage(itemCommentBean.user_avatar,RcivAttar);
            tvNackName.setText(itemCommentBean.user_name);
            tvTime.setText(itemCommentBean.comment_on_text);
            tvCommentlevel.setText(itemCommentBean.user_grade);
            // Both branches set the selected state so a reused holder never keeps the previous
            // row's value; only the exact string F selects it.
            if (itemCommentBean.gender.equals("F")) {
                tvCommentAge.setSelected(true);
            } else {
                tvCommentAge.setSelected(false);
            }
            tvCommentAge.setText(String.valueOf(itemCommentBean.age));
            // Null or empty comment text hides the view instead of leaving a blank line; the
            // skin-type text below follows the same rule.
            if (!TextUtils.isEmpty(itemCommentBean.comment)) {
                tvComment.setVisibility(View.VISIBLE);
                tvComment.setText(itemCommentBean.comment);
            } else {
                tvComment.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(itemCommentBean.skin_type_text)) {
                tvTalentSkin.setVisibility(View.VISIBLE);
                tvTalentSkin.setText(itemCommentBean.skin_type_text);
            } else {
                tvTalentSkin.setVisibility(View.GONE);
            }
            // Shows as many pictures as there are slots, each in the slot with the same index.
            // Slots past the picture count stay invisible from the reset above.
            if (itemCommentBean.pics.size()>0) {
                llCommentImage.setVisibility(View.VISIBLE);
                // With six pictures, only the four slots fill; with two, slots 0 and 1 load and
                // slots 2 and 3 stay hidden.
                for (int i=0;i<Math.min(itemCommentBean.pics.size(), ivPicList.size());i++){
                    ivPicList.get(i).setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(itemCommentBean.pics.get(i).pic, ivPicList.get(i));
                }
            }
            // Light up as many stars as the comment's grade
            switch (itemCommentBean.grade) {
                // Grade 3, for example, selects the first three stars and clears the last two;
                // each case sets all five stars so none keeps a reused row's state, and grades
                // outside 0 to 5 match no case.
                case 0:
                    ivFirstStart.setSelected(false);
                    ivSecondStart.setSelected(false);
                    ivThirdStart.setSelected(false);
                    ivForthStart.setSelected(false);
                    ivFifthStart.setSelected(false);
                    break;
                case 1:
                    ivFirstStart.setSelected(true);
                    ivSecondStart.setSelected(false);
                    ivThirdStart.setSelected(false);
                    ivForthStart.setSelected(false);
                    ivFifthStart.setSelected(false);
                    break;
                case 2:
                    ivFirstStart.setSelected(true);
                    ivSecondStart.setSelected(true);
                    ivThirdStart.setSelected(false);
                    ivForthStart.setSelected(false);
                    ivFifthStart.setSelected(false);
                    break;
                case 3:
                    ivFirstStart.setSelected(true);
                    ivSecondStart.setSelected(true);
                    ivThirdStart.setSelected(true);
                    ivForthStart.setSelected(false);
                    ivFifthStart.setSelected(false);
                    break;
                case 4:
                    ivFirstStart.setSelected(true);
                    ivSecondStart.setSelected(true);
                    ivThirdStart.setSelected(true);
                    ivForthStart.setSelected(true);
                    ivFifthStart.setSelected(false);
                    break;
                case 5:
                    ivFirstStart.setSelected(true);
                    ivSecondStart.setSelected(true);
                    ivThirdStart.setSelected(true);
                    ivForthStart.setSelected(true);
                    ivFifthStart.setSelected(true);
                    break;
            }
        }
    }
}
