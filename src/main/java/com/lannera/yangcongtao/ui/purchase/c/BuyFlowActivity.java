/*
 * Runs the purchase flow in a single container, switching between a cart, an order-confirm and an
 * order-detail fragment according to an integer code taken from the launch intent. The static
 * starters pack that code with an order id, trace flag, cart request list and titles into extras,
 * which onCreate reads before showing the requested fragment. The cart fragment hands its checked
 * items to the activity, which posts them to the cat-order API and, on success, keeps the result
 * in a public field and switches to the confirm screen. Menu clicks and OK activity results go to
 * whichever fragment the current code names, and one submit dialog is shown and dismissed around
 * the network work.
 */
package com.lannera.yangcongtao.ui.purchase.c;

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
import com.lannera.yangcongtao.api.ProductDetail;
import com.lannera.yangcongtao.api.cart.CalFreight;
import com.lannera.yangcongtao.api.order.CatOrder;
import com.lannera.yangcongtao.utils.DialogUtils;
import com.braberen.yctlibrary.Base.BaseActivity;
import com.braberen.yctlibrary.dialog.ExtendedInteractionCallback;

import java.util.ArrayList;

public class BuyFlowActivity extends BaseActivity implements ExtendedInteractionCallback {

    //当前显示的fragment
    public int current_fragment = FRAG_CART;
    //从哪个fragment跳入的
    public int previous_fragment = FRAG_NULL;

    /**
     * Sentinel code; onResume finishes the activity whenever current_fragment holds it.
     */
    public final static int FRAG_NULL = -100;

    /**
     * Screen codes travel as the "currentFragment" extra and select the branch in
     * transferFragment, onExpendMenuClick and onActivityResult.
     */
    public final static int FRAG_CART = 100;
    public final static int FRAG_COMFIRM = 200;
    public final static int FRAG_DETAIL = 300;
    public final static int FRAG_TRADE = 400;

    /**
     * Replaced by a fresh transaction on every transferFragment call.
     */
    private FragmentTransaction transaction = null;
    private FragmentManager fragmentManager = getSupportFragmentManager();

    public DialogUtils mDialogUtils = new DialogUtils();
    CartFragment cartFragment;
    OrderConfirmFragment orderConfirmFragment;
    OrderDetailFragment orderDetailFragment;

    /**
     * Comes from the "list" extra or is set by CartFragment just before loadCartToOrderDataAsync,
     * which sends it to CatOrder.
     */
    public ArrayList<CalFreight.CartRequestBean> mRequestBeans;
    //使用cat-order的数据
    public CatOrder.CatOrderBean mCatOrderBean;

    /**
     * Read from the "order_id" extra and used only to build the detail fragment.
     */
    private String mOrderId;

    public String mCatTitle = "";
    public String mBaseTitle = "";
    public boolean mIsTrace = false;

    public static void startActivity(Context context, int current_fragment) {
        Intent intent = new Intent(context, BuyFlowActivity.class);
        intent.putExtra("currentFragment", current_fragment);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String order_id, int current_fragment) {
        Intent intent = new Intent(context, BuyFlowActivity.class);
        intent.putExtra("order_id", order_id);
        intent.putExtra("currentFragment", current_fragment);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String order_id, int current_fragment, boolean isTrace) {
        Intent intent = new Intent(context, BuyFlowActivity.class);
        intent.putExtra("order_id", order_id);
        intent.putExtra("is_trace", isTrace);
        intent.putExtra("currentFragment", current_fragment);
        context.startActivity(intent);
    }

    /**
     * Title extras are added only when parent_categories has an element, so an empty list leaves
     * both titles null after receiveParam; a null bean sends a null title.
     */
    public static void startActivity(Context context, ArrayList<CalFreight.CartRequestBean> beans,
                                     ProductDetail.ProductCatItemBean bean, ArrayList<ProductDetail.ProductCatBean> parent_categories, int current_fragment) {
        Intent intent = new Intent(context, BuyFlowActivity.class);
        intent.putParcelableArrayListExtra("list", beans);
        if (parent_categories.size() > 0) {
            intent.putExtra("basetitle", parent_categories.get(0).title);
            intent.putExtra("title", bean == null ? null : bean.title);
        }
        intent.putExtra("currentFragment", current_fragment);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyflow);
        hasCartCountMenu(false);
        // receiveParam must run first because initView shows the screen whose code it reads from
        // the intent.
        receiveParam();
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (current_fragment == FRAG_NULL) {
            finish();
        }
    }

    public void receiveParam() {
        mRequestBeans = getIntent().getParcelableArrayListExtra("list");
        // Missing string extras become null and overwrite the "" defaults; a missing "is_trace"
        // reads false and a missing "currentFragment" falls back to FRAG_CART, the cart.
        mCatTitle = getIntent().getExtras().getString("title");
        mBaseTitle = getIntent().getExtras().getString("basetitle");
        mOrderId = getIntent().getExtras().getString("order_id");
        mIsTrace = getIntent().getExtras().getBoolean("is_trace");
        current_fragment = getIntent().getExtras().getInt("currentFragment", FRAG_CART);
    }

    /**
     * previous_fragment is still FRAG_NULL here, so a confirm screen opened at launch is not put
     * on the back stack.
     */
    private void initView() {
        transferFragment(previous_fragment, current_fragment);
    }

    @Override
    public void finish() {
        // Closes any submit dialog before the window goes away.
        dismissDialog();
        super.finish();
    }

    /**
     * Records both codes and then puts the matching fragment into R.id.fragment_carts, so later
     * menu and result forwarding reach the screen now shown.
     */
    public void transferFragment(int previous, int current) {
        previous_fragment = previous;
        current_fragment = current;

        transaction = fragmentManager.beginTransaction();
        switch (current_fragment) {
            case FRAG_CART:
                // The cart fragment is built once and reused on later returns to the cart.
                if (cartFragment == null) {
                    cartFragment = CartFragment.newInstance();
                }
                transaction.replace(R.id.fragment_carts, cartFragment).commit();
                break;

            case FRAG_COMFIRM:
                // A new confirm fragment is built on every call, unlike the cart.
                orderConfirmFragment = OrderConfirmFragment.newInstance();
                transaction.replace(R.id.fragment_carts, orderConfirmFragment);
                // Only a cart-to-confirm move is pushed, so Back pops to the cart; a confirm
                // screen reached any other way has nothing beneath it.
                if (previous_fragment == FRAG_CART) {
                    transaction.addToBackStack("order");
                }
                // This branch is reached from the CatOrder network callback, which can arrive
                // after state is saved, where a plain commit would throw.
                transaction.commitAllowingStateLoss();
                break;

            case FRAG_DETAIL:
                orderDetailFragment = OrderDetailFragment.newInstance(mOrderId);
                transaction.replace(R.id.fragment_carts, orderDetailFragment).commit();
                break;

        }
        // Closes the dialog shown by CartFragment before the order request, covering the success
        // path of loadCartToOrderDataAsync.
        dismissDialog();
    }

    @Override
    public void onBackPressed() {
        // Resets the codes to the cart before the back stack pops, so menu and result forwarding
        // target the cart again.
        if (orderConfirmFragment != null && current_fragment == FRAG_COMFIRM) {
            previous_fragment = FRAG_COMFIRM;
            current_fragment = FRAG_CART;
        }
        super.onBackPressed();
    }

    /**
     * Shared by the order request; it logs the message when there is one and always closes the
     * dialog.
     */
    Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (volleyError != null && volleyError.getMessage() != null) {
                Log.e("devlog", volleyError.getMessage());
            }
            dismissDialog();
        }
    };

    public void showDialog() {
        mDialogUtils.showSubmit(this, "洋葱淘\n火速处理中");
    }

    public void dismissDialog() {
        mDialogUtils.dismiss();
    }

    /**
     * Posts mRequestBeans; ret 0 stores the order data and moves cart to confirm, and any other
     * ret closes the dialog and shows the server msg in a toast.
     */
    public void loadCartToOrderDataAsync() {
        CatOrder catOrder = new CatOrder(new Response.Listener<CatOrder.CatOrderApiBean>() {
            @Override
            public void onResponse(CatOrder.CatOrderApiBean catOrderApiBean) {
                if (catOrderApiBean.ret == 0) {
                    mCatOrderBean = catOrderApiBean.data;
                    transferFragment(FRAG_CART, FRAG_COMFIRM);
                } else {
                    dismissDialog();
                    Toast.makeText(BuyFlowActivity.this, catOrderApiBean.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }, mErrorListener, mRequestBeans, "", "");
        catOrder.execute();
    }

    @Override
    public void onPositive() {

    }

    @Override
    public void onNegative() {

    }

    @Override
    public void onExpendMenuClick(TextView tvExpendMenu) {
        // Forwards the click to the fragment named by current_fragment; other codes are ignored.
        switch (current_fragment) {
            case FRAG_CART:
                cartFragment.onExpendMenuClick(tvExpendMenu);
                break;
            case FRAG_COMFIRM:
                orderConfirmFragment.onExpendMenuClick(tvExpendMenu);
                break;
            case FRAG_DETAIL:
                orderDetailFragment.onExpendMenuClick(tvExpendMenu);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are passed on, to the fragment of the current code.
        if (resultCode == RESULT_OK) {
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
            }
        }
    }
}
