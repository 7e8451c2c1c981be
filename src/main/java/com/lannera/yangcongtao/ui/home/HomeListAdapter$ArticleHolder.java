package com.lannera.yangcongtao.ui.home;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of an article row, kept in the row's tag for reuse.
 */
class HomeListAdapter$ArticleHolder {
	ImageView pic;
	TextView title;
}
