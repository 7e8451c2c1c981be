/*
 * Hosts one of three order-flow screens (cart, order confirmation, order detail) in a single
 * container. The starting screen comes from the "currentFragment" intent extra. current_fragment
 * and previous_fragment record which screen is shown and where it came from; transferFragment
 * updates both and swaps the container. Menu clicks and activity results go to the fragment
 * matching current_fragment. loadCartToOrderDataAsync fetches order data for mRequestBeans, stores
 * it in mCatOrderBean and then moves from cart to confirmation; the progress dialog from
 * showDialog is dismissed after each switch, on request errors and on finish.
 */
package com.lannera.yangcongtao.ui.cart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.ProductDetail.ProductCatBean;
import com.lannera.yangcongtao.api.ProductDetail.ProductCatItemBean;
import com.lannera.yangcongtao.api.cart.CalFreight;
import com.lannera.yangcongtao.api.order.CatOrder;
import com.lannera.yangcongtao.api.order.CatOrder.CatOrderApiBean;
import com.lannera.yangcongtao.utils.DialogUtils;
import com.braberen.yctlibrary.Base.BaseActivity;
import com.braberen.yctlibrary.dialog.ExtendedInteractionCallback;

import java.util.ArrayList;

public class OrderFlowActivity extends BaseActivity implements ExtendedInteractionCallback {
	public final static int FRAG_NULL = -100;
	public final static int FRAG_CART = 100;//购物车
	public final static int FRAG_COMFIRM = 200;//商品订单确认
	public final static int FRAG_DETAIL = 300;//订单详情
	public final static int FRAG_MY_ORDER = 400;//跳转到订单中心
	public int current_fragment = FRAG_CART;
	public int previous_fragment = FRAG_NULL;

	public ArrayList<CalFreight.CartRequestBean> mRequestBeans;//订单确认页面购买的商品
	public DialogUtils mDialogUtils = new DialogUtils();
	public String mCatTitle = "";
	public String mBaseTitle = "";
	public boolean mIsTrace = false;
	public CatOrder.CatOrderBean mCatOrderBean;// 订单确认页面的所有信息
	private String mOrderId;
	CartFragment cartFragment;
	OrderConfirmFragment orderConfirmFragment;
	OrderDetailFragment orderDetailFragment;
	private FragmentTransaction transaction;
	private FragmentManager fragmentManager = getSupportFragmentManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		hasCartCountMenu(false);
		receiveParam();
		// When the confirmation screen is popped off the back stack and the stack becomes empty,
		// the container shows the cart again, so the state is reset to match and later menu clicks
		// and results reach the cart fragment.
		fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				if (fragmentManager.getBackStackEntryCount() == 0 && current_fragment == FRAG_COMFIRM) {
					current_fragment = FRAG_CART;
					previous_fragment = FRAG_NULL;
				}
			}
		});
		initView();
	}

	private void initView() {
		transferFragment(previous_fragment, current_fragment);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Shared failure handler for requests: logs the message only when one exists, but always
	 * dismisses the dialog so a failed request never leaves it showing.
	 */
	Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (error != null && error.getMessage() != null) {
				Log.e("dingyi", error.getMessage());
			}
			dismissDialog();
		}
	};

	@Override
	public void onExpendMenuClick(TextView expend) {
		// Forwards the click to whichever screen is current; other values such as FRAG_NULL or
		// FRAG_MY_ORDER are ignored.
		switch (current_fragment) {
		case FRAG_CART:
			cartFragment.onExpendMenuClick(expend);
			break;
		case FRAG_COMFIRM:
			orderConfirmFragment.onExpendMenuClick(expend);
			break;
		case FRAG_DETAIL:
			orderDetailFragment.onExpendMenuClick(expend);
			break;
		default:
			break;

		}
	}

	@Override
	public void onNegative() {
	}

	@Override
	public void onPositive() {
	}

	public static void startActivity(Context context, int current_fragment) {
		Intent intent = new Intent(context, OrderFlowActivity.class);
		intent.putExtra("currentFragment", current_fragment);
		context.startActivity(intent);
	}
	public static void startActivity(Context context, String order_id, int current_fragment) {
		Intent intent = new Intent(context, OrderFlowActivity.class);
		intent.putExtra("order_id", order_id);
		intent.putExtra("currentFragment", current_fragment);
		context.startActivity(intent);
	}
	public static void startActivity(Context context, String order_id, int current_fragment, boolean isTrace) {
		Intent intent = new Intent(context, OrderFlowActivity.class);
		intent.putExtra("order_id", order_id);
		intent.putExtra("is_trace", isTrace);
		intent.putExtra("currentFragment", current_fragment);
		context.startActivity(intent);
	}
	/**
	 * 携带待下单商品及分类标题启动
	 */
	public static void startActivity(Context context, ArrayList<CalFreight.CartRequestBean> list,ProductCatItemBean productItem,ArrayList<ProductCatBean> mCatTitleList, int current_fragment) {
		Intent intent = new Intent(context, OrderFlowActivity.class);
		intent.putParcelableArrayListExtra("list", list);
		// The two title extras are only set when the category list is non-empty; otherwise
		// receiveParam reads null for both.
		if (mCatTitleList.size() > 0) {
			intent.putExtra("basetitle", mCatTitleList.get(0).title);
			intent.putExtra("title", productItem.title);
		}
		intent.putExtra("currentFragment", current_fragment);
		context.startActivity(intent);
	}

	/**
	 * 传递过来的数据
	 */
	public void receiveParam() {
		mRequestBeans = getIntent().getParcelableArrayListExtra("list");
		// Missing string keys read as null and a missing "is_trace" as false; the screen defaults
		// to FRAG_CART when "currentFragment" is absent.
		mCatTitle = getIntent().getExtras().getString("title");
		mBaseTitle = getIntent().getExtras().getString("basetitle");
		mOrderId = getIntent().getExtras().getString("order_id");
		mIsTrace = getIntent().getExtras().getBoolean("is_trace");
		current_fragment = getIntent().getExtras().getInt("currentFragment", FRAG_CART);
	}

	/**
	 * For example, transferFragment(FRAG_CART, FRAG_COMFIRM) sets previous to 100 and current to
	 * 200, shows a new confirmation fragment and puts it on the "order" back stack so Back returns
	 * to the cart.
	 */
	public void transferFragment(int from, int to) {
		previous_fragment = from;
		current_fragment = to;
		transaction = fragmentManager.beginTransaction();
		switch (current_fragment) {
		case FRAG_CART:
			// The cart fragment is created once and reused, while confirmation and detail
			// fragments are rebuilt on every switch.
			if (cartFragment == null)
				cartFragment = CartFragment.newInstance();
			transaction.replace(R.id.container, cartFragment).commit();
			break;
		case FRAG_COMFIRM:
			orderConfirmFragment = OrderConfirmFragment.newInstance();
			transaction.replace(R.id.container, orderConfirmFragment);
			// Only a switch that comes from the cart is added to the back stack; otherwise the
			// confirmation screen replaces the container with nothing to return to.
			if (previous_fragment == FRAG_CART) {
				transaction.addToBackStack("order");
			}
			// This switch is made from a network callback that may arrive after the activity saved
			// its state, when a plain commit would throw IllegalStateException.
			transaction.commitAllowingStateLoss();
			break;
		case FRAG_DETAIL:
			// The detail screen is built from the order id read in receiveParam.
			orderDetailFragment = OrderDetailFragment.newInstance(mOrderId);
			transaction.replace(R.id.container, orderDetailFragment).commit();
			break;
		// Unknown targets leave the container unchanged, though both state fields have already
		// been updated.
		default:
			break;
		}
		dismissDialog();
	}

	public void loadCartToOrderDataAsync() {
		new CatOrder(new Response.Listener<CatOrderApiBean>() {
			@Override
			public void onResponse(CatOrderApiBean response) {
				// A ret of 0 means success; any other value shows the server message and stays on
				// the cart.
				if (response.ret == 0) {
					mCatOrderBean = response.data;
					transferFragment(FRAG_CART, FRAG_COMFIRM);
                } else {
					dismissDialog();
                	Toast.makeText(OrderFlowActivity.this, response.msg,
                          Toast.LENGTH_SHORT).show();
                }
			}
		}, mErrorListener, mRequestBeans, "", "").execute();
	}

	public void dismissDialog() {
		mDialogUtils.dismiss();
	}

	@Override
	public void finish() {
		// Dismisses the dialog before the activity goes away so it is not left attached to a
		// finishing window.
		dismissDialog();
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A screen state of FRAG_NULL, for instance after transferFragment(x, FRAG_NULL), closes
		// the activity on its next resume.
		if (current_fragment == FRAG_NULL) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on to the fragment matching the current screen.
		switch (current_fragment) {
		case FRAG_CART:
			cartFragment.onActivityResult(requestCode, resultCode, data);
			break;
		case FRAG_COMFIRM:
			orderConfirmFragment.onActivityResult(requestCode, resultCode, data);
			break;
		case FRAG_DETAIL:
			orderDetailFragment.onActivityResult(requestCode, resultCode, data);
			break;
		default:
			break;
		}
	}
	public void showDialog() {
		mDialogUtils.showSubmit(this, "洋葱淘\n火速处理中");
	}
}
