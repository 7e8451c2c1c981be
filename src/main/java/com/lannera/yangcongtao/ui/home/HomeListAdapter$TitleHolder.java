package com.lannera.yangcongtao.ui.home;

import android.widget.TextView;

/**
 * View of a day title row, kept in the row's tag.
 */
class HomeListAdapter$TitleHolder {
	TextView title;
}
