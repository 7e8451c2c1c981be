/*
 * Binds a talent's recommended products to recycler rows and handles taps on rows and on favourite
 * icons. The adapter reads straight from the list of the TalentRecommendList it was built with.
 * Each RecommendViewHolder holds the adapter and finds its item through the position that bindView
 * stores in the row's tag. A tap on the favourite icon sends a Favor request; on success it
 * updates the item's count and collected flag, and redraws the row only if the row still shows
 * that same item. A tap on the row opens the product detail.
 */
package com.lannera.yangcongtao.ui.talent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.Favor;
import com.lannera.yangcongtao.api.TalentProduct;
import com.lannera.yangcongtao.ui.ProductDetailActivity;
import com.lannera.yangcongtao.ui.base.rv.BaseRecyclerAdapter;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TalentRecommendAdapter extends BaseRecyclerAdapter {

    /**
     * The same list object as recommendList.data, with no copy made, so getItemCount follows any
     * change to that list.
     */
    final ArrayList<TalentProduct.TalentRecommendItem> dataList;
    final TalentProduct.TalentRecommendList recommendList;

    public TalentRecommendAdapter(TalentProduct.TalentRecommendList recommendList) {
        super(null);
        this.recommendList = recommendList;
        this.dataList = recommendList.data;
    }

    final TalentProduct.TalentRecommendItem getProductItem(int Position) {
        return dataList.get(Position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecommendViewHolder(TalentRecommendAdapter.this, parent.getContext());
    }

    static class RecommendViewHolder extends BaseViewHolder implements View.OnClickListener {

        final TalentRecommendAdapter adapter;
        ImageView pic;
        TextView tvPrice;
        TextView tvTitle;
        ImageView ivGrab;
        TextView tvFavorCount;
        ImageView ivFavor;

        public RecommendViewHolder(TalentRecommendAdapter adapter, Context context) {
            // Inflated with a null parent, so the parent does not apply the layout_ attributes of
            // the item layout's root.
            this(adapter, LayoutInflater.from(context).inflate(R.layout.item_rv_talent_recommend, null));
        }

        public RecommendViewHolder(TalentRecommendAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            pic = (ImageView) fv(R.id.pic);
            tvPrice = (TextView) fv(R.id.tv_price);
            tvTitle = (TextView) fv(R.id.tv_title);
            ivGrab = (ImageView) fv(R.id.iv_grab);
            tvFavorCount = (TextView) fv(R.id.tv_favor_count);
            ivFavor = (ImageView) fv(R.id.iv_favor);
            // Listeners are set once per holder; they find the current item through the tags that
            // bindView sets.
            initEvent();
        }

        @Override
        public void bindView(int position) {
            TalentProduct.TalentRecommendItem item = adapter.dataList.get(position);
            ImageLoader.getInstance().displayImage(item.pic, pic);
            tvTitle.setText(item.title);
            tvPrice.setText(item.price.toString());
            setFavorCount(tvFavorCount, String.valueOf(item.favor_count));
            // is_collected is a string: "1" shows the liked icon, and any other value shows the
            // unliked one.
            if (item.is_collected.equals("1")) {
                ivFavor.setBackgroundResource(R.drawable.talent_product_liked);
            } else {
                ivFavor.setBackgroundResource(R.drawable.talent_product_unliked);
            }
            // Status 2 shows the grab badge; for other values INVISIBLE hides it but keeps its
            // space in the layout.
            if (item.status == 2) {
                ivGrab.setVisibility(View.VISIBLE);
            } else {
                ivGrab.setVisibility(View.INVISIBLE);
            }
            // These tags are the only link from a holder back to its item, and onClick and doFavor
            // rely on them.
            itemView.setTag(position);
            ivFavor.setTag(position);
        }

        private void initEvent() {

            itemView.setOnClickListener(this);
            ivFavor.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Both click targets take the position from the row's tag.
            int position = (int) itemView.getTag();
            TalentProduct.TalentRecommendItem item = adapter.getProductItem(position);
            switch (v.getId()) {
                case R.id.iv_favor:
                    doFavor(item, v, tvFavorCount);
                    break;
                // The row tap is matched by the id product_root, so the item layout's root must
                // carry that id for the tap to open the detail page.
                case R.id.product_root:
                    ProductDetailActivity.startActivity(v.getContext(), item.id, 14);
                    break;
            }
        }

        /**
         * Counts of 10000 or more show as "9999+": 9999 shows "9999", and 12345 shows "9999+".
         * count must parse as an int, or Integer.parseInt throws NumberFormatException.
         */
        public void setFavorCount(TextView favorCount, String count) {
            int i = Integer.parseInt(count);
            if (i < 10000) {
                favorCount.setText(count);
            } else {
                favorCount.setText("9999+");
            }
        }

        /**
         * The request asks for 1 when the item's flag is "0" and for 0 otherwise; the value is
         * fixed when the request is built.
         */
        private void doFavor(final TalentProduct.TalentRecommendItem item, final View v, final TextView countView) {
            Favor api = new Favor(new Response.Listener<Favor.FavorApiBean>() {
                @Override
                public void onResponse(Favor.FavorApiBean response) {
                    if (response.ret == 0) {
                        // The server's count replaces the local count and must parse as an
                        // integer.
                        item.favor_count = Integer.valueOf(response.data.count);
                        int pos = (int) itemView.getTag();
                        // The holder may have been rebound while the request ran. It counts as
                        // showing the item only if its tag is in range and still points at this
                        // same item object, so a recycled row is not overwritten.
                        boolean shown = pos < adapter.getItemCount() && adapter.getProductItem(pos) == item;
                        if (shown) {
                            setFavorCount(countView, response.data.count);
                        }
                        // The flag toggles from its value before the call: "1" becomes "0" with
                        // the unliked icon, and anything else becomes "1" with the liked icon.
                        if (item.is_collected.equals("1")) {
                            if (shown) {
                                // v is the clicked icon itself, and findViewById also matches the
                                // view it is called on, so this returns that icon.
                                v.findViewById(R.id.iv_favor).setBackgroundResource(R.drawable.talent_product_unliked);
                            }
                            item.is_collected = "0";
                        } else {
                            if (shown) {
                                v.findViewById(R.id.iv_favor).setBackgroundResource(R.drawable.talent_product_liked);
                            }
                            item.is_collected = "1";
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }, String.valueOf(item.id), "1", item.is_collected.equals("0") ? 1 : 0);
            api.execute();

        }


    }
}
