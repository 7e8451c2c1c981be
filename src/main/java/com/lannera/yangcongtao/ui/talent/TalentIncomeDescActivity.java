/*
 * Shows the talent income description text fetched from the server. onCreate sets the page name,
 * binds the text view, shows the loading overlay and then starts the request, whose callbacks
 * write to those views. A reply with non-empty text fills the page and hides the overlay. A
 * request error turns the overlay into a tap target that sends the same request again.
 */
package com.lannera.yangcongtao.ui.talent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.TalentIncomeDesc.TalentIncomeDescBean;
import com.braberen.yctlibrary.Base.BaseActivity;

public class TalentIncomeDescActivity extends BaseActivity {

    private static final String PAGE_TAG = "Talent_Income_Desc";
    TextView tvTalentIncomeDesc;

    RelativeLayout loading_page;
    TextView tvText;

    private void initView() {
        tvTalentIncomeDesc = (TextView) fv(R.id.tv_talent_income_desc);
    }

    private void setupLoadingView() {
        loading_page = (RelativeLayout) fv(R.id.loading_page);
        loading_page.setVisibility(View.VISIBLE);
        // The status text sits inside the overlay, so it is looked up on that view.
        tvText = (TextView) loading_page.findViewById(R.id.loading_page_text);
    }

    private void initData() {
        LoadTalentIncomeDesc();
    }


    public static void startActivity(Context context) {
        Intent intent = new Intent(context, TalentIncomeDescActivity.class);
        context.startActivity(intent);
    }

    public void LoadTalentIncomeDesc() {
        com.lannera.yangcongtao.api.TalentIncomeDesc api = new com.lannera.yangcongtao.api.TalentIncomeDesc(new Response.Listener<TalentIncomeDescBean>() {
            @Override
            public void onResponse(TalentIncomeDescBean talentIncomeDesc) {
                // The overlay is hidden only when detail is non-empty. Empty text keeps it up with
                // "暂无内容". A non-zero ret leaves it showing its current text; a request error
                // shows a tap-to-retry prompt.
                if (talentIncomeDesc.ret == 0) {
                    if (!TextUtils.isEmpty(talentIncomeDesc.data.detail)) {
                        tvTalentIncomeDesc.setText(talentIncomeDesc.data.detail);
                        loading_page.setVisibility(View.GONE);
                    } else {
                        tvText.setText("暂无内容");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                tvText.setText("加载失败，点击重试");
                // The overlay becomes tappable only after an error.
                loading_page.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is cleared first, so further taps send no extra requests
                        // while a retry is pending; a new error sets it again.
                        loading_page.setOnClickListener(null);
                        LoadTalentIncomeDesc();
                    }
                });
            }
        });
        api.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName(PAGE_TAG);
        setContentView(R.layout.activity_talent_income_desc);
        initView();
        // The overlay and its text are set up before the request starts, because both callbacks
        // use them.
        setupLoadingView();
        initData();
    }
}
