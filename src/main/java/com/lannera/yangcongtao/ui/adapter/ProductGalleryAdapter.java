/*
 * Shows a list of ProductSimple rows, each inflated from item_productgallery and filled either
 * from flash-sale data or from a topic's items. Binding sets the text, the badges and a
 * placeholder picture, and stores the real image URL in the ImageView's tag. The image is fetched
 * only in onViewAttachedToWindow, which also records the holder in holderSet until it detaches.
 * onParentRecycled walks that set to put the placeholder back on every attached holder. mType is
 * shared by all holders and decides which badges and labels appear.
 */
package com.lannera.yangcongtao.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.Home;
import com.lannera.yangcongtao.bean.product.ProductSimple;
import com.lannera.yangcongtao.ui.ProductDetailActivity;
import com.lannera.yangcongtao.ui.base.rv.BaseRecyclerAdapter;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.OperateListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.braberen.yctlibrary.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ProductGalleryAdapter extends
        BaseRecyclerAdapter {
    /**
     * Holders currently attached to the window: added on attach, removed on detach, and read by
     * onParentRecycled.
     */
    Set<ProductGalleryViewHolder> holderSet = new HashSet<ProductGalleryViewHolder>();
    private Home.Topics mTopics;
    /**
     * Backing list for every row. It is created in the constructor, so it is never null, and
     * updateDataSet refills it in place.
     */
    ArrayList<ProductSimple> mProducts;
    OperateListener operateListener;
    /**
     * Display mode read by each holder when binding: 1 enables the low-stock label, and 2 enables
     * the rank number and the status 3 and 4 badges. Other values show none of these.
     */
    int mType;
    private Context mContext;

    public ProductGalleryAdapter(OperateListener mItemListener) {
        super(mItemListener);
        operateListener = mItemListener;
        mProducts = new ArrayList<>();
    }

    /**
     * Each FlashSale is added to a ProductSimple list, so FlashSale must be a ProductSimple
     * subtype. A null or empty list leaves mProducts empty.
     */
    public ProductGalleryAdapter(ArrayList<Home.FlashSale> datas, int type) {
        this(null);
        if (datas!=null&&datas.size()>0){
            for (Home.FlashSale w:datas){
                mProducts.add(w);
            }

        }
        this.mType=type;
    }


    @Override
    public int getItemCount() {
        if (mProducts!=null)
            return mProducts.size();
        return 0;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Forces a full rebind as soon as the adapter is attached to a RecyclerView.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        return new ProductGalleryViewHolder(this,parent);
    }
    /**
     * Resets the picture of every attached holder to the placeholder. Detached holders are not in
     * the set, but they load again from their tag on the next attach.
     */
    public void onParentRecycled(){
        for (ProductGalleryViewHolder holder:holderSet){
            holder.pic.setImageResource(R.drawable.main_banner_holdpic);
        }
    }

    int attachedCount = 0;

    // the image url is kept in the view's tag and loaded once the view is attached
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        attachedCount++;
        Logger.logWarning("onViewAttachedToWindow",attachedCount+"------------------------"+attachedCount);
        if (holder instanceof ProductGalleryViewHolder) {
            ProductGalleryViewHolder galleryHolder=(ProductGalleryViewHolder)holder;
            // The tag holds the URL set in bindView, so a holder that is re-attached without being
            // rebound loads the same image again.
            ImageLoader.getInstance().displayImage((String) galleryHolder.pic.getTag(), galleryHolder.pic);
            holderSet.add(galleryHolder);
        }
    }
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holderSet.remove(holder);
    }


    /**
     * A null or empty items list keeps the previous products, but mType still changes; topics
     * itself must be non-null. Neither overload notifies the RecyclerView, so the caller has to
     * trigger the refresh.
     */
    public void updateDataSet(Home.Topics topics, int type) {
        this.mTopics = topics;
        if (mTopics.items!=null&&mTopics.items.size()>0){
            mProducts.clear();
            for (ProductSimple w:mTopics.items){
                mProducts.add(w);
            }

        }
        this.mType=type;
    }
    public void updateDataSet(ArrayList<Home.FlashSale> datas, int type) {
        if (datas!=null&&datas.size()>0){
            mProducts.clear();
            for (Home.FlashSale w:datas){
                mProducts.add(w);
            }
        }
        this.mType=type;
    }

    static class ProductGalleryViewHolder extends
            BaseViewHolder {
        final ProductGalleryAdapter adapter;

        TextView title;

        TextView oriPrice;

        TextView price;

        TextView discount;

        ImageView pic;
        ImageView sell_out;
        ImageView special_price;
        ImageView soonsell;
        TextView remainder_prouduct;
        TextView product_ordernumber;
        TextView marker_title;
        ImageView flag;

        public ProductGalleryViewHolder(ProductGalleryAdapter adapter, ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_productgallery, parent, false));
            this.adapter = adapter;
            initView();
        }

        private void initView() {
            title = (TextView) fv(R.id.tv_title);
            oriPrice = (TextView) fv(R.id.tv_origin_price);
            price = (TextView) fv(R.id.tv_cur_price);
            discount = (TextView) fv(R.id.tv_discount);
            pic = (ImageView) fv(R.id.pic);
            sell_out = (ImageView) fv(R.id.sell_out);
            special_price = (ImageView) fv(R.id.special_price);
            soonsell = (ImageView) fv(R.id.soonsell);
            remainder_prouduct = (TextView) fv(R.id.remainder_prouduct);
            product_ordernumber = (TextView) fv(R.id.product_ordernumber);
            marker_title = (TextView) fv(R.id.marker_title);
        }

        @Override
        public void bindView(int pos) {
            // pos indexes mProducts directly, with no header or footer offset.
            ProductSimple item = adapter.mProducts.get(pos);
            bindView(item , pos);
        }

        public void bindView(final ProductSimple simple, int pos) {
            title.setText(simple.title);
            // Each price label concatenates the c and p parts of the price object.
            oriPrice.setText(simple.price_ori.c + simple.price_ori.p);
            price.setText(simple.price.c + simple.price.p);
            discount.setText(simple.discount);
            // The placeholder goes in first so a recycled holder never shows the previous
            // product's image. The new URL is only stored here and loads on attach.
            pic.setImageResource(R.drawable.main_banner_holdpic);
            pic.setTag(simple.pic);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    ProductDetailActivity.startActivity(context, simple.id, simple.promotion_id,1);
                }
            });
            // Every badge visibility is set in both branches so a recycled holder never keeps a
            // badge from its previous item. Status 2 shows sell_out in any mode.
            if (simple.status==2){
                sell_out.setVisibility(View.VISIBLE);
            }else {
                sell_out.setVisibility(View.INVISIBLE);
            }
            if (adapter.mType==2&&simple.status==3){
                special_price.setVisibility(View.VISIBLE);
            }else {
                special_price.setVisibility(View.INVISIBLE);
            }
            if (adapter.mType==2&&simple.status==4){
                soonsell.setVisibility(View.VISIBLE);
            }else {
                soonsell.setVisibility(View.INVISIBLE);
            }
            if (adapter.mType==1&&simple.stock_warning>0){
                // Two-line stock label; for example, a stock_warning of 3 puts 3 between the two
                // words.
                remainder_prouduct.setText("仅剩\n"+simple.stock_warning+"件");
                remainder_prouduct.setVisibility(View.VISIBLE);
            }else {
                remainder_prouduct.setVisibility(View.INVISIBLE);
            }
            if (adapter.mType==2){
                // The rank label is one-based: pos 0 shows "1" and pos 4 shows "5".
                product_ordernumber.setText( (pos+1)+"" );
                product_ordernumber.setVisibility(View.VISIBLE);
            }else {
                product_ordernumber.setVisibility(View.INVISIBLE);
            }
        }
    }

}
