package com.lannera.yangcongtao.ui.home;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of a toplist row, kept in the tag when the row is inflated.
 */
class HomeListAdapter$ToplistHolder {
	ImageView pic;
	TextView title;
}
