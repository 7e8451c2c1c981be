/*
 * Shows the user's favorites in three swipeable tabs (products, features, articles) with a cursor
 * image that slides under the selected tab label. The activity builds a ViewPager whose adapter
 * makes one fragment per position; swiping and tapping a label both end in onPageSelected, which
 * moves the cursor and marks only that page's label selected. Each fragment inflates a list or
 * grid, shows a loading page, and sends its first request when its view is created. Later pages
 * are requested when scrolling stops on the last row, sending the lid from the previous non-empty
 * response as a cursor that starts at "0". The product tab also listens for a local "favor_cancle"
 * broadcast and removes one loaded item from its grid.
 */
package com.lannera.yangcongtao.ui;

import com.braberen.yctlibrary.util.DensityHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.FavorArtical;
import com.lannera.yangcongtao.api.FavorFeature;
import com.lannera.yangcongtao.api.FavorProduct;
import com.lannera.yangcongtao.api.Home;
import com.lannera.yangcongtao.api.search.SearchFeature;
import com.lannera.yangcongtao.bean.Article;
import com.lannera.yangcongtao.bean.product.ProductBean;
import com.lannera.yangcongtao.ui.toplist.TopicsActivity;
import in.srain.cube.views.GridViewWithHeaderAndFooter;
import com.lannera.yangcongtao.utils.CommonSharedPref;
import com.lannera.yangcongtao.utils.LogUtil;
import com.braberen.yctlibrary.Base.BaseActivity;

import java.util.ArrayList;

/**
 * Hosts the pager and the three tab labels; onCreate sets the activity_favorlist layout and then
 * initView looks up the cursor, pager and labels in it by id.
 */
public class FavorListActivity extends BaseActivity
{
    /**
     * Holds the fragment the pager adapter last created for page 0.
     */
    ProductFragment mProductFragment;
    ViewPager mPager;
    int bmWidth;// 动画图片宽度
    int offset;// 偏移量
    ImageView mCursor;
    TextView mProductTag, mArticleTag, mFeatureTag;
    private static String mWord;
    private String mType;
    private EditText mEditText;
    private static final String PAGE_TAG = "Favor_List";

    /** 初始化Cursor */
    private void initeCursor()
    {
        // Scales 47 by the density factor from DensityHelper and truncates it to whole pixels. The
        // result is the cursor's width for all position math below.
        bmWidth = (int)(47 * DensityHelper.getDensity(FavorListActivity.this));
        // Splits the screen into three equal slots and puts half of each slot's spare width on
        // either side of the cursor. Example: a 1080 px screen with bmWidth 141 gives (1080 - 423)
        // / 6 = 109, so the cursor spans 109..250 and is centred on 180, the middle of the first
        // slot.
        offset = (getResources().getDisplayMetrics().widthPixels - bmWidth * 3) / 6;
        // A duration of 0 places the cursor on the first slot at once, with no visible slide.
        ViewCompat.animate(mCursor).x(offset).setDuration(0);
        mCursor.setVisibility(View.VISIBLE);
    }

    /**
     * Launches this screen with no extras, since no part of it reads any input from the intent.
     */
    public static void startActivity(Context context)
    {
        Intent mIntent = new Intent(context, FavorListActivity.class);
        context.startActivity(mIntent);
    }

    /**
     * setCurrentItem(0) runs before the page-change listener is attached, so the listener never
     * sees the first page. For that reason the product label is selected by hand at the end. The
     * listener uses the labels, which are looked up after it is set; this works because it only
     * fires on later page changes.
     */
    public void initView()
    {
        mCursor = (ImageView) findViewById(R.id.ivCursor);
        mPager = (ViewPager) findViewById(R.id.vpContent);

        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager())
        {

            @Override
            public Fragment getItem(int position)
            {
                // Each call builds a new fragment and passes position + 1 as a type. Only
                // FeatureAndArticleFragment keeps that value. An index outside 0..2 would return
                // null, but getCount keeps positions in range.
                Fragment fragment = null;
                if (position == 0)
                {
                    mProductFragment = ProductFragment.newInstance(position + 1);
                    fragment = mProductFragment;
                }
                else if (position == 1)
                {
                    fragment = FeatureAndArticleFragment.newInstance(position + 1);
                }
                else if (position == 2)
                {
                    fragment = ArticleFragment.newInstance(position + 1);
                }

                return fragment;

            }

            @Override
            public int getCount() {
                // Must match the three branches of getItem, the three labels and the three cursor
                // positions in onPageSelected.
                return 3;
            }

        });
        mPager.setCurrentItem(0);
        // A limit of 3 is more than the two neighbours any page can have here, so all three pages
        // are created up front and kept. Because each fragment loads in onCreateView, all three
        // first requests go out together.
        mPager.setOffscreenPageLimit(3);
        initeCursor();

        // Both swipes and label taps reach onPageSelected, so cursor movement and label selection
        // live in one place.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int arg0)
            {

            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {

            }
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {// 点击收藏商品
                    ViewCompat.animate(mCursor).x(offset).setDuration(300);
                    mArticleTag.setSelected(false);
                    mProductTag.setSelected(true);
                    mFeatureTag.setSelected(false);

                } else if (position == 1) {// 点击收藏专题
                    // Slot n starts at n * (bmWidth + 2 * offset), and offset is added to centre
                    // the cursor. With the 1080 px example, page 1 gives 141 + 327 = 468, centred
                    // on 540.
                    ViewCompat.animate(mCursor).x(bmWidth + offset * 3).setDuration(300);
                    mArticleTag.setSelected(false);
                    mProductTag.setSelected(false);
                    mFeatureTag.setSelected(true);

                } else if (position == 2) {// 点击收藏文章
                    // Same formula for the third slot: 282 + 545 = 827, centred on 900.
                    ViewCompat.animate(mCursor).x(bmWidth * 2 + offset * 5).setDuration(300);
                    mArticleTag.setSelected(true);
                    mProductTag.setSelected(false);
                    mFeatureTag.setSelected(false);

                }

            }
        });

        mProductTag = (TextView) findViewById(R.id.tvProduct);
        // Each label only changes the pager page; the listener above then moves the cursor and
        // updates the selection.
        mProductTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(0);
            }
        });

        mFeatureTag = (TextView) findViewById(R.id.tvFeature);
        mFeatureTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(1);
            }
        });

        mArticleTag = (TextView) findViewById(R.id.tvArticle);
        mArticleTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(2);
            }
        });
        // Matches the cursor's start on the first slot, which initeCursor set.
        mProductTag.setSelected(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setPageName(PAGE_TAG);
        setContentView(R.layout.activity_favorlist);
        // Must follow setContentView, because initView finds its views in that layout.
        initView();
    }

    /**
     * Lists the user's favorite articles in a ListView with a footer row and pages through them
     * with a lid cursor. mLoading allows at most one request from scrolling at a time.
     */
    public static class ArticleFragment extends Fragment
    {
        ListView lv;
        ArticleListAdapter mListArtical;
        View mFooterView;
        private int mPageIndex = 1;
        RelativeLayout mLoading_page;
        TextView mtext;
        /**
         * Cursor sent with each request. It stays "0" until the first non-empty page, whose lid
         * replaces it. When a page comes back empty, it decides between the empty-state text and
         * the no-more toast.
         */
        String mSincedId = "0";
        private ArrayList<SearchFeature.FeatureAndArticleBean> mBeans;
        /**
         * Set when a request is sent and cleared by its response or error; the scroll listener
         * checks it before asking for more.
         */
        boolean mLoading;

        /**
         * The type argument is not stored, and no arguments are set on the fragment.
         */
        public static ArticleFragment newInstance(int type)
        {
            ArticleFragment articleFragment = new ArticleFragment();
            return articleFragment;
        }

        private RelativeLayout mRootLayout;

        public void loadFavorArticalList()
        {
            mLoading = true;
            new FavorArtical(new Response.Listener<FavorArtical.FavorArticalApiBean>() {

                @Override
                public void onResponse(FavorArtical.FavorArticalApiBean favorArticalApiBean) {
                    mLoading = false;
                    // A non-zero ret is ignored. The loading view then stays up and the list
                    // stays hidden.
                    if (favorArticalApiBean.ret == 0)
                    {
                        lv.setVisibility(View.VISIBLE);
                        // A non-empty page is appended and its lid becomes the next cursor. The
                        // loading page is hidden only here, so it stays on screen until some data
                        // arrives.
                        if (favorArticalApiBean.data.size() > 0)
                        {
                            mListArtical.addData(favorArticalApiBean.data);
                            mSincedId = favorArticalApiBean.lid;
                            mLoading_page.setVisibility(View.GONE);
                        }
                        else
                        {
                            // An empty page after earlier data means the end was reached: the
                            // footer is hidden but keeps its row, and a toast says there are no
                            // more favorites.
                            if (!mSincedId.equals("0"))
                            {
                                mFooterView.setVisibility(View.INVISIBLE);
                                Toast.makeText(getActivity(), "没有更多喜欢啦", Toast.LENGTH_SHORT).show();
                            }
                            // An empty first page shows the empty-state message on the loading
                            // page instead of a list.
                            if (mSincedId.equals("0"))
                            {
                                mtext.setText("还没有喜欢文章呢，快去首页探索一下吧 ~ ");
                                mLoading_page.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Clearing the flag lets a later scroll stop retry with the same cursor. The
                    // message is written into the loading page, which is only seen if no page has
                    // loaded yet.
                    mLoading = false;
                    mFooterView.setVisibility(View.INVISIBLE);
                    mtext.setText("当前无网络,请检查网络连接.");
                    Toast.makeText(getActivity(), "当前无网络,请检查网络连接.", Toast.LENGTH_SHORT).show();

                }
            }, mSincedId).execute();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState)
        {
            mRootLayout = (RelativeLayout)getActivity().getLayoutInflater()
                .inflate(R.layout.fragment_categorylist, null);

            lv = (ListView) mRootLayout.findViewById(R.id.lv_listcommon);
            mFooterView = getActivity().getLayoutInflater().inflate(R.layout.footer, null);
            // The footer is added before setAdapter, which older ListView versions require. It
            // stays GONE until a scroll stop asks for more.
            mFooterView.setVisibility(View.GONE);
            lv.addFooterView(mFooterView);
            mListArtical = new ArticleListAdapter(getActivity());
            mLoading_page = (RelativeLayout) mRootLayout.findViewById(R.id.loading);
            mLoading_page.setVisibility(View.VISIBLE);
            mtext = (TextView)mLoading_page.findViewById(R.id.home_ll_tv);
            // The list stays hidden until a response with ret 0 arrives.
            lv.setVisibility(View.GONE);
            lv.setAdapter(mListArtical);
            // The first request is sent before the scroll listener is attached; the listener only
            // matters once the user scrolls.
            loadFavorArticalList();
            lv.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // getCount includes the footer, so this fires when the footer row becomes
                    // visible and scrolling stops. Such a stop sends a request with the
                    // current cursor unless one is still pending.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && view.getLastVisiblePosition() == view.getCount() - 1
                            && !mLoading)
                    {
                        // Shows the footer while the next page loads, and clears any padding it
                        // had.
                        mFooterView.setVisibility(View.VISIBLE);
                        mFooterView.setPadding(0, 0, 0, 0);
                        loadFavorArticalList();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {

                }
            });
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The footer row sits at the position just past the adapter's items, so taps
                    // on it are ignored.
                    if (position >= mListArtical.getCount()) return;
                    Article mBean = (Article)mListArtical.getItem(position);
                    // Opens the article by its id turned into a string, with "3" passed as given.
                    ArticleActivity.startActivity(getActivity(), String.valueOf(mBean.id), "3");
                }

            });
            // fragment_categorylist添加进整个activity中
            return mRootLayout;
        }
    }

    /**
     * Lists the user's favorite features with FeaturedListAdapter and uses the same cursor paging
     * and empty/error handling as ArticleFragment. No in-flight flag is kept here, so each idle
     * stop on the last row sends a request with the current cursor.
     */
    public static class FeatureAndArticleFragment extends Fragment
    {
        FeaturedListAdapter mListAdapter;
        ListView lv;
        private ArticleListAdapter mListArtical;
        View mFooterView;
        private int mPageIndex = 1;
        RelativeLayout mLoading_page;
        TextView mtext;
        String mSincedId = "0";
        private ArrayList<SearchFeature.FeatureAndArticleBean> mBeans;
        private int mType;

        public static FeatureAndArticleFragment newInstance(int type)
        {
            // Stores the type in the arguments so it can be read back in onCreateView.
            FeatureAndArticleFragment articleFragment = new FeatureAndArticleFragment();
            Bundle args = new Bundle();
            args.putInt("type", type);
            articleFragment.setArguments(args);
            return articleFragment;
        }

        private RelativeLayout mRootLayout;

        public void loadFavorFeatureList()
        {
            new FavorFeature(new Response.Listener<FavorFeature.FavorFeatureApiBean>() {

                @Override
                public void onResponse(FavorFeature.FavorFeatureApiBean favorFeatureApiBean) {
                    // Any other ret leaves the loading page up and the list hidden.
                    if (favorFeatureApiBean.ret == 0)
                    {
                        lv.setVisibility(View.VISIBLE);
                        // Appends the page and moves the cursor to its lid; the loading page goes
                        // away only once data arrives.
                        if (favorFeatureApiBean.data.size() > 0)
                        {
                            mListAdapter.addData(favorFeatureApiBean.data);
                            mSincedId = favorFeatureApiBean.lid;
                            mLoading_page.setVisibility(View.GONE);
                        }
                        else
                        {
                            // End reached after earlier pages: hide the footer and say there are
                            // no more.
                            if (!mSincedId.equals("0"))
                            {
                                mFooterView.setVisibility(View.INVISIBLE);
                                Toast.makeText(getActivity(), "没有更多喜欢啦", Toast.LENGTH_SHORT).show();
                            }
                            // Nothing at all on the first page: show the empty-state text for
                            // features.
                            if (mSincedId.equals("0"))
                            {
                                mtext.setText("还没有喜欢专题呢，快去首页探索一下吧 ~ ");
                                mLoading_page.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The cursor is unchanged, so the next scroll stop repeats the same request.
                    mFooterView.setVisibility(View.INVISIBLE);
                    mtext.setText("当前无网络,请检查网络连接.");
                    Toast.makeText(getActivity(), "当前无网络,请检查网络连接.", Toast.LENGTH_SHORT).show();

                }
            }, mSincedId).execute();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState)
        {
            // Reads the value set in newInstance. getArguments returns null if the fragment was
            // built any other way, and this line would then fail.
            mType = getArguments().getInt("type");
            mRootLayout = (RelativeLayout)getActivity().getLayoutInflater()
                .inflate(R.layout.fragment_categorylist, null);

            lv = (ListView) mRootLayout.findViewById(R.id.lv_listcommon);
            mFooterView = getActivity().getLayoutInflater().inflate(R.layout.footer, null);
            mFooterView.setVisibility(View.GONE);
            lv.addFooterView(mFooterView);
            mListAdapter = new FeaturedListAdapter(getActivity());
            mLoading_page = (RelativeLayout) mRootLayout.findViewById(R.id.loading);
            mtext = (TextView) mLoading_page.findViewById(R.id.home_ll_tv);
            mLoading_page.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
            lv.setAdapter(mListAdapter);
            loadFavorFeatureList();
            lv.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // getCount includes the footer, so this matches when the footer row is on
                    // screen and scrolling stops.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && view.getLastVisiblePosition() == view.getCount() - 1)
                    {
                        mFooterView.setVisibility(View.VISIBLE);
                        mFooterView.setPadding(0, 0, 0, 0);
                        loadFavorFeatureList();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {

                }
            });
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Skips taps on the footer row.
                    if (position >= mListAdapter.getCount()) return;
                    // Items in this adapter are Home.Topics, and the id is handed to
                    // TopicsActivity.
                    Home.Topics mBean = (Home.Topics)mListAdapter.getItem(position);
                    TopicsActivity.startActivity(getActivity(), mBean.id);
                }

            });
            // fragment_categorylist添加进整个activity中
            return mRootLayout;
        }
    }

    /**
     * Shows the user's favorite products in a grid with a footer and loads pages with the same lid
     * cursor. It also keeps its own copy of the loaded items so a "favor_cancle" broadcast can
     * remove one and refresh the grid. A second ListView is built with its own adapter and footer
     * but set GONE.
     */
    public static class ProductFragment extends Fragment{

    	RelativeLayout rlProductFavor;
    	GridViewWithHeaderAndFooter mProductGrid;
    	ProductListAdapter mGridAdapter;
    	/**
    	 * Created on the first non-empty page and grown by each later page in the same order as
    	 * the grid adapter, so a position can index both.
    	 */
    	ArrayList<ProductBean> mProductItems;
    	View mFooterView;
        RelativeLayout mLoading_page;
        TextView mtext;
    	private int mPageIndex = 1;
    	private int mpage = 1;
    	private RelativeLayout mEmpty_Common; 
    	/**
    	 * Cursor for the next request; "0" until the first non-empty page arrives.
    	 */
    	String mSincedId="0";
    	/**
    	 * Guards the grid's scroll loading so only one request from it is pending at a time.
    	 */
    	boolean mLoading;
        LocalBroadcastManager mLocalBroadcastManager;
        BroadcastReceiver mReceiver;
        private ProductListAdapter mListAdapter;
        private ArrayList<String> list;
        View mListFooterView;
        /**
         * The value 1 is passed unchanged to both ProductListAdapter instances.
         */
        private final int Favortype = 1;
        private ListView mProductList;
        private ListView lv;

        public static ProductFragment newInstance(int type)
        {
        	ProductFragment productFragment = new ProductFragment();
        	return productFragment;
        }
        private RelativeLayout mRootLayout;
    	
        /***
    	 * 加载收藏单品分页
    	 */
    	public void loadFavorProductList() {
    		mLoading = true;
    		new FavorProduct(new Response.Listener<FavorProduct.FavorProductApiBean>(){

    			@Override
    			public void onResponse(FavorProduct.FavorProductApiBean response) {
    				mLoading = false;
    				if (response.ret == 0) {
    	            	// rlProductFavor, hidden in onCreateView, is shown on any ret 0 response,
    	            	// even an empty one.
    	            	rlProductFavor.setVisibility(View.VISIBLE);
                        if (response.data.size() > 0 ) {
                        	// mProductItems accumulates every page, as the adapter does, so the
                        	// "favor_cancle" position indexes it.
                        	if (mProductItems == null) mProductItems = new ArrayList<ProductBean>();
                        	mProductItems.addAll(response.data);
                        	// The grid adapter gets the same page that was just added to
                        	// mProductItems, which keeps the two in step.
                        	mGridAdapter.addData(response.data);
                            mSincedId = response.lid;
                            mLoading_page.setVisibility(View.GONE);
                        } else {
                        	if (!mSincedId.equals("0")) {
                        		mFooterView.setVisibility(View.INVISIBLE);
                        		Toast.makeText(getActivity(), "没有更多喜欢啦", Toast.LENGTH_SHORT).show();
    						}
    						// An empty first page hides the footer and shows the empty-state text
    						// on the loading page.
    						if (mSincedId.equals("0")) {
    							mFooterView.setVisibility(View.INVISIBLE);
    							mtext.setText("还没有喜欢商品呢，快去首页探索一下吧 ~ ");
    							mLoading_page.setVisibility(View.VISIBLE);
    						}
    		        	}
    	            }
    				
    			}}, new Response.ErrorListener(){

    				@Override
    				public void onErrorResponse(VolleyError arg0) {
    					// Clears the flag so a later scroll stop can retry with the cursor
    					// unchanged.
    					mLoading = false;
    					mFooterView.setVisibility(View.INVISIBLE);
    					mtext.setText("当前无网络,请检查网络连接.");
    					Toast.makeText(getActivity(), "当前无网络,请检查网络连接.", Toast.LENGTH_SHORT).show();
    					
    				}}, mSincedId).execute();
    	}
    	
    	@Override
    	public View onCreateView(LayoutInflater inflater, ViewGroup container,
    			Bundle savedInstanceState) {
    		mRootLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_product, null);
    		mLoading_page = (RelativeLayout) mRootLayout.findViewById(R.id.rl_fp_loading_page);
    		rlProductFavor = (RelativeLayout)mRootLayout.findViewById(R.id.rlProductFavor);
    		mProductGrid = (GridViewWithHeaderAndFooter) mRootLayout.findViewById(R.id.gvFavorProduct);
    		mGridAdapter = new ProductListAdapter(getActivity(), Favortype);
    		mFooterView = getActivity().getLayoutInflater().inflate(R.layout.footer, null);
    		// INVISIBLE rather than GONE, so the footer keeps its row height from the start.
    		mFooterView.setVisibility(View.INVISIBLE);
    		mProductGrid.addFooterView(mFooterView);
    		mLoading_page.setVisibility(View.VISIBLE);
    		mtext = (TextView) mLoading_page.findViewById(R.id.home_ll_tv);
    		rlProductFavor.setVisibility(View.GONE);
    		mProductList = (ListView)mRootLayout.findViewById(R.id.lvFavorProduct);
    		// This list and its footer are set up but stay hidden; the grid is what shows
    		// favorites.
    		mProductList.setVisibility(View.GONE);
    		mListAdapter = new ProductListAdapter(getActivity(),Favortype);
            mListFooterView = getActivity().getLayoutInflater().inflate(R.layout.footer, null);
            mListFooterView.setVisibility(View.INVISIBLE);
            mProductList.addFooterView(mListFooterView);
    		
    		// The grid gets its adapter after the footer is added.
    		mProductGrid.setAdapter(mGridAdapter); 
    		
    		mProductGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    			@Override
    			public void onItemClick(AdapterView<?> parent, View view,
    					int position, long id) {
    				// The position indexes the grid adapter directly, and the product's id and
    				// promotion id are passed on.
    				ProductBean mCardBean = (ProductBean)mGridAdapter.getItem(position);
    				ProductDetailActivity.startActivity(getActivity(), mCardBean.id, mCardBean.promotion_id, 4,"");
    			}
    		});
    		mProductGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

    			public void onScrollStateChanged(AbsListView view, int scrollState) {
    				// Fires when scrolling stops with the footer row visible and no request
    				// pending.
    				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
    						view.getLastVisiblePosition() == view.getCount() - 1 && !mLoading)
    				{
    					mFooterView.setVisibility(View.VISIBLE);
    					mFooterView.setPadding(0, 0, 0, 0);
    					loadFavorProductList();				
    				}

    			}

    			@Override
    			public void onScroll(AbsListView view, int firstVisibleItem,
    					int visibleItemCount, int totalItemCount) {
    			    // Logs the grid's scrollY on every scroll callback.
    			    LogUtil.e("devuser", "scrolly:"+mProductGrid.getScrollY());
    			}
    		});
    		
    		mProductList.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Same end-of-list test as the grid, but without the mLoading check.
                    int lastItem = view.getLastVisiblePosition();
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && lastItem == view.getCount() - 1) {
                    	mListFooterView.setVisibility(View.VISIBLE);
        				mListFooterView.setPadding(0, 0, 0, 0);
        				loadFavorProductList();	
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                        int visibleItemCount, int totalItemCount) {

                }
            });
    		
            mProductList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                	// Items are looked up in the grid's adapter, not in mListAdapter.
                	ProductBean mCardBean = (ProductBean)mGridAdapter.getItem(position);
                	ProductDetailActivity.startActivity(getActivity(), mCardBean.id, mCardBean.promotion_id, 
                			4,"");
                }
            });
    		
    		// First request, sent after both views and their listeners are ready.
    		loadFavorProductList();

            mReceiver = new BroadcastReceiver() {
                
                @Override
                public void onReceive(Context context, Intent intent) {
                    // An empty value or "0" in the shared preference means there is nothing to
                    // remove, and the broadcast is ignored.
                    if (TextUtils.isEmpty(CommonSharedPref.getInstance().get("adapter_position"))
                    ||CommonSharedPref.getInstance().get("adapter_position").equals("0")) {
                    }else {
                        // The stored position is one-based: "3" removes index 2, the third loaded
                        // item. A non-numeric value makes parseInt throw.
                        int position = Integer.parseInt(CommonSharedPref.getInstance()
                                        .get("adapter_position"));
                        // Removes from the loaded items and gives the grid what is left.
                        mProductItems.remove(position - 1);
                        mGridAdapter.updateData(mProductItems);
                    }
                    
                }
            };
            // Only local broadcasts with this exact action reach the receiver.
            IntentFilter filter = new IntentFilter("favor_cancle");
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            // The receiver is registered each time the view is created, and dropped with it.
            mLocalBroadcastManager.registerReceiver(mReceiver, filter);
    		return mRootLayout;
    	}

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Uses the manager and receiver set in onCreateView, so it relies on that having run
            // for this view.
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        }
    }
}
