/*
 * Shows a pay button for one order whose details arrive as intent extras. Tapping it logs an
 * analytics event, starts an Alipay payment with the order number, amount and the callback URL
 * extended with pay_method=1, then opens the order detail screen for the order id. startActivity
 * writes the four values under keys that onCreate reads back. onCreate must fill the fields before
 * initView runs, since initView also puts the amount into the button label.
 */
package com.lannera.yangcongtao.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.avos.avoscloud.AVAnalytics;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.third.alipay.Alipay;
import com.lannera.yangcongtao.ui.BaseActivity;

public class OrderSubmitActivity extends BaseActivity {

	private Button mPayBtn;
	String mCallback, mOrderNum, mAmount, mOrderId;

	/**
	 * The extra keys used here must match the ones onCreate reads. Every value, the amount
	 * included, is passed as a string.
	 */
	public static void startActivity(Context context, String orderId,
			String orderNum, String callbackUrl, String totalAmount) {
		Intent intent = new Intent(context, OrderSubmitActivity.class);
		intent.putExtra("order_id", orderId);
		intent.putExtra("order_num", orderNum);
		intent.putExtra("callback_url", callbackUrl);
		intent.putExtra("total_amount", totalAmount);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutResource() {
		return 2130903097;
	}

	public void initView() {
		mPayBtn = (Button) findViewById(R.id.btn_pay_now);
		mPayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AVAnalytics.onEvent(OrderSubmitActivity.this, "立即付款");
				String proName = "洋葱淘订单:" + mOrderNum;
				String callbackUrl = mCallback + "&pay_method=1";
				new Alipay(OrderSubmitActivity.this).pay(proName, mAmount,
						mOrderNum, callbackUrl);
				OrderDetailActivity
						.startActivity(OrderSubmitActivity.this, mOrderId);
			}
		});
		mPayBtn.setText("立即付款 (￥" + mAmount + ")");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mOrderNum = getIntent().getStringExtra("order_num");
		mCallback = getIntent().getStringExtra("callback_url");
		mAmount = getIntent().getStringExtra("total_amount");
		mOrderId = getIntent().getStringExtra("order_id");

		initView();
	}
}
