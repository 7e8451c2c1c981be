/*
 * Shared base for the app's screens: it inflates the subclass layout, wires a toolbar whose back
 * arrow finishes the screen, and builds an options menu with a hidden loading spinner plus an
 * optional action item. When a subclass supplies both an action title and an icon, the action item
 * becomes a cart view whose badge shows the stored "cart_count" value and is refreshed by a local
 * broadcast of the same name. Requests go through executeRequest and are cancelled in onStop,
 * while onPause and onResume forward to the AVAnalytics and MobclickAgent trackers.
 */
package com.lannera.yangcongtao.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.avos.avoscloud.AVAnalytics;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.network.RequestManager;
import com.lannera.yangcongtao.utils.CommonSharedPref;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity{
	
	/**
	 * Item id of the optional action item; onOptionsItemSelected routes it to onActionBtnPressed.
	 */
	protected static final int TOOL_BAR_ACTION = 100;
	/**
	 * Same value as the literal id given to the loading item in onPrepareOptionsMenu.
	 */
	protected static final int TOOL_BAR_PROGRESS_BAR = 101;
	
	protected MenuItem mActionItem;
	protected MenuItem mProgressBar;
	protected Activity activity;
	protected Toolbar toolbar;
	/**
	 * Badge text inside the cart action view; assigned only when both an action title and an icon
	 * are supplied.
	 */
	TextView mCartNum;
	/**
	 * Kept so the previous registration can be dropped when the menu is rebuilt and when the
	 * screen is destroyed.
	 */
	private BroadcastReceiver mCartReceiver;
	/**
	 * Layout id handed to setContentView in onCreate; every subclass must supply one.
	 */
	protected abstract int getLayoutResource();

	/**
	 * Title string id of the action item; the default -1 leaves the item out of the menu.
	 */
	protected int getActionResouceId() {
		return -1;
	}
	
	public Toolbar getToolbar() {
		return toolbar;
	}

	/**
	 * Layouts without an R.id.toolbar view skip the action bar setup and leave toolbar null, so
	 * setActionBarIcon must not be called for them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 设置屏幕方向为竖屏
		setContentView(getLayoutResource());
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			setActionBarIcon(R.drawable.icon_back);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		this.activity = this;
	}

	/**
	 * Shared listener that only hides the loading spinner on a failed request; unlike
	 * errorListener it shows no message.
	 */
	public Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			setProgressbarVisibility(false);
		}
	};
	
	/**
	 * Passes this activity along with the request, the same object onStop later hands to
	 * cancelAll.
	 */
	protected void executeRequest(Request<?> request) {
		RequestManager.addRequest(request, this);
	}

	/**
	 * Builds a fresh listener on each call that shows the failure's message in a long toast.
	 */
	public Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG)
						.show();
			}
		};
	}

	@Override
	public void onStop() {
		super.onStop();
		RequestManager.cancelAll(this);
	}

	/**
	 * Only compared against -1: any other value switches the action item to the inflated cart
	 * layout with a badge, which supplies its own image.
	 */
	protected int getActionIconId() {
		return -1;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on every prepare, so clearing first keeps items from piling up.
		menu.clear();
		// The spinner item starts hidden; setProgressbarVisibility toggles it.
		mProgressBar = menu.add(Menu.NONE, 101, Menu.NONE, R.string.loading);
		mProgressBar.setActionView(R.layout.item_loading_indeterminate)
				.setVisible(false)
				.setShowAsAction(MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

		if (getActionResouceId() != -1) {
			mActionItem = menu.add(Menu.NONE, TOOL_BAR_ACTION, Menu.NONE,
					getActionResouceId());
			mActionItem.setShowAsAction(MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
			if (getActionIconId() != -1) {
				LayoutInflater inflater = LayoutInflater.from(this);
				View view = inflater.inflate(R.layout.action_cart_view, null);
				RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.item_relative_shopping_cart_num);
				mCartNum = (TextView) view.findViewById(R.id.item_txt_shopping_cart_num);
				// The badge shows only for a non-empty stored count other than "0": "3" shows 3,
				// while "" or "0" hides it.
				if (!TextUtils.isEmpty(CommonSharedPref.getInstance().get("cart_count")) && !CommonSharedPref.getInstance().get("cart_count").equals("0")) {
					mCartNum.setText(CommonSharedPref.getInstance().get("cart_count"));
					mCartNum.setVisibility(View.VISIBLE);
				} else {
					mCartNum.setVisibility(View.GONE);
				}
				
				// Each rebuild registers a new receiver, so the old one is dropped first to keep a
				// single listener.
				if (mCartReceiver != null) {
					LocalBroadcastManager.getInstance(this).unregisterReceiver(mCartReceiver);
				}
				// Re-reads the stored count when a "cart_count" broadcast arrives, so senders must
				// store the value before broadcasting.
				mCartReceiver = new BroadcastReceiver() {
					
					@Override
					public void onReceive(Context context, Intent intent) {
						if (!TextUtils.isEmpty(CommonSharedPref.getInstance().get("cart_count")) && !CommonSharedPref.getInstance().get("cart_count").equals("0")) {
							mCartNum.setText(CommonSharedPref.getInstance().get("cart_count"));
							mCartNum.setVisibility(View.VISIBLE);
						} else {
							mCartNum.setVisibility(View.GONE);
						}
					}
				};
				LocalBroadcastManager.getInstance(this).registerReceiver(mCartReceiver, new IntentFilter("cart_count"));
				
				// Taps on a custom action view do not reach onOptionsItemSelected, so the click is
				// forwarded to onActionBtnPressed here.
				layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onActionBtnPressed();
					}
				});
				mActionItem.setActionView(view);
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case TOOL_BAR_ACTION:
				return onActionBtnPressed();
		}
		// Items other than the action item are reported as handled without doing anything.
		return true;
	}

	/**
	 * Subclasses override this to act on the action item; the default does nothing and returns
	 * false.
	 */
	protected boolean onActionBtnPressed() {
		return false;
	}

	/**
	 * Does nothing until onPrepareOptionsMenu has created the spinner item.
	 */
	public void setProgressbarVisibility(boolean visible) {
		if (mProgressBar != null) {
			mProgressBar.setVisible(visible);
		}
	}

	protected void setActionBarIcon(int iconRes) {
		toolbar.setNavigationIcon(iconRes);
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super keeps the broadcast manager from holding a receiver that
		// writes to this screen's views.
		if (mCartReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mCartReceiver);
			mCartReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
		MobclickAgent.onResume(this);
	}
}
