/*
 * Fills a list with one row per product in mList, followed by two fixed rows: a declare row and a
 * share row. getView inflates a layout for each of the three view types on first use and tags it
 * with a holder. For product rows it rebinds labels, prices, image and visibility, and attaches
 * click listeners that forward to the OnAdapterItemListener given to setAdapterListener. Share
 * buttons route through this adapter's onClick, which maps the clicked view id to a share id
 * string. updateCollectState patches one product's favourite state in mList and redraws the list.
 */
package com.lannera.yangcongtao.ui.toplist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.account.AccountUtil;
import com.lannera.yangcongtao.api.Toplist;
import com.lannera.yangcongtao.ui.login.LoginActivity;
import com.lannera.yangcongtao.utils.BaseListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ToplistAdapter extends BaseListAdapter<Toplist.ToplistProductBean> implements View.OnClickListener {

	private static final int TYPE_ITEM_PRODUCT = 0;
	private static final int TYPE_ITEM_DECLARE = 1;
	private static final int TYPE_ITEM_SHARE = 2;

	private static final String TAG = ToplistAdapter.class.getSimpleName();

	public ToplistAdapter(Context context) {
		super(context);
	}

	/**
	 * An empty list yields no rows at all, not even the two fixed ones; 3 products give 5 rows.
	 */
	@Override
	public int getCount() {
		// products followed by one declare row and one share row
		return mList.size() == 0 ? 0 : (mList.size() + 2);
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		int type = TYPE_ITEM_PRODUCT;
		// With 3 products, getCount is 5, so positions 0 to 2 are products, 3 is the declare row
		// and 4 is the share row.
		if (position == (getCount() - 2)) {
			type = TYPE_ITEM_DECLARE;
		} else if (position == (getCount() - 1)) {
			type = TYPE_ITEM_SHARE;
		}
		return type;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {
		View view = convertView;
		// Stays null for the declare and share rows, so the binding block below runs only for
		// product rows.
		ProductHolder productHolder = null;
		final int type = getItemViewType(i);

		// getViewTypeCount reports three types, so a recycled convertView always comes from the
		// same type and the tag casts below match.
		if (convertView == null) {
			switch (type) {
			case TYPE_ITEM_PRODUCT:
				view = LayoutInflater.from(mContext).inflate(
						R.layout.activity_toplist_item, null);
				productHolder = new ProductHolder();
				productHolder.title = (TextView) view
						.findViewById(R.id.tv_desc);
				productHolder.detail = (TextView) view
						.findViewById(R.id.tv_desc_detail);
				productHolder.pic = (ImageView) view
						.findViewById(R.id.iv_toplist_item);
				productHolder.favor = (ImageView) view
						.findViewById(R.id.btn_favor);
				productHolder.detailBtn = (Button) view
						.findViewById(R.id.btn_detail);
				productHolder.cartorder = (RelativeLayout) view
						.findViewById(R.id.rl_cartorder);
				productHolder.startsell = (Button) view
						.findViewById(R.id.btn_startsell);
				productHolder.detailCart = (Button) view
						.findViewById(R.id.btn_detail_cart);
				productHolder.favor_count = (TextView) view
						.findViewById(R.id.tv_favor_count);
				productHolder.price = (TextView) view
						.findViewById(R.id.tv_price);
				productHolder.price_ori = (TextView) view
						.findViewById(R.id.tv_price_ori);
				view.setTag(productHolder);
				break;
			case TYPE_ITEM_DECLARE:
				view = LayoutInflater.from(mContext).inflate(
						R.layout.activity_toplist_item_other, null);
				OtherHolder holder = new OtherHolder();
				holder.button = (Button) view.findViewById(R.id.btn_detail);
				// The declare button's action does not depend on position, so it is wired once at
				// inflation. It calls mAdapterListener without a null check, so setAdapterListener
				// must run before the row is clicked.
				holder.button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 mAdapterListener.onDeclareDetailPressed();
					}
				});
				view.setTag(holder);
				break;
			case TYPE_ITEM_SHARE:

				view = LayoutInflater.from(mContext).inflate(
						R.layout.activity_toplist_item_other_share, null);
				ShareHolder shareHolder = new ShareHolder();
				shareHolder.wxFriendBtn = (ImageView) view
						.findViewById(R.id.wx_friend);
				// All four share buttons share this adapter as listener; onClick tells them apart
				// by view id.
				shareHolder.wxFriendBtn.setOnClickListener(this);
				shareHolder.wxPyqBtn = (ImageView) view
						.findViewById(R.id.wxpyq);
				shareHolder.wxPyqBtn.setOnClickListener(this);
				shareHolder.weiboBtn = (ImageView) view
						.findViewById(R.id.weibo);
				shareHolder.weiboBtn.setOnClickListener(this);
				shareHolder.qqBtn = (ImageView) view.findViewById(R.id.qq);
				shareHolder.qqBtn.setOnClickListener(this);
				view.setTag(shareHolder);
				break;

			default:
				break;
			}

		} else {
			switch (type) {
			case TYPE_ITEM_PRODUCT:
				productHolder = (ProductHolder) convertView.getTag();
				break;
			case TYPE_ITEM_DECLARE:
				OtherHolder listener = (OtherHolder) convertView.getTag();
				break;
			case TYPE_ITEM_SHARE:
				ShareHolder shareHolder = (ShareHolder) convertView.getTag();
				break;
			default:
				break;
			}

		}
		if (productHolder != null) {
			
			// A sell_alert of 0 shows the plain reminder label; any other value shows the
			// reminder-already-set label.
			if (mList.get(i).sell_alert == 0) {
				productHolder.startsell.setText("开售提醒");
			} else {
				productHolder.startsell.setText("已设置开售提醒");
			}
			
			// Status 2, 4 or 5 shows the start-sell button in place of the cart/order group. Any
			// other status shows the cart/order group instead. INVISIBLE keeps the hidden view's
			// space, so the row height does not change.
			if(mList.get(i).status ==2|| mList.get(i).status ==4|| mList.get(i).status ==5){
				productHolder.cartorder.setVisibility(View.INVISIBLE);
				productHolder.startsell.setVisibility(View.VISIBLE);
			}else{
				productHolder.startsell.setVisibility(View.INVISIBLE);
				productHolder.cartorder.setVisibility(View.VISIBLE);
			}
			
			productHolder.title.setText(mList.get(i).title);
			productHolder.detail.setText(mList.get(i).detail);
			productHolder.favor_count.setText(String
					.valueOf(mList.get(i).collect_count));
			// The image view's tag holds the URL it last showed. When a recycled view held a
			// different product, its old bitmap is cleared so it does not show while the new image
			// loads.
			if (!mList.get(i).pic.equals(productHolder.pic.getTag())) {
				productHolder.pic.setImageBitmap(null);
			}

			
			productHolder.price.setText(mList.get(i).price.toString());
			productHolder.price_ori.setText(mList.get(i).price_ori.toString());

			ImageLoader.getInstance().displayImage(mList.get(i).pic,
					productHolder.pic);
			productHolder.pic.setTag(mList.get(i).pic);
			// Listeners are recreated on every bind because they capture this row's position i; a
			// recycled view would otherwise act on the product it showed before.
			productHolder.favor.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes whether the product is currently collected and its id; the listener
					// decides what to do.
					mAdapterListener.onFavorChecked(mList.get(i).is_collected == 1, mList.get(i).id);
				}
			});
			productHolder.detailBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mAdapterListener.onItemDetailBtnPressed(mList.get(i));
				}
			});
			productHolder.detailCart.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mAdapterListener.onItemDetailBtnCart(mList.get(i));
				}
			});
			productHolder.startsell.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Setting a sale reminder needs a logged-in account; otherwise the login
					// screen opens and the listener is not called.
					if(AccountUtil.getInstance().isLogin()){
						mAdapterListener.onItemDetailBtnStartSell(v, mList.get(i));
					}else{
						LoginActivity.startActivity(mContext);
					}
				}
			});
			// The heart drawable follows is_collected, so updateCollectState followed by a redraw
			// switches it.
			if (mList.get(i).is_collected == 1) {
				productHolder.favor.setBackgroundResource(R.drawable.ic_liked);
			} else {
				productHolder.favor
						.setBackgroundResource(R.drawable.ic_unliked);
			}
		}

		return view;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of type constants (0 to 2) for getItemViewType's values to be
		// valid.
		return 3;
	}

	@Override
	public void onClick(View v) {
		// share target id passed to the listener
		String shareId = "";
		switch (v.getId()) {
		case R.id.wx_friend:
			shareId = "2";
			break;
		case R.id.wxpyq:
			shareId = "1";
			break;
		case R.id.weibo:
			shareId = "3";
			break;
		case R.id.qq:
			shareId = "4";
			break;
		default:
			break;
		}
		// Unlike the row listeners, this path tolerates an unset listener.
		if (mAdapterListener != null) {
			mAdapterListener.onShareBtnPressed(shareId);
		}
	}

	OnAdapterItemListener mAdapterListener;

	public void setAdapterListener(OnAdapterItemListener onAdapterListener) {
		mAdapterListener = onAdapterListener;
	}

	public void updateCollectState(int productID, boolean isAdd,
			int collect_count) {
		// Scans mList for the first product with this id, sets is_collected (1 when isAdd is true,
		// otherwise 0) and the count, then redraws and stops. An empty list or an unknown id
		// changes nothing and triggers no redraw.
		if (mList != null && mList.size() > 0) {
			int count = mList.size();
			for (int i = 0; i < count; i++) {
				if (productID == this.mList.get(i).id) {
					mList.get(i).is_collected = isAdd ? 1 : 0;
					mList.get(i).collect_count = collect_count;
					notifyDataSetChanged();
					break;
				}
			}
		}
	}

	/**
	 * Receives the actions from product, declare and share rows; the adapter itself only forwards
	 * them.
	 */
	public interface OnAdapterItemListener {
		void onItemDetailBtnPressed(Toplist.ToplistProductBean bean);

		void onDeclareDetailPressed();

		void onFavorChecked(boolean isAdd,int productId);
		
		void onShareBtnPressed(String shareId);
		
		void onItemDetailBtnCart(Toplist.ToplistProductBean bean);
		
		void onItemDetailBtnStartSell(View view, Toplist.ToplistProductBean bean);
	}

	/**
	 * Holder for the declare row's single button.
	 */
	static class OtherHolder {
		Button button;
	}

	/**
	 * Caches the product row's child views so recycled rows skip the findViewById lookups.
	 */
	static class ProductHolder {

		TextView title;
		ImageView pic;
		TextView detail;
		ImageView favor;
		TextView favor_count;
		TextView price;
		TextView price_ori;
		Button detailBtn;
		RelativeLayout cartorder;
		Button detailCart;
		Button startsell;

	}

	/**
	 * Holder for the four share buttons of the last row.
	 */
	static class ShareHolder {
		
		ImageView wxFriendBtn;
		
		ImageView wxPyqBtn;
		
		ImageView weiboBtn;
		
		ImageView qqBtn;
		
	}
}
