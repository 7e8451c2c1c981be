/*
 * Lists the user's orders in a pull-to-refresh list, with paging turned off. The full list is
 * reloaded from the server on pull-to-refresh, and also whenever the options menu is prepared or a
 * cancel or delete succeeds. Adapter callbacks open an order's detail or confirm cancel or delete
 * through a dialog. Each successful reload refreshes both mOrderList, used for row clicks, and the
 * adapter.
 */
package com.lannera.yangcongtao.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Response;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.order.OrderList;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.OrderBean;
import com.lannera.yangcongtao.ui.BaseActivity;
import com.lannera.yangcongtao.ui.OrderListAdapter;
import com.lannera.yangcongtao.ui.widget.DialogFactory;
import com.markmao.pulltorefresh.widget.XListView;

import java.util.ArrayList;

public class OrderListActivity extends BaseActivity {
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, OrderListActivity.class));
    }

    /**
     * Orders from the last successful load, indexed the same way as the adapter rows; it is null
     * until the first success.
     */
    ArrayList<OrderBean> mOrderList = null;
    XListView mListView;
    OrderListAdapter mAdapter;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_order_list;
    }

    public void initView() {
        mListView = (XListView) findViewById(R.id.listView);
        // The adapter reports per-row actions by order id. Buying only opens the detail screen,
        // where the payment itself happens.
        mAdapter = new OrderListAdapter(this, new OrderListAdapter.OrderItemListener() {
            @Override
            public void onBuy(String orderId) {
                OrderDetailActivity.startActivity(OrderListActivity.this, orderId);

            }

            @Override
            public void onCancel(final String orderId) {
                DialogFactory.buildDialogBaseProperty(OrderListActivity.this, null, null, "确认取消?", new DialogFactory.DialogListener() {
                    @Override
                    public boolean onCancel() {
                        return false;
                    }

                    @Override
                    public void onSubmit() {
                        new CancelOrder(new Response.Listener<BaseBean>() {
                            @Override
                            public void onResponse(BaseBean baseBean) {
                                // A successful cancel triggers a full reload so that the row shows
                                // the new state; a failure shows the server's message.
                                if (baseBean.ret == 0) {
                                    loadOrderListAsync();
                                }else{
                                    Toast.makeText(OrderListActivity.this,baseBean.msg,Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, mErrorListener, orderId).execute();
                    }
                }).show();


            }

            @Override
            public void onDelete(final String orderId) {
                // Deletion goes through the same confirm, request, reload or toast sequence as
                // cancelling, using DeleteOrder.
                DialogFactory.buildDialogBaseProperty(OrderListActivity.this, null, null, null, new DialogFactory.DialogListener() {
                    @Override
                    public boolean onCancel() {
                        return false;
                    }

                    @Override
                    public void onSubmit() {
                        new DeleteOrder(new Response.Listener<BaseBean>() {
                            @Override
                            public void onResponse(BaseBean baseBean) {
                                if (baseBean.ret == 0) {
                                    loadOrderListAsync();
                                }else{
                                    Toast.makeText(OrderListActivity.this,baseBean.msg,Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, mErrorListener, orderId).execute();
                    }
                }).show();

            }
        });
        mListView.setAdapter(mAdapter);
        // Load-more is off and onLoadMore is empty, so every load replaces the whole list.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadOrderListAsync();
            }

            @Override
            public void onLoadMore() {

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // position 0 is the list header
                if (i < 1 || mOrderList == null) {
                    return;
                }
                OrderDetailActivity.startActivity(OrderListActivity.this, mOrderList.get(i - 1).id);
            }
        });
    }

    public void loadOrderListAsync() {
        setProgressbarVisibility(true);
        new OrderList(new Response.Listener<OrderList.OrderListApiBean>() {

            @Override
            public void onResponse(OrderList.OrderListApiBean bean) {
                View emptyView = findViewById(R.id.empty);
                // The empty view is attached only after a reply arrives, so the empty placeholder
                // does not show while the first load is still running.
                mListView.setEmptyView(emptyView);
                setProgressbarVisibility(false);
                // This ends the pull-to-refresh animation on success and on a server error alike.
                mListView.stopRefresh();
                if(bean.ret==0){
                    // On failure mOrderList and the adapter keep the previous data.
                    mOrderList = bean.data;
                    mAdapter.updateData(bean.data);
                }else{
                    Toast.makeText(OrderListActivity.this,bean.msg,Toast.LENGTH_SHORT).show();
                }
            }
        }, mErrorListener).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The list is loaded here rather than in onCreate, so a reload happens each time the
        // framework prepares the options menu.
        loadOrderListAsync();
        return true;
    }

}
