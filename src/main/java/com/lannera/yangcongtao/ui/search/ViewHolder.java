package com.lannera.yangcongtao.ui.search;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One per inflated row, kept as that row's tag by ProductListAdapter2.
 */
class ViewHolder {
	ImageView pic;// 产品图
	TextView title;// 标题

	CheckBox favor;// 收藏
	TextView favor_count;// 收藏数量
	TextView price;// 价格
	LinearLayout hit_tag;// 热门标签
	ImageView grab;//抢卡货图
}
