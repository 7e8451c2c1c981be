/*
 * Hosts a side drawer, a tab strip and a pager of content fragments whose tabs come from a server
 * response. onCreate looks up the views, creates every fragment instance once, attaches the drawer
 * fragment and a container-less data-request fragment, then checks for a cached ad image.
 * showViewByResponse is the entry point for a response: disposalData keeps only the shown tabs,
 * hands the active tab's embedded payload to its fragment, and builds or refreshes the pager.
 * HomePagerAdapter reads the activity's canShowTabs list directly, so that list must be filled
 * before the adapter is created or notified. The same tab-code constants route pages to fragments
 * in both the adapter and disposalData.
 */
package com.lannera.yangcongtao.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.account.AccountUtil;
import com.lannera.yangcongtao.api.ArticleList.ArticleListApiBean;
import com.lannera.yangcongtao.api.FeaturedList.FeaturedListApiBean;
import com.lannera.yangcongtao.api.Home.HomeBean;
import com.lannera.yangcongtao.api.HomeIndex;
import com.lannera.yangcongtao.api.HomeIndex.HomeDataBean;
import com.lannera.yangcongtao.api.HomeIndex.HomeTabBean;
import com.lannera.yangcongtao.ui.fragment.ArticleFragment;
import com.lannera.yangcongtao.ui.fragment.CategoryFragment;
import com.lannera.yangcongtao.ui.fragment.DateRequestFragment;
import com.lannera.yangcongtao.ui.fragment.FeaturedFragment;
import com.lannera.yangcongtao.ui.fragment.HomePageFragment;
import com.lannera.yangcongtao.ui.fragment.LeftDrawerFragment;
import com.lannera.yangcongtao.ui.fragment.SpecialSaleFragment;
import com.lannera.yangcongtao.ui.login.LoginActivity;
import com.lannera.yangcongtao.ui.search.SearchActivity;
import com.lannera.yangcongtao.utils.CommonSharedPref;
import com.lannera.yangcongtao.utils.PictureAccesser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.braberen.yctlibrary.Base.BaseActivity;

import java.util.ArrayList;

public class MainPageActivity extends BaseActivity {

    private DrawerLayout drawerLayout;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private LeftDrawerFragment leftDrawerFragment;
    /**
     * Created once in initFragment; the adapter returns these same instances rather than building
     * new ones per position.
     */
    HomePageFragment homePageFragment;
    ArticleFragment talentArticleFragment;
    FeaturedFragment featuredFragment;
    SpecialSaleFragment specialSaleFragment;
    CategoryFragment categoryFragment;
    private DateRequestFragment requestDateFragment;

    HomePagerAdapter pagerAdapter;

    /**
     * Only tabs with is_show == 1, in server order; each TabData.index equals its position here.
     * It stays null until the first response, and the adapter is only created after it is set.
     */
    ArrayList<TabData> canShowTabs;

    /**
     * Start page for the pager, chosen only on the first response and applied when the adapter is
     * first attached.
     */
    private int mCurrentTab;

    private RelativeLayout rlSearch;
    private EditText etSearch;

    /*************************************************************************/
    static final String tab_code_home = "home";
    /**
     * Matched against HomeTabBean.code; a shown tab whose code is none of these five makes getItem
     * throw.
     */
    static final String tab_code_talent = "daren";
    static final String tab_code_featured = "featured";
    static final String tab_code_special = "special";
    static final String tab_code_category = "cat";

    /*************************************************************************/
    class TabData {
        int index;
        HomeTabBean tabBean;
    }

    /**
     * Reads canShowTabs through the activity on each call, so after the list is replaced,
     * notifyDataSetChanged picks up the new count and titles.
     */
    static class HomePagerAdapter extends FragmentStatePagerAdapter {
        final MainPageActivity activity;

        public HomePagerAdapter(MainPageActivity activity, FragmentManager fm) {
            super(fm);
            this.activity = activity;
        }

        @Override
        public Fragment getItem(int position) {
            // Example: server tabs [home shown, daren hidden, cat shown] give canShowTabs [home,
            // cat]; position 1 resolves to "cat" and returns categoryFragment.
            final TabData tabData = activity.canShowTabs.get(position);
            final String code = tabData.tabBean.code;

            if (code.equals(tab_code_home)) {
                return activity.homePageFragment;
            } else if (code.equals(tab_code_featured)) {
                return activity.featuredFragment;
            } else if (code.equals(tab_code_special)) {
                return activity.specialSaleFragment;
            } else if (code.equals(tab_code_category)) {
                return activity.categoryFragment;
            } else if (code.equals(tab_code_talent)) {
                return activity.talentArticleFragment;
            }

            throw new IllegalStateException("No fragment at position " + position);
        }

        @Override
        public int getCount() {
            return activity.canShowTabs.size();
        }

        @Override public CharSequence getPageTitle(int position) {
            return activity.canShowTabs.get(position).tabBean.title;
        }
    }


    /*************************************************************************/
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MainPageActivity.class);
        context.startActivity(intent);
    }

    /**
     * tabIndicator is a position in the shown-tab list; disposalData reads it only on the first
     * response, and onNewIntent reads it whenever the activity is reused.
     */
    public static void startActivity(Context context, int tabIndicator) {
        Intent intent = new Intent(context, MainPageActivity.class);
        intent.putExtra("tab_indicator", tabIndicator);
        context.startActivity(intent);
    }

    /*************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initFragment must run before the two setup calls because they commit the instances it
        // creates; initView must run before anything that touches the view fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_page_layout);

        //显示Cart图标
        hasCartCountMenu(true);
        //显示展开Menu图标
        hasExpendMenu(R.string.search, R.drawable.home_icon_search);

        initView();
        initFragment();
        setupLeftDrawerFragment();
        setupDateRequestFragment();
        //启动Ads检查
        checkIndexAds();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras; with no extra the pager stays
        // on its current page.
        setIntent(intent);
        viewPager.setCurrentItem(intent.getIntExtra("tab_indicator", viewPager.getCurrentItem()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing focus and moving it to the pager keeps the search field unfocused, so the focus
        // listener from setupEditTextEvent does not relaunch SearchActivity when the user returns.
        etSearch.clearFocus();
        hideSearchView();
        viewPager.requestFocus();
        if (leftDrawerFragment != null) {
            // Reloads the drawer data on each resume, so changes such as logging in appear without
            // recreating the activity.
            leftDrawerFragment.loadLeftInfoAsync();
        }
    }

    private void initFragment() {
        leftDrawerFragment = LeftDrawerFragment.newInstance();

        homePageFragment = HomePageFragment.newInstance();

        talentArticleFragment = ArticleFragment.newInstance();

        featuredFragment = FeaturedFragment.newInstance();

        specialSaleFragment = SpecialSaleFragment.newInstance();

        categoryFragment = CategoryFragment.newInstance();

        requestDateFragment = DateRequestFragment.newInstance();
    }

    private void initView() {
        drawerLayout = (DrawerLayout) fv(R.id.drawer_layout);
        tabLayout = (TabLayout) fv(R.id.tabs);
        viewPager = (ViewPager) fv(R.id.viewpager);
        rlSearch = (RelativeLayout) fv(R.id.rl_search);
        etSearch = (EditText) fv(R.id.et_search);
    }

    private void setupLeftDrawerFragment() {
        // Sets the toolbar navigation icon before the drawer fragment is attached; the avatar
        // itself arrives asynchronously.
        setUserIcon();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.left_drawer, leftDrawerFragment)
                .commit();
    }

    private void setupDateRequestFragment() {
        // Added without a container view under the tag "Request_Data", so it has no visible layout
        // here.
        getSupportFragmentManager()
                .beginTransaction()
                .add(requestDateFragment, "Request_Data")
                .commit();
    }

    private void setupEditTextEvent() {
        // Called on every response, so each call replaces the previous listener; gaining focus
        // opens SearchActivity instead of editing in place.
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                if (isFocused) {
                    SearchActivity.startActivity(MainPageActivity.this);
                }
            }
        });
    }

    /**
     * Scans the whole list, so the last match wins; returns 0 when the code is absent (for example
     * a hidden tab) or the list is empty.
     */
    private int getRealActiveIndexFromTabDataList(String code, ArrayList<TabData> tabdatas) {
        int activeTabIndex = 0;
        for (TabData tabData : tabdatas) {
            if (code.equals(tabData.tabBean.code)) {
                activeTabIndex = tabData.index;
            }
        }

        return activeTabIndex;
    }

    private void disposalData(HomeDataBean dataBean) {
        canShowTabs = new ArrayList<>();
        int index = 0;
        // Example: tabs [home shown, daren hidden, featured shown] with tab_active "featured" give
        // canShowTabs [home 0, featured 1] and showActiveIndex 1; tab_active "daren" gives 0.
        for (HomeTabBean tab : dataBean.tabs) {
            if (tab.is_show == 1) {
                TabData tabData = new TabData();
                tabData.index = index;
                tabData.tabBean = tab;
                canShowTabs.add(tabData);
                ++index;
            }
        }

        int showActiveIndex = getRealActiveIndexFromTabDataList(dataBean.tab_active, canShowTabs);
        // Needs at least one shown tab; with none, get(0) throws IndexOutOfBoundsException.
        final TabData currentActiveTab = canShowTabs.get(showActiveIndex);
        String code = currentActiveTab.tabBean.code;
        JsonObject data = canShowTabs.get(showActiveIndex).tabBean.data;

        // Only the active tab's embedded payload is delivered here; the other fragments receive
        // nothing from this response, and the category fragment is told to update without a
        // payload.
        if (code.equals(tab_code_home)) {
            HomeBean homeBean = HomeIndex.parseJsonObjectToBean(data, HomeBean.class);
            homePageFragment.updateDataFromActivity(homeBean);
        } else if (code.equals(tab_code_talent)) {
            ArticleListApiBean articleListApiBean = HomeIndex.parseJsonObjectToBean(data, ArticleListApiBean.class);
            talentArticleFragment.updateDataFromActivity(articleListApiBean);
        } else if (code.equals(tab_code_featured)) {
            FeaturedListApiBean featuredListApiBean = HomeIndex.parseJsonObjectToBean(data, FeaturedListApiBean.class);
            featuredFragment.updateDataFromActivity(featuredListApiBean);
        } else if (code.equals(tab_code_special)) {
            FeaturedListApiBean featuredListApiBean = HomeIndex.parseJsonObjectToBean(data, FeaturedListApiBean.class);
            specialSaleFragment.updateDataFromActivity(featuredListApiBean);
        } else if (code.equals(tab_code_category)) {
            categoryFragment.updateDataFromActivity();
        }

        // The tab the caller asked for, else the server's active tab, chooses the start page only
        // on the first response. Later responses leave the pager on its current page.
        if (viewPager.getAdapter() == null) {
            // set current to default position
            mCurrentTab = getIntent().getIntExtra("tab_indicator", showActiveIndex);
        }

        setupTabAndPager();

        // Runs after the pager is set up; each response installs a fresh focus listener.
        setupEditTextEvent();
    }

    private void setupTabAndPager() {
        // The first response creates and attaches the adapter; later ones only refresh it.
        if (viewPager.getAdapter() == null) {
            pagerAdapter = new HomePagerAdapter(this, getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // Keeps every page alive off screen, so each pre-made fragment stays attached while
            // the user switches tabs.
            viewPager.setOffscreenPageLimit(canShowTabs.size());
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    hideSearchView();
                }
            });

            // Must follow setAdapter, because the pager has no pages before an adapter is
            // attached.
            viewPager.setCurrentItem(mCurrentTab);
        } else {
            // Re-running setupWithViewPager after the refresh rebuilds the tab strip from the
            // adapter's new titles.
            pagerAdapter.notifyDataSetChanged();
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    public void showViewByResponse(HomeDataBean homeDataBean) {
        // Makes the tab strip and pager visible before the data is processed, so the pages are
        // laid out when the adapter is attached.
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        disposalData(homeDataBean);
    }

    public void closeDrawerLayout() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    public void openDrawerLayout() {
        if (!drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    public void showSearchView() {
        rlSearch.setVisibility(View.VISIBLE);
    }

    public void hideSearchView() {
        rlSearch.setVisibility(View.INVISIBLE);
    }

    /*************************************************************************/
    @Override
    public void onCartMenuClick() {
        // Without a login, the cart opens the login screen instead of the base class's cart
        // handling.
        boolean isLogin = AccountUtil.getInstance().isLogin();
        if (isLogin) {
            super.onCartMenuClick();
        } else {
            LoginActivity.startActivity(MainPageActivity.this);
        }
    }

    @Override
    public void onExpendMenuClick(TextView textView) {
        SearchActivity.startActivity(MainPageActivity.this);
    }

    @Override
    public void onNavigationClick(View view) {
        openDrawerLayout();
    }

    public void setUserIcon() {
        // Shows the placeholder first; it stays when not logged in or until the avatar has loaded.
        toolbarHelper.setNavigationIcon(R.drawable.home_icon_none);
        boolean isLogin = AccountUtil.getInstance().isLogin();
        if (isLogin) {
            String urlImg = AccountUtil.getInstance().getAvatar();

            ImageLoader.getInstance().loadImage(urlImg,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            BitmapShader bitmapShader =  new BitmapShader(loadedImage,
                                    Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                            float logo_height, logo_weight;
                            // Below API 19 the icon is drawn at three quarters of the dimension,
                            // e.g. a 40-pixel dimension becomes 40 / 4 * 3 = 30.
                            if (Build.VERSION.SDK_INT < 19) {
                                logo_weight = getResources().getDimension(R.dimen.actionbar_user_icon_weight_without_padding) / 4 * 3;
                                logo_height = getResources().getDimension(R.dimen.actionbar_user_icon_height_without_padding) / 4 * 3;
                            } else {
                                logo_weight = getResources().getDimension(R.dimen.actionbar_user_icon_weight_without_padding);
                                logo_height = getResources().getDimension(R.dimen.actionbar_user_icon_height_without_padding);
                            }


                            RectF target_rect = new RectF(0, 0, logo_weight, logo_height);

                            RectF src_rect = new RectF(0, 0, loadedImage.getWidth(), loadedImage.getHeight());

                            Matrix matrix = new Matrix();
                            // CENTER scales the whole avatar to fit inside the target while
                            // keeping its aspect ratio, centered; the shader uses this matrix, so
                            // the image is drawn already scaled.
                            matrix.setRectToRect(src_rect, target_rect, Matrix.ScaleToFit.CENTER);

                            bitmapShader.setLocalMatrix(matrix);

                            Paint paint = new Paint();
                            paint.setAntiAlias(true);
                            paint.setShader(bitmapShader);

                            // The float sizes are truncated to whole pixels for the bitmap, e.g.
                            // 30.75 becomes 30.
                            Bitmap result = Bitmap.createBitmap((int) logo_weight, (int) logo_height,
                                    Bitmap.Config.ARGB_8888);

                            Canvas canvas = new Canvas(result);
                            int logo_center_x = (int) (logo_weight / 2);
                            // The circle is centred at (width / 2, width / 2) with radius height /
                            // 2, so it fills the bitmap when width equals height; the pixels
                            // outside it stay transparent.
                            canvas.drawCircle(logo_center_x, logo_center_x, logo_height / 2, paint);

                            toolbarHelper.setNavigationIcon(new BitmapDrawable(result));

                        }
                    }
            );
        }

    }


    public void checkIndexAds() {
        // Both the image URL and the show flag must be stored and non-empty before anything else
        // is checked.
        String imgurl = CommonSharedPref.getInstance().get("index_ads");
        if (imgurl == null || imgurl.length() <= 0) return;
        //如果不存在则不显示
        String imgshow = CommonSharedPref.getInstance().get("index_ads_show");
        if (imgshow == null || imgshow.length() <= 0) return;
        //如果当前设置了不显示
        if (Integer.valueOf(imgshow) != 1) return;
        //如果图片文件不存在，则取消 广告图显示
        PictureAccesser pa = new PictureAccesser(this);
        boolean exists = pa.imageExists(imgurl);
        if (exists) {
            PopupActivity.startActivity(this, true);
            overridePendingTransition(R.anim.fade_in, R.anim.push_bottom_out);
        } else {
            // Clearing both values when the image file is gone stops later launches from checking
            // it again.
            CommonSharedPref.getInstance().set("index_ads", "");
            CommonSharedPref.getInstance().set("index_ads_show", "");
        }
    }
}
