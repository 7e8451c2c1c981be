/*
 * Shows the grouped shopping cart in a recycler list inside BuyFlowActivity and serves as the
 * adapter's listener. Once attached it sets the title and edit menu, builds the adapter and loads
 * the grouped cart; the response sets the state layout to empty, normal or error with retry, and
 * stores the cart count in shared preferences. Adapter callbacks reload the cart, open the trade
 * picker, start checkout by checking the selected items and handing their request beans to the
 * activity, or open a share popup that reports share statistics. The edit menu text toggles the
 * adapter's edit mode.
 */
package com.lannera.yangcongtao.ui.purchase.c;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.YangcongtaoApplication;
import com.lannera.yangcongtao.api.ShareStat;
import com.lannera.yangcongtao.api.cart.CalFreight.CartFeeBean;
import com.lannera.yangcongtao.api.cart.CalFreight.CartRequestBean;
import com.lannera.yangcongtao.api.cart.Cart;
import com.lannera.yangcongtao.api.cart.GroupCart;
import com.lannera.yangcongtao.ui.fragment.BaseRvFragment;
import com.lannera.yangcongtao.ui.purchase.adapter.CartAdapter;
import com.lannera.yangcongtao.ui.widget.popupwindow.ShareSelectPopupWindow;
import com.lannera.yangcongtao.utils.CommonSharedPref;
import com.lannera.yangcongtao.utils.LogUtil;
import com.braberen.yctlibrary.widget.StateLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class CartFragment extends BaseRvFragment implements View.OnClickListener,
        CartAdapter.NotifyDataReloadListener {

    StateLayout stateLayout;

    CartAdapter recyclerAdapter;

    BuyFlowActivity mActivity;

    /**
     * Request codes for child screens; their results come back through BuyFlowActivity, which
     * forwards only RESULT_OK.
     */
    public static final int REQUEST_CODE_DETAIL = 10011;
    public static final int REQUEST_CODE_TRADE = 10010;
    /**
     * Page name
     */
    private static final String PAGE_TAG = "Cart";

    public static CartFragment newInstance() {
        CartFragment fragment = new CartFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setLayoutType(0);
        setPageName(PAGE_TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cart, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be BuyFlowActivity, whose dialog, request beans and order
        // call this fragment uses.
        mActivity = (BuyFlowActivity) getActivity();
        mActivity.setTitle(R.string.cart);
        mActivity.hasExpendMenu(R.string.edit, -1);
        // The state layout and adapter must exist before loading, because the response callback
        // uses both.
        initView();
        initRvAdapter();
        loadDataAsync();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_TRADE) {
            // A trade result hands the returned intent to the adapter; a detail result only makes
            // the adapter recompute the cost.
            recyclerAdapter.onTradeSelect(data);
        } else if (requestCode == REQUEST_CODE_DETAIL) {
            recyclerAdapter.recalCost();
        }
    }

    private void initView() {
        stateLayout = (StateLayout) fv(R.id.state_layout);
    }

    private void initRvAdapter() {
        recyclerAdapter = new CartAdapter(this);
        setRvAdapter(recyclerAdapter);
    }


    @Override
    public void notifyShowPage(final CartFeeBean priceBean) {
        // The fee bean is ignored; the callback only reveals the list.
        showRecyclerView();
    }

    @Override
    public void notifyReloadData(boolean is_reduce) {
        // The is_reduce flag is ignored; every notice reloads the whole cart.
        loadDataAsync();
    }

    private void loadDataAsync() {
        String version = YangcongtaoApplication.getSystemConfig().getAppVersionName();
        // Dots are removed and a 0 is appended when fewer than three digits remain: "1.6" becomes
        // 160, "1.6.2" becomes 162 and loads, "1.6.1" becomes 161 and loads nothing; a non-numeric
        // version throws NumberFormatException.
        Integer version_int = Integer.valueOf(version.replace(".", "").length() < 3 ? version.replace(".", "") + "0" : version.replace(".", ""));
        if (version_int > 161) {
            loadGroupedCartData();
        }
    }

    final void loadGroupedCartData() {
        GroupCart cart = new GroupCart(new Response.Listener<GroupCart.GroupCartApiBean>() {

            public void onResponse(GroupCart.GroupCartApiBean calFreightApiBean) {
                if (calFreightApiBean.ret == 0) {
                    // An empty item list is turned into null data so the adapter gets null along
                    // with the empty state; a non-zero ret leaves the screen unchanged.
                    if (calFreightApiBean.data.items.size() <= 0) {
                        calFreightApiBean.data = null;
                        showEmptyCart();
                    } else {
                        stateLayout.setCurrentState(StateLayout.STATE_NORMAL);
                    }
                    recyclerAdapter.updateData(calFreightApiBean.data, calFreightApiBean.notice);
                    // Stores the server cart count in shared preferences under "cart_count".
                    CommonSharedPref.getInstance().set("cart_count", calFreightApiBean.cart_count);
                }
            }
        }, mError);
        cart.execute();
    }

    public Response.ErrorListener mError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Shows the error with a retry that sets the loading state and calls
            // loadGroupedCartData directly, skipping the version check.
            stateLayout.setCurrentState(StateLayout.STATE_ERROR, volleyError.getMessage(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stateLayout.setCurrentState(StateLayout.STATE_LOADING);
                    loadGroupedCartData();
                }
            });
            // Also closes the activity's submit dialog, if one is open.
            mActivity.dismissDialog();
        }
    };

    final void showEmptyCart() {
        stateLayout.setCurrentState(StateLayout.STATE_EMPTY, "购物车空空如也!");
    }

    /**
     * Walks the checked items in order and stops at the first blocking status: -3 or -4 means a
     * quantity must change, -1, -2, -5 or -6 means sold out, -7 means new-user only; each case
     * toasts, scrolls to that item and returns false. Any other status passes, and no checked
     * items returns true.
     */
    public boolean isCanSubmitForClick() {
        for (CartAdapter.Product product : recyclerAdapter.getCheckedItems()) {
            Cart.CartItemBean itemBean = product.itemBean;
            //所选项数量需修改时不可提交
            if (itemBean.show_status == -3 || itemBean.show_status == -4) {
                Toast.makeText(getActivity(), "你有数量需要修改哦!", Toast.LENGTH_SHORT).show();
                recyclerView.scrollToPosition(product.position);
                return false;
            } else if (itemBean.show_status == -1 || itemBean.show_status == -2 ||
                    itemBean.show_status == -5 || itemBean.show_status == -6) {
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

    @Override
    public void notifyAggregateForOrder() {
        // A null request list means nothing is sent; otherwise the dialog opens, the beans go to
        // the activity and its order call switches to the confirm screen on success.
        if (recyclerAdapter.getRequestBeans() != null && isCanSubmitForClick()) {
            ArrayList<CartRequestBean> requestBeans = recyclerAdapter.getRequestBeans();
            mActivity.showDialog();
            mActivity.mRequestBeans = requestBeans;
            mActivity.loadCartToOrderDataAsync();
        }
    }

    @Override
    public void notifyTransferTradeList(GroupCart.TradeInfo trade) {
        // Started with REQUEST_CODE_TRADE so the picked trade comes back to onActivityResult.
        TradeActivity.startActivity(mActivity, trade, REQUEST_CODE_TRADE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_back_top:
            case R.id.tv_go_back_top:
                // Scrolls to the last adapter position.
                recyclerView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                break;
            default:
                break;
        }
    }

    public void onExpendMenuClick(TextView tvExpendMenu) {
        // Toggling depends on the menu text matching one of these two literals exactly; any other
        // text does nothing.
        if (tvExpendMenu.getText().equals("编辑")) {
            if (recyclerAdapter != null) {
                recyclerAdapter.doEdit(true);
                tvExpendMenu.setText("完成");
            }
        } else if (tvExpendMenu.getText().equals("完成")) {
            recyclerAdapter.doEdit(false);
            tvExpendMenu.setText("编辑");

        }
    }

    /**
     * Written on each popup selection and read later by the asynchronous share callback, so a
     * newer selection replaces it.
     */
    String shareType;
    ShareSelectPopupWindow popup;

    @Override
    public void notifyNeedShare(final Cart.CartItemBean bean) {
        final Cart.ShareInfo shareInfo = bean.share_info;
        ShareSelectPopupWindow.ShareListener shareListener = new ShareSelectPopupWindow.ShareListener() {
            @Override
            public void onSelect(int index) {
                Platform.ShareParams share = new Platform.ShareParams();
                share.setTitle(shareInfo.share_data.title);
                share.setText(shareInfo.share_data.content);
                share.setUrl(shareInfo.share_data.url);
                share.setImageUrl(shareInfo.share_data.pic);
                share.setTitleUrl(shareInfo.share_data.url);
                Platform platform = null;
                switch (index) {
                    // Each target sets its own shareType code for the stats calls: WeChat "2",
                    // Moments "1", Weibo "3", QZone "4".
                    case ShareSelectPopupWindow.ShareType.WEIXIN:
                        shareType = "2";
                        platform = ShareSDK.getPlatform(mActivity, Wechat.NAME);
                        share.setShareType(Platform.SHARE_WEBPAGE);
                        break;
                    case ShareSelectPopupWindow.ShareType.WEIXIN_PYQ:
                        shareType = "1";
                        platform = ShareSDK.getPlatform(mActivity, WechatMoments.NAME);
                        share.setShareType(Platform.SHARE_WEBPAGE);
                        break;
                    case ShareSelectPopupWindow.ShareType.WEIBO:
                        // For Weibo the text becomes the title followed by the URL, replacing the
                        // content set above.
                        share.setText(shareInfo.share_data.title + shareInfo.share_data.url);
                        shareType = "3";
                        platform = ShareSDK.getPlatform(mActivity, SinaWeibo.NAME);
                        break;
                    case ShareSelectPopupWindow.ShareType.QZONE:
                        shareType = "4";
                        platform = ShareSDK.getPlatform(mActivity, QZone.NAME);
                        break;
                }
                assert platform != null;
                // Only a completed share posts the "article_ok" stat, and a ret of 0 toasts
                // success and closes the popup; errors and cancels are only logged.
                platform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        LogUtil.e("devlog", "onComplete");
                        ShareStat shareStat = new ShareStat(new Response.Listener<ShareStat.ShareStatApiBean>() {
                            @Override
                            public void onResponse(ShareStat.ShareStatApiBean shareStatApiBean) {
                                if (shareStatApiBean.ret == 0) {
                                    Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
                                    popup.dismissPopup();
                                }
                            }
                        }, null, String.valueOf(bean.id), "article_ok", shareType);
                        shareStat.execute();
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
                platform.share(share);
                // The item is marked shared and the list refreshed right after the share call,
                // before its outcome, and a "featured" stat is posted without listeners.
                bean.is_share = 1;
                mAdapter.notifyDataSetChanged();
                ShareStat shareStat = new ShareStat(null, null, String.valueOf(bean.id), "featured", shareType);
                shareStat.execute();
            }
        };
        popup = new ShareSelectPopupWindow(rootView, mActivity, shareListener);
        popup.showPopup();
    }
}
