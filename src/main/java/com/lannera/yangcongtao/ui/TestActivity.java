/*
 * Test screen that fills an AdsBanner with placeholder image views. startActivity launches it from
 * a given context, and onCreate sets the layout, builds the views, hands them to the banner and
 * selects the first page.
 */
package com.lannera.yangcongtao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannera.yangcongtao.R;
import com.braberen.yctlibrary.widget.banner.AdsBanner;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends Activity {

    AdsBanner banner;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, TestActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        banner = (AdsBanner) findViewById(R.id.banner);
        // Builds a single page; getViews(n) returns n ImageViews sized MATCH_PARENT that show the
        // loading drawable and are created with the application context.
        List<View> views = getViews(1);
        banner.setViews(views);
        banner.setCurrentItem(0);
    }

    private List<View> getViews(int count) {
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < count; i++) {
            ImageView view = new ImageView(getApplicationContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setImageResource(R.drawable.loading);
            views.add(view);
        }
        return views;
    }
}
