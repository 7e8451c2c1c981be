/*
 * Shows the user's orders in five pages, one per order status, under a row of tabs with a sliding
 * cursor image. Tab clicks and page swipes both go through motionCursor, which moves the cursor to
 * the chosen tab and selects only that tab; tab clicks also switch the page. onCreate finds the
 * views before setupPager attaches the adapter, writes page titles into the shared PageIndex
 * constants and hooks up the page listener. updateCount turns per-status counts into badges. The
 * menu item opens a chat conversation for logged-in users, or the login screen otherwise.
 */
package com.lannera.yangcongtao.ui.cart;

import com.braberen.yctlibrary.util.DensityHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.account.AccountUtil;
import com.lannera.yangcongtao.api.order.GroupOrderList;
import com.lannera.yangcongtao.bean.UserBean;
import com.lannera.yangcongtao.ui.login.LoginActivity;
import com.mechat.mechatlibrary.MCOnlineConfig;
import com.mechat.mechatlibrary.MCUserConfig;
import com.braberen.yctlibrary.Base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyOrderActivity extends BaseActivity {
    CoordinatorLayout coordinatorLayout;
    ViewPager viewPager;
    TextView allOrder, waitingPayOrder, waitingSendOrder, waitingReceiveOrder, tvWaitingCommentOrder, count, payCount, sendCount, receiverCount, commentCount;

    RelativeLayout rlAllOrder, rlWaitingPayOrder, rlWaitingSendOrder, rlWaitingReceiveOrder, rlWaitingCommentOrder;
    private ImageView mCursor;
    // 动画图片宽度
    private int bmWidth;
    // 动画图片偏移量
    private int offset;

    /**
     * Passed to OrderPagerAdapter. Errors that reach it are shown to the user as a short message.
     */
    protected Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(MyOrderActivity.this, "当前无网络,请检查网络连接.", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Sizes the cursor at 42 dp and centers it under the first of five equal-width tabs. Each tab
     * is widthPixels / 5 wide, so the gap on either side of the cursor is (widthPixels - 5 *
     * bmWidth) / 10. With density 2 and a 720 px screen, bmWidth is 84 and offset is 30.
     */
    private void initCursor() {
        bmWidth = (int) (42 * DensityHelper.getDensity(this));
        offset = (getResources().getDisplayMetrics().widthPixels - 5 * bmWidth) / 10;
        // A zero-length animation places the cursor without visible motion before it is made
        // visible.
        ViewCompat.animate(mCursor).x(offset).setDuration(0);
        mCursor.setVisibility(View.VISIBLE);
    }

    /**
     * Needs the layout already set; finds every tab view, starts with the all-orders tab selected
     * and the cursor under it, then wires the click listeners, which dereference those views.
     */
    private void initTab() {
        rlAllOrder = (RelativeLayout) findViewById(R.id.rl_all_order);
        rlAllOrder.setClickable(true);
        rlWaitingPayOrder = (RelativeLayout) findViewById(R.id.rl_waiting_pay_order);
        rlWaitingPayOrder.setClickable(true);
        rlWaitingSendOrder = (RelativeLayout) findViewById(R.id.rl_waiting_send_order);
        rlWaitingSendOrder.setClickable(true);
        rlWaitingReceiveOrder = (RelativeLayout) findViewById(R.id.rl_waiting_receiver_order);
        rlWaitingReceiveOrder.setClickable(true);
        rlWaitingCommentOrder = (RelativeLayout) findViewById(R.id.rl_waiting_comment_order);
        rlWaitingCommentOrder.setClickable(true);
        mCursor = (ImageView) findViewById(R.id.rl_cursor);
        allOrder = (TextView) findViewById(R.id.tv_all_order);
        waitingPayOrder = (TextView) findViewById(R.id.tv_waiting_pay_order);
        waitingSendOrder = (TextView) findViewById(R.id.tv_waiting_send_order);
        waitingReceiveOrder = (TextView) findViewById(R.id.tv_waiting_receiver_order);
        tvWaitingCommentOrder = (TextView) findViewById(R.id.tv_comment);
        count = (TextView) findViewById(R.id.tv_all_order_count);
        payCount = (TextView) findViewById(R.id.tv_waiting_pay_order_count);
        sendCount = (TextView) findViewById(R.id.tv_waiting_send_order_count);
        receiverCount = (TextView) findViewById(R.id.tv_waiting_receiver_order_count);
        commentCount = (TextView) findViewById(R.id.tv_waiting_comment_order_count);
        allOrder.setSelected(true);
        initCursor();
        initEvent();
    }

    /**
     * Launches the activity with a plain intent and no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MyOrderActivity.class);
        context.startActivity(intent);
    }

    /**
     * Each listener moves the cursor and then switches the pager; the page-change listener from
     * setupPager then runs motionCursor again with the same index, which aims at the same x. The
     * first four tabs listen on their TextView, the comment tab on its RelativeLayout.
     */
    public void initEvent() {
        allOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                motionCursor(0);
                viewPager.setCurrentItem(0);
            }
        });
        waitingPayOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                motionCursor(1);
                viewPager.setCurrentItem(1);
            }
        });
        waitingSendOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                motionCursor(2);
                viewPager.setCurrentItem(2);
            }
        });
        waitingReceiveOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                motionCursor(3);
                viewPager.setCurrentItem(3);
            }
        });
        rlWaitingCommentOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                motionCursor(4);
                viewPager.setCurrentItem(4);
            }
        });
    }

    /**
     * Finds the pager before the tab row; setupPager later relies on viewPager being set here.
     */
    void initView() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        initTab();
    }

    /**
     * Tab i sits at x = i * bmWidth + (2i + 1) * offset: one cursor width plus two gaps for each
     * tab before it, plus the leading gap. With bmWidth 84 and offset 30, position 1 goes to 174
     * and position 4 to 606. Any other position changes nothing.
     */
    public void motionCursor(int position) {
        switch (position) {
            case 0:
                ViewCompat.animate(mCursor).x(offset).setDuration(300);

                allOrder.setSelected(true);
                waitingPayOrder.setSelected(false);
                waitingSendOrder.setSelected(false);
                waitingReceiveOrder.setSelected(false);
                rlWaitingCommentOrder.setSelected(false);

                break;
            case 1:
                ViewCompat.animate(mCursor).x(bmWidth + offset * 3).setDuration(300);

                allOrder.setSelected(false);
                waitingPayOrder.setSelected(true);
                waitingSendOrder.setSelected(false);
                waitingReceiveOrder.setSelected(false);
                rlWaitingCommentOrder.setSelected(false);

                break;
            case 2:
                ViewCompat.animate(mCursor).x(2 * bmWidth + offset * 5).setDuration(300);

                allOrder.setSelected(false);
                waitingPayOrder.setSelected(false);
                waitingSendOrder.setSelected(true);
                waitingReceiveOrder.setSelected(false);
                rlWaitingCommentOrder.setSelected(false);
                break;
            case 3:
                ViewCompat.animate(mCursor).x(3 * bmWidth + offset * 7).setDuration(300);

                allOrder.setSelected(false);
                waitingPayOrder.setSelected(false);
                waitingSendOrder.setSelected(false);
                waitingReceiveOrder.setSelected(true);
                rlWaitingCommentOrder.setSelected(false);
                break;
            case 4:
                ViewCompat.animate(mCursor).x(4 * bmWidth + offset * 9).setDuration(300);

                allOrder.setSelected(false);
                waitingPayOrder.setSelected(false);
                waitingSendOrder.setSelected(false);
                waitingReceiveOrder.setSelected(false);
                rlWaitingCommentOrder.setSelected(true);
                break;
        }
    }

    /**
     * The layout must be set before initView looks up views, and initView must run before
     * setupPager, which uses viewPager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_base_view_pager_b);
        // Requests the base activity's extra menu entry with the feedback label, and turns the
        // cart count menu off.
        hasExpendMenu(R.string.feedback, -1);
        hasCartCountMenu(false);
        initView();
        setupPager();
    }

    /**
     * Logged-in users have their user_name and cell passed as user info before the conversation
     * screen opens; anyone else is sent to the login screen and no conversation starts.
     */
    @Override
    public void onExpendMenuClick(TextView view) {
        MCOnlineConfig mechat = new MCOnlineConfig();
        if (AccountUtil.getInstance().isLogin()) {
            UserBean userBean = AccountUtil.getInstance().getUserBean();
            MCUserConfig info = new MCUserConfig();
            Map<String, String> userInfo = new HashMap<>();
            userInfo.put("realName", userBean.user_name);
            userInfo.put("tel", userBean.cell);
            Map<String, String> businessInfo = new HashMap<>();
            businessInfo.put("extra_key", "extra_value");
            businessInfo.put("gold", "10000");
            info.setUserInfo(this, userInfo, businessInfo, null);
            com.mechat.mechatlibrary.MCClient.getInstance();
            com.mechat.mechatlibrary.MCClient.startMCConversationActivity(mechat);
        } else {
            LoginActivity.startActivity(this);
        }

    }


    void setupPager() {
        viewPager.setOffscreenPageLimit(0);
        OrderPagerAdapter adapter = new OrderPagerAdapter(getSupportFragmentManager(), mErrorListener);
        viewPager.setAdapter(adapter);
        String[] pageNames = getResources().getStringArray(R.array.order_pager_title);
        // Copies titles into the PageIndex constants by position, so the string array must follow
        // the enum order. The constants are shared by the whole process, so the titles stay set
        // after this activity is gone. An array longer than the six constants would run past
        // values().
        for (int i = 0; i < pageNames.length; i++) {
            PageIndex pi = PageIndex.values()[i];
            pi.title = pageNames[i];
        }
        // Swipes reach motionCursor through this listener, keeping the cursor and tab selection in
        // step with the visible page.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                motionCursor(position);
            }
        });
    }

    /**
     * Each CatBean id from 0 to 4 drives the badge of the tab at that pager position. A num above
     * zero shows the number; zero or less hides the badge. Other ids are ignored. For id 1 with
     * num 3, the pay badge shows 3. If an id repeats, the last bean wins.
     */
    public void updateCount(ArrayList<GroupOrderList.CatBean> catBeans) {
        for (GroupOrderList.CatBean catBean : catBeans) {
            if (catBean.id==0){
                if (catBean.num > 0) {
                    count.setText(catBean.num + "");
                    count.setVisibility(View.VISIBLE);
                } else {
                    count.setVisibility(View.GONE);
                }
            }
            if (catBean.id==1){
                if (catBean.num > 0) {
                    payCount.setText(catBean.num + "");
                    payCount.setVisibility(View.VISIBLE);
                } else {
                    payCount.setVisibility(View.GONE);
                }
            }
            if (catBean.id==2){
                if (catBean.num > 0) {
                    sendCount.setText(catBean.num + "");
                    sendCount.setVisibility(View.VISIBLE);
                } else {
                    sendCount.setVisibility(View.GONE);
                }
            }
            if (catBean.id==3){
                if (catBean.num > 0) {
                    receiverCount.setText(catBean.num + "");
                    receiverCount.setVisibility(View.VISIBLE);
                } else {
                    receiverCount.setVisibility(View.GONE);
                }
            }
            if (catBean.id==4){
                if (catBean.num > 0) {
                    commentCount.setText(catBean.num + "");
                    commentCount.setVisibility(View.VISIBLE);
                } else {
                    commentCount.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Maps each pager position to a title and fragment class. The first five constants have index
     * 0 to 4, matching the tab order; cancel has index -1 and no fragment class. title starts null
     * and is filled by setupPager.
     */
    enum PageIndex {
        all(0, null, 0,AllOrderFragment.class),
        pay(1, null, 0,PayPendingFragment.class),
        send(2, null, 0,SendPendingFragment.class),
        receive(3, null, 0,ReceivePendingFragment.class),
        comment(4, null, 0,CommentPendingFragment.class),
        cancel(-1, null, -1, null);
        int index;
        String title;
        int count;
        Class clz;

        PageIndex(int index, String title, int count,Class clz) {
            this.index = index;
            this.title = title;
            this.count = count;
            this.clz=clz;
        }
    }

    /**
     * Public, static and with a no-argument constructor, as the framework needs in order to
     * recreate fragments; the constructor tags each instance with PageIndex.all.
     */
    public static class AllOrderFragment extends BaseOrderFragment {

        public AllOrderFragment(){
            pageIndex = PageIndex.all;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Sets the page name only after the base onCreate has run.
            super.onCreate(savedInstanceState);
            setPageName("Order_All");
        }
    }

    /**
     * Same pattern as AllOrderFragment, for the pay status with its own page name.
     */
    public static class PayPendingFragment extends BaseOrderFragment {
        public PayPendingFragment(){
            pageIndex = PageIndex.pay;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setPageName("Order_Pay_Pending");
        }
    }

    /**
     * Same pattern, for the send status.
     */
    public static class SendPendingFragment extends BaseOrderFragment {
        public SendPendingFragment(){
            pageIndex = PageIndex.send;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setPageName("Order_Send_Pending");
        }
    }

    /**
     * Same pattern, for the receive status.
     */
    public static class ReceivePendingFragment extends BaseOrderFragment{
        public ReceivePendingFragment(){
            pageIndex = PageIndex.receive;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setPageName("Order_Receive_Pending");
        }
    }

    /**
     * Same pattern, for the comment status; it is the page at position 4.
     */
    public static class CommentPendingFragment extends BaseOrderFragment {
        public CommentPendingFragment(){
            pageIndex = PageIndex.comment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setPageName("Order_Comment_Pending");
        }
    }
}
