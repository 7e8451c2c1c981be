/*
 * Hosts a five-tab order list: a ViewPager fed by OrderPagerAdapter, a row of tab labels with
 * count badges, and a cursor image that slides under the selected tab. Tab clicks and page swipes
 * both go through motionCursor, which moves the cursor and sets the selected state, so labels,
 * cursor and page stay in step. The PageIndex enum ties each pager position to a fragment class,
 * and setupPager writes the localized titles into its shared constants. updateCount sets the
 * badges from a list of category counts, and the menu item either opens login or calls
 * MqOpenUtils.openByOrderList with the current user. onCreate must call initView before
 * setupPager, since the pager is looked up there.
 */
package com.lannera.yangcongtao.ui.purchase.c;

import com.braberen.yctlibrary.util.DensityHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.account.AccountUtil;
import com.lannera.yangcongtao.api.order.GroupOrderList;
import com.lannera.yangcongtao.bean.UserBean;
import com.lannera.yangcongtao.ui.login.LoginActivity;
import com.lannera.yangcongtao.ui.purchase.adapter.OrderPagerAdapter;
import com.lannera.yangcongtao.utils.MqOpenUtils;
import com.braberen.yctlibrary.Base.BaseActivity;

import java.util.ArrayList;

public class MyOrderActivity extends BaseActivity {
    private static final int ANIM_DURATION = 300;

    CoordinatorLayout coordinatorLayout;
    ViewPager viewPager;

    private ImageView mCursor;

    RelativeLayout rlAllOrder;
    TextView allOrder;
    TextView count;

    TextView payCount;
    RelativeLayout rlWaitingPayOrder;
    TextView waitingPayOrder;

    RelativeLayout rlWaitingSendOrder;
    TextView waitingSendOrder;
    TextView sendCount;

    RelativeLayout rlWaitingReceiveOrder;
    TextView waitingReceiveOrder;
    TextView receiverCount;

    RelativeLayout rlWaitingCommentOrder;
    TextView tvWaitingCommentOrder;
    TextView commentCount;

    private int offset;// 动画图片偏移量
    private int bmWidth;// 动画图片宽度

    /**
     * Handed to OrderPagerAdapter in setupPager; its handler is empty, so errors reported to it
     * change nothing on this screen.
     */
    protected Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    /**
     * 初始化动画，这个就是页卡滑动时，下面的横线也滑动的效果，在这里需要计算一些数据
     */
    private void initCursor() {
        // The cursor is 42 dp wide, converted to pixels. offset is half the free space in each of
        // five equal slots, so the cursor sits centered in a slot. Example: screen 1080 px at
        // density 3 gives bmWidth 126 and offset (1080 - 630) / 10 = 45.
        bmWidth = (int) (42 * DensityHelper.getDensity(this));// 获取图片宽度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;// 获取分辨率宽度

        // 设置图片偏移
        offset = (screenW - bmWidth * 5) / 10;

        // Duration 0 makes the cursor jump to the first slot without a visible slide; the animator
        // starts on its own on the next frame.
        ViewCompat.animate(mCursor)
                .x(offset)
                .setDuration(0)
        ;
        mCursor.setVisibility(View.VISIBLE);
    }

    private void initTab() {
        rlAllOrder = (RelativeLayout) findViewById(R.id.rl_all_order);
        rlAllOrder.setClickable(true);
        rlWaitingPayOrder = (RelativeLayout) findViewById(R.id.rl_waiting_pay_order);
        rlWaitingPayOrder.setClickable(true);
        rlWaitingSendOrder = (RelativeLayout) findViewById(R.id.rl_waiting_send_order);
        rlWaitingSendOrder.setClickable(true);
        rlWaitingReceiveOrder = (RelativeLayout) findViewById(R.id.rl_waiting_receive_order);
        rlWaitingReceiveOrder.setClickable(true);
        rlWaitingCommentOrder = (RelativeLayout) findViewById(R.id.rl_waiting_comment_order);
        rlWaitingCommentOrder.setClickable(true);

        mCursor = (ImageView) findViewById(R.id.iv_cursor);
        allOrder = (TextView) findViewById(R.id.tv_all_order);
        waitingPayOrder = (TextView) findViewById(R.id.tv_waiting_pay_order);
        waitingSendOrder = (TextView) findViewById(R.id.tv_waiting_send_order);
        waitingReceiveOrder = (TextView) findViewById(R.id.tv_waiting_receive_order);
        tvWaitingCommentOrder = (TextView) findViewById(R.id.tv_waiting_comment_order);

        count = (TextView) findViewById(R.id.tv_all_order_count);
        payCount = (TextView) findViewById(R.id.tv_waiting_pay_count);
        sendCount = (TextView) findViewById(R.id.tv_waiting_send_count);
        receiverCount = (TextView) findViewById(R.id.tv_waiting_receive_count);
        commentCount = (TextView) findViewById(R.id.tv_waiting_comment_count);

        allOrder.setSelected(true);
        // initCursor needs mCursor, found above, and initEvent needs the label views, so both run
        // last.
        initCursor();
        initEvent();
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MyOrderActivity.class);
        context.startActivity(intent);
    }

    /**
     * The first four listeners sit on the TextViews, the fifth on the comment tab's
     * RelativeLayout. setCurrentItem also fires onPageSelected when the page changes, so
     * motionCursor then runs a second time with the same position.
     */
    public void initEvent() {
        allOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                motionCursor(0);
                viewPager.setCurrentItem((0));
            }
        });

        waitingPayOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                motionCursor(1);
                viewPager.setCurrentItem((1));
            }
        });

        waitingSendOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                motionCursor(2);
                viewPager.setCurrentItem((2));
            }
        });

        waitingReceiveOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                motionCursor(3);
                viewPager.setCurrentItem((3));
            }
        });

        rlWaitingCommentOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                motionCursor(4);
                viewPager.setCurrentItem((4));
            }
        });
    }

    void initView() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        initTab();
    }

    /**
     * ViewPager根据position计算下面横线的坐标
     */
    public void motionCursor(int pos) {

        switch (pos) {
            case 0:
                ViewCompat.animate(mCursor)
                        .x(offset)
                        .setDuration(ANIM_DURATION);
                allOrder.setSelected(true);
                waitingPayOrder.setSelected(false);
                waitingSendOrder.setSelected(false);
                waitingReceiveOrder.setSelected(false);
                // Selection for the fifth tab is set on its container layout, matching where its
                // click listener sits.
                rlWaitingCommentOrder.setSelected(false);
                break;

            case 1:
                ViewCompat.animate(mCursor)
                        .x(offset * 3 + bmWidth)
                        .setDuration(ANIM_DURATION);
                allOrder.setSelected(false);
                waitingPayOrder.setSelected(true);
                waitingSendOrder.setSelected(false);
                waitingReceiveOrder.setSelected(false);
                rlWaitingCommentOrder.setSelected(false);
                break;

            case 2:
                ViewCompat.animate(mCursor)
                        .x(offset * 5 + bmWidth * 2)
                        .setDuration(ANIM_DURATION);
                allOrder.setSelected(false);
                waitingPayOrder.setSelected(false);
                waitingSendOrder.setSelected(true);
                waitingReceiveOrder.setSelected(false);
                rlWaitingCommentOrder.setSelected(false);
                break;

            case 3:
                ViewCompat.animate(mCursor)
                        .x(offset * 7 + bmWidth * 3)
                        .setDuration(ANIM_DURATION);
                allOrder.setSelected(false);
                waitingPayOrder.setSelected(false);
                waitingSendOrder.setSelected(false);
                waitingReceiveOrder.setSelected(true);
                rlWaitingCommentOrder.setSelected(false);
                break;

            case 4:
                ViewCompat.animate(mCursor)
                        .x(offset * 9 + bmWidth * 4)
                        .setDuration(ANIM_DURATION);
                allOrder.setSelected(false);
                waitingPayOrder.setSelected(false);
                waitingSendOrder.setSelected(false);
                waitingReceiveOrder.setSelected(false);
                rlWaitingCommentOrder.setSelected(true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, since every findViewById there reads from it.
        setContentView(R.layout.activity_my_order);
        hasExpendMenu(R.string.order_customer_service, -1);
        hasCartCountMenu(false);
        initView();
        setupPager();
    }

    @Override
    public void onExpendMenuClick(TextView textView) {
        // Without a logged-in account the login screen opens instead, so getUserBean is only read
        // when isLogin is true.
        if (!AccountUtil.getInstance().isLogin()) {
            LoginActivity.startActivity(this);
        } else {
            UserBean userBean = AccountUtil.getInstance().getUserBean();
            MqOpenUtils.openByOrderList(getApplicationContext(), userBean);
        }
    }

    void setupPager() {
        // ViewPager raises any limit below 1 to its default of 1, so neighbouring pages are still
        // kept alive.
        viewPager.setOffscreenPageLimit(0);
        OrderPagerAdapter mAdapter = new OrderPagerAdapter(getSupportFragmentManager(),
                mErrorListener);
        viewPager.setAdapter(mAdapter);

        //set titles
        String[] titles = getResources().getStringArray(R.array.my_order_titles);
        // Titles are written by array position into the enum constants, so the array must not be
        // longer than the six constants; the values persist in these shared constants across
        // activity instances.
        for (int i = 0; i < titles.length; i++) {
            MyOrderActivity.PageIndex.values()[i].title = titles[i];
        }

        // Keeps the cursor and labels in step when the user swipes rather than taps a tab.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                motionCursor(position);
            }
        });
    }

    /**
     * Category ids 0 to 4 map to the all, pay, send, receive and comment badges; other ids are
     * ignored. A count of 0 or less hides the badge. Example: id 2 with num 3 shows "3" on
     * sendCount. Badges for ids not in the list keep their previous state.
     */
    public void updateCount(ArrayList<GroupOrderList.CatBean> catBeanList) {
        for (GroupOrderList.CatBean catBean : catBeanList) {
            if (catBean.id == 0) {
                if (catBean.num > 0) {
                    count.setText("" + catBean.num);
                    count.setVisibility(View.VISIBLE);
                } else {
                    count.setVisibility(View.GONE);
                }
            }
            if (catBean.id == 1) {
                if (catBean.num > 0) {
                    payCount.setText("" + catBean.num);
                    payCount.setVisibility(View.VISIBLE);
                } else {
                    payCount.setVisibility(View.GONE);
                }
            }
            if (catBean.id == 2) {
                if (catBean.num > 0) {
                    sendCount.setText("" + catBean.num);
                    sendCount.setVisibility(View.VISIBLE);
                } else {
                    sendCount.setVisibility(View.GONE);
                }
            }
            if (catBean.id == 3) {
                if (catBean.num > 0) {
                    receiverCount.setText("" + catBean.num);
                    receiverCount.setVisibility(View.VISIBLE);
                } else {
                    receiverCount.setVisibility(View.GONE);
                }
            }
            if (catBean.id == 4) {
                if (catBean.num > 0) {
                    commentCount.setText("" + catBean.num);
                    commentCount.setVisibility(View.VISIBLE);
                } else {
                    commentCount.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * index matches the pager position for the first five constants; cancel has index -1, count -1
     * and no fragment class. title stays null until setupPager fills it from resources.
     */
    public static enum PageIndex {
        all(0, null, 0, AllOrderFragment.class),
        pay(1, null, 0, PayPendingFragment.class),
        send(2, null, 0, SendPendingFragment.class),
        receive(3, null, 0, ReceivePendingFragment.class),
        comment(4, null, 0, CommentPendingFragment.class),
        cancel(-1, null, -1, null),;

        public int index;
        public String title;
        public int count;
        public Class clz;

        private PageIndex(int index, String title, int count, Class clz) {
            this.index = index;
            this.title = title;
            this.count = count;
            this.clz = clz;
        }
    }

    /**
     * The initializer block runs after BaseOrderFragment's constructor, so pageIndex is set by the
     * time onCreate runs but not during the superclass constructor. The other four fragments below
     * follow the same pattern with their own constant and page name.
     */
    public static class AllOrderFragment extends BaseOrderFragment {
        {
            pageIndex = PageIndex.all;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setPageName("Order_All");
        }
    }

    public static class PayPendingFragment extends BaseOrderFragment {
        {
            pageIndex = PageIndex.pay;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setPageName("Order_Pay_Pending");
        }
    }

    public static class SendPendingFragment extends BaseOrderFragment {
        {
            pageIndex = PageIndex.send;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setPageName("Order_Send_Pending");
        }
    }

    public static class ReceivePendingFragment extends BaseOrderFragment {
        {
            pageIndex = PageIndex.receive;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setPageName("Order_Receive_Pending");
        }
    }

    public static class CommentPendingFragment extends BaseOrderFragment {
        {
            pageIndex = PageIndex.comment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setPageName("Order_Comment_Pending");
        }
    }
}
