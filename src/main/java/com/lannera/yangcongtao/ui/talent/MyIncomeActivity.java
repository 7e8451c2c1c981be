/*
 * Shows a talent's income screen: the talent id arrives as the "darenId" string extra and is sent
 * with a TalentIncome request, and a reply with ret == 0 fills the withdrawn total, the balance
 * and three rows (today, yesterday, all time) of fans, product, article and invite figures. Click
 * listeners are attached only inside updateUI, so the buttons and rows stay inert until a
 * successful reply has arrived. Every click opens another talent screen with the same id. Product
 * and article rows also pass a period code and a kind, "1" for product and "2" for article.
 */
package com.lannera.yangcongtao.ui.talent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.account.AccountUtil;
import com.lannera.yangcongtao.api.TalentIncome;
import com.lannera.yangcongtao.api.TalentIncome.TalentIncomeBean;
import com.lannera.yangcongtao.api.TalentIncome.TalentIncomeItem;
import com.lannera.yangcongtao.ui.login.LoginActivity;
import com.braberen.yctlibrary.Base.BaseActivity;

public class MyIncomeActivity extends BaseActivity implements
        View.OnClickListener {

    private static final String PAGE_TAG = "Talent_Income";

    /**
     * Period codes passed as the third argument to TalentSaleProductReadArticleActivity; note that
     * the all-time code is "0", not "3".
     */
    private static final String TODAY = "1";
    private static final String YESTERDAY = "2";
    private static final String TOTAL = "0";

    /**
     * Replaced in onCreate by the intent extra, which is null when the extra is absent; every
     * click branch uses TextUtils.isEmpty, which treats null and "" the same.
     */
    private String mDarenId = "";

    TextView tvWithdraw;

    TextView tvIncomeBalance;

    TextView tvFansT;
    TextView tvProductT;
    TextView tvArticleT;
    TextView tvInviteT;

    private RelativeLayout rlFansT;
    private RelativeLayout rlProductT;
    private RelativeLayout rlArticleT;
    private RelativeLayout rlInviteT;

    TextView tvFansY;
    TextView tvProductY;
    TextView tvArticleY;
    TextView tvInviteY;

    private RelativeLayout rlFansY;
    private RelativeLayout rlProductY;
    private RelativeLayout rlArticleY;
    private RelativeLayout rlInviteY;

    TextView tvFansA;
    TextView tvProductA;
    TextView tvArticleA;
    TextView tvInviteA;

    private RelativeLayout rlFansA;
    private RelativeLayout rlProductA;
    private RelativeLayout rlArticleA;
    private RelativeLayout rlInviteA;

    Button btnSkipToTalent;
    Button btnApplyWithdraw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName(PAGE_TAG);
        setContentView(R.layout.activity_my_income);
        hasExpendMenu(R.string.my_income_desc, -1);
        // Must be read before initData so the income request carries the id.
        mDarenId = getIntent().getStringExtra("darenId");
        // Views are bound before the request is sent because its reply writes straight into them
        // through updateUI.
        initView();
        initData();
    }

    private void initView() {
        tvWithdraw = (TextView) fv(R.id.tv_withdraw);
        tvIncomeBalance = (TextView) fv(R.id.tv_income_balance);

        tvFansT = (TextView) fv(R.id.tv_fans_t);
        tvProductT = (TextView) fv(R.id.tv_product_t);
        tvArticleT = (TextView) fv(R.id.tv_article_t);
        tvInviteT = (TextView) fv(R.id.tv_invite_t);

        rlFansT = (RelativeLayout) fv(R.id.rl_t_fans);
        rlProductT = (RelativeLayout) fv(R.id.rl_t_product);
        rlArticleT = (RelativeLayout) fv(R.id.rl_t_article);
        rlInviteT = (RelativeLayout) fv(R.id.rl_t_invite);

        tvFansY = (TextView) fv(R.id.tv_fans_y);
        tvProductY = (TextView) fv(R.id.tv_product_y);
        tvArticleY = (TextView) fv(R.id.tv_article_y);
        tvInviteY = (TextView) fv(R.id.tv_invite_y);

        rlFansY = (RelativeLayout) fv(R.id.rl_y_fans);
        rlProductY = (RelativeLayout) fv(R.id.rl_y_product);
        rlArticleY = (RelativeLayout) fv(R.id.rl_y_article);
        rlInviteY = (RelativeLayout) fv(R.id.rl_y_invite);

        tvFansA = (TextView) fv(R.id.tv_fans_a);
        tvProductA = (TextView) fv(R.id.tv_product_a);
        tvArticleA = (TextView) fv(R.id.tv_article_a);
        tvInviteA = (TextView) fv(R.id.tv_invite_a);

        rlFansA = (RelativeLayout) fv(R.id.rl_a_fans);
        rlProductA = (RelativeLayout) fv(R.id.rl_a_product);
        rlArticleA = (RelativeLayout) fv(R.id.rl_a_article);
        rlInviteA = (RelativeLayout) fv(R.id.rl_a_invite);

        btnSkipToTalent = (Button) fv(R.id.btn_skip_to_talent);
        btnApplyWithdraw = (Button) fv(R.id.btn_apply_withdraw);
    }

    /**
     * The int id is stored as a String because onCreate reads it back with getStringExtra; for
     * example 42 travels as "42".
     */
    public static void startActivity(Context context, int mDarenId) {
        Intent intent = new Intent(context, MyIncomeActivity.class);
        intent.putExtra("darenId", String.valueOf(mDarenId));
        context.startActivity(intent);
    }

    private void initData() {
        loadTalentIncome();
    }

    /**
     * Money figures are shown through p.toString(), while fans values are passed to setText as
     * they are. Listeners are set here rather than in initView, so clicks do nothing before the
     * first successful reply. A repeated reply only re-sets the same listener.
     */
    final void updateUI(TalentIncomeItem talentIncomeItem) {
        tvWithdraw.setText(talentIncomeItem.total_withdraw.p.toString());
        tvIncomeBalance.setText(talentIncomeItem.total_income.p.toString());
        tvFansT.setText(talentIncomeItem.today.fans);
        tvProductT.setText(talentIncomeItem.today.product_income.p.toString());
        tvArticleT.setText(talentIncomeItem.today.article_income.p.toString());
        tvInviteT.setText(talentIncomeItem.today.invite_income.p.toString());

        tvFansY.setText(talentIncomeItem.yesterday.fans);
        tvProductY.setText(talentIncomeItem.yesterday.product_income
                .p.toString());
        tvArticleY.setText(talentIncomeItem.yesterday.article_income
                .p.toString());
        tvInviteY.setText(talentIncomeItem.yesterday.invite_income
                .p.toString());

        tvFansA.setText(talentIncomeItem.total.fans);
        tvProductA.setText(talentIncomeItem.total.product_income.p.toString());
        tvArticleA.setText(talentIncomeItem.total.article_income.p.toString());
        tvInviteA.setText(talentIncomeItem.total.invite_income.p.toString());

        btnSkipToTalent.setOnClickListener(this);
        btnApplyWithdraw.setOnClickListener(this);
        // Only the product and article rows of each period are made clickable; the fans and invite
        // rows get no listener.
        rlProductT.setOnClickListener(this);
        rlArticleT.setOnClickListener(this);
        rlProductY.setOnClickListener(this);
        rlArticleY.setOnClickListener(this);
        rlProductA.setOnClickListener(this);
        rlArticleA.setOnClickListener(this);
    }

    @Override
    public void onExpendMenuClick(TextView tv) {
        // A logged-in user sees the income description page; otherwise the login screen opens
        // instead.
        if (AccountUtil.getInstance().isLogin()) {
            TalentIncomeDescActivity.startActivity(this);
        } else {
            LoginActivity.startActivity(this);
        }
    }

    public void loadTalentIncome() {
        TalentIncome req = new TalentIncome(new Response.Listener<TalentIncomeBean>() {
            @Override
            public void onResponse(TalentIncomeBean btalentIncomeBean) {
                // Only ret == 0 updates the screen; any other code leaves the views as they were.
                if (btalentIncomeBean.ret == 0) {
                    TalentIncomeItem data = btalentIncomeBean.data;
                    updateUI(data);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }, mDarenId);
        // The reply arrives later through the listeners above, not as a return value.
        req.execute();
    }

    @Override
    public void onClick(View v) {
        // Buttons open the talent home or withdrawal screen. Rows map to (period, kind) pairs, for
        // example rl_y_article gives (YESTERDAY "2", "2") and rl_a_product gives (TOTAL "0", "1").
        // Nothing opens while the id is null or empty.
        if (v.getId() == R.id.btn_skip_to_talent) {
            if (!TextUtils.isEmpty(mDarenId)) {
                TalentHomeActivity.startActivity(this, mDarenId);
            }
        } else if (v.getId() == R.id.btn_apply_withdraw) {
            if (!TextUtils.isEmpty(mDarenId)) {
                ApplyWithdrawActivity.startActivity(this, mDarenId);
            }
        } else if (v.getId() == R.id.rl_t_product) {
            if (!TextUtils.isEmpty(mDarenId)) {
                TalentSaleProductReadArticleActivity.startActivity(this,
                        mDarenId, TODAY, "1");
            }
        } else if (v.getId() == R.id.rl_t_article) {
            if (!TextUtils.isEmpty(mDarenId)) {
                TalentSaleProductReadArticleActivity.startActivity(this,
                        mDarenId, TODAY, "2");
            }
        } else if (v.getId() == R.id.rl_y_product) {
            if (!TextUtils.isEmpty(mDarenId)) {
                TalentSaleProductReadArticleActivity.startActivity(this,
                        mDarenId, YESTERDAY, "1");
            }
        } else if (v.getId() == R.id.rl_y_article) {
            if (!TextUtils.isEmpty(mDarenId)) {
                TalentSaleProductReadArticleActivity.startActivity(this,
                        mDarenId, YESTERDAY, "2");
            }
        } else if (v.getId() == R.id.rl_a_product) {
            if (!TextUtils.isEmpty(mDarenId)) {
                TalentSaleProductReadArticleActivity.startActivity(this,
                        mDarenId, TOTAL, "1");
            }
        } else if (v.getId() == R.id.rl_a_article) {
            if (!TextUtils.isEmpty(mDarenId)) {
                TalentSaleProductReadArticleActivity.startActivity(this,
                        mDarenId, TOTAL, "2");
            }
        }
    }
}
