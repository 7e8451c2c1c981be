/*
 * Builds product search rows. Each row shows the image, title, price, favorite checkbox, grab
 * badge, hit tags and a capped favorite count. Words passed to setHighLightWords are coloured in
 * the title and the tags. Tapping the favorite checkbox sends a Favor request, whose callbacks
 * update the ProductBean and, if the row still shows that product, the checkbox and count.
 */
package com.lannera.yangcongtao.ui.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.Favor;
import com.lannera.yangcongtao.bean.product.ProductBean;
import com.lannera.yangcongtao.utils.BaseListAdapter;
import com.lannera.yangcongtao.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ProductListAdapter2 extends BaseListAdapter<ProductBean> {

	public ProductListAdapter2(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A reused row already carries its ViewHolder as a tag, so the findViewById calls only run
		// when a new row is inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product_list, null);
			vh = new ViewHolder();
			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.price = (TextView) convertView.findViewById(R.id.price);
			vh.favor = (CheckBox) convertView.findViewById(R.id.favor);
			vh.pic = (ImageView) convertView.findViewById(R.id.pic);
			vh.favor_count = (TextView) convertView.findViewById(R.id.favor_count);
			vh.hit_tag = (LinearLayout) convertView.findViewById(R.id.hits_tags);
			vh.grab = (ImageView) convertView.findViewById(R.id.grab);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final ProductBean product = mList.get(position);
		ImageLoader.getInstance().displayImage(product.pic, vh.pic);
		vh.title.setText(product.title);
		vh.price.setText(product.price.c + product.price.p);
		if (product.is_collected == 1) {
			vh.favor.setChecked(true);
		} else {
			vh.favor.setChecked(false);
		}
		// The tag marks which product the row currently shows. The async callbacks compare against
		// it, because a recycled row may show another product by the time the response arrives.
		vh.favor.setTag(product);
		if (product.status == 2) {
			vh.grab.setVisibility(View.VISIBLE);
		} else {
			vh.grab.setVisibility(View.INVISIBLE);
		}
		vh.favor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final CheckBox box = (CheckBox) v;
				// The click has already toggled the box, so isChecked is the state the user is
				// asking for.
				final boolean addFavor = box.isChecked();
				Favor favor = new Favor(new Response.Listener<Favor.FavorApiBean>() {

					@Override
					public void onResponse(Favor.FavorApiBean response) {
						if (response.ret == 0) {
							// Kept on the bean too, so the row shows it again when rebound.
							product.is_collected = addFavor ? 1 : 0;
							product.favor_count = response.data.count;
							// The row now shows another product, so only the bean is updated. The
							// new state appears when that product is bound again.
							if (box.getTag() != product) {
								return;
							}
							if (addFavor) {
								box.setChecked(true);
							} else {
								box.setChecked(false);
							}
							// This finds the count view through the checkbox's parent, so the
							// count must share that parent in item_product_list.
							TextView favor_count = (TextView) ((View) box.getParent()).findViewById(R.id.favor_count);
							favor_count.setText(String.valueOf(response.data.count));
						} else if (box.getTag() == product) {
							box.setChecked(product.is_collected == 1);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (box.getTag() == product) {
							box.setChecked(product.is_collected == 1);
						}
					}
				}, String.valueOf(product.id), "1", addFavor ? 1 : 0);

				favor.execute();
			}
		});
		// Only the first occurrence of each word is coloured. For example, in the title "red apple
		// red" with the word "red", only characters 0 to 3 get the span. If mWords is null, the
		// plain title set above is kept.
		SpannableString sp = new SpannableString(product.title);
		try {
			if (mWords != null) {
				for (String word : mWords) {
					int wordLength = word.length();
					int titleIndex = product.title.indexOf(word);
					if (titleIndex != -1) {
						LogUtil.e("dingyi", "titleIndex:" + titleIndex);
						sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.orange4)), titleIndex, (wordLength + titleIndex), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				vh.title.setText(sp);
			}
		} catch (Exception e) {
			vh.title.setText(product.title);
		}

		// Tag views are removed and rebuilt on every bind, because a reused row still holds the
		// previous product's tags. With no tags the container is made invisible, so it still takes
		// up its space.
		if (product.hits_tags != null && product.hits_tags.size() != 0) {
			vh.hit_tag.removeAllViews();
			for (int i = 0; i < product.hits_tags.size(); i++) {
				SpannableString tagText = new SpannableString(product.hits_tags.get(i).title);
				TextView mTextView = new TextView(mContext);
				LayoutParams mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				// The margin and padding are raw pixels. setTextSize(10) is in sp.
				mLayoutParams.rightMargin = 12;
				mTextView.setLayoutParams(mLayoutParams);
				mTextView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hits_tag_bg));
				mTextView.setText(product.hits_tags.get(i).title);
				mTextView.setTextSize(10);
				mTextView.setTextColor(mContext.getResources().getColor(R.color.orange));

				try {
					if (mWords != null) {
						for (String word : mWords) {
							int wordLength = word.length();
							int titleIndex = product.hits_tags.get(i).title.indexOf(word);
							if (titleIndex != -1) {
								LogUtil.e("dingyi", "titleIndex:" + titleIndex);
								tagText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.orange4)), titleIndex, (wordLength + titleIndex), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
						mTextView.setText(tagText);
					}
				} catch (Exception e) {
					mTextView.setText(product.hits_tags.get(i).title);
				}
				mTextView.setPadding(6, 0, 6, 3);

				vh.hit_tag.addView(mTextView);
				vh.hit_tag.setVisibility(View.VISIBLE);
			}
		} else {
			vh.hit_tag.setVisibility(View.INVISIBLE);
		}

		setFavorCount(vh.favor_count, product.favor_count);
		return convertView;
	}

	/**
	 * A null value means nothing is highlighted. The list passed in is stored as is, and it is
	 * read on each getView.
	 */
	private ArrayList<String> mWords;

	public void setHighLightWords(ArrayList<String> Words) {
		mWords = Words;
	}

	/**
	 * Counts of 10000 or more show as "9999+". For example, "12345" gives "9999+" and "9999" is
	 * shown as it is. Text that is not an integer makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	public void setFavorCount(TextView favor_count, String num) {
		if (Integer.valueOf(num) < 10000) {
			favor_count.setText(num);
		} else {
			favor_count.setText("9999+");
		}
	}
}
