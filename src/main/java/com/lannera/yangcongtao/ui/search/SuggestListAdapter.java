/*
 * Shows each suggestion as a row with its title and an approximate item count, reusing row views
 * through a ViewHolder stored in the view's tag.
 */
package com.lannera.yangcongtao.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.search.HotWord.HotWordBean;
import com.lannera.yangcongtao.utils.BaseListAdapter;

public class SuggestListAdapter extends BaseListAdapter<HotWordBean> {

	public SuggestListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.search_suggest_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.count = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Items come from updateData, which SearchActivity calls with each successful Suggest
		// reply.
		HotWordBean bean = (HotWordBean) getItem(position);
		holder.title.setText(bean.title);
		// The count is placed between the fixed prefix "约" and suffix "件".
		holder.count.setText("约" + bean.count + "件");
		return convertView;
	}

	public static class ViewHolder {
		TextView title;
		TextView count;
	}
}
