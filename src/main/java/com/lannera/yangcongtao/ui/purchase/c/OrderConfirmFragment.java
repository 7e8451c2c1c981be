/*
 * Runs the buy-now order confirmation step inside BuyFlowActivity: it shows an order preview, lets
 * the user change address, coupon, cipher and payment method, then submits the order and starts
 * payment. onActivityCreated binds views, builds the cipher popup, wires listeners and then loads
 * data, either reusing the activity's prefetched CatOrderBean or requesting one through CatOrder.
 * Adapter callbacks from OnOperateListener update the shared fields catOrderBean, couponId,
 * cipherText and remark, and coupon or cipher changes trigger a fresh CatOrder query. The pay
 * button sends SubmitOrder, and a successful reply hands off to payNow, which picks WeChat or
 * Alipay from catOrderBean.select_pay.
 */
package com.lannera.yangcongtao.ui.purchase.c;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.avos.avoscloud.AVAnalytics;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.cart.CalFreight.CartRequestBean;
import com.lannera.yangcongtao.api.order.CatOrder;
import com.lannera.yangcongtao.api.order.CatOrder.CatOrderBean;
import com.lannera.yangcongtao.api.order.SubmitOrder;
import com.lannera.yangcongtao.api.user.SubmitReg;
import com.lannera.yangcongtao.api.user.UserInfo;
import com.lannera.yangcongtao.bean.AddressBean;
import com.lannera.yangcongtao.bean.UserBean;
import com.lannera.yangcongtao.third.alipay.Alipay;
import com.lannera.yangcongtao.third.wx.WxPay;
import com.lannera.yangcongtao.ui.CouponListActivity;
import com.lannera.yangcongtao.ui.WebViewActivity;
import com.lannera.yangcongtao.ui.address.AddressDetailActivity;
import com.lannera.yangcongtao.ui.address.AddressListActivity;
import com.lannera.yangcongtao.ui.fragment.BaseRvFragment;
import com.lannera.yangcongtao.ui.login.UserMemberActivity;
import com.lannera.yangcongtao.ui.purchase.adapter.OnOperateListener;
import com.lannera.yangcongtao.ui.purchase.adapter.OrderConfirmAdapter;
import com.lannera.yangcongtao.utils.CommonSharedPref;
import com.lannera.yangcongtao.utils.PackageInfo;
import com.braberen.yctlibrary.text.SimpleTextWatcher;
import com.braberen.yctlibrary.util.Logger;
import com.braberen.yctlibrary.util.ToastUtil;

/**
 * 立即购买 - 确认订单 Fragment<br/>
 * <b>所属</b>　{@link BuyFlowActivity}
 */
public class OrderConfirmFragment extends BaseRvFragment implements
    OnOperateListener, View.OnClickListener {

  /**
   * Made INVISIBLE by showMainView once the order list has been filled.
   */
  private View multiStateView;
  private OrderConfirmAdapter confirmAdapter;
  private Button btnPayNow;
  /**
   * Created in initCipherInputPopup; closePopupWindow dereferences it, so that setup must run
   * before any load callback can fire.
   */
  private PopupWindow popupWindow;
  Button btnCipherUseOrCancel;
  private View useCipherInput;
  private EditText etCipher;
  private ImageButton ibWhatIsCipher;

  /**
   * Assigned in onActivityCreated; nearly every method dereferences it, so they depend on that
   * lifecycle step having run.
   */
  BuyFlowActivity mActivity;
  /**
   * Latest order preview: replaced on each successful CatOrder reply and also by the bean passed
   * into the adapter callbacks.
   */
  CatOrderBean catOrderBean;
  /**
   * Coupon argument for CatOrder: "0" by default, "-1" when a coupon in use is being dropped,
   * otherwise a coupon id.
   */
  private String couponId = "0";
  /**
   * Cipher argument for CatOrder; null sends none, "-1" drops one in use, and the text watcher
   * overwrites it on every edit.
   */
  String cipherText = null;
  /**
   * Set through notifyAddRemark and only read when the order is submitted.
   */
  private String remark = null;

  public static final String LOG_TAG = "OrderConfirmFragment --> ";
  public static final String PAGE_TAG = "Order_Confirm";
  /**
   * Request codes that onActivityResult uses to tell the address picker's result from the coupon
   * list's result.
   */
  public static final int REQUEST_CODE_ADDRESS = 10001;
  public static final int REQUEST_CODE_COUPON = 10002;

  /**
   * Acts only while the popup is showing; focus is cleared and the keyboard is hidden with
   * etCipher's window token before dismissing, so the keyboard does not stay up over the order
   * page.
   */
  final void closePopupWindow() {
    if (popupWindow.isShowing()) {
      etCipher.clearFocus();

      InputMethodManager imm = (InputMethodManager) mActivity
          .getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(etCipher.getWindowToken(), 0);
      popupWindow.dismiss();
    }
  }

  // 密码键盘 PopupWindow
  private void initCipherInputPopup() {
    // Inflated without a parent; sized MATCH_PARENT in both directions, so the popup covers the
    // whole window.
    useCipherInput = View
        .inflate(getActivity(), R.layout.popup_cipher_input, null);
    ibWhatIsCipher = (ImageButton) useCipherInput
        .findViewById(R.id.ib_what_is_cipher);
    etCipher = (EditText) useCipherInput.findViewById(R.id.tv_cipher_number);
    btnCipherUseOrCancel = (Button) useCipherInput
        .findViewById(R.id.btn_cipher_use_cancel);

    popupWindow = new PopupWindow(useCipherInput, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    // Focusable so the EditText can take input; a background drawable combined with
    // outside-touchable lets outside touches and the back key dismiss the popup.
    popupWindow.setFocusable(true);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setBackgroundDrawable(new BitmapDrawable());

    // ADJUST_RESIZE makes the popup shrink above the soft keyboard instead of being covered by it.
    popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
  }

  private void initData() {
    // A preview already fetched by the activity is reused, which saves a second network round
    // trip.
    if (mActivity.mCatOrderBean == null) {
      loadOrderAsync();
    } else {
      catOrderBean = mActivity.mCatOrderBean;
      showUiByResponse();
    }
  }

  private void initEvent() {
    btnPayNow.setOnClickListener(this);
    btnCipherUseOrCancel.setOnClickListener(this);// 密码 - 使用/取消
    useCipherInput.setOnClickListener(this);
    ibWhatIsCipher.setOnClickListener(this);
    // Keeps cipherText in step with the input and enables the use/cancel button only for non-empty
    // text, so an empty cipher cannot be applied.
    etCipher.addTextChangedListener(new SimpleTextWatcher() {
      @Override public void afterTextChanged(Editable s) {
        cipherText = s.toString();
        if (cipherText.length() > 0) {
          btnCipherUseOrCancel.setEnabled(true);
        } else {
          btnCipherUseOrCancel.setEnabled(false);
        }
      }
    });
  }

  private void initView() {
    multiStateView = fv(R.id.multiStateView);
    btnPayNow = (Button) fv(R.id.btn_buy_now);
  }

  /**
   * Queries the order preview with the activity's request beans plus the current couponId and
   * cipherText; both callbacks close the cipher popup and dismiss the progress dialog.
   */
  private void loadOrderAsync() {
    mActivity.showDialog();

    new CatOrder(new Response.Listener<CatOrder.CatOrderApiBean>() {
      @Override public void onResponse(CatOrder.CatOrderApiBean response) {
        closePopupWindow();
        if (response.ret == 0) {
          String cipher_tmp = null;
          // On the first load catOrderBean is still null, so the server's status_text is used; on
          // later loads a new status of 3 keeps the previous bean's status_text.
          if (catOrderBean != null) {
            if (response.data.cipher.status == 3) {
              cipher_tmp = catOrderBean.cipher.status_text;
            }
          }
          catOrderBean = response.data;
          if (cipher_tmp != null) {
            catOrderBean.cipher.status_text = cipher_tmp;
          }
          showUiByResponse();
        } else {
          // A non-zero ret leaves the old preview on screen and shows the server message.
          String msg = response.msg;
          Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
        }
        mActivity.dismissDialog();
      }
    }, new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError error) {
        Logger.logError(LOG_TAG + "loadOrderAsync", error.getMessage());
        closePopupWindow();
        mActivity.dismissDialog();
        // Every Volley error, whatever its cause, is reported with the same no-network toast.
        Toast.makeText(mActivity, "当前无网络,请检查网络连接.", Toast.LENGTH_LONG).show();
      }
    }, mActivity.mRequestBeans, couponId, cipherText).execute();
  }

  /**
   * The empty Bundle means the fragment takes no arguments; all its input comes from
   * BuyFlowActivity.
   */
  public static OrderConfirmFragment newInstance() {
    OrderConfirmFragment fragment = new OrderConfirmFragment();
    fragment.setArguments(new Bundle());
    return fragment;
  }

  /**
   * Dispatches on select_pay; if it matches neither WeChat nor Alipay, nothing happens.
   */
  final void payNow(SubmitOrder.TempOrderBean addOrderBean) {
    String orderInLocal = String.valueOf(addOrderBean.id);
    String orderId = addOrderBean.order_no;
    String subject = "示例商城订单:" + orderId;
    String callBackUrl = addOrderBean.callback_url;
    String callbackUrl_wx = addOrderBean.callback_url_wx;
    String totalPrice = addOrderBean.total_amount.p;

    if (catOrderBean.select_pay == OrderConfirmAdapter.pay_way_wx) {// 微信支付
      WxPay wxPay = new WxPay(getActivity());
      PackageInfo packageInfo = new PackageInfo();
      // The WeChat package must be installed; otherwise only a toast is shown and current_id stays
      // unchanged.
      if (packageInfo.isAvilible(getActivity(), "com.tencent.mm")) {
        // 元转分，四舍五入避免浮点误差
        int finalPrice = Math.round(Float.valueOf(totalPrice) * 100);
        // WeChat gets the amount in fen as a string, e.g. totalPrice "19.99" gives 1999. A
        // non-numeric price throws NumberFormatException from Float.valueOf.
        wxPay.pay(subject, String.valueOf(finalPrice), orderId, callbackUrl_wx);
        // Saves the local order id only after WeChat pay has been launched.
        CommonSharedPref.getInstance().set("current_id", orderInLocal);
      } else {
        Toast.makeText(getActivity(), "还未安装微信", Toast.LENGTH_SHORT).show();
      }
    } else if (catOrderBean.select_pay == OrderConfirmAdapter.pay_way_ali) {// 支付宝支付
      // The Alipay callback URL gets pay_method=1 appended before use.
      callBackUrl = callBackUrl + "&pay_method=1";
      Alipay alipay = new Alipay(getActivity());

      // need_split_fund 0 uses the plain call and 1 adds the forex and split-fund fields; any
      // other value starts no payment, yet current_id is still saved below.
      if (addOrderBean.need_split_fund == 0) {
        alipay.pay(orderId, subject, subject, totalPrice, callBackUrl);
      } else if (addOrderBean.need_split_fund == 1) {
        alipay.pay(orderId, subject, subject, totalPrice, callBackUrl, addOrderBean.forex_biz, addOrderBean.currency,
            addOrderBean.product_code, addOrderBean.split_fund_info);
      }
      CommonSharedPref.getInstance().set("current_id", orderInLocal);
    }
  }

  /**
   * Builds the adapter on first use and refreshes it after that, then re-attaches it and shows the
   * list.
   */
  private void showMainView() {
    // 主页面填充数据
    if (confirmAdapter == null) {
      confirmAdapter = new OrderConfirmAdapter(catOrderBean, this);
    } else {
      confirmAdapter.updateData(catOrderBean);
    }
    setRvAdapter(confirmAdapter);
    showRecyclerView();

    String payForProducts = getResources().getString(R.string.pay_for_products);
    // The pay button label is the pay_for_products format string filled with
    // total_amount.toString().
    btnPayNow.setText(String.format(payForProducts, catOrderBean.total_amount.toString()));
    multiStateView.setVisibility(View.INVISIBLE);
  }

  @SuppressWarnings("deprecation") private void showPopupWindow() {
    // Status 2 means a cipher is already applied. The button label chosen here is what
    // useOrCancelCipher later compares, so the label also records which mode the popup is in.
    if (catOrderBean.cipher.status == 2) {
      // 2-> 正在使用 设为取消-> 取消原先使用的密码
      btnCipherUseOrCancel.setText(getResources().getString(R.string.cancel));
      etCipher.setEnabled(false);
    } else {
      // 未使用密码
      btnCipherUseOrCancel.setText(getResources().getString(R.string.cipher_brush));
      etCipher.setEnabled(true);
    }

    // Shown at the bottom of the window, anchored to the fragment's RecyclerView.
    popupWindow.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0);

    // 立即显示虚拟键盘
    InputMethodManager inputMethodManager =
        (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    inputMethodManager.showSoftInput(etCipher, InputMethodManager.SHOW_FORCED);
    inputMethodManager.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY);
  }

  final void showUiByResponse() {
    // The warning appears only when a cipher was sent and the server answered with status 1, and
    // it uses the server's status_text.
    if (!TextUtils.isEmpty(cipherText) && catOrderBean.cipher.status == 1) {
      // 使用密码之后－密码无效
      Toast.makeText(mActivity, catOrderBean.cipher.status_text, Toast.LENGTH_LONG).show();
    }

    // Rebuilds the request list only when the reply has more items than were sent. For example, 2
    // request beans and 3 returned items clear the list and add 3 beans from product_id and count.
    // Equal or smaller counts keep the list as it is.
    if (catOrderBean.data.size() > mActivity.mRequestBeans.size()) {
      // 按返回的商品重新生成 mRequestBeans
      mActivity.mRequestBeans.clear();
      for (CatOrder.TempProductBean temp : catOrderBean.data) {
        CartRequestBean bean = new CartRequestBean();
        bean.id = temp.product_id;
        bean.count = temp.count;
        mActivity.mRequestBeans.add(bean);
      }
    }

    showMainView();
  }

  private void submitOrderAsync() {
    // Submitting without an address id would fail, so the user is only prompted and no request is
    // sent.
    if (catOrderBean.default_addr == null || catOrderBean.default_addr.id == null) {
      Toast.makeText(getActivity(), "请添加收货地址...", Toast.LENGTH_SHORT).show();
      return;
    }

    ((BuyFlowActivity) getActivity()).showDialog();

    // Sends the coupon id from the preview bean rather than the couponId field, along with the
    // cipher_id as a string, "1" and the remark.
    new SubmitOrder(new Response.Listener<SubmitOrder.SubmitOrderApiBean>() {
      @Override public void onResponse(final SubmitOrder.SubmitOrderApiBean response) {
        // 埋点
        AVAnalytics.onEvent(getActivity(), "提交订单");

        if (response.ret == 0) {
          // Stores the new cart count and broadcasts a "cart_count" intent so local receivers can
          // refresh their badge.
          CommonSharedPref.getInstance().set("cart_count", response.cart_count);
          LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("cart_count"));

          SubmitOrder.TempOrderBean addOrderBean = response.data;
          CommonSharedPref.getInstance().set("share_coupon_url", addOrderBean.coupon_url);

          // The dialog is dismissed before payNow so the payment screen is not covered.
          mActivity.dismissDialog();

          payNow(response.data);
        } else if (response.errcode == 4051) {
          mActivity.dismissDialog();
          new AlertDialog.Builder(getActivity()).setPositiveButton("去填写",
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                  notifyModificationAddress();
                }
              }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                }
              }).setMessage(response.msg).setTitle("提醒").create().show();
        } else {
          mActivity.dismissDialog();
          ToastUtil.showToast(getActivity(), response.msg);
        }
      }
    }, new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError error) {
        Logger.logError(LOG_TAG + "submitOrderAsync", error.getMessage());
        mActivity.dismissDialog();
        ToastUtil.showToast(mActivity, "提交失败!");
      }
    }, mActivity.mRequestBeans, catOrderBean.default_addr.id, catOrderBean.coupon.coupon_id,
        catOrderBean.cipher.cipher_id + "", "1", remark).execute();
  }

  /**
   * 密码 使用/取消
   */
  private void useOrCancelCipher(String tag) {
    // Compares against the cipher_brush label set in showPopupWindow: that label reads the typed
    // cipher and re-queries, and any other label clears cipherText and re-queries. In both cases
    // the load callbacks close the popup.
    if (tag.equals(getResources().getString(R.string.cipher_brush))) {
      // 未使用 -> 以 cipherText 为请求参数
      cipherText = etCipher.getText().toString();
      loadOrderAsync();
    } else {
      // 正在使用 -> 取消原先使用的密码
      cipherText = null;
      loadOrderAsync();
    }
  }

  @Override public void notifyAddRemark(String remark) {
    this.remark = remark;
  }

  /**
   * Both branches use REQUEST_CODE_ADDRESS, but they call startActivityForResult on the host
   * activity, so the result reaches that activity's onActivityResult first.
   */
  @Override public void notifyModificationAddress() {
    // 无默认收货地址 跳转新建地址
    if (catOrderBean.default_addr == null || catOrderBean.default_addr.id == null) {
      Intent intent = new Intent(getActivity(), AddressDetailActivity.class);
      getActivity().startActivityForResult(intent, REQUEST_CODE_ADDRESS);
    }// 有收货地址，选择地址或者新建地址
    else {
      Intent intent = new Intent(getActivity(), AddressListActivity.class);
      getActivity().startActivityForResult(intent, REQUEST_CODE_ADDRESS);
    }
  }

  /**
   * Takes the adapter's bean and maps the coupon status to couponId (2 gives "-1", 3 gives the
   * coupon_id, anything else gives "0"), so the next cipher query keeps the coupon choice
   * consistent.
   */
  @Override public void notifyModificationCipher(CatOrderBean catOrderBean) {
    this.catOrderBean = catOrderBean;
    if (catOrderBean.coupon.status == 2) {
      // 2-> 正在使用 设为不使用-> 取消原先使用的卡券
      couponId = "-1";
    } else if (catOrderBean.coupon.status == 3) {
      couponId = catOrderBean.coupon.coupon_id;
    } else {
      couponId = "0";
    }
    showPopupWindow();
  }

  /**
   * Maps the cipher status to cipherText (2 gives "-1", 3 gives the typed text, anything else
   * gives "") and opens the coupon list with the cart items, product price and current choices.
   * The fragment's own startActivityForResult returns the result to onActivityResult here.
   */
  @Override public void notifyModificationCoupon(CatOrderBean catOrderBean) {
    this.catOrderBean = catOrderBean;
    if (catOrderBean.cipher.status == 2) {
      // 2-> 正在使用 设为不使用-> 取消原先使用的密码
      cipherText = "-1";
    } else if (catOrderBean.cipher.status == 3) {
      cipherText = etCipher.getText().toString();
    } else {
      cipherText = "";
    }

    Intent intent = new Intent(getActivity(), CouponListActivity.class);
    intent.putExtra("request_beans", mActivity.mRequestBeans);
    intent.putExtra("amount", catOrderBean.product_price.p);
    intent.putExtra("coupon_id", couponId);
    intent.putExtra("cipher_text", cipherText);
    startActivityForResult(intent, REQUEST_CODE_COUPON);
  }

  @Override public void notifyPayWayChange(int id) {
    // Only updates the bean; payNow reads it when the order is submitted.
    catOrderBean.select_pay = id;
  }

  @Override public void notifyViewMyPrivilege() {
    // Fetches the user's profile and opens the member page with grade details; network errors are
    // ignored, so the tap has no visible effect.
    new UserInfo(new Response.Listener<SubmitReg.SubmitRegApiBean>() {
      @Override public void onResponse(SubmitReg.SubmitRegApiBean response) {
        UserBean bean = response.data;
        UserMemberActivity.startActivity(getActivity(), bean.grade_rule, bean.user_name, bean.grade, bean.user_avatar);
      }
    }, new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError error) {

      }
    }).execute();

  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The order matters: views are bound before listeners are attached to them, and the popup
    // views exist before initEvent uses them. Data loads last because its callbacks touch the
    // popup.
    mActivity = (BuyFlowActivity) getActivity();
    mActivity.setTitle(R.string.confirm_order);
    mActivity.hasCartCountMenu(false);
    mActivity.hasExpendMenu(-1, -1);

    initView();
    initCipherInputPopup();
    initEvent();
    initData();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case REQUEST_CODE_ADDRESS:
          // A new address only updates the adapter locally; no new CatOrder query is sent.
          catOrderBean.default_addr = (AddressBean) (data.getSerializableExtra("address"));
          confirmAdapter.updateData(catOrderBean);
          break;
        case REQUEST_CODE_COUPON:
          // A coupon change saves the returned id and re-queries the preview so the prices reflect
          // it.
          couponId = data.getStringExtra("id");
          String text = data.getStringExtra("text");
          loadOrderAsync();
          break;
      }
    } else {
      // A cancelled result only redraws the list; this requires confirmAdapter to have been
      // created by showMainView.
      confirmAdapter.notifyDataSetChanged();
    }
  }

  /**
   * The checks are independent ifs keyed on view id, and each click matches at most one handler.
   */
  @Override public void onClick(View v) {
    if (v.getId() == R.id.btn_buy_now) {//立即购买
      submitOrderAsync();
    }

    if (v.getId() == R.id.btn_cipher_use_cancel) {//确认使用密码值
      String tag = ((Button) v).getText().toString();
      useOrCancelCipher(tag);
    }

    if (v.getId() == R.id.ibtn_close_popupwindow) {//关闭 popupwindow
      closePopupWindow();
    }

    if (v.getId() == R.id.ib_what_is_cipher) {//密码详情
      WebViewActivity.startActivity(getActivity(), catOrderBean.cipher.cipher_url);
    }
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setPageName(PAGE_TAG);
    setHasOptionsMenu(true);
    setLayoutType(0);
  }

  public void onExpendMenuClick(TextView menuExpend) {
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The inflated view is kept in the inherited rootView field as well as being returned.
    rootView = inflater.inflate(R.layout.fragment_buy_for_sure, container, false);
    return rootView;
  }
}
