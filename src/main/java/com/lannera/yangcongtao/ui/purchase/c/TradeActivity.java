/*
 * Screen that lists trade products for a trade string passed in by the caller, lets the user pick
 * one, and adds it to the cart. The fee info is handed back as the activity result. Loading runs
 * in a loop: RecyclerViewModel.onDataLoad calls loadDataAsync, and the TradeList response goes
 * back to onDataResult. The adapter reports events through OnTradeRvListener: notifyLoadMore asks
 * for the next page, and onProductSelect stores the choice. In onCreate, receiveData must run
 * before setupRecyclerView, since the first load sends tradeExtra. initView must run before
 * initEvent.
 */
package com.lannera.yangcongtao.ui.purchase.c;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.cart.AddTradeProduct;
import com.lannera.yangcongtao.api.cart.CalFreight;
import com.lannera.yangcongtao.api.cart.GroupCart;
import com.lannera.yangcongtao.api.cart.TradeList;
import com.lannera.yangcongtao.ui.adapter.TradeAdapter;
import com.lannera.yangcongtao.ui.base.rv.ACTION_REFRESH;
import com.lannera.yangcongtao.ui.purchase.other.OnTradeRvListener;
import com.braberen.yctlibrary.Base.BaseActivity;
import com.braberen.yctlibrary.util.Logger;
import com.braberen.yctlibrary.util.ToastUtil;
import com.braberen.yctlibrary.widget.StateLayout;

public class TradeActivity extends BaseActivity implements OnTradeRvListener {


    private RecyclerView recyclerView;

    RecyclerViewModel recyclerViewModel;

    private Button btnAddToCart;

    private String tradeExtra;

    StateLayout stateLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade);
        hasCartCountMenu(false);
        receiveData();
        initView();
        initEvent();
        setupRecyclerView();
    }

    private void receiveData() {
        tradeExtra = getIntent().getStringExtra("trade_info");
        // A null or empty extra becomes "", so requests never carry null.
        if ( TextUtils.isEmpty( tradeExtra ) ) {
            tradeExtra = "";
        }
    }


    private void initView() {
        recyclerView = (RecyclerView) fv(R.id.recycler_view_trade);
        btnAddToCart = (Button) fv(R.id.btn_trade_ok);
        stateLayout = (StateLayout) fv(R.id.sl_trade);
    }

    private void initEvent() {
        btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedProduct stays null until the adapter reports a selection, so clicks
                // before that do nothing.
                if ( selectedProduct != null ) {
                    addProductToCart();
                }
            }
        });
    }

    private void setupRecyclerView() {
        recyclerViewModel = new RecyclerViewModel(this, recyclerView);
        recyclerViewModel.setup(new TradeAdapter(this));
        recyclerViewModel.onDataLoad(ACTION_REFRESH.refreshInit);
    }

    /**
     * The caller gets the result in onActivityResult under requestCode. On success the data
     * carries the "cost_info" extra.
     */
    public static void startActivity(Activity activity, GroupCart.TradeInfo tradeInfo, int requestCode) {
        Intent i = new Intent(activity, TradeActivity.class);
        i.putExtra("trade_info", tradeInfo.trade_extra);
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    public void notifyLoadMore() {
        recyclerViewModel.onDataLoad(ACTION_REFRESH.refreshMore);
    }

    @Override
    public void onProductSelect(TradeList.TradeProduct tradeProduct) {
        selectedProduct = tradeProduct;
        btnAddToCart.setClickable(true);
    }

    final void loadDataAsync(int page) {
        TradeList tradeList = new TradeList(new Response.Listener<TradeList.TradeListApiBean>() {
            @Override
            public void onResponse(TradeList.TradeListApiBean tradeListApiBean) {
                // Only the success path shows the normal state. On error the list is left as it
                // was and the page index is not advanced.
                stateLayout.setCurrentState(StateLayout.STATE_NORMAL);
                recyclerViewModel.onDataResult(tradeListApiBean);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                stateLayout.setCurrentState(StateLayout.STATE_ERROR);
                Logger.log( volleyError.getMessage() );
            }
        }, tradeExtra, page);
        tradeList.execute();
    }



    /**
     * Written by onProductSelect and read when the add button is clicked.
     */
    TradeList.TradeProduct selectedProduct;

    /**
     * Only reached with selectedProduct non-null through the button. Any other caller must check
     * it first or selectedProduct.id throws. When ret is not 0, the server msg is shown and the
     * screen stays open. A network error is logged and a toast is shown.
     */
    final void addProductToCart() {
        AddTradeProduct addTradeProduct = new AddTradeProduct(new Response.Listener<CalFreight.CartFeeApiBean>() {
            @Override
            public void onResponse(CalFreight.CartFeeApiBean cartFeeApiBean) {
                // A ret of 0 is the only success case, and it is the only path that sets a result
                // and closes the screen.
                if ( cartFeeApiBean.ret == 0 ) {
                    Intent intent = new Intent();
                    intent.putExtra("cost_info", cartFeeApiBean.data);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil.showToast(TradeActivity.this, cartFeeApiBean.msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.log(volleyError.getMessage());
                ToastUtil.showToast(TradeActivity.this, "操作失败");
            }
        }, String.valueOf( selectedProduct.id ), "1", "21", "0", tradeExtra);
        addTradeProduct.execute();
    }

}
