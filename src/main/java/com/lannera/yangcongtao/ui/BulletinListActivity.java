/*
 * Lists server bulletins and opens a different screen for each tapped bulletin, chosen by its
 * code. onCreate builds the list and its adapter. Each onPrepareOptionsMenu sends a request with
 * this activity as both the success and the error listener. onResponse stores the data in
 * mBulletinList and pushes it to the adapter, and the click handler indexes that same list by
 * position.
 */
package com.lannera.yangcongtao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.Bulletin;
import com.lannera.yangcongtao.api.Bulletin.BulletinBean;
import com.lannera.yangcongtao.api.Bulletin.BulletinListApiBean;
import com.lannera.yangcongtao.ui.purchase.c.BuyFlowActivity;
import com.lannera.yangcongtao.ui.toplist.TopicsActivity;
import com.lannera.yangcongtao.utils.LogUtil;
import com.braberen.yctlibrary.Base.BaseActivity;

import java.util.ArrayList;

public class BulletinListActivity extends BaseActivity implements Response.ErrorListener, Response.Listener<BulletinListApiBean> {
    private static final String PAGE_TAG = "Bulletin_List";
    private ListView mListView;
    private BulletinListAdapter mAdapter;
    /**
     * Stays null until a reply with ret 0 arrives. Rows exist only after the adapter receives this
     * list, so clicks index into it.
     */
    ArrayList<BulletinBean> mBulletinList = null;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, BulletinListActivity.class));
    }

    public void initView() {
        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new BulletinListAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BulletinBean bean = mBulletinList.get(position);
                // Codes 1 and 4 open link in a web view. Code 2 opens product detail with link as
                // a numeric id plus ext_id. Code 3 opens a topic with link as a numeric id. Code 5
                // opens the buy flow's detail fragment with link as given. Any other code does
                // nothing.
                switch (bean.code) {
                    case 1:
                        WebViewActivity.startActivity(BulletinListActivity.this, bean.link);
                        break;
                    case 2:
                        // Integer.valueOf throws NumberFormatException on a non-numeric link. The
                        // catch only logs, so nothing opens.
                        try {
                            ProductDetailActivity.startActivity(BulletinListActivity.this, Integer.valueOf(bean.link), bean.ext_id, 7, "");
                        } catch (Exception e) {
                            LogUtil.e("appdebug", e.getMessage());
                        }

                        break;
                    case 3:
                        try {
                            TopicsActivity.startActivity(BulletinListActivity.this, Integer.valueOf(bean.link));
                        } catch (Exception e) {
                            LogUtil.e("appdebug", e.getMessage());
                        }
                        break;
                    case 4:
                        WebViewActivity.startActivity(BulletinListActivity.this, bean.link);
                        break;
                    case 5:
                        BuyFlowActivity.startActivity(BulletinListActivity.this, bean.link, BuyFlowActivity.FRAG_DETAIL);
                        break;
                }
            }
        });
    }

    public void loadBulletinList() {
        Bulletin item = new Bulletin(this, this);
        item.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName(PAGE_TAG);
        setContentView(R.layout.activity_bulletin);
        initView();

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(this, "当前无网络,请检查网络连接.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Every menu preparation reloads the bulletin list.
        loadBulletinList();
        return true;
    }

    @Override
    public void onResponse(BulletinListApiBean bulletinListApiBean) {
        // The empty view is attached only when a reply arrives, so it cannot appear while the
        // first request is pending.
        View emtpyView = findViewById(R.id.empty_view);
        mListView.setEmptyView(emtpyView);
        // Any ret other than 0 leaves the previously shown list unchanged.
        if (bulletinListApiBean.ret == 0) {
            mBulletinList = bulletinListApiBean.data;
            mAdapter.updateData(mBulletinList);
        }
    }

}
