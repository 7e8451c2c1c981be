/*
 * Shows the comment list for one product. onCreate reads the product id passed by startActivity,
 * shows a loading page, prepares a vertical RecyclerView and requests the first batch. Each
 * request is a CommentList call carrying the product id and mSid, a cursor that starts as "0" and
 * is replaced by the lid of each non-empty response. Replies with ret 0 go to updateUIByResponse
 * for init and new loads, or to the adapter's refreshMore for load-more requests, which
 * notifyLoadMore starts. While mSid is still "0", an empty result or an error is reported in the
 * loading page's text instead of the list.
 */
package com.lannera.yangcongtao.ui.purchase.c;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.CommentList;
import com.lannera.yangcongtao.api.CommentList.CommentListBean;
import com.lannera.yangcongtao.api.CommentList.ItemCommentBean;
import com.lannera.yangcongtao.ui.base.rv.ACTION_REFRESH;
import com.lannera.yangcongtao.ui.base.rv.OnRefreshListener;
import com.lannera.yangcongtao.ui.purchase.adapter.CommentListDisplayAdapter;
import com.lannera.yangcongtao.utils.NetWorkUtils;
import com.braberen.yctlibrary.Base.BaseActivity;

import java.util.ArrayList;

public class CommentListDisplayActivity extends BaseActivity implements OnRefreshListener {
    private RelativeLayout loading_page;
    private TextView tvText;
    RecyclerView recyclerView;
    CommentListDisplayAdapter adapter = new CommentListDisplayAdapter(this);
    ACTION_REFRESH currentRefresh;
    protected int mPageIndex = 1;
    private String mProductId = "";
    /**
     * Cursor sent with every request; "0" marks that no page has been shown yet, which both
     * updateUIByResponse and the error listener test.
     */
    String mSid = "0";

    private void setupLoadingView() {
        loading_page = (RelativeLayout) fv(R.id.loading_page);
        loading_page.setVisibility(View.VISIBLE);
        tvText = (TextView) loading_page.findViewById(R.id.loading_message);
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) fv(R.id.rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);  //让RecyclerView避免重新计算大小
        recyclerView.setItemAnimator(new DefaultItemAnimator());  //设置动画
    }

    /**
     * Use this to open the screen so onCreate finds the "product_id" extra; without it
     * getStringExtra returns null and mProductId becomes null.
     */
    public static void startActivity(Context context, String productId) {
        Intent intent = new Intent(context, CommentListDisplayActivity.class);
        intent.putExtra("product_id", productId);
        context.startActivity(intent);
    }

    /**
     * Acts only while mSid is "0", that is before any page has been shown. A non-empty list fills
     * the adapter, the adapter is attached only at this point, and the cursor moves to lid; an
     * empty list keeps the loading page up with a no-content message.
     */
    final void updateUIByResponse(CommentListBean commentListBean,
                                  ArrayList<ItemCommentBean> data) {
        if (mSid.equals("0")) {
            if (data.size() > 0) {
                adapter.updateData(data);
                recyclerView.setAdapter(adapter);
                loading_page.setVisibility(View.GONE);
                mSid = commentListBean.lid;
            } else {
                tvText.setText("暂无内容");
            }
        }
    }

    public void loadCommentList(ACTION_REFRESH currentRefresh) {
        // When offline only a toast is shown: currentRefresh, mPageIndex and mSid keep their old
        // values and no request is sent.
        if (!NetWorkUtils.checkNetwork(this)) {
            Toast.makeText(this, "当前无网络,请检查网络连接.", Toast.LENGTH_SHORT).show();
        } else {
            // Stored in a field because the response listener reads it when the reply arrives, not
            // now; a second call made before that reply overwrites it.
            this.currentRefresh = currentRefresh;
            switch (currentRefresh) {
                case refreshInit:
                    mPageIndex = 1;  //init第一次加载
                    break;
                case refreshNew:
                    mPageIndex = 1;
                    break;
                case refreshMore:
                    mPageIndex++;
                    break;
            }

            Response.Listener<CommentListBean> listener = new Response.Listener<CommentListBean>() {
                @Override
                public void onResponse(CommentListBean commentListBean) {
                    // Replies whose ret is not 0 are dropped with no change to the screen.
                    if (commentListBean.ret == 0) {
                        ArrayList<ItemCommentBean> data = commentListBean.data;
                        switch (CommentListDisplayActivity.this.currentRefresh) {
                            case refreshNew:
                                updateUIByResponse(commentListBean, data);
                                break;
                            case refreshMore:
                                // Non-empty pages are appended and advance the cursor; otherwise
                                // the adapter gets refreshMore(null) and mSid stays, so the next
                                // load-more sends the same mSid again.
                                if (commentListBean.data != null && commentListBean.data.size() > 0) {
                                    adapter.refreshMore(commentListBean.data);
                                    mSid = commentListBean.lid;
                                } else {
                                    adapter.refreshMore(null);
                                }
                                break;
                            case refreshInit:
                                updateUIByResponse(commentListBean, data);
                                break;
                        }
                    }
                }
            };
            Response.ErrorListener mErrorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Once a page is shown, errors change nothing on screen.
                    if (mSid.equals("0")) {
                        tvText.setText("当前无网络,请检查网络连接.");
                    }
                }
            };
            new CommentList(listener, mErrorListener, mProductId, mSid).execute();
        }
    }

    @Override
    public void notifyLoadMore() {
        loadCommentList(ACTION_REFRESH.refreshMore);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list_display);
        mProductId = getIntent().getStringExtra("product_id");

        // Both setups must run before the first load, because the reply handlers use loading_page,
        // tvText and recyclerView.
        setupLoadingView();
        setupRecyclerView();
        loadCommentList(ACTION_REFRESH.refreshInit);
    }
}
