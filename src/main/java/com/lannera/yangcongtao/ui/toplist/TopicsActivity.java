/*
 * Loads one topic with Toplist and shows it in a ListView. A header that cannot be selected holds
 * the cover, title, author, text, hit count and favourite count, and the topic's products follow
 * as rows. Until a reply arrives with ret 0 and non-null info, the header stays invisible and the
 * toolbar shows the passed title or a loading text; that reply replaces mToplistBean and mProducts
 * and redraws both. Favouriting the topic or a product first needs a login. It then sends Favor
 * asking for the opposite of the current state, and flips the local flag and count only after the
 * server answers ret 0. A tap on a product opens ProductDetailActivity with the topic as its
 * origin.
 */
package com.lannera.yangcongtao.ui.toplist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.account.AccountUtil;
import com.lannera.yangcongtao.api.Favor;
import com.lannera.yangcongtao.api.Toplist;
import com.lannera.yangcongtao.api.Toplist.ToplistApiBean;
import com.lannera.yangcongtao.api.Toplist.ToplistBean;
import com.lannera.yangcongtao.api.Toplist.ToplistProductBean;
import com.lannera.yangcongtao.ui.ProductDetailActivity;
import com.lannera.yangcongtao.ui.login.LoginActivity;
import com.lannera.yangcongtao.ui.talent.TalentHomeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.braberen.yctlibrary.Base.BaseActivity;
import com.braberen.yctlibrary.util.ToastUtil;

import java.util.ArrayList;

/**
 * Native topic page (show_mode 1 of a topic): the topic's cover, title, author and text as the list
 * header, then its products. Data from Toplist (featured/info, f_id = the topic id), the request
 * Html5TopicsActivity uses for the web form of the same page. The topic and each product can be
 * favoured through Favor.
 */
public class TopicsActivity extends BaseActivity implements Response.ErrorListener, Response.Listener<ToplistApiBean> {

	private static final String PAGE_TAG = "Topic_List";
	/** ProductDetailActivity's from_obj for a product opened from a topic. */
	private static final int FROM_TOPIC = 2;

	/**
	 * Read from the "id" extra, 0 when that extra is missing. It is sent as a string both to
	 * Toplist and to ProductDetailActivity as the origin id.
	 */
	private int mTopicId;
	/**
	 * Null until the first successful reply; the favour and author click handlers check it before
	 * use.
	 */
	ToplistBean mToplistBean;
	/**
	 * ProductAdapter's backing list, replaced on each successful load.
	 */
	ArrayList<ToplistProductBean> mProducts = new ArrayList<ToplistProductBean>();

	ListView mListView;
	ProductAdapter mAdapter;
	View mHeader;
	ImageView mPic;
	TextView mTitle;
	TextView mSubTitle;
	View mAuthorLayout;
	ImageView mAuthorAvatar;
	TextView mAuthorName;
	TextView mDetail;
	TextView mHits;
	TextView mFavorCount;
	ImageView mFavor;

	public static void startActivity(Context context, int id) {
		// A null title makes onCreate show the loading text.
		startActivity(context, id, null);
	}

	/**
	 * The title shows until the topic's own title arrives.
	 */
	public static void startActivity(Context context, int id, String title) {
		Intent intent = new Intent(context, TopicsActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageName(PAGE_TAG);
		setContentView(R.layout.activity_topics);
		// Turns on the cart menu whose count onResponse refreshes from cart_count.
		hasCartCountMenu(true);
		mTopicId = getIntent().getIntExtra("id", 0);
		String title = getIntent().getStringExtra("title");
		// The topic's own title replaces this in showTopic.
		toolbarHelper.setTitle(TextUtils.isEmpty(title) ? "加载中..." : title);
		initView();
		loadTopicAsync();
	}

	private void initView() {
		mListView = fv(R.id.lv_topic_products);
		// Inflated with the ListView as parent so its layout params fit, but not attached here;
		// addHeaderView attaches it.
		View header = LayoutInflater.from(this).inflate(R.layout.header_topics, mListView, false);
		mHeader = header;
		mPic = (ImageView) header.findViewById(R.id.iv_topic_pic);
		mTitle = (TextView) header.findViewById(R.id.tv_topic_title);
		mSubTitle = (TextView) header.findViewById(R.id.tv_topic_sub_title);
		mAuthorLayout = header.findViewById(R.id.ll_topic_author);
		mAuthorAvatar = (ImageView) header.findViewById(R.id.iv_topic_author_avatar);
		mAuthorName = (TextView) header.findViewById(R.id.tv_topic_author_name);
		mDetail = (TextView) header.findViewById(R.id.tv_topic_detail);
		mHits = (TextView) header.findViewById(R.id.tv_topic_hits);
		mFavorCount = (TextView) header.findViewById(R.id.tv_topic_favor_count);
		mFavor = (ImageView) header.findViewById(R.id.iv_topic_favor);
		// The header is hidden until the topic arrives.
		header.setVisibility(View.INVISIBLE);
		// Added before setAdapter, which older platform versions require. Passing false for
		// selectable means a tap on the header fires no item click.
		mListView.addHeaderView(header, null, false);
		mAdapter = new ProductAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows shift the positions of the products.
				int index = position - mListView.getHeaderViewsCount();
				// With one header, position 3 is product 2. Any position outside the product range
				// is ignored.
				if (index >= 0 && index < mProducts.size()) {
					ToplistProductBean bean = mProducts.get(index);
					// Passes the product id, its promotion id, the topic origin code and the topic
					// id as a string.
					ProductDetailActivity.startActivity(TopicsActivity.this, bean.id, bean.promotion_id, FROM_TOPIC, String.valueOf(mTopicId));
				}
			}
		});
		mFavor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before the topic has loaded do nothing.
				if (mToplistBean != null && mToplistBean.info != null) {
					favorTopic();
				}
			}
		});
		mAuthorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mToplistBean != null && !TextUtils.isEmpty(mToplistBean.info.author_uid)) {
					TalentHomeActivity.startActivity(TopicsActivity.this, mToplistBean.info.author_uid);
				}
			}
		});
	}

	public void loadTopicAsync() {
		// Each call fetches the topic and its products again.
		new Toplist(this, this, String.valueOf(mTopicId)).execute();
	}

	@Override
	public void onResponse(ToplistApiBean response) {
		// A reply without data or info leaves the page as it was, with only a toast when msg is
		// non-empty.
		if (response.ret == 0 && response.data != null && response.data.info != null) {
			mToplistBean = response.data;
			showTopic(mToplistBean.info);
			// Null items become an empty list, so the header shows with no product rows.
			mProducts = mToplistBean.items != null ? mToplistBean.items : new ArrayList<ToplistProductBean>();
			mAdapter.notifyDataSetChanged();
			// The cart count only updates when the cart menu was turned on.
			if (toolbarHelper.hasCartCountMenu()) {
				updateCartCount(response.cart_count);
			}
		} else if (!TextUtils.isEmpty(response.msg)) {
			ToastUtil.showToast(this, response.msg);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		ToastUtil.showToast(this, "找不到网络哟，检查网络再试试");
	}

	private void showTopic(Toplist.ToplistInfoBean info) {
		// The topic's own title replaces the passed or loading title.
		toolbarHelper.setTitle(info.title);
		ImageLoader.getInstance().displayImage(info.pic, mPic);
		mTitle.setText(info.title);
		mSubTitle.setText(info.sub_title);
		// The sub title is hidden when empty, so it leaves no blank line.
		mSubTitle.setVisibility(TextUtils.isEmpty(info.sub_title) ? View.GONE : View.VISIBLE);
		// show_mode 2 is the page without the talent; 1 and 3 show the author.
		if (info.show_mode != 2 && !TextUtils.isEmpty(info.author_name)) {
			mAuthorLayout.setVisibility(View.VISIBLE);
			mAuthorName.setText(info.author_name);
			ImageLoader.getInstance().displayImage(info.avatar_url, mAuthorAvatar);
		} else {
			mAuthorLayout.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(info.detail_content)) {
			// detail_content is HTML and is rendered as styled text.
			mDetail.setText(Html.fromHtml(info.detail_content));
			mDetail.setVisibility(View.VISIBLE);
		} else {
			mDetail.setVisibility(View.GONE);
		}
		mHits.setText(String.valueOf(info.hits));
		showTopicFavor(info);
		// The header becomes visible only after all of its fields are filled.
		mHeader.setVisibility(View.VISIBLE);
	}

	private void showTopicFavor(Toplist.ToplistInfoBean info) {
		mFavorCount.setText(String.valueOf(info.collect_count));
		// is_collected 1 means favoured; any other value shows the unliked icon.
		mFavor.setImageResource(info.is_collected == 1 ? R.drawable.ic_liked : R.drawable.ic_unliked);
	}

	/**
	 * Toggles the topic's favourite: action 1 adds, 0 removes. Needs a login.
	 */
	private void favorTopic() {
		// When logged out, no request is sent; the login screen opens instead.
		if (!AccountUtil.getInstance().isLogin()) {
			LoginActivity.startActivity(this);
			return;
		}
		// Captured final so the callback updates the same info object whose state was sent.
		final Toplist.ToplistInfoBean info = mToplistBean.info;
		new Favor(new Response.Listener<Favor.FavorApiBean>() {
			@Override
			public void onResponse(Favor.FavorApiBean response) {
				if (response.ret == 0) {
					// The flag flips first, so the fallback count moves the same way. With
					// is_collected 0 and collect_count 5, success gives is_collected 1 and, if the
					// reply has no count that parses, 6.
					info.is_collected = info.is_collected == 1 ? 0 : 1;
					info.collect_count = parseCount(response, info.collect_count + (info.is_collected == 1 ? 1 : -1));
					showTopicFavor(info);
				} else if (!TextUtils.isEmpty(response.msg)) {
					ToastUtil.showToast(TopicsActivity.this, response.msg);
				}
			}
		}, this, String.valueOf(info.id), Favor.FAVOR_TYPE.FAVOR_TYPE_FEATURED, info.is_collected == 1 ? 0 : 1).execute();
	}

	/**
	 * Toggles a product's favourite the same way as the topic's.
	 */
	void favorProduct(final ToplistProductBean bean) {
		if (!AccountUtil.getInstance().isLogin()) {
			LoginActivity.startActivity(this);
			return;
		}
		new Favor(new Response.Listener<Favor.FavorApiBean>() {
			@Override
			public void onResponse(Favor.FavorApiBean response) {
				if (response.ret == 0) {
					bean.is_collected = bean.is_collected == 1 ? 0 : 1;
					bean.collect_count = parseCount(response, bean.collect_count + (bean.is_collected == 1 ? 1 : -1));
					// Redrawing the whole list refreshes the icon and count of the row that was
					// tapped.
					mAdapter.notifyDataSetChanged();
				} else if (!TextUtils.isEmpty(response.msg)) {
					ToastUtil.showToast(TopicsActivity.this, response.msg);
				}
			}
		}, this, String.valueOf(bean.id), Favor.FAVOR_TYPE.FAVOR_TYPE_PRODUCT, bean.is_collected == 1 ? 0 : 1).execute();
	}

	/**
	 * The server's new count, or the local guess when the reply has none.
	 */
	static int parseCount(Favor.FavorApiBean response, int fallback) {
		// Null data, a null count and non-numeric text all throw and fall back to the local count.
		// That count is kept at zero or above, so a fallback of -1 gives 0.
		try {
			return Integer.parseInt(response.data.count);
		} catch (Exception e) {
			return Math.max(fallback, 0);
		}
	}

	@Override
	public void onCartMenuClick() {
		// Same as Html5TopicsActivity: the cart needs a login.
		if (AccountUtil.getInstance().isLogin()) {
			// The base activity's cart handling runs only for a logged-in user.
			super.onCartMenuClick();
		} else {
			LoginActivity.startActivity(this);
		}
	}

	/**
	 * Counts only products; the ListView itself adds the header and shifts the positions.
	 */
	class ProductAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mProducts.size();
		}

		@Override
		public Object getItem(int position) {
			return mProducts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProductHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(TopicsActivity.this).inflate(R.layout.item_topics_product, parent, false);
				holder = new ProductHolder();
				holder.pic = (ImageView) convertView.findViewById(R.id.iv_product_pic);
				holder.title = (TextView) convertView.findViewById(R.id.tv_product_title);
				holder.detail = (TextView) convertView.findViewById(R.id.tv_product_detail);
				holder.price = (TextView) convertView.findViewById(R.id.tv_product_price);
				holder.priceOri = (TextView) convertView.findViewById(R.id.tv_product_price_ori);
				holder.status = (TextView) convertView.findViewById(R.id.tv_product_status);
				holder.favorCount = (TextView) convertView.findViewById(R.id.tv_product_favor_count);
				holder.favor = (ImageView) convertView.findViewById(R.id.iv_product_favor);
				// Set once at inflation because the paint stays with the recycled view. setFlags
				// replaces every paint flag with strike-through and anti-alias.
				holder.priceOri.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				convertView.setTag(holder);
			} else {
				holder = (ProductHolder) convertView.getTag();
			}
			final ToplistProductBean bean = mProducts.get(position);
			ImageLoader.getInstance().displayImage(bean.pic, holder.pic);
			holder.title.setText(bean.title);
			holder.detail.setText(bean.detail);
			// A null price shows as empty text; otherwise its toString is shown.
			holder.price.setText(bean.price == null ? "" : bean.price.toString());
			holder.priceOri.setText(bean.price_ori == null ? "" : bean.price_ori.toString());
			// The status label is hidden when there is no status text.
			if (TextUtils.isEmpty(bean.status_text)) {
				holder.status.setVisibility(View.GONE);
			} else {
				holder.status.setText(bean.status_text);
				holder.status.setVisibility(View.VISIBLE);
			}
			holder.favorCount.setText(String.valueOf(bean.collect_count));
			holder.favor.setImageResource(bean.is_collected == 1 ? R.drawable.ic_liked : R.drawable.ic_unliked);
			// A new listener each bind, so a recycled row favours the product it shows now.
			holder.favor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					favorProduct(bean);
				}
			});
			return convertView;
		}
	}

	/**
	 * Row views that getView caches in the convertView tag.
	 */
	static class ProductHolder {
		ImageView pic;
		TextView title;
		TextView detail;
		TextView price;
		TextView priceOri;
		TextView status;
		TextView favorCount;
		ImageView favor;
	}
}
