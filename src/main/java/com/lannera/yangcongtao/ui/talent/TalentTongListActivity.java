/*
 * Shows a paged list from the TalentTong request. onCreate attaches an empty adapter and loads
 * page 1, and the adapter calls notifyLoadMore for later pages. loadTalentTong sets the page from
 * the refresh kind, records that kind and sends the request. On success the response either
 * replaces the list (init or new) or is appended (more), and a page of fewer than 10 items marks
 * the end.
 */
package com.lannera.yangcongtao.ui.talent;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.TalentTong;
import com.lannera.yangcongtao.api.TalentTong.TalentTongBean;
import com.lannera.yangcongtao.ui.base.rv.ACTION_REFRESH;
import com.lannera.yangcongtao.ui.base.rv.OnRefreshListener;
import com.lannera.yangcongtao.utils.NetWorkUtils;
import com.braberen.yctlibrary.Base.BaseActivity;

public class TalentTongListActivity extends BaseActivity implements OnRefreshListener{
    private static final String PAGE_TAG = "Talent_Tong_List";
    private RecyclerView recyclerView;
    TalentTongListAdapter adapter;
    /**
     * Kind of the most recent loadTalentTong call. The success callback switches on this field,
     * while the failure paths use the kind captured by their own call.
     */
    ACTION_REFRESH currentRefresh;
    private int mPageIndex;
    TalentTongBean talentTongBean;
    private void initData(){
        loadTalentTong(ACTION_REFRESH.refreshInit);
    }
    private void initView(){
        recyclerView = (RecyclerView) findViewById(R.id.rv_recycle_talent_setting);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new TalentTongListAdapter(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }
    protected void showViewByResponse(){
        // Passes the stored response, not a parameter, to the adapter and attaches the adapter
        // again.
        adapter.updateData(talentTongBean);
        recyclerView.setAdapter(adapter);
    }
    final void updateUiFromResponse(TalentTongBean response){
        showViewByResponse();
        // A first page with no item list or fewer than 10 items, say 7, is also the last one, so
        // the adapter gets null, as after a short load-more.
        if (response.data.items==null||response.data.items.size() <10||response.data.items.size()<=0) {
            adapter.refreshMore(null);
        }
    }
    /**
     * The page number changes before the request is sent. A failed or ignored load-more puts it
     * back, so the next one asks for the same page.
     */
    public void loadTalentTong(final ACTION_REFRESH refresh) {
        // With no network nothing is sent, and neither mPageIndex nor currentRefresh changes.
        if(!NetWorkUtils.checkNetwork(this)){
            Toast.makeText(this, "当前无网络,请检查网络连接.", Toast.LENGTH_SHORT).show();
        }else{
            currentRefresh = refresh;
            switch (refresh) {
                case refreshInit:
                    // Init and new both restart at page 1; more moves on from the last page
                    // requested, for example from 3 to 4.
                    mPageIndex = 1;
                    break;
                case refreshNew:
                    mPageIndex = 1;
                    break;
                case refreshMore:
                    mPageIndex++;
                    break;
            }
            TalentTong talentTong = new TalentTong(new Response.Listener<TalentTongBean>() {
                @Override public void onResponse(TalentTongBean response) {
                    if (response.ret == 0) {
                        // Stored before the switch because updateUiFromResponse reaches it through
                        // showViewByResponse.
                        talentTongBean = response;
                        if (response.ret == 0) {
                            switch (currentRefresh) {
                                case refreshInit:
                                    updateUiFromResponse(response);
                                    break;
                                case refreshNew:
                                    updateUiFromResponse(response);
                                    break;
                                case refreshMore:
                                    adapter.refreshMore(response.data.items);
                                    // A short page is the last one, as on the first load.
                                    if (response.data.items == null || response.data.items.size() < 10) {
                                        adapter.refreshMore(null);
                                    }
                                    break;
                            }
                        }
                    } else if (refresh == ACTION_REFRESH.refreshMore) {
                        mPageIndex--;
                        adapter.needShowFooter(response.msg);
                    }
                }
            }, new Response.ErrorListener() {
                @Override public void onErrorResponse(VolleyError error) {
                    if (refresh == ACTION_REFRESH.refreshMore) {
                        mPageIndex--;
                        adapter.needShowFooter(error.getMessage());
                    } else {
                        // A failed first or fresh load shows only a no-network toast, and
                        // mPageIndex stays at 1.
                        Toast.makeText(TalentTongListActivity.this, "当前无网络,请检查网络连接.", Toast.LENGTH_SHORT).show();
                    }
                }
            },String.valueOf(mPageIndex));
            talentTong.execute();
        }
    }
    @Override
    public void notifyLoadMore() {
    	loadTalentTong(ACTION_REFRESH.refreshMore);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageName(PAGE_TAG);
		setContentView(R.layout.activity_talent_tong_setting);
		// initView runs first so the adapter exists and is attached before the request whose
		// callbacks use it.
		initView();
		initData();
	}
}
