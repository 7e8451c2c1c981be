package com.lannera.yangcongtao.ui.home;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of a product row, kept in the row's tag for recycled rows.
 */
class HomeListAdapter$SecKillHolder {
	TextView title;
	TextView oriPrice;
	TextView price;
	ImageView flag;
	TextView country;
	TextView discount;
	ImageView pic;
	TextView clock10;
	TextView tormmow;
	ImageView anchorLeft;
	ImageView anchorRight;
	RelativeLayout shangou_layout;
	ImageView robbed;
}
