/*
 * Common base for the app's activities, wrapping a toolbar helper that setContentView creates, so
 * setContentView must run before hasCartCountMenu, setTitle or onResume, which dereference it. The
 * cart badge gets its count two ways: onResume reads the stored value from shared preferences, and
 * a local "cart_count" broadcast, registered by hasCartCountMenu and sent by updateCartCount,
 * reaches CartCountReceiver; onDestroy unregisters it. Toolbar callbacks land here, with
 * navigation pressing back and the cart opening a shopping intent. Orientation is forced to
 * portrait, and the inherited setPageName is overridden to do nothing.
 */
package com.braberen.yctlibrary.Base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braberen.statistics.StatisticsActivity;
import com.braberen.yctlibrary.widget.toolbar.ToolbarClickListener;
import com.braberen.yctlibrary.widget.toolbar.YctToolbarHelper;

/**
 * 公共抽象Activity。
 */
public abstract class BaseActivity extends StatisticsActivity implements Response.ErrorListener,ToolbarClickListener{

    public YctToolbarHelper toolbarHelper;
    /**
     * Set only by hasCartCountMenu when the cart menu is shown; null otherwise, which onDestroy
     * checks.
     */
    LocalBroadcastManager broadcastManager;
    CartCountReceiver countReceiver;

    /**
     * 查找View。
     */
    public <V extends View> V fv(int id) {
        // Unchecked cast: the caller's V decides the type, and a mismatch throws
        // ClassCastException at the assignment.
        return (V) this.findViewById(id);
    }

    /**
     * 设置是否显示购物车图标。
     */
    public void hasCartCountMenu(boolean one) {
        toolbarHelper.showCartCountMenu(one);
        if(toolbarHelper.hasCartCountMenu()){
            broadcastManager = LocalBroadcastManager.getInstance(this);
            countReceiver = new CartCountReceiver(toolbarHelper);
            broadcastManager.registerReceiver(countReceiver, new IntentFilter("cart_count"));
        }
    }

    /**
     * 显示扩展菜单。
     */
    public void hasExpendMenu(int location, int itemsResId) {
        toolbarHelper.showExpendMenu(location, itemsResId);
    }

    /**
     * 单击购物车后默认查看购物车。
     */
    @Override public void onCartMenuClick(){
        Intent intent = new Intent("com.dj.yct.ShoppingActivity");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Action, default category and this data type together must match the target activity's
        // intent filter.
        intent.setDataAndType(Uri.parse("flag:100"), "vnd.android.cursor.item/flag");

        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    /**
     * 单击Toolbar返回图标。
     */
    @Override public void onNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * 点击ToolbarMenu事件处理。
     */
    @Override public void onExpendMenuClick(TextView view) {}

    /**
     * 公用的错误回调。
     */
    @Override public void onErrorResponse(VolleyError volleyError) {}

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //默认设置页面强制为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 在Activity的onResume中更新购物车数量。
     */
    @Override protected void onResume() {
        super.onResume();
        //更新购物车数量
        if (toolbarHelper.hasCartCountMenu()) {
            SharedPreferences sp = getSharedPreferences("yct_sp_default", Context.MODE_PRIVATE);
            int cartCount = sp.getInt("cart_count", 0);
            // Zero or a missing key (default 0) leaves the badge untouched.
            if (cartCount > 0) {
                toolbarHelper.updateCartCount(cartCount);
            }
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if(broadcastManager != null){
            broadcastManager.unregisterReceiver(countReceiver);
        }
    }

    @Override public void setTitle(int resId) {
        toolbarHelper.setTitle(getResources().getString(resId));
    }

    /**
     * Empty, so StatisticsActivity.onCreate stores no name and the static page name keeps its last
     * value.
     */
    @Override public void setPageName(String name) {}

    public void updateCartCount(String count) {
        Intent intent = new Intent("cart_count");
        intent.putExtra("cart_count", count);
        // Needs broadcastManager, which exists only after hasCartCountMenu registered; e.g. "3"
        // shows 3, while "0" makes the receiver send -1.
        broadcastManager.sendBroadcast(intent);
    }

    @Override public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        toolbarHelper = new YctToolbarHelper(this, this);
    }

}
