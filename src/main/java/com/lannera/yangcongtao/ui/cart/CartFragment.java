/*
 * Shows the shopping cart inside OrderFlowActivity as a RecyclerView list built by CartAdapter,
 * which calls back into this fragment through NotifyDataReloadListener. Once the activity exists,
 * the fragment binds the state layout and the adapter, then fetches the grouped cart. Responses
 * update the adapter and a stored cart count, and failures switch the state layout to an error
 * view with a retry. Checkout first checks the show_status of each checked item, then hands the
 * adapter's request beans to the activity. Sharing an item opens a platform picker, posts through
 * ShareSDK and reports share statistics.
 */
package com.lannera.yangcongtao.ui.cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.YangcongtaoApplication;
import com.lannera.yangcongtao.api.ShareStat;
import com.lannera.yangcongtao.api.cart.CalFreight;
import com.lannera.yangcongtao.api.cart.Cart;
import com.lannera.yangcongtao.api.cart.GroupCart;
import com.lannera.yangcongtao.ui.fragment.BaseRvFragment;
import com.lannera.yangcongtao.ui.widget.popupwindow.ShareSelectPopupWindow;
import com.lannera.yangcongtao.utils.CommonSharedPref;
import com.lannera.yangcongtao.utils.LogUtil;
import com.braberen.yctlibrary.widget.StateFrameLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.HashMap;

public class CartFragment extends BaseRvFragment implements View.OnClickListener,
        CartAdapter.NotifyDataReloadListener {

    private static final String PAGE_TAG = "Cart";

    /**
     * Bound in initView; every load result, empty cart and failure sets its current state.
     */
    StateFrameLayout stateFrameLayout;

    CartAdapter recyclerAdapter;
    /**
     * Cast in onActivityCreated, so any host other than OrderFlowActivity makes that cast throw
     * ClassCastException.
     */
    OrderFlowActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(2130903126, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = (OrderFlowActivity) getActivity();
        mActivity.setTitle(2131099769);
        mActivity.hasExpendMenu(2131099751, -1);
        // initView and initRvAdapter must run before loadDataAsync, because the response callbacks
        // write to stateFrameLayout and recyclerAdapter.
        initView();
        initRvAdapter();
        loadDataAsync();
    }
    /**
     * Error handler for the GroupCart request: it shows state 4 with Volley's message and a click
     * listener that retries the load.
     */
    public Response.ErrorListener mError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            stateFrameLayout.setCurrentState(4, volleyError.getMessage(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry goes straight to loadGroupedCartData and skips the version
                            // check in loadDataAsync; state 2 is set first so the layout changes
                            // before any response arrives.
                            stateFrameLayout.setCurrentState(2);
                            loadGroupedCartData();
                        }
                    });
            // Closes the activity's dialog so that a failed request does not leave it showing.
            mActivity.dismissDialog();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setLayoutType(0);
        setPageName(PAGE_TAG);
    }

    @Override
    public void onClick(View view) {
        // Both arrow ids scroll smoothly to the adapter's last position.
        if (view.getId() == R.id.imgPreown || view.getId() == R.id.imgPreDown) {
            recyclerView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void notifyShowPage(CalFreight.CartFeeBean feeBean) {
        showRecyclerView();
    }

    @Override
    public void notifyAggregateForOrder() {
        // Nothing is sent unless the request beans are non-null and isCanSubmitForClick passes; in
        // that case only that method's toast is shown.
        if (recyclerAdapter.getRequestBeans() != null && isCanSubmitForClick()) {
            ArrayList<CalFreight.CartRequestBean> mCartRequestBeens = recyclerAdapter.getRequestBeans();
            mActivity.showDialog();
            // The beans are stored on the activity and the dialog is shown before
            // loadCartToOrderDataAsync is called.
            mActivity.mRequestBeans = mCartRequestBeens;
            mActivity.loadCartToOrderDataAsync();
        }
    }

    @Override
    public void notifyNeedShare(final Cart.CartItemBean bean) {
        final Cart.ShareInfo share_info = bean.share_info;
        // Kept in a field so the completion callback can dismiss the same popup.
        popup = new ShareSelectPopupWindow(rootView, mActivity, new ShareSelectPopupWindow.ShareListener() {
            @Override
            public void onSelect(int selectId) {
                Platform weibo = null;
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle(share_info.share_data.title);
                sp.setText(share_info.share_data.content);
                sp.setUrl(share_info.share_data.url);
                sp.setImageUrl(share_info.share_data.pic);
                sp.setTitleUrl(share_info.share_data.url);
                // Each choice sets shareType, the code sent with both stat requests, and picks the
                // platform; choices 0 and 1 also set share type 4, while choice 2 first replaces
                // the text with title plus url.
                switch (selectId) {
                    case 0:
                        shareType = "2";
                        weibo = ShareSDK.getPlatform(mActivity, Wechat.NAME);
                        sp.setShareType(4);
                        break;
                    case 1:
                        shareType = "1";
                        weibo = ShareSDK.getPlatform(mActivity, WechatMoments.NAME);
                        sp.setShareType(4);
                        break;
                    case 2:
                        sp.setText(share_info.share_data.title + share_info.share_data.url);

                        shareType = "3";
                        weibo = ShareSDK.getPlatform(mActivity, SinaWeibo.NAME);
                        break;
                    case 3:
                        shareType = "4";
                        weibo = ShareSDK.getPlatform(mActivity, QZone.NAME);
                        break;
                }
                assert weibo != null;
                weibo.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        LogUtil.e("devlog", "onComplete");
                        new ShareStat(new Response.Listener<ShareStat.ShareStatApiBean>() {
                            @Override
                            public void onResponse(ShareStat.ShareStatApiBean statApiBean) {
                                if (statApiBean.ret == 0) {
                                    Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
                                    popup.dismissPopup();
                                }
                            }
                        }, null, String.valueOf(bean.id), "article_ok", shareType).execute();
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        LogUtil.e("devlog", "onError");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        LogUtil.e("devlog", "onCancel");
                    }
                });

                weibo.share(sp);
                // The item is marked shared and the list is redrawn right after share() is called,
                // without waiting for onComplete, and a "featured" stat with no listeners is sent
                // at the same time.
                bean.is_share = 1;
                mAdapter.notifyDataSetChanged();
                new ShareStat(null, null, String.valueOf(bean.id), "featured", shareType).execute();
            }
        });
        popup.showPopup();
    }

    String shareType;
    ShareSelectPopupWindow popup;

    @Override
    public void notifyReloadData(boolean isReloadData) {
        loadDataAsync();
    }

    private void initView() {
        stateFrameLayout = (StateFrameLayout) fv(R.id.stateFrameLayout);
    }

    private void initRvAdapter() {
        recyclerAdapter = new CartAdapter(this);
        setRvAdapter(recyclerAdapter);
    }

    private void loadDataAsync() {
        // Version name without dots, padded once with "0" when shorter than three digits
        String version = YangcongtaoApplication.getSystemConfig().getAppVersionName().replace(".", "");
        if (version.length() < 3) {
            version += "0";
        }
        // Integer.valueOf throws NumberFormatException if any non-digit character is left after
        // the dots are removed.
        int curversion = Integer.valueOf(version);
        // Only versions above 161 request the cart: "1.6.1" gives 161 and loads nothing, which
        // leaves the state layout as it was, while 162 and 170 both load.
        if (curversion > 161) {
            loadGroupedCartData();
        }
    }

    public static CartFragment newInstance() {
        CartFragment frag = new CartFragment();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    void loadGroupedCartData() {
        // Only ret 0 changes the UI; any other ret leaves the state layout, the adapter and the
        // stored count untouched.
        new GroupCart(new Response.Listener<GroupCart.GroupCartApiBean>() {
            @Override
            public void onResponse(GroupCart.GroupCartApiBean beans) {
                if (beans.ret == 0) {
                    if (beans.data.items.size() > 0) {
                        stateFrameLayout.setCurrentState(3);
                    } else {
                        // The adapter gets null instead of an empty item list, but it still gets
                        // the notice.
                        beans.data = null;
                        showEmptyCart();
                    }
                    recyclerAdapter.updateData(beans.data, beans.notice);
                    // Stored even when the cart is empty, so the saved count follows every
                    // successful response.
                    CommonSharedPref.getInstance().set("cart_count", beans.cart_count);
                }
            }
        }, mError).execute();
    }

    void showEmptyCart() {
        stateFrameLayout.setCurrentState(1, "购物车空空如也!");
    }

    /**
     * Walks the checked items in adapter order and stops at the first blocked one, showing a toast
     * for its status group and scrolling to its position. Statuses -3 and -4, then -1, -2, -5 and
     * -6, then -7 each have their own message. Any other status, or no checked items at all,
     * returns true.
     */
    public boolean isCanSubmitForClick() {
        ArrayList<CartAdapter.Product> products = recyclerAdapter.getCheckedItems();
        for (CartAdapter.Product product : products) {
            Cart.CartItemBean itemBean = product.itemBean;
            if (itemBean.show_status == -3 || itemBean.show_status == -4) {
                Toast.makeText(getActivity(), "你有数量需要修改哦!", Toast.LENGTH_SHORT).show();
                recyclerView.scrollToPosition(product.position);
                return false;
            } else if (itemBean.show_status == -1 || itemBean.show_status == -2 || itemBean.show_status == -5 || itemBean.show_status == -6) {
                Toast.makeText(getActivity(), "有商品已被抢光", Toast.LENGTH_SHORT).show();
                recyclerView.scrollToPosition(product.position);
                return false;
            } else if (itemBean.show_status == -7) {
                Toast.makeText(getActivity(), "有商品仅限新人购买.", Toast.LENGTH_SHORT).show();
                recyclerView.scrollToPosition(product.position);
                return false;
            }
        }
        return true;
    }

    /**
     * Switches edit mode by matching the label's current text. A label that matches neither text,
     * or a null adapter on the first branch, leaves both the mode and the label unchanged.
     */
    public void onExpendMenuClick(TextView tv) {
        if (tv.getText().equals("编辑")) {
            if (recyclerAdapter != null) {
                recyclerAdapter.doEdit(true);
                tv.setText("完成");
            }
        } else if (tv.getText().equals("完成")) {
            recyclerAdapter.doEdit(false);
            tv.setText("编辑");
        }
    }

}
