/*
 * Shows a notice row built from a Home.Banners: its title, plus an arrow when cat is 1. A tap
 * reads the row position from the tag set on bind and follows the banner. Type 1 opens its url in
 * WebViewActivity, type 0 passes its code to BannerJump, and any other type does nothing.
 */
package com.lannera.yangcongtao.ui.purchase.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.Home;
import com.lannera.yangcongtao.ui.WebViewActivity;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.TypeData;
import com.lannera.yangcongtao.utils.BannerJump;

/**
 * 促销头
 */
class PromotionViewHolder extends BaseViewHolder implements
		View.OnClickListener {
	final CartAdapter adapter;
	RelativeLayout rlPromotion;
	TextView tvPromotionTitle;
	ImageView ivPromotionNextStep;

	public PromotionViewHolder(CartAdapter adapter, ViewGroup parent) {
		this(adapter, LayoutInflater.from(adapter.context).inflate(
				R.layout.layout_purchase_cart_item_promotion, parent, false));
	}

	public PromotionViewHolder(CartAdapter adapter, View root) {
		super(root);
		this.adapter = adapter;
		// The cast requires the notice layout's root to be a RelativeLayout, otherwise it throws a
		// ClassCastException here.
		initView((RelativeLayout) root);
		initEvent();
	}

	private void initEvent() {
		itemView.setOnClickListener(this);
	}

	private void initView(RelativeLayout root) {
		this.rlPromotion = root;
		tvPromotionTitle = (TextView) fv(R.id.tvPromotionTitle);
		ivPromotionNextStep = (ImageView) fv(R.id.ivPromotionNextStep);
	}

	@Override
	public void bindView(int position) {
		TypeData<?> type = adapter.mDataList.get(position);
		Home.Banners notify = (Home.Banners) type.data;
		String title = notify.title;
		tvPromotionTitle.setText(title);
		// The tag is refreshed on each bind because holders are recycled, and onClick looks the
		// banner up by it.
		itemView.setTag(position);
		if (notify.cat == 1) {
			ivPromotionNextStep.setVisibility(View.VISIBLE);
		} else {
			ivPromotionNextStep.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		int pos = (Integer) view.getTag();
		TypeData<?> type = adapter.mDataList.get(pos);
		Home.Banners banner = (Home.Banners) type.data;
		// 1: 网页链接, 0: 应用内跳转
		if (banner.type == 1) {
			Intent intent = new Intent(adapter.context, WebViewActivity.class);
			intent.putExtra("url", banner.url);
			// Started from the tapped view's context, while the in-app jump uses the adapter's
			// context.
			view.getContext().startActivity(intent);
		} else if (banner.type == 0) {
			BannerJump.BannerLink(adapter.context, banner.code);
		}
	}

}
