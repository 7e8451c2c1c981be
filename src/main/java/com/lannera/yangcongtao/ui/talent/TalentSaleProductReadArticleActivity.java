/*
 * Shows one paged list for a talent, either product sales or article reads, picked by the
 * articleOrProduct extra ("1" or "2"). startActivity puts that extra in the intent along with the
 * talent id and type. onCreate reads the extras, builds the adapter and views, then requests page
 * 1, and the adapter calls notifyLoadMore for each later page. Both loaders share pageIndex, which
 * moves on only after a page with items arrives. The loading panel covers the list until the first
 * non-empty page arrives.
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
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.DarenProductSaleList;
import com.lannera.yangcongtao.api.DarenProductSaleList.DarenProductSaleBean;
import com.lannera.yangcongtao.api.DarenProductSaleList.DarenProductSaleItem;
import com.lannera.yangcongtao.api.DarenReadArticleList;
import com.lannera.yangcongtao.api.DarenReadArticleList.DarenReadArticleBean;
import com.lannera.yangcongtao.api.DarenReadArticleList.DarenReadArticleItem;
import com.lannera.yangcongtao.ui.base.rv.OnRefreshListener;
import com.braberen.yctlibrary.Base.BaseActivity;

import java.util.ArrayList;

public class TalentSaleProductReadArticleActivity extends BaseActivity implements OnRefreshListener{
    private static final String PAGE_TAG = "Talent_Article_Readed";
	/**
	 * The two accepted values of the articleOrProduct extra; initView and LoadProductOrArticle
	 * compare against them.
	 */
	public static final String TALENTPRODUCT = "1";
    public static final String TALENTARTICLE = "2";
    RecyclerView recyclerView;
    RelativeLayout loading_page;
    TalentSaleProductAdapter adapter;
    TextView tvText;
    private String mTalentId = "";
    private String mType = "0";
    /**
     * Next page to request, starting at 1. Both loaders read it, and while it is 1 a response
     * decides whether the list or the panel's message is shown.
     */
    int pageIndex=1;
    private String mProductOrArticle="";

    private void initView(){
    	// Runs before any load, so the callbacks always find an adapter. Any value other than "1"
    	// gets the article title.
    	adapter = new TalentSaleProductAdapter(this,mProductOrArticle);
        if(mProductOrArticle.equals(TALENTPRODUCT)){
        	setTitle("商品销售列表");
        }else{
        	setTitle("文章阅读列表");
        }
    }
    private void setupLoadingView() {
        // The panel stays visible from here until a first page with items arrives; its tx_desc
        // text shows the empty and error messages for page 1.
        loading_page = (RelativeLayout) fv(R.id.loading_page);
        loading_page.setVisibility(View.VISIBLE);
        tvText = (TextView) loading_page.findViewById(R.id.tx_desc);
    }
    private void setupRecyclerView() {
        recyclerView = (RecyclerView) fv(R.id.rv_recycle_talent_setting);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }
    /**
     * Puts in the intent the three extras that onCreate reads; productOrArticle should be "1" or
     * "2".
     */
    public static void startActivity(Context context,String talentId,String type,String productOrArticle){
    	Intent intent = new Intent(context, TalentSaleProductReadArticleActivity.class);
    	intent.putExtra("daren_id", talentId);
        intent.putExtra("type", type);
    	intent.putExtra("articleOrProduct", productOrArticle);
    	context.startActivity(intent);
    }
    public void LoadDarenProductSaleList() {
        new DarenProductSaleList(new Response.Listener<DarenProductSaleBean>() {
            @Override
            public void onResponse(DarenProductSaleBean response) {
                // A ret other than 0 is ignored, and pageIndex and the views stay as they are.
                if (response.ret == 0) {
                    ArrayList<DarenProductSaleItem> mData = response.data;
                    // Page 1 attaches the adapter and hides the panel only when it has items. An
                    // empty first page leaves the panel up with a no-content message and pageIndex
                    // at 1.
                    if(pageIndex==1){
                        if(mData != null && mData.size() > 0){
                            adapter.updateProductData(mData);
                            recyclerView.setAdapter(adapter);
                            loading_page.setVisibility(View.GONE);
                            pageIndex++ ;
                        }else{
                            tvText.setText("暂无内容");
                        }
                    }else{
                        // pageIndex moves on only after a page with items. For example, page 1 has
                        // items, so pageIndex becomes 2; page 2 has items, so it becomes 3; page 3
                        // comes back empty, so it stays 3, the adapter gets null and a no-more
                        // toast appears.
                        if(mData != null && mData.size() > 0){
                            adapter.refreshMoreProduct(response);
                            pageIndex++ ;
                        }else{
                            adapter.refreshMoreProduct(null);
                            Toast.makeText(TalentSaleProductReadArticleActivity.this,"没有更多啦", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error leaves pageIndex unchanged, so the next request asks for the same page.
                // On page 1 the message goes to the panel; on later pages it goes to the adapter's
                // footer.
                if(pageIndex==1){
                    tvText.setText("当前无网络,请检查网络连接.");
                }else{
                    adapter.needShowFooter(error.getMessage());
                }
            }
        }, mType, String.valueOf(pageIndex),mTalentId).execute();
    }
    /**
     * Follows LoadDarenProductSaleList step for step, using the article request and the adapter's
     * article methods.
     */
    public void LoadDarenReadArticleList() {
        new DarenReadArticleList(new Response.Listener<DarenReadArticleBean>() {
            @Override
            public void onResponse(DarenReadArticleBean response) {
                if (response.ret == 0) {
                    ArrayList<DarenReadArticleItem> mData = response.data;
                    if(pageIndex==1){
                        if(mData != null && mData.size() > 0){
                            adapter.updateArticleData(mData);
                            recyclerView.setAdapter(adapter);
                            loading_page.setVisibility(View.GONE);
                            pageIndex++ ;
                        }else{
                            tvText.setText("暂无内容");
                        }
                    }else{
                        if(mData != null && mData.size() > 0){
                            adapter.refreshMoreArticle(response);
                            pageIndex++ ;
                        }else{
                            adapter.refreshMoreArticle(null);
                            Toast.makeText(TalentSaleProductReadArticleActivity.this,"没有更多啦", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(pageIndex==1){
                    tvText.setText("当前无网络,请检查网络连接.");
                }else{
                    adapter.needShowFooter(error.getMessage());
                }
            }
        }, mType, String.valueOf(pageIndex),mTalentId).execute();
    }
    public void LoadProductOrArticle(){
        // A value other than "1" or "2" starts no request, so the loading panel stays as it is.
        if(mProductOrArticle.equals(String.valueOf(TALENTPRODUCT))){
            LoadDarenProductSaleList();
        }else if(mProductOrArticle.equals(String.valueOf(TALENTARTICLE))){
            LoadDarenReadArticleList();
        }
    }
    @Override
    public void notifyLoadMore() {
    	// Fetches the next page with the same request kind as the first, reusing pageIndex.
    	LoadProductOrArticle();
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageName(PAGE_TAG);
		setContentView(R.layout.activity_recyclerview_talent_settings);
		// initView calls equals on mProductOrArticle, so the articleOrProduct extra must be
		// present; startActivity puts it.
		mTalentId = getIntent().getStringExtra("daren_id");
		mType = getIntent().getStringExtra("type");
		mProductOrArticle = getIntent().getStringExtra("articleOrProduct");
		initView();
	    setupLoadingView();
        setupRecyclerView();
        LoadProductOrArticle();
	}
}
