/*
 * Binds feature and article search results into rows showing picture, title, hit text and
 * favourite count, with search words shown in red. Each row's checkbox sends a Favor request for
 * the state the click produced; the reply updates the bean and, if the checkbox still shows that
 * bean, the box and count. The checkbox's tag holds the bean it was last bound to, and the
 * callbacks compare it before touching views that may have been recycled.
 */
package com.lannera.yangcongtao.ui.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.Favor;
import com.lannera.yangcongtao.api.Favor.FavorApiBean;
import com.lannera.yangcongtao.api.search.SearchFeature.FeatureAndArticleBean;
import com.lannera.yangcongtao.utils.BaseListAdapter;
import com.lannera.yangcongtao.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SearchFeatureAndArticleListAdapter extends
		BaseListAdapter<FeatureAndArticleBean> {
	/**
	 * Only 2 and 3 become a Favor type string; any other value sends an empty type.
	 */
	int mType;
	private ArrayList<String> mWords;

	public SearchFeatureAndArticleListAdapter(Context context, int mType) {
		super(context);
		this.mType = mType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.search_all_feature_and_article_list_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.hit_text = (TextView) convertView
					.findViewById(R.id.tv_hit_text);
			holder.count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.pic = (ImageView) convertView
					.findViewById(R.id.iv_feature_pic);
			holder.favor = (CheckBox) convertView
					.findViewById(R.id.cb_search_user_common_item_favor_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView
					.getTag();
		}
		// Views are recycled, so every field and the favour listener are set again on each bind.
		final FeatureAndArticleBean bean = mList.get(position);
		ImageLoader.getInstance().displayImage(bean.pic, holder.pic);
		if (bean.is_collected == 1) {
			holder.favor.setChecked(true);
		} else {
			holder.favor.setChecked(false);
		}
		// Marks which bean this checkbox now shows; the Favor callbacks compare against it.
		holder.favor.setTag(bean);
		holder.favor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CheckBox box = (CheckBox) v;
				// A CheckBox toggles before its click listener runs, so this is the requested
				// state: 1 to collect, 0 to remove.
				final boolean checked = box.isChecked();
				String type = "";
				if (mType == 2) {
					type = "2";
				} else if (mType == 3) {
					type = "3";
				}
				Response.Listener<FavorApiBean> listener = new Response.Listener<FavorApiBean>() {
					@Override
					public void onResponse(FavorApiBean response) {
						// On success the box is set to the requested state and the count shows the
						// server's total; otherwise the box goes back to the bean's state.
						if (response.ret == 0) {
							// Kept on the bean too, so the row shows it again when rebound.
							bean.is_collected = checked ? 1 : 0;
							bean.favor_count = Integer.parseInt(response.data.count);
							// The bean is already updated; only the views are skipped when the row
							// has been rebound to another bean.
							if (box.getTag() != bean) {
								return;
							}
							if (checked == true) {
								box.setChecked(true);
							} else {
								box.setChecked(false);
							}
							// Looked up through the box's parent, so it updates the row the box is
							// in when the reply arrives, if that row still shows this bean.
							TextView count = (TextView) ((View) box
									.getParent())
									.findViewById(R.id.tv_count);
							count.setText(String.valueOf(response.data.count));
						} else if (box.getTag() == bean) {
							box.setChecked(bean.is_collected == 1);
						}
					}
				};
				Response.ErrorListener errorListener = new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (box.getTag() == bean) {
							box.setChecked(bean.is_collected == 1);
						}
					}
				};
				new Favor(listener, errorListener, String.valueOf(bean.id), type,
						checked ? 1 : 0).execute();
			}
		});
		SpannableStringBuilder style = new SpannableStringBuilder(bean.title);
		SpannableStringBuilder styleHit = new SpannableStringBuilder(
				bean.hits_text);
		try {
			if (mWords != null) {
				for (String word : mWords) {
					// Only the first match in each text is coloured: title "red apple" with word
					// "apple" gives index 4 and a span over 4 to 9.
					int length = word.length();
					int titleIndex = bean.title.indexOf(word);
					if (titleIndex != -1) {
						LogUtil.e("jdoe", "titleIndex:" + titleIndex);
						style.setSpan(
								new ForegroundColorSpan(mContext.getResources()
										.getColor(R.color.red_font_color)),
								titleIndex, titleIndex + length,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					int hitIndex = bean.hits_text.indexOf(word);
					if (hitIndex != -1) {
						LogUtil.e("jdoe", "titleIndex:" + hitIndex);
						styleHit.setSpan(
								new ForegroundColorSpan(mContext.getResources()
										.getColor(R.color.red_font_color)),
								hitIndex, length + hitIndex,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
			holder.title.setText(style);
			holder.hit_text.setText(styleHit);
		} catch (Exception e) {
			holder.title.setText(bean.title);
			holder.hit_text.setText(bean.hits_text);
		}
		// Comes from the bean, so a successful Favor reply stays visible after the row is rebound.
		holder.count.setText(String.valueOf(bean.favor_count));
		return convertView;
	}

	/**
	 * Stores the list reference itself; rows use it only when next bound, and null turns
	 * highlighting off.
	 */
	public void setHighLightWords(ArrayList<String> _words) {
		mWords = _words;
	}

	public static class ViewHolder {
		TextView title;
		TextView hit_text;
		TextView count;
		ImageView pic;
		CheckBox favor;
	}
}
