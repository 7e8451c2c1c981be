/*
 * Binds one product row of the order from the TempProductBean stored at its position in the
 * adapter's mDataList. It shows product_name, unit_price, a count prefixed with x, ops_text, and a
 * picture loaded from pic_url through Universal Image Loader's shared ImageLoader.
 */
package com.lannera.yangcongtao.ui.purchase.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.order.CatOrder.TempProductBean;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.TypeData;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 购物车布局相应的ViewHolder
 */
class ProductViewHOlder extends BaseViewHolder {
	TextView title;
	TextView count;
	TextView price;
	TextView catTitle;
	ImageView pic;
	final OrderConfirmAdapter adapter;

	public ProductViewHOlder(final OrderConfirmAdapter adapter, ViewGroup parent) {
		super(LayoutInflater.from(adapter.context).inflate(R.layout.lv_product, parent, false));
		title = (TextView) fv(R.id.tv_product_title);
		count = (TextView) fv(R.id.tv_product_count);
		price = (TextView) fv(R.id.tv_product_price);
		catTitle = (TextView) fv(R.id.tv_product_cat_title);
		pic = (ImageView) fv(R.id.iv_pic);
		this.adapter= adapter;
	}

	@Override
	public void bindView(int position) {
		TypeData<TempProductBean> typeData= (TypeData<TempProductBean>) adapter.mDataList.get(position);
		TempProductBean productBean = typeData.data;
		title.setText(productBean.product_name);
		price.setText(productBean.unit_price.toString());
		// A count of 3 shows as "x3"; the trailing empty string adds nothing.
		count.setText("x"+productBean.count+"");
		// displayImage loads asynchronously into the reused ImageView, replacing whatever a
		// previous row showed there.
		ImageLoader.getInstance().displayImage(productBean.pic_url, pic);
		catTitle.setText(productBean.ops_text);
	}

}
