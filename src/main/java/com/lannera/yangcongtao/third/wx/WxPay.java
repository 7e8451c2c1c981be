package com.lannera.yangcongtao.third.wx;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.mm.opensdk.pay.WXPayService;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 微信支付. Hands one order to WeChat Pay (WXPayService) on a background thread, since the service
 * blocks until the payment ends, and shows its outcome as a toast on the main thread. The order's
 * notify url is where the payment service tells the shop's server that the order was paid.
 */
public class WxPay {

    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public WxPay(Activity activity) {
        mActivity = activity;
    }

    /** amountInFen is the total in fen (1/100 yuan), e.g. "1250" for 12.50 yuan. */
    public void pay(String subject, String amountInFen, String orderNo, String notifyUrl) {
        final Map<String, String> order = new LinkedHashMap<>();
        order.put("body", subject);
        order.put("out_trade_no", orderNo);
        order.put("total_fee", amountInFen);
        order.put("notify_url", notifyUrl);
        order.put("trade_type", "APP");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int errCode = new WXPayService(mActivity).pay(order);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showResult(errCode);
                    }
                });
            }
        }, "wxpay").start();
    }

    private void showResult(int errCode) {
        String text;
        if (errCode == WXPayService.ERR_OK) {
            text = "支付成功";
        } else if (errCode == WXPayService.ERR_USER_CANCEL) {
            text = "支付已取消";
        } else {
            text = "支付失败";
        }
        Toast.makeText(mActivity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
