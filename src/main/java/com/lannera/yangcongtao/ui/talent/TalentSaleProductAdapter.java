/*
 * Adapter for a paged list of either sold products or read articles, chosen once by the mode
 * string passed to the constructor, where "1" selects products. The caller supplies a first list
 * through updateProductData or updateArticleData, and later pages through refreshMoreProduct or
 * refreshMoreArticle. disposalData turns list entries into rows of the inherited mDataList in the
 * same order, so a row's position is also its index in the active list. Each holder binds one
 * entry and stores its position in view tags. On click, the holder either opens the detail screen
 * or shows a share popup through the adapter's WebClientUtils.
 */
package com.lannera.yangcongtao.ui.talent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.DarenProductSaleList.DarenProductSaleBean;
import com.lannera.yangcongtao.api.DarenProductSaleList.DarenProductSaleItem;
import com.lannera.yangcongtao.api.DarenReadArticleList.DarenReadArticleBean;
import com.lannera.yangcongtao.api.DarenReadArticleList.DarenReadArticleItem;
import com.lannera.yangcongtao.ui.ArticleActivity;
import com.lannera.yangcongtao.ui.ProductDetailActivity;
import com.lannera.yangcongtao.ui.base.rv.BaseRefreshAdapter;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.OnRefreshListener;
import com.lannera.yangcongtao.ui.base.rv.TypeData;
import com.lannera.yangcongtao.utils.WebClientUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TalentSaleProductAdapter extends BaseRefreshAdapter {

    /**
     * Sole view type, given to every row by disposalData.
     */
    private final static int it_product_list = 0x1;
    ArrayList<DarenProductSaleItem> mProductData;
    ArrayList<DarenReadArticleItem> mArticleData;
    /**
     * Mode string: "1" selects mProductData and product binding; any other value selects
     * mArticleData and article binding.
     */
    String mProductOrArticle = "1";
    boolean isLoading = false;
    boolean hasMore = true;
    WebClientUtils webClientUtils;
    public TalentSaleProductAdapter(OnRefreshListener listener, String position) {
        super(listener);
        mProductOrArticle = position;
        // Both lists are still null at this point, so disposalData adds no rows until a list is
        // supplied.
        updateData();
    }

    /**
     * Adds a row for each item of the current list not yet in mDataList: all of them after
     * updateData, the appended page after refreshMore.
     */
    @Override
    protected void disposalData() {
        ArrayList list = mProductOrArticle.equals("1") ? mProductData : mArticleData;
        for (int i = mDataList.size(); list != null && i < list.size(); i++) {
            TypeData typeData = new TypeData();
            typeData.type = it_product_list;
            typeData.data = list.get(i);
            mDataList.add(typeData);
        }
    }

    /**
     * The position indexes mProductData directly, which matches the row position because
     * disposalData appends rows in list order.
     */
    public DarenProductSaleItem getProductItem(int position) {
        return mProductData.get(position);
    }

    public DarenReadArticleItem getArticleItem(int position) {
        return mArticleData.get(position);
    }

    @Override
    protected BaseViewHolder getMainViewHolder(ViewGroup parent, int viewType) {
        return new SaleProductHolder(this, parent.getContext());
    }

    static class SaleProductHolder extends BaseViewHolder implements View.OnClickListener {

        final TalentSaleProductAdapter adapter;
        private ImageView ivPic;
        private TextView tvTitle;
        private TextView tvSaleNumber;
        private TextView tvMoney;
        private TextView tvGain;
        // 分享控件
        private ImageView ivShare;
        private LinearLayout llShare;
        private RelativeLayout rlRootView;

        public SaleProductHolder(TalentSaleProductAdapter adapter, Context context) {
            // Inflating with a null parent drops the layout_ attributes on the item layout's root.
            this(adapter, LayoutInflater.from(context).inflate(R.layout.talent_preferred_product_item, null));
        }
        public SaleProductHolder(TalentSaleProductAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            initView();
            initEvent();
        }

        private void initEvent() {
            // Each new holder replaces the adapter's single webClientUtils, so every share click
            // uses the instance created by the most recently constructed holder.
            adapter.webClientUtils = new WebClientUtils();
            // The mode is read once here, so only the share control that matches it is clickable
            // for the holder's lifetime.
            if(adapter.mProductOrArticle.equals("1")){
                llShare.setOnClickListener(this);
            }else{
                ivShare.setOnClickListener(this);
            }
            rlRootView.setOnClickListener(this);
        }

        private void initView() {
            ivPic = (ImageView) fv(R.id.iv_pic);
            tvTitle = (TextView) fv(R.id.tv_title);
            tvSaleNumber = (TextView) fv(R.id.tv_sale_number);
            tvMoney = (TextView) fv(R.id.tv_money);
            tvGain = (TextView) fv(R.id.tv_gain);

            //分享按钮
            ivShare = (ImageView) fv(R.id.article_webview_share);
            llShare = (LinearLayout) fv(R.id.ll_share);
            rlRootView = (RelativeLayout) fv(R.id.rl_rootview);
        }

        @Override
        public void bindView(int position) {
            super.bindView(position);
            if (adapter.mProductOrArticle.equals("1")) {
                // 控件存储position
                llShare.setTag(position);
                // onClick reads these tags back to find which entry this recycled holder currently
                // shows; they are rewritten on every bind.
                itemView.setTag(position);
                DarenProductSaleItem saleItem = adapter.mProductData.get(position);
                ImageLoader.getInstance().displayImage(saleItem.pic, ivPic);
                // title must be non-null, since trim is called on it.
                tvTitle.setText(saleItem.title.trim());
                tvSaleNumber.setText("销量"+saleItem.sold+"件");
                // When income is null, tvMoney is cleared.
                if(saleItem.income!=null)
                    tvMoney.setText(saleItem.income.toString());
                else
                    tvMoney.setText("");
            }else{
                // Article rows hide price and gain but keep their space, because INVISIBLE views
                // still take part in layout.
                tvMoney.setVisibility(View.INVISIBLE);
                tvGain.setVisibility(View.INVISIBLE);
                // 控件存储position
                ivShare.setTag(position);
                itemView.setTag(position);
                DarenReadArticleItem readItem = adapter.mArticleData.get(position);
                ImageLoader.getInstance().displayImage(readItem.pic, ivPic);
                tvTitle.setText(readItem.title.trim());
                tvSaleNumber.setText("阅读"+readItem.hits+"次");
            }
        }

        @Override
        public void onClick(View v) {
            // One listener serves both the share control and the row root; the view id picks the
            // action within the current mode.
            int viewId = v.getId();
            if(adapter.mProductOrArticle.equals("1")){
                switch (viewId) {
                    case R.id.ll_share:
                        // Unboxes the Integer stored by bindView, which sets the tag before the
                        // view can be clicked.
                        int position = (int) llShare.getTag();
                        DarenProductSaleItem item = adapter.getProductItem(position);
                        // Popup anchored on the row root, with the product id as a string, the
                        // "product" type and the item's share_info fields, so share_info must be
                        // non-null.
                        adapter.webClientUtils.h5SharePOP(v.getContext(), rlRootView , null, null, String.valueOf(item.id), "product", item.share_info.title,
                                item.share_info.url, item.share_info.pic);
                        break;
                    case R.id.rl_rootview:
                        int productPs = (int) itemView.getTag();
                        DarenProductSaleItem product = adapter.getProductItem(productPs);
                        ProductDetailActivity.startActivity(v.getContext(), product.id, 0, 14, "");
                        break;
                    default:
                        break;
                }
            }else{
                switch (viewId) {
                    case R.id.article_webview_share:
                        int position = (int) ivShare.getTag();
                        DarenReadArticleItem item = adapter.getArticleItem(position);
                        adapter.webClientUtils.h5SharePOP(v.getContext(), rlRootView , null, null, String.valueOf(item.id), "article", item.share_info.title,
                                item.share_info.url, item.share_info.pic);
                        break;
                    case R.id.rl_rootview:
                        int productPs = (int) itemView.getTag();
                        DarenReadArticleItem article = adapter.getArticleItem(productPs);
                        // The article id is passed as a string.
                        ArticleActivity.startActivity(v.getContext(), String.valueOf(article.id), "");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Keeps the caller's list reference, so refreshMoreProduct later appends into that same list;
     * updateData then rebuilds the rows.
     */
    public void updateProductData(ArrayList<DarenProductSaleItem> list) {
        mProductData = list;
        updateData();
    }

    public void updateArticleData(ArrayList<DarenReadArticleItem> list) {
        mArticleData = list;
        updateData();
    }
    /**
     * A null page ends paging (hasMore false). Otherwise its data is appended to mProductData
     * before refreshMore, so disposalData finds the new entries at the indexes past the current
     * row count. mProductData must already be non-null.
     */
    public void refreshMoreProduct(DarenProductSaleBean darenProductSaleBean) {
        if (darenProductSaleBean == null) {
            hasMore = false;
        } else {
            hasMore = true;
            mProductData.addAll(darenProductSaleBean.data);
        }
        isLoading = false;
        // isLoading is cleared before refreshMore in both cases; a null page passes null to
        // refreshMore.
        refreshMore(darenProductSaleBean == null ? null : darenProductSaleBean.data);
    }
    /**
     * Same flow as refreshMoreProduct, applied to mArticleData, which must already be set through
     * updateArticleData.
     */
    public void refreshMoreArticle(DarenReadArticleBean darenReadArticleBean) {
        if (darenReadArticleBean == null) {
            hasMore = false;
        } else {
            hasMore = true;
            mArticleData.addAll(darenReadArticleBean.data);
        }
        isLoading = false;
        refreshMore(darenReadArticleBean == null ? null : darenReadArticleBean.data);
    }
}
