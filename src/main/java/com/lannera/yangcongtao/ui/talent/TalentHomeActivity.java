/*
 * Shows a talent's profile page, opened with the talent id in the "daren_id" extra. onCreate binds
 * the views, slides the header and tab panels up from the bottom of the screen, and requests the
 * detail through TalentDetail. On a reply with ret 0 the bean is kept in mTalentBeans, and
 * updateUI fills the header, the follow button and the background image, then builds the tab pager
 * from the bean's tabs. The pager adapter reads mTabs through the activity, so the list must be
 * set before the adapter is attached. The share action reads mTalentBeans and does nothing until
 * the detail has loaded.
 */
package com.lannera.yangcongtao.ui.talent;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.Favor;
import com.lannera.yangcongtao.api.TalentDetail;
import com.lannera.yangcongtao.ui.fragment.BaseRvFragment;
import com.lannera.yangcongtao.utils.WebClientUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.braberen.statistics.StatisticsActivity;

import java.util.ArrayList;

public class TalentHomeActivity extends StatisticsActivity {

    /**
     * Null until a detail reply with ret 0 arrives; onOptionsItemSelected checks this before
     * sharing.
     */
    TalentDetail.TalentBean mTalentBeans;
    /**
     * Tab keys from the server, such as "product", "featured" or "article"; TalentHomePagerAdapter
     * takes its page count, pages and titles from this list.
     */
    ArrayList<String> mTabs;
    TextView tvName;
    TextView tvNotice;
    TextView tvTalentLevel;
    TextView tvTalentAge;
    TextView tvTalentSkin;
    ImageView ivTalentImage;
    TextView tvDescribe;
    TabLayout tabLayout;
    ViewPager viewPager;
    CoordinatorLayout coordinatorLayout;
    CollapsingToolbarLayout collapsingToolbarLayout;
    RelativeLayout rlHeaderAnim;
    LinearLayout llTabAndPager;
    Toolbar toolbar;
    /**
     * Read from the launch intent in onCreate and sent with the detail request.
     */
    public String mTalentId;
    private WebClientUtils webClientUtils = new WebClientUtils();
    /**
     * Set to the share label resource when the bean's share_info.allow is 1; otherwise it stays
     * -1.
     */
    private int shareFlag = -1;

    /**
     * The id travels under the "daren_id" extra, which onCreate reads back.
     */
    public static void startActivity(Context context, String talentId) {
        Intent intent = new Intent(context, TalentHomeActivity.class);
        intent.putExtra("daren_id", talentId);
        context.startActivity(intent);
    }

    /**
     * Unchecked cast: the caller's target type decides V, so a wrong type fails with
     * ClassCastException at the caller's assignment.
     */
    public <V extends View> V fv(int id) {
        return (V) findViewById(id);
    }

    public void loadTalentDetail() {
        TalentDetail api = new TalentDetail(new Response.Listener<TalentDetail.TalentDetailBean>() {
            @Override
            public void onResponse(TalentDetail.TalentDetailBean response) {
                // Only ret 0 is applied; any other ret leaves the page in its initial state with
                // no message, while a request error shows the Volley message in a toast.
                if (response.ret == 0) {
                    mTalentBeans = response.data;
                    updateUI(mTalentBeans);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(TalentHomeActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, mTalentId, "0");
        api.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talent_home);
        toolbar = (Toolbar) fv(R.id.toolbar);
        // Without a toolbar in the layout, no action bar or back navigation is set up.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.talent_home_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // Must be read before loadTalentDetail, which sends it with the request.
        mTalentId = getIntent().getStringExtra("daren_id");
        // initView starts the entrance animation, so the panels slide in while the detail request
        // is still pending.
        initView();
        loadTalentDetail();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // the detail may not have loaded yet
        if (mTalentBeans != null) {
            // The item is not checked, so any selected menu item triggers the share, with type
            // "product" and the bean's id, share title, url and picture.
            webClientUtils.h5SharePOP(this, coordinatorLayout, null, null , String.valueOf(mTalentBeans.id), "product"
                    , mTalentBeans.share_info.title, mTalentBeans.share_info.url, mTalentBeans.share_info.pic);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, including after invalidateOptionsMenu in updateUI.
        // Returning true keeps the menu shown.
        MenuItem menuItem = menu.add("分享");
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    private void initView() {
        tabLayout = fv(R.id.tablayout);
        viewPager = fv(R.id.viewpager);
        ivTalentImage = fv(R.id.iv_talent_image);
        tvDescribe = fv(R.id.tv_describe);
        tvTalentLevel = fv(R.id.tv_talent_level);
        tvTalentAge = fv(R.id.tv_talent_age);
        tvTalentSkin = fv(R.id.tv_talent_skin);
        tvName = fv(R.id.tv_name);
        tvNotice = fv(R.id.tv_notice);

        coordinatorLayout = fv(R.id.coordinatorLayout);
        collapsingToolbarLayout = fv(R.id.collapsingToolbarLayout);
        rlHeaderAnim = fv(R.id.rl_header_anim);
        llTabAndPager = fv(R.id.ll_tab_and_pager);
        // The animation reads the views' screen positions, so the views must be bound first.
        showViewByAnim();
    }

    public void showViewByAnim() {
        // The window height becomes the starting offset, so each panel begins a full screen below
        // its laid-out position.
        int height = (int) TalentHomeActivity.this.getWindowManager().getDefaultDisplay()
                .getHeight();
        int[] location = new int[2];
        // TranslateAnimation offsets are relative to the view's own position, so the slide runs
        // from height down to an offset of y. For example, a height of 1920 and a y of 0 moves the
        // header from 1920 px below its place to exactly its place.
        rlHeaderAnim.getLocationOnScreen(location);
        int y = location[1];
        Animation panelTopAnim = new TranslateAnimation(0, 0, height, y);
        panelTopAnim.setDuration(1000);
        rlHeaderAnim.setVisibility(View.VISIBLE);
        rlHeaderAnim.setAnimation(panelTopAnim);

        int[] tabLocation = new int[2];
        llTabAndPager.getLocationOnScreen(tabLocation);
        int tabY = tabLocation[1];
        Animation tabAnim = new TranslateAnimation(0, 0, height, tabY);
        // At 1200 ms against the header's 1000 ms, the tab panel arrives 200 ms after the header.
        tabAnim.setDuration(1200);
        llTabAndPager.setVisibility(View.VISIBLE);
        llTabAndPager.setAnimation(tabAnim);
    }

    public void updateUI(final TalentDetail.TalentBean bean) {
        // Must be assigned before setupTabAndPager, since the adapter's getCount reads mTabs.
        mTabs = bean.tabs;
        setupTabAndPager();
        collapsingToolbarLayout.setTitle(bean.title);
        // A transparent expanded title hides the name while the header is open, so the name shows
        // only in the collapsed toolbar; tvName shows it in the header.
        collapsingToolbarLayout.setExpandedTitleColor(Color.TRANSPARENT);
        collapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.font_color_white));

        tvName.setText(bean.title);
        // Gender "1" clears the age view's selected state, and any other value sets it;
        // bean.gender must be non-null.
        if (bean.gender.equals("1")) {
            tvTalentAge.setSelected(false);
        } else {
            tvTalentAge.setSelected(true);
        }
        tvTalentAge.setText(bean.age);
        tvDescribe.setText(bean.detail);
        // A null or empty grade falls back to the fixed label.
        if (!TextUtils.isEmpty(bean.grade)) {
            tvTalentLevel.setText(bean.grade);
        } else {
            tvTalentLevel.setText("洋葱淘达人");
        }
        tvTalentSkin.setText(bean.skin);

        // Values other than 0 and 1 leave the text that the layout set.
        if (bean.is_collected == 0) {
            tvNotice.setText("+关注");
        } else if (bean.is_collected == 1) {
            tvNotice.setText("已关注");
        }
        // Asks for the menu to be rebuilt; onPrepareOptionsMenu adds the share item whatever
        // shareFlag holds.
        if (bean.share_info.allow == 1) {
            shareFlag = R.string.share_label;
            this.invalidateOptionsMenu();
        }

        tvNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The requested state is the opposite of the current one, so 0 asks for 1 and 1
                // asks for 0. The bean flips only after the server answers ret 0, so a failed call
                // leaves the button as it was.
                final int state = (bean.is_collected + 1) % 2;
                Favor favorApi = new Favor(new Response.Listener<Favor.FavorApiBean>() {
                    @Override
                    public void onResponse(Favor.FavorApiBean response) {
                        if (response.ret == 0) {
                            // The new state comes from toggling locally, not from the response
                            // body.
                            bean.is_collected = (bean.is_collected + 1) % 2;
                            if (bean.is_collected == 0) {
                                tvNotice.setText("+关注");
                            } else if (bean.is_collected == 1) {
                                tvNotice.setText("已关注");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(TalentHomeActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                }, bean.id, "5", state);
                favorApi.execute();
            }
        });


        // Loaded without a target view. On success the bitmap becomes the coordinator's
        // background; on failure a default drawable goes on the header instead.
        ImageLoader.getInstance().loadImage(bean.pic, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                coordinatorLayout.setBackground(new BitmapDrawable(loadedImage));
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                rlHeaderAnim.setBackground(getResources().getDrawable(R.drawable.bg_login_head));
            }
        });

    }

    private void setupTabAndPager() {
        // A new adapter is built on each successful load. setupWithViewPager then takes the tabs
        // and their titles from the adapter's getPageTitle.
        TalentHomePagerAdapter adapter = new TalentHomePagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Page 0 is always the recommend list. Pages 1 and 2 choose by the tab key at that position:
     * "featured" gives the featured page, and any other key gives the article page.
     */
    static class TalentHomePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Holds the activity so that the count and titles read the current mTabs list.
         */
        final TalentHomeActivity activity;

        public TalentHomePagerAdapter(TalentHomeActivity activity, FragmentManager fm) {
            super(fm);
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return activity.mTabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return BaseRvFragment.createInstance(TalentRecommendFragment.class);
            } else if (position == 1) {
                if (activity.mTabs.get(position).equals("featured")) {
                    return TalentFeaturedFragment.newInstance();
                } else {
                    return TalentArticleFragment.newInstance();
                }
            } else if (position == 2) {
                if (activity.mTabs.get(position).equals("featured")) {
                    return TalentFeaturedFragment.newInstance();
                } else {
                    return TalentArticleFragment.newInstance();
                }
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The three known keys map to fixed labels, for example "product" to "推荐商品"; an
            // unknown key is shown as it is.
            String title = activity.mTabs.get(position);
            if (title.equals("product")) {
                return "推荐商品";
            } else if (title.equals("featured")) {
                return "值得买";
            } else if (title.equals("article")) {
                return "达人说";
            }
            return activity.mTabs.get(position);
        }
    }
}
