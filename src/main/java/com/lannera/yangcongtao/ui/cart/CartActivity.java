/*
 * Shows the shopping cart as a pull-to-refresh list where the user selects items, edits counts or
 * deletes them, and sees the payable total and discount for the selection. Each resume reloads the
 * cart from the server; on success every item is marked selected, the cart count is stored and
 * broadcast locally, and a price request for the selected items follows. mChecked holds one flag
 * per cart item by index, and buildPostParams turns it into the id and count list used both for
 * pricing and for the order screen. Selection changes re-price, while count edits and deletions
 * reload the whole cart.
 */
package com.lannera.yangcongtao.ui.cart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.cart.CalFreight;
import com.lannera.yangcongtao.api.cart.Cart;
import com.lannera.yangcongtao.api.cart.DeleteCart;
import com.lannera.yangcongtao.api.cart.EditCart;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.ui.BaseActivity;
import com.lannera.yangcongtao.ui.ProductDetailActivity;
import com.lannera.yangcongtao.ui.order.MyOrderActivity;
import com.lannera.yangcongtao.ui.widget.DialogFactory;
import com.lannera.yangcongtao.utils.CommonSharedPref;
import com.markmao.pulltorefresh.widget.XListView;

import java.util.ArrayList;

public class CartActivity extends BaseActivity {

    private TextView mRealPrice, mDiscount;
    CheckBox mCheckAll;
    XListView mListview;
    CartListAdapter mAdapter;
    private Button mOrderBtn;
    /**
     * Toggled by the action button; it picks the action label and tells the adapter to switch its
     * rows into edit mode.
     */
    private boolean bIsEdit = false;
    /**
     * Last successful cart response; stays null until the first load succeeds, which is why the
     * check-all handler tests it.
     */
    Cart.CartDataBean mCartBean;
    /**
     * One flag per entry of mCartBean.items, matched by index.
     */
    ArrayList<Boolean> mChecked = new ArrayList<>();
    private ArrayList<CalFreight.CartRequestBean> mPostParamsList;

    private boolean bFirstLoadFlag = true;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_cart;
    }

    @Override
    protected int getActionResouceId() {
        // Shows save while editing and edit otherwise; it is read again after
        // invalidateOptionsMenu in onActionBtnPressed.
        return bIsEdit ? R.string.action_save : R.string.action_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only wires views and listeners here; the data load happens in onResume, which runs after
        // onCreate.
        initView();
    }

    public void initView() {
        mOrderBtn = (Button) findViewById(R.id.btn_order);
        mOrderBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CartActivity.this, MyOrderActivity.class);
                // The selection is rebuilt at click time, so the order screen receives the same id
                // and count list last sent for pricing.
                intent.putParcelableArrayListExtra("list", buildPostParams());
                startActivity(intent);
            }
        });
        mCheckAll = (CheckBox) findViewById(R.id.cb_checkall);
        mCheckAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox cbChooseall = (CheckBox) v;
                // isChecked already holds the new state when onClick runs. Both branches rebuild
                // mChecked with one flag per item and re-price; with 3 items, unchecking gives
                // [false, false, false], so the price request is empty and the order button is
                // disabled.
                if (cbChooseall.isChecked()) {
                    if (mCartBean != null) {
                        // 全选
                        mChecked.clear();
                        for (int i = 0; i < mCartBean.items.size(); i++) {
                            mChecked.add(true);
                        }
                        mAdapter.setChecked(mChecked);
                        loadFeeDataAsync();
                    }
                } else {
                    if (mCartBean != null) {
                        mChecked.clear();
                        for (int i = 0; i < mCartBean.items.size(); i++) {
                            mChecked.add(false);
                        }
                        mAdapter.setChecked(mChecked);
                        loadFeeDataAsync();
                    }
                }

            }
        });
        mRealPrice = (TextView) findViewById(R.id.tv_realcost);
        mDiscount = (TextView) findViewById(R.id.tv_discount);
        mListview = (XListView) findViewById(R.id.lv_cartlist);
        mAdapter = new CartListAdapter(CartActivity.this, new CartListAdapter.OnListItemCheckChangeListener() {

            @Override
            public void onCheckChanged(ArrayList<Boolean> list) {
                // The field now refers to the list the adapter passed, which later clear() calls
                // in loadCartListAsync act on.
                mChecked = list;
                // The check-all box follows whether every item is checked.
                mCheckAll.setChecked(checkChooseAll());
                loadFeeDataAsync();
            }

            @Override
            public void onEditCount(String cartId, String count) {
                setProgressbarVisibility(true);
                // Sends the new count; success reloads the whole cart, which resets every item to
                // selected and re-prices, while failure shows the server message.
                new EditCart(new Response.Listener<BaseBean>() {
                    @Override
                    public void onResponse(BaseBean response) {
                        setProgressbarVisibility(false);
                        if (0 == response.ret) {
                            loadCartListAsync();
                        } else {
                            Toast.makeText(CartActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, mErrorListener, cartId, count).execute();
            }

            @Override
            public void onDelete(final String cartId) {
                // Deletion is sent only when the dialog is confirmed; cancelling does nothing.
                DialogFactory.buildDialogBaseProperty(CartActivity.this, "提示", "确认", "确认删除?",
                        new DialogFactory.DialogListener() {

                            @Override
                            public void onSubmit() {
                                setProgressbarVisibility(true);
                                new DeleteCart(new Response.Listener<BaseBean>() {

                                    @Override
                                    public void onResponse(BaseBean baseBean) {
                                        setProgressbarVisibility(false);
                                        if (0 == baseBean.ret) {
                                            loadCartListAsync();
                                            // The new count is stored and broadcast under
                                            // "cart_count" so other screens listening for it can
                                            // refresh their badge.
                                            CommonSharedPref.getInstance().set("cart_count", baseBean.cart_count);
                                            LocalBroadcastManager.getInstance(CartActivity.this)
                                                    .sendBroadcast(new Intent("cart_count"));
                                        }
                                    }
                                }, mErrorListener, cartId).execute();
                            }

                            @Override
                            public boolean onCancel() {
                                return false;
                            }
                        }).show();

            }
        });
        mListview.setAdapter(mAdapter);
        // Only pull-to-refresh is active; it reloads the cart through the same path as onResume.
        mListview.setPullLoadEnable(false);
        mListview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                loadCartListAsync();
            }

            @Override
            public void onLoadMore() {
            }
        });
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list reports positions shifted by one leading row, so p is the item index.
                // The leading row (p of -1) and the row just past the last item (p equal to
                // items.size()) have no item and are skipped.
                int p = position - 1;
                if (p >= 0 && p != mCartBean.items.size()) {
                    Cart.CartItemBean bean = mCartBean.items.get(p);
                    // product_id is held as text and is parsed to an int for the detail screen.
                    int productId = Integer.valueOf(bean.product_id);
                    ProductDetailActivity.startActivity(CartActivity.this, productId, 0);
                }
            }
        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Returning true keeps the options menu displayed.
        return true;
    }

    @Override
    protected boolean onActionBtnPressed() {
        // Flips edit mode, updates the adapter, rebuilds the menu so the label changes, then hides
        // the soft keyboard; peekDecorView gives null when the window has no decor yet.
        bIsEdit = !bIsEdit;
        mAdapter.setEdit(bIsEdit);
        invalidateOptionsMenu();
        View view = this.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) CartActivity.this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return true;
    }

    public void loadCartListAsync() {
        setProgressbarVisibility(true);
        new Cart(new Response.Listener<Cart.CartApiBean>() {
            @Override
            public void onResponse(Cart.CartApiBean response) {
                setProgressbarVisibility(false);
                // Runs whatever ret is, so the pull header always finishes its refresh.
                mListview.stopRefresh();
                // On a non-zero ret the previous cart and selection stay as they were and no price
                // request is sent.
                if (0 == response.ret) {
                    mCartBean = response.data;
                    mAdapter.updateData(mCartBean.items);
                    mChecked.clear();
                    for (int i = 0; i < mCartBean.items.size(); i++) {
                        mChecked.add(true);
                    }

                    // The count is stored and broadcast before pricing starts.
                    CommonSharedPref.getInstance().set("cart_count", response.cart_count);
                    LocalBroadcastManager.getInstance(CartActivity.this)
                            .sendBroadcast(new Intent("cart_count"));
                    // 加载cart成功后，继续加载价格信息
                    loadFeeDataAsync();
                }
            }
        }, mErrorListener).execute();
    }

    public void loadFeeDataAsync() {
        setProgressbarVisibility(true);
        new CalFreight(new Response.Listener<CalFreight.CartFeeApiBean>() {
            @Override
            public void onResponse(CalFreight.CartFeeApiBean response) {
                // The empty view is set in the price response, which follows a cart load, so until
                // then an empty list shows no empty text.
                View emptyView = findViewById(R.id.tv_empty_list);
                mListview.setEmptyView(emptyView);
                setProgressbarVisibility(false);
                if (0 == response.ret) {
                    updateFeeLayout(response.data);
                } else {
                    // A failed price result shows zero for both totals, because updateFeeLayout
                    // treats null as zeros.
                    updateFeeLayout(null);
                }
            }
        }, mErrorListener, buildPostParams()).execute();
    }

    public void updateFeeLayout(CalFreight.CartFeeBean result) {
        // The adapter gets the fee data too, including null on failure.
        mAdapter.updateFeeBean(result);
        if (null == result) {
            mRealPrice.setText("实付: " + 0);
            mDiscount.setText("优惠: " + 0);
        } else {
            mRealPrice.setText("实付: " + result.total_price.toString());
            mDiscount.setText("优惠: " + result.promotion_price.toString());
        }
        // Enables ordering only when at least one item is selected. Expects mCartBean to
        // be loaded already.
        if (0 != buildPostParams().size()) {
            mOrderBtn.setEnabled(true);
        } else {
            mOrderBtn.setEnabled(false);
        }
    }

    public ArrayList<CalFreight.CartRequestBean> buildPostParams() {
        ArrayList<CalFreight.CartRequestBean> list = new ArrayList<CalFreight.CartRequestBean>();
        // Reads mCartBean.items at the same index as each flag, so both lists must be the same
        // length; loading and check-all rebuild mChecked to items.size(). For flags [true, false,
        // true] the list holds two beans, for items 0 and 2, each with its product_id and count.
        for (int i = 0; i < mChecked.size(); i++) {
            if (mChecked.get(i)) {
                CalFreight.CartRequestBean bean = new CalFreight.CartRequestBean();
                bean.id = mCartBean.items.get(i).product_id;
                bean.count = mCartBean.items.get(i).count;
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * 检查是否所有条目都处于选中状态
     */
    public boolean checkChooseAll() {
        // An empty mChecked yields true, so an empty cart leaves the check-all box checked when
        // onCheckChanged runs.
        boolean checkFlag = true;
        for (Boolean bRes : mChecked) {
            if (!bRes) {
                checkFlag = false;
                break;
            }
        }
        return checkFlag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the order or detail screens shows the
        // server's current cart with every item selected again.
        loadCartListAsync();
    }

}
