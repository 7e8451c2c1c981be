/*
 * Builds a horizontal strip of product cards from a list of ProductTopics, with display rules
 * chosen by type. Callers set the list, the type and the topic id, then call setImageList. That
 * call inflates the container once and rebuilds every card from the list. Tapping a card opens the
 * product detail screen for that product. For type 2 a trailing entry opens the topic screen for
 * the id, and every strip ends with one more fixed view.
 */
package com.lannera.yangcongtao.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.bean.product.ProductTopics;
import com.lannera.yangcongtao.ui.ProductDetailActivity;
import com.lannera.yangcongtao.ui.toplist.TopicsActivity;
import com.lannera.yangcongtao.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ProductHorizontalSliding extends LinearLayout {

    private LinearLayout mSlidingProduct;
    private LayoutInflater mProduct;
    /**
     * Must be set before setImageList. The setter reads the list's size for logging, so passing
     * null fails there.
     */
    ArrayList<ProductTopics> mProductArray;

    ProductHolder mProductHolder = null;

    public ArrayList<ProductTopics> getmProductArray() {
        return mProductArray;
    }

    public void setmProductArray(ArrayList<ProductTopics> mProductArray) {
        LogUtil.e("dingyi", "productarray size:" + mProductArray.size());
        this.mProductArray = mProductArray;
    }

    /**
     * Any other value, including the default 0, hides the stock warning, the order numbers, the
     * special-price and coming-soon badges, and the topic entry.
     */
    private int type = 0;//为1时显示库存提示，为2时显示序号和专题入口

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    int id = 0;//专题id

    String url = null;

    public void setUrl(String url) {
        this.url = url;
    }

    public ProductHorizontalSliding(Context context) {
        super(context);
    }

    public ProductHorizontalSliding(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductHorizontalSliding(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Holds one card's child views while initView fills them in; a new holder is made for each
     * card.
     */
    class ProductHolder {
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
        ImageView flag;
        TextView marker_title;
        int id;
        int promotion_id;

    }

    public void setImageList() {
        // mSlidingProduct is null until initView first runs, so the layout is inflated only on the
        // first call and later calls reuse it.
        if (mSlidingProduct == null) {
            View.inflate(getContext(), R.layout.product_item_sliding, this);
        }
        mProduct = LayoutInflater.from(getContext());
        initView();
    }

    private void initView() {
        mSlidingProduct = (LinearLayout) findViewById(R.id.product_sliding);
        // Clearing the container first lets repeated calls rebuild the strip instead of appending
        // duplicate cards.
        mSlidingProduct.removeAllViews();
        for (int i = 0; i < mProductArray.size(); i++) {

            mProductHolder = new ProductHolder();

            final View view = mProduct.inflate(R.layout.fragment_hot_item_product, mSlidingProduct, false);
            // The tag stores 100 plus the list index, and the click handler subtracts 100 to get
            // the index back; for example, tag 103 maps to item 3.
            view.setTag(100 + i);


            mProductHolder.title = (TextView) view.findViewById(R.id.hot_item_product_title);

            mProductHolder.oriPrice = (TextView) view.findViewById(R.id.hot_item_product_oriprice);
            mProductHolder.price = (TextView) view.findViewById(R.id.hot_item_product_price);
            mProductHolder.discount = (TextView) view.findViewById(R.id.hot_item_product_discount);
            mProductHolder.pic = (ImageView) view.findViewById(R.id.hot_item_product_pic);
            mProductHolder.sell_out = (ImageView) view.findViewById(R.id.hot_item_product_sell_out);
            mProductHolder.special_price = (ImageView) view.findViewById(R.id.hot_item_product_advance);
            mProductHolder.soonsell = (ImageView) view.findViewById(R.id.hot_item_product_soonsell);
            mProductHolder.remainder_prouduct = (TextView) view.findViewById(R.id.remainder_prouduct);
            mProductHolder.product_ordernumber = (TextView) view.findViewById(R.id.product_ordernumbers);
            mProductHolder.marker_title = (TextView) view.findViewById(R.id.marker_title);


            mProductHolder.title.setText(mProductArray.get(i).title);

            mProductHolder.oriPrice.setText(mProductArray.get(i).price_ori.c + mProductArray.get(i).price_ori.p + "");
            mProductHolder.price.setText(mProductArray.get(i).price.c + mProductArray.get(i).price.p + "");
            mProductHolder.discount.setText(mProductArray.get(i).discount);

            ImageLoader.getInstance().displayImage(mProductArray.get(i).pic, mProductHolder.pic);
            // Status 2 shows the sold-out mark for any type, while statuses 3 and 4 show the
            // special-price and coming-soon badges only when type is 2.
            if (mProductArray.get(i).status == 2) {
                mProductHolder.sell_out.setVisibility(View.VISIBLE);
            } else {
                mProductHolder.sell_out.setVisibility(View.INVISIBLE);
            }

            if (this.type == 2 && mProductArray.get(i).status == 3) {
                mProductHolder.special_price.setVisibility(View.VISIBLE);
            } else {
                mProductHolder.special_price.setVisibility(View.INVISIBLE);
            }

            if (this.type == 2 && mProductArray.get(i).status == 4) {
                mProductHolder.soonsell.setVisibility(View.VISIBLE);
            } else {
                mProductHolder.soonsell.setVisibility(View.INVISIBLE);
            }

            // Type 1 with a positive stock_warning shows a remaining-count caption; for example,
            // stock_warning 3 gives 仅剩3件.
            if (this.type == 1 && mProductArray.get(i).stock_warning > 0) {
                mProductHolder.remainder_prouduct.setText("仅剩" + mProductArray.get(i).stock_warning + "件");
                mProductHolder.remainder_prouduct.setVisibility(View.VISIBLE);
            } else {
                mProductHolder.remainder_prouduct.setVisibility(View.INVISIBLE);
            }

            if (this.type == 2) {
                // Order numbers start at 1, so the first card shows 1.
                mProductHolder.product_ordernumber.setText((i + 1) + "");
                mProductHolder.product_ordernumber.setVisibility(View.VISIBLE);
            } else {
                mProductHolder.product_ordernumber.setVisibility(View.INVISIBLE);
            }
            mSlidingProduct.addView(view);

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (((int) v.getTag()) - 100);
                    Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                    // The index is resolved against mProductArray at click time, so that list must
                    // still match the cards on screen. Replacing it without calling setImageList
                    // again would open another product or go out of range.
                    intent.putExtra("product_id", mProductArray.get(index).id);
                    intent.putExtra("promotion_id", mProductArray.get(index).promotion_id);
                    intent.putExtra("from_obj", 1);
                    getContext().startActivity(intent);
                }
            });
        }
        // The topic entry is placed after all cards. It opens the topic screen with the id stored
        // by setId, read at the moment it is tapped.
        if (this.type == 2) {
            View hotToplistView = mProduct.inflate(R.layout.product_item_sliding_1, mSlidingProduct, false);
            mSlidingProduct.addView(hotToplistView);
            hotToplistView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicsActivity.startActivity(getContext(), id);
                }
            });
        }


        // This fixed view is appended last on every rebuild, whatever the type.
        View viewaAdd = mProduct.inflate(R.layout.product_sliding_1, mSlidingProduct, false);
        mSlidingProduct.addView(viewaAdd);
    }
}
