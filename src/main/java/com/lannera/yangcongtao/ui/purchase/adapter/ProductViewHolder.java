/*
 * Product row of an order: bindView fetches the product for the position from the adapter, loads
 * its picture with Universal Image Loader and fills the name, first attribute, unit price and
 * count. It then calls bindEvent, which makes the whole row open the owning order's detail screen.
 */
package com.lannera.yangcongtao.ui.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.order.CatOrder;
import com.nostra13.universalimageloader.core.ImageLoader;

class ProductViewHolder extends BaseOrderViewHolder {

    final OrderRvAdapter adapter;
    ImageView ivProduct;
    TextView tvTitle, tvCatTitle, tvPrice, tvCount;
    Context mContext;

    public ProductViewHolder(OrderRvAdapter adapter, Context context) {
        this(adapter, LayoutInflater.from(context).inflate(R.layout.item_product, null));
        // Set after the delegating constructor; ProductClickListener uses it to start the detail
        // activity, so holders made through the View constructor leave it null.
        this.mContext = context;
    }

    public ProductViewHolder(OrderRvAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        ivProduct = (ImageView) findView(R.id.product_logo_iv);
        tvTitle = (TextView) findView(R.id.product_title_tv);
        tvCatTitle = (TextView) findView(R.id.product_cat_iv);
        tvPrice = (TextView) findView(R.id.price_tv);
        tvCount = (TextView) findView(R.id.count_tv);
    }

    protected void bindEvent(int position) {
        itemView.setOnClickListener(new ProductClickListener(ProductViewHolder.this, position));
    }

    @Override
    public void bindView(int position) {
        CatOrder.TempBean bean = adapter.getProduct(position);
        ImageLoader.getInstance().displayImage(bean.pic_url, ivProduct);
        tvTitle.setText(bean.product_name);
        // Shows only the first attribute as name, colon, value, e.g. a colour attribute with value
        // red reads colour:red; a null or empty attribute list gives an empty label.
        tvCatTitle.setText(bean.attr != null && bean.attr.size() > 0 ? bean.attr.get(0).name + ":" + bean.attr.get(0).items.name : "");
        tvPrice.setText(bean.unit_price.toString());
        tvCount.setText("x" + bean.count);

        // bind event
        bindEvent(position);
    }
}
