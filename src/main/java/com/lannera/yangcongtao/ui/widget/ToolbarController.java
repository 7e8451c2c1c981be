/*
 * Installs the activity's R.id.toolbar as its support action bar with the built-in title hidden.
 * init then adds a back arrow and picks a title from the launching intent. newInstance must be
 * called first, because init reads the toolbar and activity that it binds.
 */
package com.lannera.yangcongtao.ui.widget;

import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.ui.purchase.c.BuyFlowActivity;

/**
 * Each newInstance call binds a new controller to the given activity, so no controller outlives
 * its activity.
 */
public class ToolbarController implements View.OnClickListener {

    Toolbar currentAppbar;
    AppCompatActivity mActivity;

    private static ToolbarController controller;

    public static synchronized ToolbarController newInstance(AppCompatActivity activity) {
        ToolbarController controller = new ToolbarController();
        controller.currentAppbar = (Toolbar) activity.findViewById(R.id.toolbar);
        controller.mActivity = activity;
        controller.mActivity.setSupportActionBar(controller.currentAppbar);
        controller.mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        return controller;
    }

    public Toolbar init() {
        currentAppbar.setNavigationIcon(R.drawable.arrow_back);
        currentAppbar.setNavigationOnClickListener(this);
        // init requires intent data whose scheme-specific part parses as an integer. A missing URI
        // throws NullPointerException and non-numeric text throws NumberFormatException. For
        // example, data x:100 gives 100 and leaves the title unset.
        Uri uri = mActivity.getIntent().getData();
        switch (Integer.valueOf(uri.getSchemeSpecificPart())) {
            case 100:
                break;
            default:
                // Extras must be present. A missing currentFragment defaults to FRAG_CART, which sets
                // no title; FRAG_DETAIL sets the order-detail title.
                int currentFragment = mActivity.getIntent().getExtras().getInt("currentFragment", BuyFlowActivity.FRAG_CART);
                switch (currentFragment) {
                    case BuyFlowActivity.FRAG_DETAIL:
                        currentAppbar.setTitle("订单详情");
                        break;
                }
        }
        return currentAppbar;
    }

    /**
     * Acts as the navigation click listener, so the back arrow behaves like the system back key.
     */
    @Override
    public void onClick(View v) {
        mActivity.onBackPressed();
    }

    enum TOOBAR_TAG {
        cartBar
    }
}
