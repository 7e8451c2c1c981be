/*
 * Shows brands grouped under letter headings in a ListView, with a vertical A–Z strip that scrolls
 * the list to a letter's heading when touched. onCreate binds the views and creates selector. The
 * first onWindowFocusChanged measures the strip and builds its 26 letter views. Each
 * onPrepareOptionsMenu starts a request whose callback flattens the reply into newPersons, records
 * heading positions in selector and sets a new adapter. The strip's touch handler reads selector,
 * and the item click handler reads newPersons by position.
 */
package com.lannera.yangcongtao.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.BrandList;
import com.lannera.yangcongtao.api.BrandList.BrandListBean;
import com.lannera.yangcongtao.utils.LogUtil;
import com.braberen.yctlibrary.Base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BrandActivity extends BaseActivity implements Response.ErrorListener {
    private static final String PAGE_TAG = "Brand";
    /**
     * 品牌列表
     */
    ListView listView;
    /**
     * 品牌列表适配器
     */
    BrandListAdapter adapter;
    BrandListBean mBean;
    /**
     * 索引文字
     */
    String[] indexStr = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z"
    };
    /**
     * Flat row list in server order: each heading row (type 0) is followed by its brand rows (type
     * 1). List positions index straight into it.
     */
    List<BrandListAdapter.BrandItem> newPersons = new ArrayList<BrandListAdapter.BrandItem>();
    /**
     * 右侧索引列表
     */
    LinearLayout layoutIndex;
    /**
     * Pixel height of one letter slot, set once as strip height / 26. It sizes each letter view
     * and maps a touch y back to a letter.
     */
    int height;
    TextView tv_show;
    /**
     * Letter -> position in newPersons of the row whose name equals that letter. Letters with no
     * such row are absent, and touching them does nothing.
     */
    HashMap<String, Integer> selector;
    private boolean indexBuilt = false;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, BrandActivity.class));
    }

    /**
     * Needs height and layoutIndex to be set first. The touch listener is attached to the whole
     * strip rather than to each letter view, so a single handler decodes the finger position.
     */
    public void getIndexView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
        for (int i = 0; i < indexStr.length; i++) {
            TextView tv = new TextView(this);
            tv.setLayoutParams(params);
            tv.setText(indexStr[i]);
            tv.setPadding(10, 0, 10, 0);
            layoutIndex.addView(tv);
            layoutIndex.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float y = event.getY();
                    // With height 30, y = 95 gives (int) 3.17 = 3, which is "D". Slightly above
                    // the strip, y = -10 truncates to 0 ("A"). Dragging far past either end gives
                    // an index that the range check drops.
                    int index = (int) (y / height);
                    if (index >= 0 && index < indexStr.length) {
                        String key = indexStr[index];
                        if (selector.containsKey(key)) {
                            int pos = selector.get(key);
                            // Header views shift list positions, so the newPersons index is offset
                            // by the header count.
                            if (listView.getHeaderViewsCount() > 0) {
                                listView.setSelectionFromTop(pos + listView.getHeaderViewsCount(), 0);
                            } else {
                                listView.setSelectionFromTop(pos, 0);
                            }
                            tv_show.setVisibility(View.VISIBLE);
                            tv_show.setText(indexStr[index]);
                        }
                    }
                    // The strip is darkened on ACTION_DOWN and cleared on ACTION_UP, which also
                    // hides the letter bubble. Move events only scroll.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            layoutIndex.setBackgroundColor(Color.parseColor("#606060"));
                            break;

                        case MotionEvent.ACTION_UP:
                            layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
                            tv_show.setVisibility(View.GONE);
                            break;

                    }
                    // Returning true consumes ACTION_DOWN, so the strip keeps receiving the move
                    // and up events of the same gesture.
                    return true;
                }


            });


        }

    }


    /**
     * On response, rebuilds newPersons from the heading and brand rows, fills selector, then sets a
     * new adapter over newPersons.
     */
    public void loadBrandAsync() {
        // Failures are reported to this activity's onErrorResponse, passed as the second argument.
        BrandList api = new BrandList(new Response.Listener<BrandList.BrandListApiBean>() {
            @Override
            public void onResponse(BrandList.BrandListApiBean object) {
                LogUtil.e("appdebug", String.valueOf(object.data.cursor));
                mBean = object.data;
                // Cleared first so that a repeated load replaces the rows instead of appending
                // duplicates.
                newPersons.clear();
                for (int i = 0; i < object.data.items.size(); i++) {
                    BrandList.BrandCatItemBean catBean = object.data.items.get(i);
                    // A heading row carries the category's t as its name and id 0. A brand row
                    // below carries the brand's t and its i as the id.
                    BrandListAdapter.BrandItem catItem = new BrandListAdapter.BrandItem(0, catBean.t, 0);
                    newPersons.add(catItem);
                    for (int j = 0; j < catBean.s.size(); j++) {
                        BrandListAdapter.BrandItem brandItem = new BrandListAdapter.BrandItem(1, catBean.s.get(j).t, catBean.s.get(j).i);
                        newPersons.add(brandItem);
                    }

                }
                // Each letter scans the whole list, and put overwrites, so if two rows are named
                // "B" the later position is kept. A brand row whose name is exactly a letter can
                // also match.
                for (int i = 0; i < indexStr.length; i++) {
                    for (int j = 0; j < newPersons.size(); j++) {
                        if (newPersons.get(j).name.equals(indexStr[i])) {
                            selector.put(indexStr[i], j);// 存入相同属性开始的位置
                        }
                    }
                }
                // A fresh adapter is built on each reply, so the list always shows the latest
                // newPersons.
                adapter = new BrandListAdapter(BrandActivity.this, newPersons);
                listView.setAdapter(adapter);
            }
        }, this, "0");

        api.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName(PAGE_TAG);
        setContentView(R.layout.activity_brand);
        layoutIndex = (LinearLayout) findViewById(R.id.layoutIndex);
        layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
        listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only brand rows open the product list, using the brand id as a string. Taps on
                // heading rows are ignored.
                BrandListAdapter.BrandItem brandItem = newPersons.get(position);
                if (brandItem.type == 1) {
                    ProductListActivity.startActivity(BrandActivity.this, String.valueOf(brandItem.id));
                }
            }
        });
        tv_show = (TextView) findViewById(R.id.tv_show);
        tv_show.setVisibility(View.GONE);
        // Created here so the touch handler and the response callback can use it before and after
        // the first reply.
        selector = new HashMap<String, Integer>();

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(this, "当前无网络,请检查网络连接.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The framework calls this each time it prepares the options menu, and every call issues a
        // new brand request.
        loadBrandAsync();
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The strip's measured height is only known after layout, which has happened by the first
        // focus change. The flag keeps later focus changes from adding a second set of letters.
        // Example: 780 / 26 = 30 px per letter; integer division drops any remainder.
        if (!indexBuilt) {
            // 获取绘制后的视图高度,用于计算
            height = layoutIndex.getMeasuredHeight() / indexStr.length;
            getIndexView();
            indexBuilt = true;
        }
    }
}
