/*
 * Shows search results for one query word in three swipeable pages (products, features and
 * articles) under a tab strip with a sliding cursor. onCreate stores the word from the launch
 * intent in a static field before building the pager, and each page fragment reads that field when
 * it requests a result page. Each fragment loads its first page when its view is created and the
 * next one whenever scrolling stops at the last row, appending to its adapters and to a parallel
 * list. Clicking a row saves its 1-based index in shared preferences before opening a detail
 * screen. A later local "search_is_collect" broadcast makes the current page rewrite that row's
 * collect state and count from preferences.
 */
package com.lannera.yangcongtao.ui.search;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.search.SearchFeature;
import com.lannera.yangcongtao.api.search.SearchProduct;
import com.lannera.yangcongtao.bean.product.ProductBean;
import com.lannera.yangcongtao.ui.ArticleActivity;
import com.lannera.yangcongtao.ui.ProductDetailActivity;
import com.lannera.yangcongtao.ui.ProductListAdapter;
import com.lannera.yangcongtao.ui.toplist.TopicsActivity;
import in.srain.cube.views.GridViewWithHeaderAndFooter;
import com.lannera.yangcongtao.utils.CommonSharedPref;
import com.lannera.yangcongtao.utils.LogUtil;
import com.braberen.statistics.StatisticsActivity;

import java.util.ArrayList;

public class SearchResultActivity extends StatisticsActivity {
    private static final String PAGE_TAG = "Search_Result";
    EditText mEditText;
    ImageView mCursor;
    /**
     * Cursor width in pixels and the gap on each side of it within one tab's third of the screen.
     * initeCursor sets both, and the page listener reuses them to place the cursor.
     */
    int bmWidth;
    int offset;
    /**
     * Static so the static nested fragments can read the query. onCreate sets it before initView
     * creates the pager, and any later launch of this activity overwrites it.
     */
    static String mWord;
    private String mType;
    private RelativeLayout mBackBtn;
    TextView mProductTag;
    TextView mFeatureTag;
    TextView mArticleTag;
    ViewPager mPager;
    CheckBox mStyleBtn;
    /**
     * Set only when the pager adapter calls getItem(0), so the style checkbox can reach the
     * product page. It stays null until then.
     */
    ProductFragment mProductFragment;

    /**
     * Example: on a 1080 px wide screen at density 3, bmWidth is 141 and offset is (1080 - 423) /
     * 6 = 109. The cursor starts at x 109, inside the first 360 px third with about 109 px on each
     * side. This must run before any page change, because the listener reads bmWidth and offset.
     */
    private void initeCursor() {
        // cursor is 47dp wide; the three tabs share the screen width evenly
        bmWidth = (int) (47 * DensityHelper.getDensity(this));
        offset = (getResources().getDisplayMetrics().widthPixels - 3
                        * bmWidth)
                / 6;
        ViewCompat.animate(mCursor).x(offset).setDuration(0);
        mCursor.setVisibility(View.VISIBLE);
    }

    /**
     * The extras "word" and "type" are the keys that onCreate reads back.
     */
    public static void startActivity(Context context,String word,String type){
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("word",word);
        context.startActivity(intent);
    }

    public void initView() {
        mEditText = (EditText) findViewById(R.id.et_input);
        mEditText.setText(mWord);
        // Tapping the input does not search here. It reopens SearchActivity with the current text
        // and finishes this results screen.
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String word = mEditText.getText().toString();
                if(!TextUtils.isEmpty(word)) {

                }
                SearchActivity.startActivity(SearchResultActivity.this,mEditText.getText().toString());
                SearchResultActivity.this.finish();
            }
        });
        mCursor = (ImageView) findViewById(R.id.cursor);
        mPager = (ViewPager) findViewById(R.id.vPager);

        // Page order fixes tab order: 0 products, 1 features, 2 articles. Pages 1 and 2 get types
        // 2 and 3, which they send with their request and, minus one, compare with the current
        // page in their receivers.
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Fragment getItem(int i) {
                Fragment fragment = null;
                if(i == 0) {
                    // Kept in a field so the style checkbox can switch this fragment between list
                    // and grid.
                    mProductFragment = ProductFragment.newInstance(i+1);
                    fragment = mProductFragment;
                }else if (i == 1) {
                    fragment = FeatureAndArticleFragment.newInstance(i+1);
                } else if (i == 2) {
                    fragment = FeatureAndArticleFragment.newInstance(i+1);
                }
                return fragment;
            }
        });
        mPager.setCurrentItem(0);
        // A limit of 3 keeps all three pages alive together. All three fragments build their views
        // and load their first page at once, and all three receivers stay registered, which is why
        // each receiver checks the current page.
        mPager.setOffscreenPageLimit(3);

        initeCursor();
        // The callbacks use mStyleBtn and the tab views, which are looked up further down in
        // initView. This works because page changes only come after initView has returned.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    ViewCompat.animate(mCursor).x(offset).setDuration(300);
                    // The list/grid toggle only acts on the product page, so pages 1 and 2 hide
                    // it.
                    mStyleBtn.setVisibility(View.VISIBLE);
                    mArticleTag.setSelected(false);
                    mProductTag.setSelected(true);
                    mFeatureTag.setSelected(false);
                } else if (position == 1) {
                    mStyleBtn.setVisibility(View.GONE);
                    // With the numbers from initeCursor, x is 3 * 109 + 141 = 468, which places
                    // the cursor 108 px into the second third (360 to 720).
                    ViewCompat
                            .animate(mCursor)
                            .x(offset + 2 * offset + bmWidth)
                            .setDuration(300);
                    mArticleTag.setSelected(false);
                    mProductTag.setSelected(false);
                    mFeatureTag.setSelected(true);
                } else if (position == 2) {
                    // With the same numbers, x is 5 * 109 + 2 * 141 = 827, which places the cursor
                    // 107 px into the last third (720 to 1080).
                    ViewCompat
                            .animate(mCursor)
                            .x(offset + 2 * offset + bmWidth + 2 * offset
                                    + bmWidth).setDuration(300);
                    mStyleBtn.setVisibility(View.GONE);
                    mArticleTag.setSelected(true);
                    mProductTag.setSelected(false);
                    mFeatureTag.setSelected(false);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mBackBtn = (RelativeLayout) findViewById(R.id.rl_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mStyleBtn = (CheckBox) findViewById(R.id.style_btn);
        // Checked shows the grid (style 1) and unchecked shows the list (style 0). The null check
        // covers a toggle before getItem(0) has set mProductFragment.
        mStyleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonview,
                                         boolean checked) {
                if(mProductFragment!= null){
                    if (checked) {
                        mProductFragment.chanStyle(1);
                    } else {
                        mProductFragment.chanStyle(0);
                    }
                }
            }
        });

        mProductTag = (TextView) findViewById(R.id.product_tab);
        mProductTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab click only moves the pager; the cursor and selected states follow
                // through onPageSelected.
                mPager.setCurrentItem(0);
            }
        });
        mFeatureTag = (TextView) findViewById(R.id.feature_tab);
        mFeatureTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(1);
            }
        });
        mArticleTag = (TextView) findViewById(R.id.article_tab);
        mArticleTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(2);
            }
        });
        // The initial page 0 does not fire onPageSelected, so its tab is marked selected here.
        mProductTag.setSelected(true);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName(PAGE_TAG);
        setContentView(R.layout.activity_search_result);
        // mWord has to be set before initView, because the fragments the pager creates read it
        // when they request their first page.
        mWord = getIntent().getStringExtra("word");
        mType = getIntent().getStringExtra("type");
        initView();
    }

    public interface StyleChangeInterface {
        void onStyleChanged(int style);
    }

    /**
     * Holds two views of the same product results, a grid and a list, each with its own header and
     * footer, in one layout. Both adapters and mProductItems receive the same pages in the same
     * order, so one index means the same product in all three.
     */
    public static class ProductFragment extends Fragment{

        GridViewWithHeaderAndFooter mProductGrid;
        ProductListAdapter mGridAdapter;
        ArrayList<ProductBean> mProductItems = new ArrayList<ProductBean>();
        View mHeaderView;
        View mFooterView;
        View mListHeaderView;
        View mListFooterView;

        private RelativeLayout mRootLayout;
        private ListView mProductList;
        private ArrayList<String> list;

        private ListView lv;

        /**
         * Next result page to request, starting at 1. Successful loads move it forward and failed
         * loads step it back.
         */
        int mPageIndex = 1;
        int mpage = 1;

        BroadcastReceiver mReceiver;
        LocalBroadcastManager mLocalBroadcastManager;

        private final int SearchType = 3;

        /**
         * The index argument is not used; each product page is created the same way.
         */
        public static ProductFragment newInstance(int index) {
            return new ProductFragment();
        }

        public ProductFragment() {
        }

        /**
         * Style 0 shows the list and any other value shows the grid. The hidden one is made
         * INVISIBLE rather than GONE.
         */
        public void chanStyle(int style) {
            if (style == 0) {
                mProductList.setVisibility(View.VISIBLE);
                mProductGrid.setVisibility(View.INVISIBLE);
            } else {
                mProductList.setVisibility(View.INVISIBLE);
                mProductGrid.setVisibility(View.VISIBLE);
            }
        }

        /**
         * mPageIndex is post-incremented as the request is built, so the first call asks for page
         * 1, the next for page 2. A failed request steps it back, so the next call asks for the
         * same page again, and hides the footer as an empty page does.
         */
        public void loadSearchResultAsync() {
            new SearchProduct(new Response.Listener<SearchProduct.SearchProductApiBean>() {
                @Override
                public void onResponse(SearchProduct.SearchProductApiBean response) {
                    if(response.ret == 0) {
                        // An empty page is treated as the end of results. Both footers are hidden
                        // and pulled up by their own height with negative top padding, so they
                        // take no space. The scroll listeners reset the padding to 0 before the
                        // next request.
                        if(response.data.items.size() == 0){
                            mFooterView.setVisibility(View.GONE);
                            mListFooterView.setVisibility(View.GONE);
                            mListFooterView.setPadding(0, -mListFooterView.getHeight(), 0, 0);
                            mFooterView.setPadding(0,-mFooterView.getHeight(),0,0);
                        }
                        TextView resultTip =  (TextView) mHeaderView.findViewById(R.id.tip);
                        // Both headers show the server's total count and are refreshed on every
                        // successful page. Until then they stay invisible.
                        resultTip.setText("为您找到" + response.totalnum + "条结果");
                        mHeaderView.setVisibility(View.VISIBLE);
                        mListHeaderView.setVisibility(View.VISIBLE);
                        TextView listResultTip = (TextView) mListHeaderView.findViewById(R.id.tip);
                        listResultTip.setText("为您找到" + response.totalnum + "条结果");
                        // mProductItems, like both adapters, appends every page, so the broadcast
                        // receiver below indexes it with the whole-list position.
                        mProductItems.addAll(response.data.items);
                        mGridAdapter.addData(response.data.items);
                        mListAdapter.addData(response.data.items);
                        // Highlight words are replaced, not merged, with each page's response.
                        mListAdapter.setHighLightWords(response.data.word);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mPageIndex--;
                    mFooterView.setVisibility(View.GONE);
                    mListFooterView.setVisibility(View.GONE);
                    mListFooterView.setPadding(0, -mListFooterView.getHeight(), 0, 0);
                    mFooterView.setPadding(0,-mFooterView.getHeight(),0,0);
                }
            }, mWord, mPageIndex++).execute();
        }

        ProductListAdapter2 mListAdapter;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup containe, Bundle savedInstanceState) {
            // The layout holds both the grid and the list; chanStyle decides which one shows.
            mRootLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_tabs_product_list,null);

            mProductGrid = (GridViewWithHeaderAndFooter)mRootLayout.findViewById(R.id.result_list);

            mGridAdapter = new ProductListAdapter(getActivity(),SearchType);

            mHeaderView = getActivity().getLayoutInflater().inflate(R.layout.layout_search_header,null);
            // Headers and footers start INVISIBLE, so they keep their space until the first
            // response or a bottom scroll shows them.
            mHeaderView.setVisibility(View.INVISIBLE);
            mProductGrid.addHeaderView(mHeaderView);

            mFooterView = getActivity().getLayoutInflater().inflate(R.layout.layout_product_list_footerview,null);
            mFooterView.setVisibility(View.INVISIBLE);
            mProductGrid.addFooterView(mFooterView);

            // The grid starts GONE, so the list is what shows first, matching an unchecked style
            // box.
            mProductGrid.setVisibility(View.GONE);


            mProductList = (ListView) mRootLayout.findViewById(R.id.product_list);
            mListAdapter = new ProductListAdapter2(getActivity());

            mListHeaderView = getActivity().getLayoutInflater().inflate(R.layout.layout_search_header,null);
            mListHeaderView.setVisibility(View.INVISIBLE);
            mListHeaderView.setBackgroundResource(R.drawable.common_list_header);
            mListFooterView = getActivity().getLayoutInflater().inflate(R.layout.layout_product_list_footerview,null);
            mListFooterView.setVisibility(View.INVISIBLE);

            // The list header takes position 0, which is why the list click handler skips 0 and
            // subtracts one.
            mProductList.addHeaderView(mListHeaderView);
            mProductList.addFooterView(mListFooterView);
            mProductList.setAdapter(mListAdapter);

            mProductGrid.setAdapter(mGridAdapter);

            // The grid position is passed to getItem as is and stored plus one, so
            // "adapter_position" holds a 1-based index. The receiver subtracts the one again, so
            // tapping position 2 stores "3" and later updates mProductItems.get(2).
            mProductGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    ProductBean product = (ProductBean) mGridAdapter.getItem(position);
                    CommonSharedPref.getInstance().set("adapter_position", String.valueOf(position+1));
                    ProductDetailActivity.startActivity(getActivity(), product.id,13);
                }
            });
            mProductGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                    // When scrolling stops with the last row (the footer) in view, the footer is
                    // restored to full size and the next page is requested.
                    if (scrollState == SCROLL_STATE_IDLE) {
                        if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
                            mFooterView.setVisibility(View.VISIBLE);
                            mFooterView.setPadding(0,0,0,0);
                            loadSearchResultAsync();
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    LogUtil.e("testuser","scrolly:"+mProductGrid.getScrollY());

                }
            });
            mProductList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        // This is the same bottom-of-list rule as the grid, but it uses the list's
                        // own footer.
                        if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
                            mListFooterView.setVisibility(View.VISIBLE);
                            mListFooterView.setPadding(0,0,0,0);
                            loadSearchResultAsync();
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
            mProductList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Position 0 is the header. Row p is item p - 1, looked up in mGridAdapter,
                    // which holds the same items as mListAdapter. p itself is stored because it
                    // already equals the 1-based index. For example, position 3 opens item 2 and
                    // stores "3".
                    if(position!=0){
                        ProductBean product = (ProductBean) mGridAdapter.getItem(position-1);
                        CommonSharedPref.getInstance().set("adapter_position", String.valueOf(position));
                        ProductDetailActivity.startActivity(getActivity(), product.id,13);
                        if(mPageIndex>2){
                            mpage = mPageIndex - 1;
                        }
                    }
                }
            });
            // The first page is requested only after the headers, footers and adapters exist,
            // because onResponse writes to all of them.
            loadSearchResultAsync();

            // On the local "search_is_collect" broadcast, the collect state is read from shared
            // preferences rather than from the intent. It applies only when both "adapter_status"
            // and "adapter_position" are non-empty and not "0". A position of "0" would index -1.
            // The broadcast reaches all three pages, so it applies only while this page is the
            // current one, the only page whose rows can have been opened.
            mReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // The cast needs the hosting activity to be a SearchResultActivity, since the
                    // pager is read from it.
                    if (((SearchResultActivity) getActivity()).mPager.getCurrentItem() == 0
                            && !TextUtils.isEmpty(CommonSharedPref.getInstance().get("adapter_status"))
                            && !TextUtils.isEmpty(CommonSharedPref.getInstance().get("adapter_position"))
                            && !CommonSharedPref.getInstance().get("adapter_status").equals("0")
                            && !CommonSharedPref.getInstance().get("adapter_position").equals("0")) {
                        // The status is stored shifted by one: "2" sets is_collected to 1 and "1"
                        // sets it to 0. On this page the favor count is kept as the stored string.
                        int focus_position = Integer.parseInt(CommonSharedPref.getInstance().get("adapter_position"));
                        int is_focus = Integer.parseInt(CommonSharedPref.getInstance().get("adapter_status"));

                        String number = CommonSharedPref.getInstance().get("adapter_number");
                        // focus_position - 1 turns the 1-based value saved by the click handlers
                        // back into an index into mProductItems.
                        mProductItems.get(focus_position-1).is_collected = is_focus-1;
                        mProductItems.get(focus_position-1).favor_count = number;
                        mGridAdapter.notifyDataSetChanged();
                        mListAdapter.notifyDataSetChanged();
                    }
                }
            };
            IntentFilter filter = new IntentFilter("search_is_collect");
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            // The receiver is registered on each view creation and removed in onDestroyView, so
            // each view has one active registration.
            mLocalBroadcastManager.registerReceiver(mReceiver,filter);


            return mRootLayout;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        }

    }

    /**
     * One list page of either features (type 2) or articles (type 3), chosen by the type argument.
     * The type also equals this page's pager index plus one, which the receiver uses so that it
     * acts only while this page is shown.
     */
    public static class FeatureAndArticleFragment extends Fragment{
        int mType;
        private int mPageIndex = 1;

        /**
         * The type travels through the arguments Bundle and is read back at the start of
         * onCreateView.
         */
        public static FeatureAndArticleFragment newInstance(int type) {
            FeatureAndArticleFragment fragment = new FeatureAndArticleFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type",type);
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * Works like the product load but with one list. mPageIndex is post-incremented into the
         * request together with mWord and the type as a string. Each successful page is appended
         * to mAdapter and to mFeatureBean in the same order.
         */
        public void loadSearchResultAsync() {
            new SearchFeature(new Response.Listener<SearchFeature.SearchFeatureApiBean>() {
                @Override
                public void onResponse(SearchFeature.SearchFeatureApiBean response) {
                    if(response.ret == 0){
                        // An empty page hides the footer and pulls it up by its own height, as on
                        // the product page.
                        if(response.data.items.size() == 0){
                            mFooterView.setVisibility(View.GONE);
                            mFooterView.setPadding(0, -mFooterView.getHeight(),0,0);
                        }
                        TextView mTextView = (TextView) mHeaderView.findViewById(R.id.tip);
                        mTextView.setText("为您找到" + response.totalnum + "条结果");
                        mHeaderView.setVisibility(View.VISIBLE);
                        mAdapter.addData(response.data.items);
                        mFeatureBean.addAll(response.data.items);
                        mAdapter.setHighLightWords(response.data.word);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // As in the product fragment: the failed page is asked for again next time,
                    // and the footer is hidden.
                    mPageIndex--;
                    mFooterView.setVisibility(View.GONE);
                    mFooterView.setPadding(0, -mFooterView.getHeight(),0,0);
                }
            },mWord,String.valueOf(mType),mPageIndex++).execute();
        }

        SearchFeatureAndArticleListAdapter mAdapter;
        /**
         * Mirror of the adapter's items in load order. The receiver indexes it with the stored
         * 1-based position minus one.
         */
        ArrayList<SearchFeature.FeatureAndArticleBean> mFeatureBean = new ArrayList<SearchFeature.FeatureAndArticleBean>();
        private ArrayList<SearchFeature.FeatureAndArticleBean> mBeans;

        private ListView lv;
        View mFooterView;
        View mHeaderView;

        BroadcastReceiver mReceiver;
        LocalBroadcastManager mLocalBroadcastManager;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup containe, Bundle savedInstanceState) {
            // mType has to be read before the adapter and the first request, since both use it.
            mType = getArguments().getInt("type");
            lv = (ListView) getActivity().getLayoutInflater().inflate(R.layout.fragment_tabs_listview,null);
            lv.setVisibility(View.VISIBLE);
            mFooterView = getActivity().getLayoutInflater().inflate(R.layout.layout_product_list_footerview,null);
            // The footer starts GONE here, unlike the product page's INVISIBLE, and is shown when
            // a bottom scroll starts a load.
            mFooterView.setVisibility(View.GONE);
            lv.addFooterView(mFooterView);
            mAdapter = new SearchFeatureAndArticleListAdapter(getActivity(),mType);
            lv.setAdapter(mAdapter);
            // The request is sent before mHeaderView is created further down. onResponse still
            // finds it, because Volley delivers the response later on the main thread.
            loadSearchResultAsync();

            lv.setOnScrollListener(new AbsListView.OnScrollListener(){
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if(scrollState == SCROLL_STATE_IDLE) {
                        // When scrolling stops with the last row (the footer) in view, the footer
                        // is restored to full size and the next page is requested.
                        if(view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            mFooterView.setVisibility(View.VISIBLE);
                            mFooterView.setPadding(0,0,0,0);
                            loadSearchResultAsync();
                        }
                    }
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Position 0 is the header. Row p is item p - 1, and p is stored as the
                    // 1-based index. Type 2 opens the topic screen with the numeric id, and type 3
                    // opens the article screen with the id as a string.
                    if(position!=0){
                        SearchFeature.FeatureAndArticleBean product = (SearchFeature.FeatureAndArticleBean) mAdapter.getItem(position-1);
                        if(mType == 2){
                            CommonSharedPref.getInstance().set("adapter_position", String.valueOf(position));
                            TopicsActivity.startActivity(getActivity(), product.id);
                        }else if(mType == 3) {
                            CommonSharedPref.getInstance().set("adapter_position", String.valueOf(position));
                            ArticleActivity.startActivity(getActivity(), String.valueOf(product.id), "3");
                        }
                    }
                }
            });
            mHeaderView = getActivity().getLayoutInflater().inflate(R.layout.layout_search_header,null);
            mHeaderView.setVisibility(View.INVISIBLE);
            // The header is added after the adapter, but header views still come before the items,
            // so it is position 0.
            lv.addHeaderView(mHeaderView);

            // Like the product receiver, this applies only while this page (index mType - 1) is
            // the current one.
            mReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Acts only while this page is current and both stored values are non-empty
                    // and not "0". The status maps "2" to is_collected 1 and "1" to 0, as on the
                    // product page.
                    if (((SearchResultActivity) getActivity()).mPager.getCurrentItem() == mType - 1
                            && !TextUtils.isEmpty(CommonSharedPref.getInstance().get("adapter_status"))
                            && !TextUtils.isEmpty(CommonSharedPref.getInstance().get("adapter_position"))
                            && !CommonSharedPref.getInstance().get("adapter_status").equals("0")
                            && !CommonSharedPref.getInstance().get("adapter_position").equals("0")) {
                        int focus_position = Integer.parseInt(CommonSharedPref.getInstance().get("adapter_position"));
                        int is_focus = Integer.parseInt(CommonSharedPref.getInstance().get("adapter_status"));
                        // Unlike the product page, the count is parsed into an int here.
                        int number = Integer.parseInt(CommonSharedPref.getInstance().get("adapter_number"));
                        mFeatureBean.get(focus_position-1).is_collected = is_focus-1;
                        mFeatureBean.get(focus_position-1).favor_count = number;
                        mAdapter.notifyDataSetChanged();
                    }
                }
            };
            IntentFilter filter = new IntentFilter("search_is_collect");
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            // The receiver is registered on each view creation and removed in onDestroyView, so
            // each view has one active registration.
            mLocalBroadcastManager.registerReceiver(mReceiver,filter);

            return lv;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        }
    }
}
