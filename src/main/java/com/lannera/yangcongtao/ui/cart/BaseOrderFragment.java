/*
 * Shows one tab of a user's orders. It requests the grouped order list, keeps either all orders or
 * those whose status matches the tab, and shows them in a RecyclerView, or shows an empty-page
 * message when none remain. The host MyOrderActivity receives count updates after each successful
 * load. Row actions from OrderRvAdapter come back through onItemOperateListener and either open
 * another screen or show a confirm dialog. Cancel, delete and receipt confirmation send a request
 * and reload the same category when the server returns ret 0. A loading flag keeps at most one
 * list request in flight.
 */
package com.lannera.yangcongtao.ui.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.order.CancelOrder;
import com.lannera.yangcongtao.api.order.DeleteOrder;
import com.lannera.yangcongtao.api.order.GroupOrderList;
import com.lannera.yangcongtao.api.order.OrderDelivered;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.bean.OrderBean;
import com.lannera.yangcongtao.ui.widget.DialogFactory;
import com.lannera.yangcongtao.ui.widget.DialogFactory.DialogListener;
import com.braberen.yctlibrary.Base.BasePageFragment;

import java.util.ArrayList;

public class BaseOrderFragment extends BasePageFragment {

    /**
     * The type numbers are the int codes OrderRvAdapter passes to onOperate. nothing(7) has no
     * branch there, so it triggers no action.
     */
    enum OpeType {
        pay(0),
        cancel(1),
        delete(2),
        buy(3),
        received(4),
        trace(5),
        comment(6),
        nothing(7);
        int type;

        OpeType(int type) {
            this.type = type;
        }
    }

    protected ArrayList<OrderBean> orderBeans;
    /*
    所有行者. 0
    待付款 . 1
    待发货 . 2
    待收货 . 3
    待评价 . 4
     */

    protected int cat = 0;
    protected Response.ErrorListener errorListener;
    /**
     * Must be set before onActivityCreated runs. Its switch statements would throw
     * NullPointerException on a null enum.
     */
    protected MyOrderActivity.PageIndex pageIndex;
    protected MyOrderActivity mActivity;

    protected View rootView;
    protected View loadingPage;
    protected RecyclerView recyclerView;
    /**
     * True while a list request is running. loadGroupOrderListAsync drops calls made in that time
     * instead of queuing them.
     */
    private boolean loading;

    /**
     * Creates the fragment through the public no-arg constructor using reflection. If
     * instantiation fails, it prints the stack trace and returns null, so callers must check the
     * result.
     */
    public static <OF extends BaseOrderFragment> OF newInstance(Class<OF> ofClass, Response.ErrorListener errorListener){
        OF fragment = null;
        try {
            fragment = ofClass.newInstance();
            fragment.setErrorListener(errorListener);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return fragment;
    }

    /**
     * For the all tab, the response list itself becomes this.orderBeans, so a null data field
     * leads to the empty page. For the other tabs, the fragment's own list is cleared and refilled
     * in place. For example, a bean with status "2" is kept only on the tab whose pageIndex.index
     * is 2.
     */
    private void dispatchData(ArrayList<OrderBean> orderBeans){
        if (this.orderBeans == null){
            this.orderBeans = new ArrayList<OrderBean>();
        }
        switch (pageIndex){
            case all:
                this.orderBeans = orderBeans;
                break;
            case pay:
            case send:
            case receive:
            case comment:{
                this.orderBeans.clear();
                for (OrderBean bean : orderBeans){
                    // status is parsed as an integer before it is compared with the tab index.
                    if (Integer.valueOf(bean.status) == pageIndex.index) this.orderBeans.add(bean);
                }
            }
            break;
        }

        // This message replaces whatever text the loading page showed, and the same view now
        // serves as the empty state.
        if ((this.orderBeans == null || this.orderBeans.size() <= 0)){
                ((TextView)(loadingPage.findViewById(R.id.content_text))).setText("页面空空如也!");
                loadingPage.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
        }else {
            loadingPage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            setRecyclerViewAdapter();
        }
    }

    private void initViews() {
        loadingPage = rootView.findViewById(R.id.loading_page);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.tab_content);
    }

    final void onTrace(String orderId) {
        OrderFlowActivity.startActivity(mActivity, orderId, 300, true);
    }

    /**
     * A new vertical LinearLayoutManager is set on every call. The adapter is created only once,
     * with the operate listener attached, and later loads only hand it the new list.
     */
    private void setRecyclerViewAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        if (recyclerView.getAdapter() == null){
            OrderRvAdapter rvAdapter = new OrderRvAdapter(orderBeans, pageIndex);
            rvAdapter.setOnItemOperateListener(onItemOperateListener);
            recyclerView.setAdapter(rvAdapter);
        }else {
            ((OrderRvAdapter)recyclerView.getAdapter()).updateData(orderBeans);
        }
    }

    /**
     * Called on the main thread from the request's success callback. bean.cat goes to the activity
     * before the rows are dispatched.
     */
    final void updateUI(GroupOrderList.GroupOrderListBean bean) {
        // The flag is cleared here on success and in the request's error callback on failure.
        loading = false;
        mActivity.updateCount(bean.cat);
        dispatchData(bean.data);
    }

    /**
     * The parameter shadows the cat field, but callers pass that field. Showing the loading page
     * first hides stale rows until the response arrives.
     */
    public void loadGroupOrderListAsync(int cat){

        if (!loading ) {
            loadingPage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
            loading = true;
            new GroupOrderList(
                    new Response.Listener<GroupOrderList.GroupOrderListBean>() {
                        @Override
                        public void onResponse(GroupOrderList.GroupOrderListBean groupOrderListBean) {
                            updateUI(groupOrderListBean);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            loading = false;
                            // Network failures are forwarded only when a listener was supplied
                            // through newInstance or setErrorListener.
                            if (errorListener != null) errorListener.onErrorResponse(volleyError);
                        }
                    },
                    cat
            ).execute();
        }
    }

    /**
     * Only swaps visibility back to the list. The adapter's data is not touched here.
     */
    public void notifyAdapterDataChange() {
        loadingPage.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a MyOrderActivity, or this cast throws ClassCastException. onCreateView
        // has already run at this point, so loadingPage and recyclerView exist.
        mActivity = (MyOrderActivity) getActivity();
        // Maps the tab to the request category 0 to 4, following the status list above cat. That
        // value is also the one every later reload reuses.
        switch (pageIndex){
            case all:
                cat = 0;
                break;
            case pay:
                cat = 1;
                break;
            case send:
                cat = 2;
                break;
            case receive:
                cat = 3;
                break;
            case comment:
                cat = 4;
                break;
        }
        loadGroupOrderListAsync(cat);
    }

    OrderRvAdapter.OnItemOperateListener onItemOperateListener = new OrderRvAdapter.OnItemOperateListener() {
        @Override
        public void onOperate(int ope, OrderBean orderBean) {
            // Codes outside the listed types, including nothing, fall through and do nothing.
            if (ope == OpeType.buy.type) {
                onBuy(orderBean.id);
            } else if (ope == OpeType.cancel.type) {
                onCancel(orderBean.id);
            } else if (ope == OpeType.delete.type) {
                onDelete(orderBean.id);
            } else if (ope == OpeType.pay.type) {
                onPay(orderBean.id);
            } else if (ope == OpeType.received.type) {
                onReceived(orderBean.id);
            } else if (ope == OpeType.trace.type) {
                onTrace(orderBean.id);
            } else if (ope == OpeType.comment.type) {
                OrederCommentActivity.startActivity(mActivity, orderBean);
            }
        }
    };

    public void onBuy(final String orderId) {
        // Unlike onTrace, this uses the three-argument overload and getActivity() as the context.
        OrderFlowActivity.startActivity(getActivity(), orderId, 300);
    }

    public void onCancel(final String orderId) {
        // The dialog only shows a confirmation text. The request is sent only from onSubmit.
        DialogFactory.buildDialogBaseProperty(getActivity(), null, null, "确认取消?", new DialogListener() {
            @Override
            public boolean onCancel() {
                return false;
            }

            @Override
            public void onSubmit() {
                new CancelOrder(
                        new Response.Listener<BaseBean>() {
                            @Override
                            public void onResponse(BaseBean baseBean) {
                                // ret 0 means success and triggers a reload of the current
                                // category. Any other value shows the server's msg in a toast and
                                // leaves the list as it is.
                                if (baseBean.ret == 0) {
                                    loadGroupOrderListAsync(cat);
                                } else {
                                    Toast.makeText(getActivity(), baseBean.msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        },
                        errorListener,
                        orderId).execute();
            }
        }).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment add entries to the host's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.c_fragment_tab_content, container, false);
        initViews();
        return rootView;
    }

    public void onDelete(final String orderId) {
        // Uses the same confirm-then-request-then-reload pattern as onCancel, but passes no dialog
        // texts.
        DialogFactory.buildDialogBaseProperty(getActivity(), null, null, null, new DialogListener() {
            @Override
            public boolean onCancel() {
                return false;
            }

            @Override
            public void onSubmit() {
                new DeleteOrder(
                        new Response.Listener<BaseBean>() {
                            @Override
                            public void onResponse(BaseBean baseBean) {
                                if (baseBean.ret == 0) {
                                    loadGroupOrderListAsync(cat);
                                } else {
                                    Toast.makeText(getActivity(), baseBean.msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        },
                        errorListener,
                        orderId).execute();
            }
        }).show();
    }

    public void onPay(String orderId) {
        OrderFlowActivity.startActivity(mActivity, orderId, 300);
    }

    public void onReceived(final String orderId) {
        // Uses mActivity as the context and passes explicit title and button texts, unlike the
        // other dialogs.
        DialogFactory.buildDialogBaseProperty(mActivity, "提示", "已收到", "还没有", "收到洋葱淘寄出的好物了么?", new DialogListener() {
            @Override
            public boolean onCancel() {
                return false;
            }

            @Override
            public void onSubmit() {
                new OrderDelivered(new Response.Listener<BaseBean>() {
                    @Override
                    public void onResponse(BaseBean baseBean) {
                        if (baseBean.ret == 0) {
                            loadGroupOrderListAsync(cat);
                        } else {
                            Toast.makeText(mActivity, baseBean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, errorListener, orderId).execute();
            }
        }).show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setErrorListener(Response.ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Replaces the list without refreshing the UI. On filtered tabs, the next dispatchData clears
     * this list in place, so a caller's list passed here will be emptied.
     */
    public void setOrderBeans(ArrayList<OrderBean> orderBeans) {
        this.orderBeans = orderBeans;
    }


    // Simple adapter showing 30 placeholder text rows.
    static class ArrayRvAdapter extends RecyclerView.Adapter<ArrayRvAdapter.SimpleListViewHolder> {
        private final BaseOrderFragment fragment;

        ArrayRvAdapter(BaseOrderFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public int getItemCount() {
            // The count is fixed, so the rows are labelled item0 through item29.
            return 30;
        }

        @Override
        public void onBindViewHolder(SimpleListViewHolder holder, int position) {
            holder.bindView("item" + position);
        }

        @Override
        public SimpleListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SimpleListViewHolder(this, parent.getContext());
        }

        static class SimpleListViewHolder extends RecyclerView.ViewHolder {
            private final ArrayRvAdapter adapter;
            public TextView itemView;

            public SimpleListViewHolder(ArrayRvAdapter adapter, Context context) {
                // Inflating with a null parent drops any layout params the layout declares. The
                // root of android.R.layout.simple_expandable_list_item_1 is a TextView, which the
                // other constructor relies on.
                this(adapter, LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, null));
            }

            public SimpleListViewHolder(ArrayRvAdapter adapter, View itemView) {
                super(itemView);
                this.adapter = adapter;
                // This field hides ViewHolder.itemView, but both refer to the same inflated view.
                this.itemView = (TextView) itemView;
            }

            public void bindView(String text) {
                itemView.setText(text);
            }
        }
    }
}
