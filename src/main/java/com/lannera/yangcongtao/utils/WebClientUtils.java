/*
 * Runs purchase and share actions started from web content. The cart and order methods check login
 * first, then show a quantity popup. Its callbacks send cart or order requests, and the responses
 * open the buy flow, store and broadcast the new cart count, or show a toast. The share methods
 * build ShareSDK parameters, pick a platform from a code, share, and log a stats request at once;
 * on completion a second stats request returns a count that is handed to a JavaScript function in
 * the WebView. The popup fields and shareType are instance state that each call overwrites and
 * that later asynchronous callbacks read, so a second call on the same instance changes what an
 * earlier call's callbacks see.
 */
package com.lannera.yangcongtao.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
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
import com.avos.avoscloud.AVAnalytics;
import com.lannera.yangcongtao.account.AccountUtil;
import com.lannera.yangcongtao.api.ProductDetail;
import com.lannera.yangcongtao.api.ShareStat;
import com.lannera.yangcongtao.api.cart.AddCart;
import com.lannera.yangcongtao.api.cart.CalFreight;
import com.lannera.yangcongtao.api.cart.CalFreight.CartRequestBean;
import com.lannera.yangcongtao.api.cart.ProductEvent;
import com.lannera.yangcongtao.api.order.CatOrder;
import com.lannera.yangcongtao.ui.login.LoginActivity;
import com.lannera.yangcongtao.ui.purchase.c.BuyFlowActivity;
import com.lannera.yangcongtao.ui.widget.popupwindow.AddCartOrderPopupWindow;
import com.lannera.yangcongtao.ui.widget.popupwindow.AddCartPopupWindow;
import com.lannera.yangcongtao.ui.widget.popupwindow.ShareSelectPopupWindow;
import com.braberen.yctlibrary.Base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class WebClientUtils {
    /**
     * Written by Order and addCart; response callbacks dismiss whatever window this field holds
     * when the response arrives, not necessarily the window that sent the request.
     */
    public AddCartPopupWindow mAddcartPopupwindow = null;
    /**
     * Written only by Cart_Order and dismissed from its response callbacks in the same way as
     * mAddcartPopupwindow.
     */
    public AddCartOrderPopupWindow mAddCartOrderPopupWindow = null;
    /**
     * Set by h5SharePOP; the completion callback dismisses the popup this field holds once the
     * stats request succeeds.
     */
    ShareSelectPopupWindow popup;
    /**
     * Platform code "1" to "4", set by each share method before sharing and read later by the
     * completion stats request; starts empty and otherwise keeps the last code set.
     */
    String shareType="";

    /**
     * Signed-in users with promotionId "0" get an AddCartPopupWindow whose confirmation places an
     * order; anyone not signed in is sent to LoginActivity. promotionId must be non-null because
     * equals is called on it.
     */
    public void Order(final BaseActivity activity, RelativeLayout relativeLayout, final String promotionId, String classId, final ProductEvent.EventList proreturn, String fromObj, String fromId, final String extInfo) {
        if (AccountUtil.getInstance().isLogin()) {
            // Only promotionId exactly "0" leads to the popup; for any other value, such as "12",
            // the branch packs classId and promotionId into a one-item cart with count 1, and
            // Integer.valueOf throws NumberFormatException if either is not a decimal integer.
            if (!promotionId.equals("0")) {
                CartRequestBean cartRequestBean = new CartRequestBean();
                cartRequestBean.id = Integer.valueOf(classId);
                cartRequestBean.pid = Integer.valueOf(promotionId);
                cartRequestBean.count = 1;
                ArrayList<CartRequestBean> cart = new ArrayList<CartRequestBean>();
                cart.add(cartRequestBean);
            } else {
                // Analytics event logged each time the quantity popup is about to open.
                AVAnalytics.onEvent(activity, "购买数量");
                mAddcartPopupwindow = new AddCartPopupWindow(relativeLayout, activity, new AddCartPopupWindow.AddCartListener() {
                    @Override
                    public void cartOrOrder(int pId, int number, ProductDetail.ProductCatItemBean bean) {
                        // Login is checked again at confirm time because this callback fires after
                        // the popup was opened, not when Order was called.
                        if (AccountUtil.getInstance().isLogin()) {
                            AVAnalytics.onEvent(activity, "单品--立即下单");
                            CartRequestBean cartRequestBean = new CartRequestBean();
                            cartRequestBean.id = pId;
                            // On this path promotionId is "0", so pid is 0; with the popup
                            // reporting pId 305 and number 2, the cart becomes one entry {id 305,
                            // pid 0, count 2}.
                            cartRequestBean.pid = Integer.valueOf(promotionId);
                            cartRequestBean.count = number;
                            ArrayList<CartRequestBean> cart = new ArrayList<CartRequestBean>();
                            cart.add(cartRequestBean);
                            // A ret of 0 dismisses the popup and opens BuyFlowActivity at its
                            // confirm fragment with the same cart, the chosen bean and the
                            // product's category list; any other ret shows the server's msg; a
                            // Volley error shows a fixed toast.
                            new CatOrder(new Response.Listener<CatOrder.CatOrderApiBean>() {
                                @Override
                                public void onResponse(CatOrder.CatOrderApiBean catOrderApiBean) {
                                    if (catOrderApiBean.ret == 0) {
                                        mAddcartPopupwindow.dismissPopup();
                                        BuyFlowActivity.startActivity(activity, cart, bean, proreturn.prop_info.cats, BuyFlowActivity.FRAG_COMFIRM);
                                    } else {
                                        Toast.makeText(activity, catOrderApiBean.msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
                                }
                            }, cart, "0", "").execute();
                        } else {
                            LoginActivity.startActivity(activity);
                        }
                    }
                });
                // The product's base and property info is set before showPopup so the popup has it
                // when it first appears.
                mAddcartPopupwindow.setProductBean(proreturn.base_info, proreturn.prop_info);
                mAddcartPopupwindow.showPopup();
            }
        } else {
            LoginActivity.startActivity(activity);
        }
    }

    /**
     * Works like Order, but the popup offers both add-to-cart and order-now. Note that fromId
     * comes before fromObj here, the reverse of Order's parameter order; both are passed on to
     * AddCart as fromObj then fromId.
     */
    public void Cart_Order(final BaseActivity activity, RelativeLayout relativeLayout, final String promotionId, String classId, final ProductEvent.EventList proreturn, final String fromId, final String fromObj, final String extInfo) {
        if (AccountUtil.getInstance().isLogin()) {
            if (!promotionId.equals("0")) {
                CartRequestBean cartRequestBean = new CartRequestBean();
                cartRequestBean.id = Integer.valueOf(classId);
                cartRequestBean.pid = Integer.valueOf(promotionId);
                cartRequestBean.count = 1;
                ArrayList<CartRequestBean> cart = new ArrayList<CartRequestBean>();
                cart.add(cartRequestBean);
            } else {
                AVAnalytics.onEvent(activity, "购买数量");
                mAddCartOrderPopupWindow = new AddCartOrderPopupWindow(relativeLayout, activity, new AddCartOrderPopupWindow.AddCartListener() {
                    @Override
                    public void addCart(final int pId, int number, ProductDetail.ProductCatItemBean bean) {
                        AVAnalytics.onEvent(activity, "加入购物车");
                        new AddCart(new Response.Listener<CalFreight.CartFeeApiBean>() {
                            @Override
                            public void onResponse(CalFreight.CartFeeApiBean cartFeeApiBean) {
                                // On success the count is saved to CommonSharedPref before the
                                // broadcast, so a receiver that reads the preference sees the new
                                // value; the local broadcast with action "cart_count" carries the
                                // same count as an extra.
                                if (cartFeeApiBean.ret == 0) {
                                    mAddCartOrderPopupWindow.dismissPopup();
                                    Toast.makeText(activity, "添加购物车成功", Toast.LENGTH_SHORT).show();
                                    CommonSharedPref.getInstance().set("cart_count", cartFeeApiBean.cart_count);
                                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("cart_count").putExtra("cart_count", cartFeeApiBean.cart_count));
                                } else {
                                    Toast.makeText(activity, cartFeeApiBean.msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
                            }
                        }, String.valueOf(pId), String.valueOf(number), fromObj, fromId, extInfo).execute();
                    }

                    @Override
                    public void order(int pId, int number, ProductDetail.ProductCatItemBean bean) {
                        // Same order path as in Order, except that it dismisses
                        // mAddCartOrderPopupWindow on success.
                        if (AccountUtil.getInstance().isLogin()) {
                            AVAnalytics.onEvent(activity, "单品--立即下单");
                            CartRequestBean cartRequestBean = new CartRequestBean();
                            cartRequestBean.id = pId;
                            cartRequestBean.pid = Integer.valueOf(promotionId);
                            cartRequestBean.count = number;
                            ArrayList<CartRequestBean> cart = new ArrayList<CartRequestBean>();
                            cart.add(cartRequestBean);
                            new CatOrder(new Response.Listener<CatOrder.CatOrderApiBean>() {
                                @Override
                                public void onResponse(CatOrder.CatOrderApiBean catOrderApiBean) {
                                    if (catOrderApiBean.ret == 0) {
                                        mAddCartOrderPopupWindow.dismissPopup();
                                        BuyFlowActivity.startActivity(activity, cart, bean, proreturn.prop_info.cats, BuyFlowActivity.FRAG_COMFIRM);
                                    } else {
                                        Toast.makeText(activity, catOrderApiBean.msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
                                }
                            }, cart, "0", "").execute();
                        } else {
                            LoginActivity.startActivity(activity);
                        }

                    }
                });
                // Product info is set before showPopup, as in Order.
                mAddCartOrderPopupWindow.setProductBean(proreturn.base_info, proreturn.prop_info);
                mAddCartOrderPopupWindow.showPopup();
            }
        } else {
            LoginActivity.startActivity(activity);
        }

    }

    /**
     * Works like Order, but confirming the popup adds the item to the cart instead of ordering, so
     * promotionId is needed only for the outer check and is not final.
     */
    public void addCart(final BaseActivity activity, RelativeLayout relativeLayout, String promotionId, String classId, final ProductEvent.EventList proreturn, final String fromId, final String fromObj, final String extInfo) {
        if (AccountUtil.getInstance().isLogin()) {
            if (!promotionId.equals("0")) {
                CartRequestBean cartRequestBean = new CartRequestBean();
                cartRequestBean.id = Integer.valueOf(classId);
                cartRequestBean.pid = Integer.valueOf(promotionId);
                cartRequestBean.count = 1;
                ArrayList<CartRequestBean> cart = new ArrayList<CartRequestBean>();
                cart.add(cartRequestBean);
            } else {
                AVAnalytics.onEvent(activity, "购买数量");
                mAddcartPopupwindow = new AddCartPopupWindow(relativeLayout, activity, new AddCartPopupWindow.AddCartListener() {
                    @Override
                    public void cartOrOrder(final int pId, int number, ProductDetail.ProductCatItemBean bean) {
                        // No login re-check here; the AddCart response handling matches
                        // Cart_Order's addCart callback.
                        AVAnalytics.onEvent(activity, "加入购物车");
                        new AddCart(new Response.Listener<CalFreight.CartFeeApiBean>() {
                            @Override
                            public void onResponse(CalFreight.CartFeeApiBean cartFeeApiBean) {
                                if (cartFeeApiBean.ret == 0) {
                                    mAddcartPopupwindow.dismissPopup();
                                    Toast.makeText(activity, "添加购物车成功", Toast.LENGTH_SHORT).show();
                                    CommonSharedPref.getInstance().set("cart_count", cartFeeApiBean.cart_count);
                                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("cart_count").putExtra("cart_count", cartFeeApiBean.cart_count));
                                } else {
                                    Toast.makeText(activity, cartFeeApiBean.msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
                            }
                        }, String.valueOf(pId), String.valueOf(number), fromObj, fromId, extInfo).execute();
                    }
                });
                // Product info is set before the popup is shown, as in the other two methods.
                mAddcartPopupwindow.setProductBean(proreturn.base_info, proreturn.prop_info);
                mAddcartPopupwindow.showPopup();
            }
        } else {
            LoginActivity.startActivity(activity);
        }

    }
    /**
     * shareto is a code from the page: "1" WeChat Moments, "2" WeChat, "3" Sina Weibo, "4" QZone.
     * title serves as both title and text, and url as both link and title link. One stats request
     * is sent with sharefrom right after sharing; another, with "article_ok", is sent on
     * completion.
     */
    public void h5Share(final Context context, final WebView webView, final String methodname, final String aid, final String sharefrom, String shareto, String title, final String url, final String imageurl) {
        PlatformActionListener platformActionListener = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                LogUtil.e("ShareLog","onComplete");
                new ShareStat(new Response.Listener<ShareStat.ShareStatApiBean>() {
                    @Override
                    public void onResponse(ShareStat.ShareStatApiBean shareStatApiBean) {
                        if (shareStatApiBean.ret == 0) {
                            // A method name of "onShared" with a count of 17 produces
                            // "javascript:onShared(17)"; the count is inserted without quotes.
                            webView.loadUrl("javascript:" + methodname + "(" + shareStatApiBean.data.count + ")");
                        }
                    }
                }, null, aid, "article_ok", shareType).execute();
            }
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                LogUtil.e("ShareLog","onError");
            }
            @Override
            public void onCancel(Platform platform, int i) {
                LogUtil.e("ShareLog","onCancel");
            }
        };
        // Every target gets the same parameters; only the two WeChat targets also set the webpage
        // share type.
        Platform platform = null;
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(title);
        shareParams.setText(title);
        shareParams.setUrl(url);
        shareParams.setImageUrl(imageurl);
        shareParams.setTitleUrl(url);
        // Switching on a String throws NullPointerException when shareto is null; any other
        // unmatched code leaves platform null.
        switch (shareto) {
            case "1":
                // Each case sets the field before share() so the completion stats request reports
                // this target.
                shareType="1";
                platform = ShareSDK.getPlatform(context, WechatMoments.NAME);
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                break;
            case "2":
                shareType="2";
                platform = ShareSDK.getPlatform(context, Wechat.NAME);
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                break;
            case "3":
                shareType="3";
                platform = ShareSDK.getPlatform(context, SinaWeibo.NAME);
                break;
            case "4":
                shareType="4";
                platform = ShareSDK.getPlatform(context, QZone.NAME);
                break;
        }
        // unknown share target from the page: nothing to share to
        if (platform == null) {
            return;
        }
        // The listener must be attached before share() so the completion, error and cancel
        // callbacks reach it.
        platform.setPlatformActionListener(platformActionListener);
        platform.share(shareParams);
        // This first stats record is sent as soon as share() is called, with no listeners and the
        // caller's sharefrom, whether or not the share later completes.
        new ShareStat(null, null, aid, sharefrom, shareType).execute();
    }
    /**
     * Shows a share picker and does nothing more until the user selects. A selection builds the
     * same parameters as h5Share and shares to the platform for the chosen type. On completion the
     * count goes to the page when webView is non-null; otherwise a toast is shown.
     */
    public void h5SharePOP(final Context context, View contextview, final WebView webView, final String methodname, final String aid, final String sharefrom, final String title, final String shareurl, final String imageurl) {
        // The popup is kept in a field so the completion callback can dismiss it later.
        popup = new ShareSelectPopupWindow(contextview, context, new ShareSelectPopupWindow.ShareListener() {
            @Override
            public void onSelect(int type) {
                PlatformActionListener platformActionListener = new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                        LogUtil.e("ShareLog","onComplete");
                        new ShareStat(new Response.Listener<ShareStat.ShareStatApiBean>() {
                            @Override
                            public void onResponse(ShareStat.ShareStatApiBean shareStatApiBean) {
                                if (shareStatApiBean.ret == 0) {
                                    // A null webView falls back to a success toast instead of
                                    // calling into the page.
                                    if (webView != null) {
                                        webView.loadUrl("javascript:" + methodname + "(" + shareStatApiBean.data.count + ")");
                                    } else {
                                        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                                    }
                                    // Only a stats response with ret 0 dismisses the picker;
                                    // errors and cancels are logged and leave it open.
                                    popup.dismissPopup();
                                }
                            }
                        }, null, aid, "article_ok", shareType).execute();
                    }
                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        LogUtil.e("ShareLog","onError");
                    }
                    @Override
                    public void onCancel(Platform platform, int i) {
                        LogUtil.e("ShareLog","onCancel");
                    }
                };
                Platform platform = null;
                Platform.ShareParams shareParams = new Platform.ShareParams();
                shareParams.setTitle(title);
                shareParams.setText(title);
                shareParams.setUrl(shareurl);
                shareParams.setImageUrl(imageurl);
                shareParams.setTitleUrl(shareurl);
                // The picker's types map to the same codes as h5Share: WeChat "2", WeChat Moments
                // "1", Weibo "3", QZone "4".
                switch (type) {
                    case ShareSelectPopupWindow.ShareType.WEIXIN:
                        shareType="2";
                        platform = ShareSDK.getPlatform(context, Wechat.NAME);
                        shareParams.setShareType(Platform.SHARE_WEBPAGE);
                        break;
                    case ShareSelectPopupWindow.ShareType.WEIXIN_PYQ:
                        shareType="1";
                        platform = ShareSDK.getPlatform(context, WechatMoments.NAME);
                        shareParams.setShareType(Platform.SHARE_WEBPAGE);
                        break;
                    case ShareSelectPopupWindow.ShareType.WEIBO:
                        shareParams.setText(title);
                        shareType="3";
                        platform = ShareSDK.getPlatform(context, SinaWeibo.NAME);
                        break;
                    case ShareSelectPopupWindow.ShareType.QZONE:
                        shareType="4";
                        platform = ShareSDK.getPlatform(context, QZone.NAME);
                        break;
                }
                platform.setPlatformActionListener(platformActionListener);
                platform.share(shareParams);
                // As in h5Share, the first stats record is sent right after share() with
                // sharefrom.
                new ShareStat(null, null, aid, sharefrom, shareType).execute();
            }
        });
        // The picker appears at once; platform lookup, sharing and stats all run later, from
        // onSelect.
        popup.showPopup();
    }
}
