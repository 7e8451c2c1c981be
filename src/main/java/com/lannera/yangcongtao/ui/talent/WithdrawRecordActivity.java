/*
 * Lists a talent's withdrawal records, one page at a time. The first request goes out from
 * onCreate with cursor mSid set to "0", and each successful non-empty page moves the cursor to the
 * response's lid. The adapter calls notifyLoadMore to fetch the next page with the current cursor.
 * The loading page shows status text until the first non-empty page arrives; after that, it is
 * hidden and the adapter is attached.
 */
package com.lannera.yangcongtao.ui.talent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.WithdrawListApi;
import com.lannera.yangcongtao.api.WithdrawListApi.WithdrawItem;
import com.lannera.yangcongtao.api.WithdrawListApi.WithdrawListBean;
import com.lannera.yangcongtao.ui.base.rv.OnRefreshListener;
import com.braberen.yctlibrary.Base.BaseActivity;

import java.util.ArrayList;

public class WithdrawRecordActivity extends BaseActivity implements Response.ErrorListener,
        Response.Listener<WithdrawListBean>, OnRefreshListener {
    private static final String PAGE_TAG = "Talent_Withdraw";
    private String mTalentId = "";
    /**
     * Paging cursor: "0" means the first page has not loaded yet, and both callbacks branch on
     * this.
     */
    private String mSid = "0";
    RecyclerView recyclerView;
    /**
     * Built at field initialization with the activity as its refresh listener, so load-more
     * requests come back to notifyLoadMore.
     */
    private WithdrawRecordAdapter adapter = new WithdrawRecordAdapter(this);
    private TextView tvText;

    private RelativeLayout loading_page;

    private void setupLoadingView() {
        loading_page = (RelativeLayout) fv(R.id.loading_page);
        loading_page.setVisibility(View.VISIBLE);
        tvText = (TextView) loading_page.findViewById(R.id.tv_text);
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) fv(R.id.fragment_recyclerview);
        LinearLayoutManager layout = new LinearLayoutManager(getApplicationContext());
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layout);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public static void startActivity(Context context, String mTalentId) {
        Intent intent = new Intent(context, WithdrawRecordActivity.class);
        intent.putExtra("daren_id", mTalentId);
        context.startActivity(intent);
    }

    @Override
    public void onResponse(WithdrawListBean response) {
        // Any response with a non-zero ret is ignored, with no message and no cursor change.
        if (response.ret == 0) {
            ArrayList<WithdrawItem> withdrawlist = response.data;
            if (mSid.equals("0")) {
                // The adapter is attached only once a first page has items. An empty first page
                // leaves the loading page showing an empty-record message, and the cursor stays at
                // "0".
                if (withdrawlist.size() > 0) {
                    adapter.updateData(withdrawlist);
                    recyclerView.setAdapter(adapter);
                    loading_page.setVisibility(View.GONE);
                    mSid = response.lid;
                } else {
                    tvText.setText("还没有提现记录哦，继续加油~");
                }
            } else {
                // For later pages, non-empty data is appended and the cursor advances. Empty data
                // passes null to refreshMore, and the cursor stays where it was.
                if (response.data != null && response.data.size() > 0) {
                    adapter.refreshMore(response.data);
                    mSid = response.lid;
                } else {
                    adapter.refreshMore(null);
                }
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Before any page has loaded, the error text goes on the loading page. After that, the
        // error message goes to the adapter's footer instead.
        if (mSid.equals("0")) {
            tvText.setText("当前无网络,请检查网络连接.");
        } else {
            adapter.needShowFooter(error.getMessage());
        }
    }

    public void loadWithDrawList() {
        // The activity is both the success and the error listener, and the request carries the
        // talent id and the current cursor.
        new WithdrawListApi(this, this, mTalentId, mSid).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName(PAGE_TAG);
        // The layout must be set before setupLoadingView and setupRecyclerView look up views. Both
        // must run before the first load, because the callbacks use tvText, loading_page and
        // recyclerView.
        setContentView(R.layout.activity_withdraw_record);
        // Reads the same "daren_id" extra that startActivity puts in.
        mTalentId = getIntent().getStringExtra("daren_id");
        setupLoadingView();
        setupRecyclerView();
        loadWithDrawList();
    }

    @Override
    public void notifyLoadMore() {
        loadWithDrawList();
    }
}
