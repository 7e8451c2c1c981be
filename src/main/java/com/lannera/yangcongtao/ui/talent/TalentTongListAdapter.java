/*
 * Shows a talent list as a RecyclerView feed: an optional banner carousel row first, then one card
 * per talent item. The card data comes from a TalentTongBean. disposalData turns it into typed
 * rows in mDataList, and getMainViewHolder picks a holder by row type. Each talent card fills its
 * own horizontal gallery of works through TalentWorkGalleryAdapter. Tapping the follow button on a
 * card goes through doFavorRequest, which flips the item's is_cared flag locally once the server
 * answers and then redraws the whole list.
 */
package com.lannera.yangcongtao.ui.talent;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.account.AccountUtil;
import com.lannera.yangcongtao.api.Favor;
import com.lannera.yangcongtao.api.Favor.FavorApiBean;
import com.lannera.yangcongtao.api.Home.Banners;
import com.lannera.yangcongtao.api.TalentTong.TalentTongBean;
import com.lannera.yangcongtao.api.TalentTong.TalentTongItem;
import com.lannera.yangcongtao.api.TalentTong.TalentWorksItem;
import com.lannera.yangcongtao.ui.WebViewActivity;
import com.lannera.yangcongtao.ui.base.rv.BaseRefreshAdapter;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.OnRefreshListener;
import com.lannera.yangcongtao.ui.base.rv.TypeData;
import com.lannera.yangcongtao.ui.login.LoginActivity;
import com.lannera.yangcongtao.ui.widget.RoundCornerImageView;
import com.lannera.yangcongtao.utils.BannerJump;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.braberen.yctlibrary.widget.banner.AdsBanner;

import java.util.ArrayList;
import java.util.List;

public class TalentTongListAdapter extends BaseRefreshAdapter<TalentTongItem, OnRefreshListener> {
    /**
     * Row type codes stored in TypeData.type; getMainViewHolder matches viewType against these two
     * values only.
     */
    static int it_banner = 0;
    static int it_talent = 1;

    /**
     * Stays null until the first non-empty banner list is seen; once set, it blocks any further
     * banner row from being added.
     */
    ArrayList<Banners> banners;
    TalentTongBean talentTongBean;

    public TalentTongListAdapter(OnRefreshListener onRefreshListener) {
        super(onRefreshListener);
    }

    /**
     * The bean is stored before updateData is called because the row-building methods read
     * talentTongBean and its data without null checks.
     */
    public TalentTongListAdapter(OnRefreshListener onRefreshListener, TalentTongBean talentTongBean) {
        this(onRefreshListener);
        this.talentTongBean = talentTongBean;
        updateData();
    }

    @Override
    protected void disposalData() {
        // Banner row first, then talent rows, so the carousel sits at the top of the data list.
        addBannerTypeData();
        addTalentTypeData();
    }

    private void addBannerTypeData() {
        // Adds the banner row only the first time a bean with at least one banner arrives. Later
        // beans never add or replace it, even if their banners differ. A null banners list in the
        // bean throws here.
        if (null == banners && talentTongBean.data.banners.size() > 0) {
            banners = talentTongBean.data.banners;
            TypeData<ArrayList<Banners>> typeData = new TypeData<ArrayList<Banners>>();
            typeData.type = it_banner;
            typeData.data = banners;
            // The raw cast lets a TypeData holding a list go into mDataList, whose element type is
            // tied to TalentTongItem.
            mDataList.add((TypeData) typeData);
        }
    }

    private void addTalentTypeData() {
        // Appends one talent row per item, in server order, after whatever rows are already in
        // mDataList; nothing is cleared here.
        for (TalentTongItem talentTongItem : talentTongBean.data.items) {
            TypeData<TalentTongItem> typeData = new TypeData<TalentTongItem>();
            typeData.type = it_talent;
            typeData.data = talentTongItem;
            mDataList.add(typeData);
        }
    }

    @Override
    protected BaseViewHolder getMainViewHolder(ViewGroup parent, int viewType) {
        if (viewType == it_banner) {
            return new BannerViewHolder(this, parent);
        } else if (viewType == it_talent) {
            return new TalentTongViewHolder(this, parent);
        }
        // Any viewType other than the two codes above yields no holder.
        return null;
    }

    class BannerViewHolder extends BaseViewHolder {
        final TalentTongListAdapter adapter;
        AdsBanner adsBanner;

        public BannerViewHolder(TalentTongListAdapter talentTongListAdapter, ViewGroup parent) {
            super(LayoutInflater.from(talentTongListAdapter.context).inflate(R.layout.view_adsbanner, parent, false));
            this.adapter = talentTongListAdapter;
            adsBanner = (AdsBanner) fv(R.id.ad_banner_view);
            // Marked non-recyclable so the carousel holder is not reused for other rows.
            setIsRecyclable(false);
        }

        /**
         * Builds one ImageView per banner and tags it with its index, so the shared click listener
         * can find its banner again. For example, a tap on the third image reads tag 2 and looks
         * up list.get(2).
         */
        private List<View> getBannerItemViews(final ArrayList<Banners> list) {
            List<View> views = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                final ImageView imageView = new ImageView(itemView.getContext());
                imageView.setTag(i);
                ImageLoader.getInstance().displayImage(list.get(i).pic, imageView, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // Centers the image while it loads, then switches to FIT_XY once the
                        // bitmap arrives, so the loaded picture fills the slot.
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
                        int index = (Integer) v.getTag();
                        // Type 1 opens the banner url in WebViewActivity, type 0 hands the banner
                        // code to BannerJump, and any other type does nothing.
                        if (list.get(index).type == 1) {
                            Intent intent = new Intent(v.getContext(), WebViewActivity.class);
                            intent.putExtra("url", list.get(index).url);
                            v.getContext().startActivity(intent);
                        } else if (list.get(index).type == 0) {
                            BannerJump.BannerLink(v.getContext(), list.get(index).code);
                        }
                    }
                });
                views.add(imageView);
            }
            return views;
        }

        @Override
        public void bindView(int position) {
            // The carousel pages are rebuilt from the row's banner list on every bind, and the
            // carousel goes back to its first page.
            List<View> views = getBannerItemViews((ArrayList<Banners>) ((TypeData) adapter.mDataList.get(position)).data);
            adsBanner.setViews(views);
            adsBanner.setCurrentItem(0);
        }

    }

    class EntryViewHolder extends BaseViewHolder {

        RecyclerView entryGallery;

        public EntryViewHolder(TalentTongListAdapter talentTongListAdapter, Context context) {
            this(talentTongListAdapter, LayoutInflater.from(context).inflate(R.layout.view_entry, null));
        }

        public EntryViewHolder(TalentTongListAdapter talentTongListAdapter, View view) {
            super(view);
            this.adapter = talentTongListAdapter;
        }

        final TalentTongListAdapter adapter;

        @Override
        public void bindView(int position) {
            entryGallery.setVisibility(View.GONE);
        }
    }

    class TalentTongViewHolder extends BaseViewHolder implements View.OnClickListener {
        final TalentTongListAdapter adapter;
        RoundCornerImageView rcivAvatar;
        TextView tvName;
        TextView tvIsCared;
        TextView tvGradeText;
        TextView tvAge;
        TextView tvSkinTypeText;
        TextView tvDetail;
        RecyclerView hRecyclerView;
        TextView tvJumpTalentHome;

        public TalentTongViewHolder(TalentTongListAdapter talentTongListAdapter, ViewGroup parent) {
            super(LayoutInflater.from(talentTongListAdapter.context).inflate(R.layout.view_talent_tong_item, parent, false));
            // The adapter must be assigned before initView, because initView reads adapter.context
            // for the layout manager.
            this.adapter = talentTongListAdapter;
            // initView has to run first, since initEvent attaches listeners to the views it looks
            // up.
            initView();
            initEvent();
        }

        private void initEvent() {
            // The holder itself handles clicks for the avatar, the home link and the follow
            // button, and onClick tells them apart by view id.
            rcivAvatar.setOnClickListener(this);
            tvJumpTalentHome.setOnClickListener(this);
            tvIsCared.setClickable(true);
            tvIsCared.setOnClickListener(this);
        }

        private void initView() {
            rcivAvatar = (RoundCornerImageView) fv(R.id.rciv_avatar);
            tvName = (TextView) fv(R.id.tv_name);
            tvIsCared = (TextView) fv(R.id.tv_is_cared);
            tvGradeText = (TextView) fv(R.id.tv_grade_text);
            tvAge = (TextView) fv(R.id.tv_age);
            tvSkinTypeText = (TextView) fv(R.id.tv_skin_type_text);
            tvDetail = (TextView) fv(R.id.tv_detail);
            hRecyclerView = (RecyclerView) fv(R.id.h_recyclerview);
            tvJumpTalentHome = (TextView) fv(R.id.tv_jump_talent_home);
            LinearLayoutManager mLayout = new LinearLayoutManager(adapter.context);
            mLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
            hRecyclerView.setLayoutManager(mLayout);
            hRecyclerView.addItemDecoration(new SpacesItemDecoration(adapter));
            hRecyclerView.setHasFixedSize(true);
        }

        @Override
        public void bindView(int position) {
            TalentTongItem talentTongItem = (TalentTongItem) adapter.mDataList.get(position).data;
            ImageLoader.getInstance().displayImage(talentTongItem.avatar_url, rcivAvatar);
            tvName.setText(talentTongItem.name);
            int is_cared = talentTongItem.is_cared;
            // 0 shows the follow prompt and 1 shows the followed label; any other value leaves the
            // text from the previous bind.
            if(is_cared == 0){
                tvIsCared.setText("+关注");
            } else if(is_cared == 1){
                tvIsCared.setText("已关注");
            }
            if (!TextUtils.isEmpty(talentTongItem.grade_text)) {
                tvGradeText.setVisibility(View.VISIBLE);
                tvGradeText.setText(talentTongItem.grade_text);
            } else {
                tvGradeText.setVisibility(View.GONE);
            }
            // The age view is selected only for gender "F", so its selected-state styling tells
            // the genders apart.
            if (talentTongItem.gender.equals("F")) {
                tvAge.setSelected(true);
            } else {
                tvAge.setSelected(false);
            }
            tvAge.setText(talentTongItem.age);
            tvSkinTypeText.setText(talentTongItem.skin_type_text);
            tvDetail.setText(talentTongItem.detail);
            ArrayList<TalentWorksItem> talentWorksList = talentTongItem.works;
            // Each bind with works creates a new gallery adapter for that talent. A null or empty
            // works list hides the gallery instead.
            if (null != talentWorksList && talentWorksList.size() > 0) {
                hRecyclerView.setVisibility(View.VISIBLE);
                TalentWorkGalleryAdapter talentWorkGalleryAdapter = new TalentWorkGalleryAdapter(talentWorksList);
                hRecyclerView.setAdapter(talentWorkGalleryAdapter);
            } else {
                hRecyclerView.setVisibility(View.GONE);
            }

            // The bound item is stored as the tag on each clickable view, so onClick can recover
            // which talent was tapped after the holder is rebound.
            rcivAvatar.setTag(talentTongItem);
            tvJumpTalentHome.setTag(talentTongItem);
            tvIsCared.setTag(talentTongItem);

        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            TalentTongItem talentTongItem = (TalentTongItem) v.getTag();

            switch (id) {
                case R.id.rciv_avatar:
                case R.id.tv_jump_talent_home:
                    // The avatar and the home link both open the talent's home page by id.
                    TalentHomeActivity.startActivity(adapter.context, talentTongItem.id);
                    break;

                case R.id.tv_is_cared:
                    // Following needs a signed-in account; otherwise the login screen opens and no
                    // request is sent.
                    if (AccountUtil.getInstance().isLogin()) {
                        adapter.doFavorRequest(talentTongItem);
                    } else {
                        LoginActivity.startActivity(adapter.context);
                    }
                    break;
            }
        }
    }

    /**
     * Spacing for the horizontal works gallery: every cell gets the same top, bottom and left
     * offsets, and only the first cell gets a different left offset.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        final TalentTongListAdapter adapter;

        public SpacesItemDecoration(TalentTongListAdapter talentTongListAdapter) {
            this.adapter = talentTongListAdapter;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = view.getContext().getResources().getDimensionPixelSize(R.dimen.talent_tong_minor_space);
            outRect.bottom = view.getContext().getResources().getDimensionPixelSize(R.dimen.photo_wall_divider_space);
            outRect.top = view.getContext().getResources().getDimensionPixelSize(R.dimen.photo_wall_bottom_space);
            // Position 0 uses talent_tong_space instead of the minor space, which sets the
            // gallery's leading margin apart from the gaps between cells.
            if (parent.getChildPosition(view) == 0) {
                outRect.left = view.getContext().getResources().getDimensionPixelSize(R.dimen.talent_tong_space);
            }
        }
    }

    /**
     * Replaces the bean before refreshing, so the row-building methods read the new data.
     */
    public void updateData(TalentTongBean talentTongBean) {
        this.talentTongBean = talentTongBean;
        updateData();
    }

    @Override
    public void refreshMore(ArrayList<TalentTongItem> talentTongItemList) {
        // After this, the bean's item list holds only the latest page passed in here, not the
        // accumulated list.
        talentTongBean.data.items = talentTongItemList;
        super.refreshMore(talentTongItemList);
    }

    public void doFavorRequest(final TalentTongItem talentTongItem) {
        // toggles the follow state between 0 and 1
        final int action = (talentTongItem.is_cared + 1) % 2;
        // Sends the item id, "5" and the new action. When ret is 0, the local flag is set to
        // action and the whole list is redrawn. A non-zero ret changes nothing, and a network
        // error only shows a short failure toast with is_cared left as it was.
        new Favor(new Response.Listener<FavorApiBean>() {
            @Override
            public void onResponse(FavorApiBean response) {
                if (response.ret == 0) {
                    talentTongItem.is_cared = action;
                    notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
            }
        }, talentTongItem.id, "5", action).execute();
    }
}
