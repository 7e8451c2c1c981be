/*
 * Binds one comment row of a list: the constructor inflates the cell layout through the owning
 * adapter's context, and initView looks up each child view once and gathers the four picture views
 * into ivPicList. bindView then fills these views from the ItemCommentBean wrapped at the given
 * position of the adapter's mDataList. bindView first resets the pictures and their container, so
 * a holder can be bound again to another row without keeping that row's images.
 */
package com.lannera.yangcongtao.ui.purchase.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.CommentList.ItemCommentBean;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.TypeData;
import com.lannera.yangcongtao.ui.widget.RoundCornerImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

class CommentHolder extends BaseViewHolder {
    /**
     * Owning adapter. It supplies the context used for inflation and the mDataList that bindView
     * reads by position.
     */
    final CommentListDisplayAdapter adapter;
    private RoundCornerImageView RcivAttar;
    private TextView tvNackName;
    private TextView tvTime;
    private TextView tvCommentlevel;
    private TextView tvCommentAge;
    private TextView tvTalentSkin;
    private ImageView ivFirstStart;
    private ImageView ivSecondStart;
    private ImageView ivThirdStart;
    private ImageView ivForthStart;
    private ImageView ivFifthStart;
    private TextView tvComment;
    private ImageView ivFistpic;
    private ImageView ivSecondpic;
    private ImageView ivThirdpic;
    private ImageView ivForthpic;
    private LinearLayout llCommentImage;
    /**
     * The four picture views in display order, so bindView can fill them by index. Its size caps
     * how many pictures a comment shows.
     */
    private ArrayList<ImageView> ivPicList = new ArrayList<>();

    public CommentHolder(CommentListDisplayAdapter adapter, ViewGroup parent) {
        // Inflated with attachToRoot false, because the list attaches the row itself. Passing
        // parent still lets the layout params from the XML apply.
        super(LayoutInflater.from(adapter.context).inflate(R.layout.layout_comment_list_cell, parent, false));
        this.adapter = adapter;
        initView();
    }

    private void initView() {
        RcivAttar = (RoundCornerImageView) fv(R.id.riv_talent_avatar);
        tvNackName = (TextView) fv(R.id.tv_talent_nickname);
        tvTime = (TextView) fv(R.id.tv_talent_comment_time);
        tvCommentlevel = (TextView) fv(R.id.tv_talent_comment_level);
        tvCommentAge = (TextView) fv(R.id.tv_talent_comment_age);
        tvTalentSkin = (TextView) fv(R.id.tv_talent_comment_skin);
        ivFirstStart = (ImageView) fv(R.id.iv_first_start);
        ivSecondStart = (ImageView) fv(R.id.iv_second_start);
        ivThirdStart = (ImageView) fv(R.id.iv_third_start);
        ivForthStart = (ImageView) fv(R.id.iv_forth_start);
        ivFifthStart = (ImageView) fv(R.id.iv_fifth_start);
        tvComment = (TextView) fv(R.id.tv_talent_comment_content);
        ivFistpic = (ImageView) fv(R.id.iv_first_comment_avatar);
        ivSecondpic = (ImageView) fv(R.id.iv_Second_comment_avatar);
        ivThirdpic = (ImageView) fv(R.id.iv_Third_comment_avatar);
        ivForthpic = (ImageView) fv(R.id.iv_Forth_comment_avatar);
        llCommentImage = (LinearLayout) fv(R.id.ll_comment_image);

        // The order here matches the order of data.pics: index 0 gets the first picture.
        ivPicList.add(ivFistpic);
        ivPicList.add(ivSecondpic);
        ivPicList.add(ivThirdpic);
        ivPicList.add(ivForthpic);
    }

    @Override
    public void bindView(int position) {
        // Picture state is reset first. With no pictures the container stays GONE, and with fewer
        // than four the unused slots stay INVISIBLE, so they keep their space instead of showing a
        // picture from an earlier binding.
        ivFistpic.setVisibility(View.INVISIBLE);
        ivSecondpic.setVisibility(View.INVISIBLE);
        ivThirdpic.setVisibility(View.INVISIBLE);
        ivForthpic.setVisibility(View.INVISIBLE);
        llCommentImage.setVisibility(View.GONE);
        // Unchecked cast. It relies on the entry at this position having been built by
        // disposalData as a TypeData wrapping an ItemCommentBean.
        TypeData<ItemCommentBean> type = (TypeData<ItemCommentBean>) adapter.mDataList.get(position);
        ItemCommentBean data = type.data;
        ImageLoader.getInstance().displayImage(data.user_avatar, RcivAttar);
        tvNackName.setText(data.user_name);
        tvTime.setText(data.comment_on_text);
        tvCommentlevel.setText(data.user_grade);
        // Selected only for exactly "F"; any other value, such as "M" or "f", clears it. gender
        // must not be null, because equals is called on it.
        if (data.gender.equals("F")) {
            tvCommentAge.setSelected(true);
        } else {
            tvCommentAge.setSelected(false);
        }
        tvCommentAge.setText(String.valueOf(data.age));

        // A null or empty comment hides the text view entirely instead of leaving a blank line;
        // the skin type below follows the same rule.
        if (!TextUtils.isEmpty(data.comment)) {
            tvComment.setVisibility(View.VISIBLE);
            tvComment.setText(data.comment);
        } else {
            tvComment.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.skin_type_text)) {
            tvTalentSkin.setVisibility(View.VISIBLE);
            tvTalentSkin.setText(data.skin_type_text);
        } else {
            tvTalentSkin.setVisibility(View.GONE);
        }
        // pics must not be null here. Example: with six pictures the loop stops at i = 4 because
        // ivPicList holds four views, so only the first four are shown. With two pictures, slots 0
        // and 1 become visible and slots 2 and 3 stay INVISIBLE from the reset above.
        if (data.pics.size() > 0) {
            llCommentImage.setVisibility(View.VISIBLE);
            for (int i = 0; i < data.pics.size() && i < ivPicList.size(); i++) {
                ivPicList.get(i).setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(data.pics.get(i).pic, ivPicList.get(i));
            }
        }
        // Light up as many stars as the comment's grade
        switch (data.grade) {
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
