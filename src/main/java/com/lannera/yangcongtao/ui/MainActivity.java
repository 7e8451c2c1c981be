/*
 * Home screen: a navigation drawer selects a section, and each section is a PlaceholderFragment
 * holding a pull-to-refresh list of products, topic lists and articles, fetched page by page
 * through Home requests. The fragment stores values from each response in shared preferences and
 * broadcasts "cart_count", which the base class's cart badge listens for. The cart action opens
 * the cart when the user is logged in and the login screen otherwise. Pressing back twice within
 * three seconds ends the process.
 */
package com.lannera.yangcongtao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.avos.avoscloud.AVAnalytics;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.account.AccountUtil;
import com.lannera.yangcongtao.api.Home;
import com.lannera.yangcongtao.bean.ArticleBean;
import com.lannera.yangcongtao.ui.cart.CartActivity;
import com.lannera.yangcongtao.ui.home.HomeListAdapter;
import com.lannera.yangcongtao.ui.login.LoginActivity;
import com.lannera.yangcongtao.ui.toplist.ToplistActivity;
import com.lannera.yangcongtao.utils.CheckUpdateUtil;
import com.lannera.yangcongtao.utils.CommonSharedPref;
import com.markmao.pulltorefresh.widget.XListView;

public class MainActivity extends BaseActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks {

	private NavigationDrawerFragment mNavigationDrawerFragment;
	private CharSequence mTitle;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * CLEAR_TOP finishes any screens above an existing MainActivity in the task.
	 */
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	@Override
	public int getLayoutResource() {
		return R.layout.activity_main;
	}

	/**
	 * Supplying both a title and an icon makes the base class show the cart view with its badge.
	 */
	@Override
	public int getActionResouceId() {
		return R.string.shopping_cart;
	}

	@Override
	protected int getActionIconId() {
		return R.drawable.icon_shopping_cart;
	}

	/**
	 * Runs after the base onCreate has set the layout and toolbar, which the drawer setup needs;
	 * the layout must contain the navigation_drawer fragment.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();

		// Set up the drawer.
		mDrawerLayout = (DrawerLayout) findViewById(R.id.mainactivity);
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer, mDrawerLayout,
				toolbar);
		// 检查更新
		CheckUpdateUtil.checkUpdate(this, false);
	}

	/**
	 * Drawer positions start at 0 and sections at 1, so position 0 builds section 1; the new
	 * fragment replaces whatever sits in R.id.container.
	 */
	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// update the main content by replacing fragments
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager
				.beginTransaction()
				.replace(R.id.container,
						PlaceholderFragment.newInstance(position + 1)).commit();
	}

	/**
	 * Called from the fragment's onAttach; numbers outside 1 to 3 leave the title as it was.
	 */
	public void onSectionAttached(int number) {
		switch (number) {
		case 1:
			mTitle = getString(R.string.title_section1);
			break;
		case 2:
			mTitle = getString(R.string.title_section2);
			break;
		case 3:
			mTitle = getString(R.string.title_section3);
			break;
		}
	}

	/**
	 * Applies the title last picked by onSectionAttached.
	 */
	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(mTitle);
	}



	/**
	 * Returns true in both branches so the tap counts as handled.
	 */
	@Override
	public boolean onActionBtnPressed() {
	
		if (AccountUtil.getInstance().isLogin()) {
			AVAnalytics.onEvent(this, "首页--购物车");
			Intent intent = new Intent(this, CartActivity.class);
			startActivity(intent);
		} else {
			LoginActivity.startActivity(this);
		}
		return true;
	}

	/**
	 * Back presses since the last reset; the reset runs 3000 ms after the first press.
	 */
	int mBackCount = 0;

	@Override
	public void onBackPressed() {
		// An open drawer takes the press, and it does not count toward exiting.
		if (mNavigationDrawerFragment.isDrawerOpen()) {
			mNavigationDrawerFragment.closeDrawer();
		} else {
			// Trace: the first press shows the hint and sets the count to 1. A second press within
			// 3000 ms finds it above 0 and ends the process; after 3000 ms the delayed reset has
			// set it back to 0 and the hint shows again.
			if (mBackCount > 0) {
				mBackCount = 0;
				System.exit(0);
			} else {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				mBackCount++;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mBackCount = 0;
					}
				}, 3000);
			}
		}
	}

	/**
	 * One drawer section; every section shows the same home list, and its number is used only to
	 * set the title.
	 */
	public static class PlaceholderFragment extends Fragment {
	
		private static final String ARG_SECTION_NUMBER = "section_number";
		
		XListView mListView = null;

		
		HomeListAdapter mAdapter;
		View emptyView;
		/**
		 * True while a load-more request is in flight, which stops a second one from starting.
		 */
		boolean bIsRefreshing = false;
		/**
		 * Cursor sent with load-more requests, taken from the lid of the last successful page.
		 */
		String mSid;
		/**
		 * Returns a new instance of this fragment for the given section number.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		public PlaceholderFragment() {
		}

		/**
		 * 首次 加载数据
		 */
		public void loadHomeListAsync() {

			// Fetches the first page with cursor "0" and replaces the list contents with it.
			getActivity().setProgressBarVisibility(true);

			Home request = new Home(new Response.Listener<Home.HomeBean>() {
				@Override
				public void onResponse(Home.HomeBean hb) {

					// Runs on every reply whatever ret is, so pull-up loading switches on once the
					// first response arrives.
					mListView.setEmptyView(emptyView);
					mListView.setAutoLoadEnable(true);
					mListView.setPullLoadEnable(true);
					mListView.stopRefresh();
					
					// A non-zero ret leaves the list, the cursor and the stored values unchanged.
					if (hb.ret == 0) {
						mSid = String.valueOf(hb.lid);
						mAdapter.updateData(hb.data);
						CommonSharedPref.getInstance().set("contact_url", hb.contact_url);
						CommonSharedPref.getInstance().set("coupon_url", hb.coupon_url);
						CommonSharedPref.getInstance().set("cart_count", hb.cart_count);
						if (hb.config != null) {
							CommonSharedPref.getInstance().set("news_coupon_on", String.valueOf(hb.config.on));
							CommonSharedPref.getInstance().set("news_coupon_pic", hb.config.pic);
							CommonSharedPref.getInstance().set("news_coupon_desc", hb.config.desc);
						}
						// Sent after cart_count is stored so the badge receiver reads the new
						// value.
						LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("cart_count"));
					}
				}
				
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) { 
					mListView.stopRefresh();
					// The fragment may already be detached when the failure arrives.
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "当前无网络,请检查网络连接.", Toast.LENGTH_SHORT).show();
					}
				}
			}, "0");
			request.execute();
		}
		
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			((MainActivity) activity).onSectionAttached(getArguments().getInt(
					ARG_SECTION_NUMBER));
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_main, container,
					false);
			
			mAdapter = new HomeListAdapter(getActivity());
			
			mListView = (XListView) rootView.findViewById(R.id.fm_lsv);
			mListView.setAdapter(mAdapter);
			// Pull-up loading stays off until loadHomeListAsync gets its first reply.
			mListView.setPullLoadEnable(false);
			mListView.setXListViewListener(new XListView.IXListViewListener() {
				
				@Override
				public void onRefresh() {
					loadHomeListAsync();
				}
				
				@Override
				public void onLoadMore() {
					if(!bIsRefreshing)
					{
						bIsRefreshing = true;
						
						// Asks for the page after mSid; a non-empty reply appends its rows and
						// moves the cursor to the new lid.
						Home request = new Home(new Response.Listener<Home.HomeBean>() {
						@Override
						public void onResponse(Home.HomeBean hb) {							
							mListView.stopRefresh();
							mListView.stopLoadMore();
							// The flag clears on every reply whatever ret is, so a failed page can
							// be requested again by pulling.
							bIsRefreshing = false;
							if(hb.ret == 0)
							{
								// An empty page keeps the old cursor and only shows a toast, so
								// each later pull asks for the same page.
								if (hb.data.size() != 0) {
									mSid = String.valueOf(hb.lid);
									mAdapter.addData(hb.data);
									CommonSharedPref.getInstance().set("contact_url", hb.contact_url);
									CommonSharedPref.getInstance().set("coupon_url", hb.coupon_url);
									CommonSharedPref.getInstance().set("cart_count", hb.cart_count);
									LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("cart_count"));
								}
								else {
									Toast.makeText(getActivity(), "别用力拉我拉,好物就这么多了^ ^", Toast.LENGTH_SHORT).show();
								}
							}
						}
						}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							bIsRefreshing = false;
							mListView.stopLoadMore();
							
						}
						}, mSid);
						
						request.execute();
					}
				}
			});
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				// The clicked position is shifted down by one before every adapter lookup, so row
				// 1 reads adapter item 0.
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// item view types: 1 product, 2 top list, 3 article
					switch (mAdapter.getItemViewType(position-1)) {
					case 1:
						AVAnalytics.onEvent(getActivity(), "首页--商品详情");
						Home.ProductItemBean pib = Home.parseProductBean(mAdapter.getItem(position-1).info);
						Intent productIntent  = new Intent(getActivity(), ProductDetailActivity.class);
						// The adapter's today flag chooses between the product's own ids and those
						// of its tomorrow entry.
						if (mAdapter.getIsToday()) {
							productIntent.putExtra("product_id", pib.id);
							productIntent.putExtra("promotion_id", pib.promotion_id);
						} else {
							productIntent.putExtra("product_id", pib.tomorrow.id);
							productIntent.putExtra("promotion_id", pib.tomorrow.promotion_id);
						}
						startActivity(productIntent);
						break;
					case 2:
						AVAnalytics.onEvent(getActivity(), "首页--专题详情");
						Home.ToplistItemBean tib = Home.parseToplistBean(mAdapter.getItem(position-1).info);
						ToplistActivity.startActivity(getActivity(), tib.id, tib.pic);
						break;
					case 3:
						AVAnalytics.onEvent(getActivity(), "首页--文章详情");
						ArticleBean ab = Home.parseArticleBean(mAdapter.getItem(position-1).info);
						ArticleActivity.startActivity(getActivity(), String.valueOf(ab.id), "1");
						break;
					}
				}
			});
			// loadHomeListAsync attaches this view as the list's empty view once a reply comes in.
			emptyView = rootView.findViewById(R.id.progress_bar);
			// Starts the first load each time the view is created.
			loadHomeListAsync();
			return rootView;
		}
	}

}
