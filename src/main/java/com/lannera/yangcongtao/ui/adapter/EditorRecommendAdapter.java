/*
 * Lists editor-recommended products in a RecyclerView, one row per ProductEditor in the list
 * passed to the constructor. onCreateViewHolder inflates a RecommendViewHolder for each row.
 * bindView fills that holder from the list and stores the row position as a tag on the row and on
 * its heart icon, and onClick reads the tag back to find the product. Tapping the row opens
 * product detail. Tapping the heart sends a favor request, and on success the count, the icon and
 * the product's is_collected flag are updated in place.
 */
package com.lannera.yangcongtao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.Favor;
import com.lannera.yangcongtao.bean.product.ProductEditor;
import com.lannera.yangcongtao.ui.ProductDetailActivity;
import com.lannera.yangcongtao.ui.base.rv.BaseRecyclerAdapter;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class EditorRecommendAdapter extends BaseRecyclerAdapter {
	ArrayList<ProductEditor> dataList;
	public EditorRecommendAdapter(ArrayList<ProductEditor> dataList) {
		super(null);
		// The list is kept by reference, so getItemCount and bindView see later changes the caller
		// makes to it.
		this.dataList=dataList;
	}

	public class RecommendViewHolder extends BaseViewHolder implements OnClickListener {
		ImageView pic;
		TextView tvPrice;
		TextView tvOriPrice;
		TextView tvTitle;
		ImageView ivGrab;
		ImageView ivFavor;
		TextView tvFavorCount;
		final EditorRecommendAdapter adapter;
		public RecommendViewHolder(EditorRecommendAdapter adapter, Context context) {
			this(adapter,LayoutInflater.from(context).inflate(R.layout.recommend_item, null));
		}

		public RecommendViewHolder(EditorRecommendAdapter adapter, View itemView) {
			super(itemView);
			this.adapter=adapter;
			pic = (ImageView) fv(R.id.iv_product_pic);
			tvPrice = (TextView) fv(R.id.tv_price);
			tvOriPrice = (TextView) fv(R.id.tv_ori_price);
			tvTitle = (TextView) fv(R.id.tv_title);
			ivGrab = (ImageView) fv(R.id.iv_grab);
			tvFavorCount = (TextView) fv(R.id.tv_favor);
			ivFavor = (ImageView) fv(R.id.iv_favor);
			initEvent();
		}
		
		/**
		 * The request asks for the opposite of the current state: is_collected 0 sends 1, and 1
		 * sends 0. Only a response with ret 0 changes the UI, and the flag is flipped in that same
		 * callback so the next tap sends the reverse.
		 */
		private void doFavor(final ProductEditor editor,final View view,final TextView tvFavorCount) {
			new Favor(new Listener<Favor.FavorApiBean>() {
				@Override
				public void onResponse(Favor.FavorApiBean response) {
					if (response.ret == 0) {
						setFavorCount(tvFavorCount, response.data.count);
						if (editor.is_collected == 1) {

							view.findViewById(R.id.iv_favor).setBackgroundResource(R.drawable.product_unlove);
							editor.is_collected = 0;
						} else {
							view.findViewById(R.id.iv_favor).setBackgroundResource(R.drawable.product_loved);
							editor.is_collected = 1;
						}
					}

				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
			
				}
			}, String.valueOf(editor.id), "1", editor.is_collected == 0 ? 1 : 0).execute();
		}



		private void initEvent() {
			itemView.setOnClickListener(this);
			ivFavor.setOnClickListener(this);
		}
		
		/**
		 * Counts of 10000 or more are capped for display: "9999" is shown as is, while "12000"
		 * becomes "9999+". The string must parse as an integer.
		 */
		public void setFavorCount(TextView title, String count) {
			if (Integer.valueOf(count) < 10000) {
				title.setText(count);
			} else {
				title.setText("9999+");
			}
		}

		@Override
		public void bindView(int i) {
			ProductEditor productEditor = adapter.dataList.get(i);
			ImageLoader.getInstance().displayImage(productEditor.pic, pic);
			tvTitle.setText(productEditor.title);
			tvPrice.setText(productEditor.price.toString());
			tvOriPrice.setText(productEditor.price_ori.toString());

			// Both branches are needed because a recycled holder keeps the visibility from the row
			// it showed before. INVISIBLE keeps the badge's space in the layout.
			if (productEditor.status == 2) {
				ivGrab.setVisibility(View.VISIBLE);
			} else {
				ivGrab.setVisibility(View.INVISIBLE);
			}
			// Both views carry the same position, so onClick can look up the product whichever one
			// was tapped.
			itemView.setTag(i);
			ivFavor.setTag(i);
		}

		@Override
		public void onClick(View v) {
			ProductEditor productEditor = adapter.getProductItem((Integer) itemView.getTag());
			switch (v.getId()) {
			case R.id.tv_product:
				ProductDetailActivity.startActivity(v.getContext(), productEditor.id, 14);
				break;
			case R.id.iv_favor:
				doFavor(productEditor, v, tvFavorCount);
				break;
			}
		}
	}


	final ProductEditor getProductItem(int position) {
		return dataList.get(position);
	}

	@Override
	public int getItemCount() {
		return dataList.size();
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new RecommendViewHolder(this,parent.getContext());
	}

}
