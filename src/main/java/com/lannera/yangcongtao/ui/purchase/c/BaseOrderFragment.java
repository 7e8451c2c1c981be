/*
 * Shows one tab of an order list. On activity creation it maps its pageIndex to a category number,
 * requests the grouped order list for that category, and fills a RecyclerView through
 * OrderRvAdapter. Each response updates the host activity's tab counts and is then filtered by
 * order status on every page except all. Row actions from the adapter arrive through one listener
 * that either opens another screen or confirms in a dialog and sends a cancel, delete or delivered
 * request, reloading the list when the server returns ret 0. A loading flag stops a new list
 * request from starting while one is still running.
 */
package com.lannera.yangcongtao.ui.purchase.c;

import android.app.Dialog;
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
import com.lannera.yangcongtao.ui.purchase.adapter.OrderRvAdapter;
import com.lannera.yangcongtao.ui.purchase.adapter.OrderRvAdapter.OnItemOperateListener;
import com.lannera.yangcongtao.ui.widget.DialogFactory;
import com.braberen.yctlibrary.Base.BasePageFragment;
import com.braberen.yctlibrary.widget.StateLayout;

import java.util.ArrayList;

public class BaseOrderFragment extends BasePageFragment
{


    /**
     * Category sent with every list request and reused for the reloads after cancel, delete and
     * delivered; onActivityCreated sets it from pageIndex to a value from 0 through 4.
     */
    protected int cat = 0;

    /**
     * Host activity, cast in onActivityCreated and used for tab counts and for starting screens,
     * so it is null before then.
     */
    protected MyOrderActivity mActivity;
    StateLayout stateLayout;
    protected RecyclerView recyclerView;
    /**
     * Error回调接口
     */
    protected Response.ErrorListener errorListener;

    /**
     * List handed to the adapter. On the all page it is the response list itself; on the other
     * pages it is one list that is cleared and refilled on each load.
     */
    protected ArrayList<OrderBean> orderBeans;

    /**
     * 当前页面的pageIndex
     */
    protected MyOrderActivity.PageIndex pageIndex;

    private boolean loading;

    /**
     * Routes each row action by comparing the adapter's action code with the OpeType.type values.
     * comment opens the comment screen with the whole order, the other actions pass only its id,
     * and any other code, such as nothing(7), does nothing.
     */
    OnItemOperateListener onItemOperateListener = new OnItemOperateListener() {
        @Override
        public void onOperate(int action, OrderBean orderBean) {
            if (action == OpeType.buy.type) {
                onBuy(orderBean.id);
            } else if (action == OpeType.cancel.type) {
                onCancel(orderBean.id);
            } else if (action == OpeType.delete.type) {
                onDelete(orderBean.id);
            } else if (action == OpeType.pay.type) {
                onPay(orderBean.id);
            } else if (action == OpeType.received.type) {
                onReceived(orderBean.id);
            } else if (action == OpeType.trace.type) {
                onTrace(orderBean.id);
            } else if (action == OpeType.comment.type) {
                OrderCommentActivity.startActivity(mActivity, orderBean);
            }
        }
    };

    // 除"全部"外，其余页面按订单状态过滤
    private void dispatchData(ArrayList<OrderBean> data) {
        // Created on first use so the filtered pages have a list to clear on their first load.
        if (orderBeans == null)
            orderBeans = new ArrayList<>();
        switch (pageIndex) {
            case all:
                // The response list is taken as it is, so null or empty data falls into the empty
                // state below.
                orderBeans = data;
                break;
            case pay:
            case send:
            case receive:
            case comment:
                orderBeans.clear();
                for (OrderBean b : data
                        ) {
                    // status is a string parsed as a number; for example a status of "2" is kept
                    // only when pageIndex.index is 2. A non-numeric status makes Integer.valueOf
                    // throw.
                    if (Integer.valueOf(b.status) == pageIndex.index) {
                        orderBeans.add(b);
                    }
                }
                break;
        }
        // A null or empty result shows STATE_EMPTY with the empty-page message and hides the list;
        // otherwise STATE_NORMAL shows the list.
        if (orderBeans == null || orderBeans.size() <= 0) {
            stateLayout.setCurrentState(StateLayout.STATE_EMPTY, "页面空空如也!");
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            stateLayout.setCurrentState(StateLayout.STATE_NORMAL);
            recyclerView.setVisibility(View.VISIBLE);
            setRecyclerViewAdapter();
        }
    }


    private void initViews() {
        // Looked up on each view creation, so the state layout and list exist before
        // onActivityCreated starts the first load.
        stateLayout = (StateLayout) fv(R.id.state_layout);
        recyclerView = (RecyclerView) fv(R.id.rv);
    }

    /**
     * Creates the fragment by reflection, which needs a public no-argument constructor on the
     * given class, then attaches the shared error listener. If creation fails, the stack trace is
     * printed and null is returned. pageIndex is not set here and must be assigned before
     * onActivityCreated.
     */
    public static <OF extends BaseOrderFragment> OF newInstance(Class<OF> ofClass, Response.ErrorListener errorListener) {
        OF fragment = null;
        try {
            fragment = ofClass.newInstance();
            fragment.setErrorListener(errorListener);
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return fragment;
    }

    final void onTrace(String orderId) {
        // Opens the same screen as onBuy and onPay, but with the extra true argument.
        BuyFlowActivity.startActivity(mActivity, orderId, BuyFlowActivity.FRAG_DETAIL, true);

    }

    private void setRecyclerViewAdapter() {
        // A new vertical layout manager is set on every call. The adapter is created with this
        // page's pageIndex only once; later loads pass the new list to updateData.
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);
        //adapter
        if (recyclerView.getAdapter() == null) {
            OrderRvAdapter adapter = new OrderRvAdapter(orderBeans, pageIndex);
            adapter.setOnItemOperateListener(onItemOperateListener);
            recyclerView.setAdapter(adapter);
        } else {
            ((OrderRvAdapter) recyclerView.getAdapter()).updateData(orderBeans);
        }
    }

    /**
     * 更新Tab数量并分发订单数据
     */
    final void updateUI(final GroupOrderList.GroupOrderListBean response) {
        // Cleared first so that the next loadGroupOrderListAsync call, for example after an order
        // is cancelled, is accepted.
        loading = false;
        // response.cat goes to the activity for its tab counts before the list is filtered and
        // shown.
        mActivity.updateCount(response.cat);
        dispatchData(response.data);

    }

    public void loadGroupOrderListAsync(int cat) {
        // The loading flag drops repeat requests while one is in flight; it is cleared in
        // updateUI, after a response arrives, or when the request fails.
        if (!loading) {
            // STATE_LOADING is shown while the request runs, with the list hidden.
            stateLayout.setCurrentState(StateLayout.STATE_LOADING);
            recyclerView.setVisibility(View.INVISIBLE);
            loading = true;
            new GroupOrderList(new Response.Listener<GroupOrderList.GroupOrderListBean>() {
                @Override
                public void onResponse(GroupOrderList.GroupOrderListBean response) {
                    updateUI(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed load must not block the next one.
                    loading = false;
                    stateLayout.setCurrentState(StateLayout.STATE_ERROR);
                    // The failure is then passed to the listener supplied through newInstance or
                    // setErrorListener.
                    errorListener.onErrorResponse(error);
                }
            }, cat).execute();
        }
    }

    /**
     * Only switches the layout back to the list; the adapter data is left unchanged.
     */
    public void notifyAdapterDataChange() {
        stateLayout.setCurrentState(StateLayout.STATE_NORMAL);
        recyclerView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = (MyOrderActivity) getActivity();
        // 确立cat
        switch (pageIndex) {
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
        // 加载数据
        loadGroupOrderListAsync(cat);
    }

    public void onBuy(String orderId) {
        BuyFlowActivity.startActivity(getActivity(), orderId, BuyFlowActivity.FRAG_DETAIL);
    }

    public void onCancel(final String orderId) {
        // Asks for confirmation and sends the cancel request only on submit. ret 0 reloads this
        // page with the same cat, any other ret shows the server's msg in a toast, and network
        // failures go to errorListener.
        Dialog factroy = DialogFactory.buildDialogBaseProperty(getActivity(), null, null, "确认取消?",
                new DialogFactory.DialogListener() {
                    @Override
                    public boolean onCancel() {
                        return false;
                    }

                    @Override
                    public void onSubmit() {
                        new CancelOrder(new Response.Listener<BaseBean>() {
                            @Override
                            public void onResponse(BaseBean baseBean) {
                                if (baseBean.ret == 0) {
                                    loadGroupOrderListAsync(cat);
                                } else
                                    Toast.makeText(getActivity(), baseBean.msg, Toast.LENGTH_SHORT).show();
                            }
                        }, errorListener, orderId).execute();
                    }
                });
        factroy.show();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_basepage_myorder, container, false);

        initViews();

        return rootView;
    }

    public void onDelete(final String orderId) {
        // Same confirm-then-request flow as onCancel, but it sends DeleteOrder and the dialog has
        // no message.
        Dialog factroy = DialogFactory.buildDialogBaseProperty(getActivity(), null, null, null,
                new DialogFactory.DialogListener() {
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
                                    loadGroupOrderListAsync(cat);
                                } else
                                    Toast.makeText(getActivity(), baseBean.msg, Toast.LENGTH_SHORT).show();
                            }
                        }, errorListener, orderId).execute();
                    }
                });
        factroy.show();

    }

    public void onPay(String orderId) {
        BuyFlowActivity.startActivity(mActivity, orderId, BuyFlowActivity.FRAG_DETAIL);
    }

    public void onReceived(final String orderId) {
        // Same confirm-then-request flow, but it sends OrderDelivered, has its own title and
        // button texts, and uses mActivity instead of getActivity() as the context.
        Dialog factroy = DialogFactory.buildDialogBaseProperty(mActivity, "提示", "已收到", "还没有",
                "收到示例商店寄出的好物了么?",
                new DialogFactory.DialogListener() {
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
                                } else
                                    Toast.makeText(mActivity, baseBean.msg, Toast.LENGTH_SHORT).show();

                            }
                        }, errorListener, orderId).execute();
                    }
                });
        factroy.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Must be called before any request fails, since every failure path here calls errorListener
     * directly.
     */
    public void setErrorListener(Response.ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Replaces only the list reference; the adapter and views are not refreshed here.
     */
    public void setOrderBeans(ArrayList<OrderBean> orderBeans) {
        this.orderBeans = orderBeans;
    }

    /**
     * Codes matched against the action int that OrderRvAdapter passes to onOperate. The listener
     * compares the type values, not the enum constants.
     */
    public enum OpeType {
        pay(0)
        , cancel(1)
        , delete(2)
        , buy(3)
        , received(4)
        , trace(5)
        , comment(6)
        , nothing(7);
        public int type;

        OpeType(int type) {
            this.type = type;
        }
    }

    /**
     * Fixed sample adapter that always reports 30 rows. Each row is a built-in Android text item
     * showing "item" plus its position, from item0 to item29.
     */
    class ArrayRvAdapter extends RecyclerView.Adapter<ArrayRvAdapter.SimpleListViewHolder> {

        @Override
        public int getItemCount() {
            return 30;
        }

        @Override
        public void onBindViewHolder(SimpleListViewHolder holder, int position) {
            holder.bindView("item" + position);
        }

        @Override
        public SimpleListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SimpleListViewHolder(parent.getContext());
        }

        class SimpleListViewHolder extends RecyclerView.ViewHolder {

            public TextView itemView;

            public SimpleListViewHolder(final Context context) {
                // Inflated with a null parent and then cast to TextView by the other constructor,
                // so the layout's root view must be a TextView.
                this(LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, null));
            }

            public SimpleListViewHolder(final View itemView) {
                super(itemView);
                this.itemView = (TextView) itemView;
            }

            public void bindView(String text) {
                itemView.setText(text);
            }
        }
    }
}
