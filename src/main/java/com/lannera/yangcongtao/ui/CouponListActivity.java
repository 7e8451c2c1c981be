/*
 * Lists coupons in one of two modes, decided by intent extras. With no "amount" it loads every
 * coupon for viewing. With an amount it requests the coupons available for the given cart items,
 * amount, coupon id and cipher text. When "request_beans" is present, tapping a usable coupon
 * returns its id to the caller and finishes. onPrepareOptionsMenu starts the load, and onResponse
 * hands the reply to the adapter.
 */
package com.lannera.yangcongtao.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.AvailableCoupon;
import com.lannera.yangcongtao.api.CouponList;
import com.lannera.yangcongtao.api.CouponList.CouponBean;
import com.lannera.yangcongtao.api.CouponList.CouponListApiBean;
import com.lannera.yangcongtao.api.cart.CalFreight.CartRequestBean;
import com.lannera.yangcongtao.network.ServerUrl;
import com.braberen.yctlibrary.Base.BaseActivity;

import java.util.ArrayList;

public class CouponListActivity extends BaseActivity implements Response.ErrorListener, Response.Listener<CouponListApiBean> {
    private static final String PAGE_TAG = "Coupon_List";
    private ListView mListView;
    private CouponListAdapter mAdapter;
    /**
     * Filled by a successful reply and read by the click handler by position.
     */
    ArrayList<CouponBean> mCouponList = null;
    private String mAmount;
    private String mCouponId;
    private String mCipherTxt;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, CouponListActivity.class));
    }

    private ArrayList<CartRequestBean> requestBeans;

    public void initView() {
        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new CouponListAdapter(this);
        mListView.setAdapter(mAdapter);
        // Picking is enabled only when cart items were passed. Otherwise a transparent selector
        // removes the pressed highlight, so rows look display-only.
        if (requestBeans != null) {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CouponBean bean = mCouponList.get(position);
                    // Only coupons with status 1 can be picked. The id is returned as a string
                    // extra "id" with RESULT_OK, and other taps are ignored.
                    if (bean.status == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("id", String.valueOf(bean.id));
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                }
            });
        } else {
            mListView.setSelector(new ColorDrawable(0));
        }
    }

    public void loadCouponListAsync() {
        // isEmpty is true for both null and "", so a missing or blank amount loads the full coupon
        // list.
        if (TextUtils.isEmpty(mAmount)) {
            CouponList item = new CouponList(this, this);
            item.execute();
        } else {
            AvailableCoupon item = new AvailableCoupon(this, this, requestBeans, mAmount, mCouponId, mCipherTxt);
            item.execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName(PAGE_TAG);
        setContentView(R.layout.activity_couponlist);
        Bundle bundle = getIntent().getExtras();
        // With no extras every field stays null, which gives the plain browsing mode.
        if (bundle != null) {
            mAmount = bundle.getString("amount");
            requestBeans = bundle.getParcelableArrayList("request_beans");
            mCouponId = bundle.getString("coupon_id");
            mCipherTxt = bundle.getString("cipher_text");
        }
        initView();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(this, "当前无网络,请检查网络连接.", Toast.LENGTH_SHORT).show();
    }

    public void onManualClick(View view) {
        WebViewActivity.startActivity(this, ServerUrl.MANUAL_URL);
    }

    /**
     * RESULT_CANCELED is set before the base class handles navigation, so the caller sees a cancel
     * rather than a stale result.
     */
    @Override
    public void onNavigationClick(View view) {
        setResult(RESULT_CANCELED);
        super.onNavigationClick(view);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        loadCouponListAsync();
        return true;
    }

    @Override
    public void onResponse(CouponListApiBean couponListApiBean) {
        View emptyView = findViewById(R.id.empty_view);
        mListView.setEmptyView(emptyView);
        // The adapter is updated only when ret is 0 and data is non-null. Otherwise the previous
        // rows remain.
        if (couponListApiBean.ret == 0) {
            mCouponList = couponListApiBean.data;
            if (mCouponList != null) {
                mAdapter.updateData(mCouponList);
            }
        }
    }

}
