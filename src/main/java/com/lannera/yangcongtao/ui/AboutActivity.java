/*
 * Shows an about screen with the app version and rows for a website, weibo and weixin, plus
 * feedback and app-market rows. The static startActivity packs each row's label (_t) and link (_u)
 * into intent extras. onCreate calls receiveData, which turns missing extras into empty strings,
 * and then initView, which shows the labels and wires every row's click handler. A row with an
 * empty value shows a toast instead of navigating. The weixin row opens a dialog that copies the
 * id to the clipboard and, on confirm, launches the com.tencent.mm package if it is installed.
 */
package com.lannera.yangcongtao.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.YangcongtaoApplication;
import com.lannera.yangcongtao.api.CheckUpdate;
import com.lannera.yangcongtao.api.user.UserLeftPanel;
import com.lannera.yangcongtao.utils.PackageInfo;
import com.braberen.yctlibrary.Base.BaseActivity;

public class AboutActivity extends BaseActivity {
    private static final String PAGE_TAG = "About";
    private TextView mVersion;
    private LinearLayout llWebsite;
    private LinearLayout llWeibo;
    private LinearLayout llWeixin;
    private LinearLayout llFeedback;
    private LinearLayout mToMarketBtn;

    private CheckUpdate.VersionBean mVersionBean;

    RelativeLayout mCheckUpdateBtn;

    private TextView tvWebsite;
    private TextView tvWeibo;
    private TextView tvWeixin;

    /**
     * Each _t string is shown as a row's label text and each _u string is the target that row
     * opens; for weixin, mWeixin_t also serves as the id that gets copied and checked for
     * emptiness.
     */
    String mWebsite_u;
    String mWeixin_t;
    String mWeibo_u;
    private String mWebsite_t;
    private String mWeibo_t;
    private String mWeixin_u;

    /**
     * With a null userLeft no extras are added, so receiveData leaves every field as "" and each
     * link row answers clicks with a toast rather than opening anything.
     */
    public static void startActivity(Context context, UserLeftPanel.UserLeft userLeft) {
        Intent intent = new Intent(context, AboutActivity.class);
        if (userLeft != null) {
            intent.putExtra("website_t", userLeft.website.t);
            intent.putExtra("website_u", userLeft.website.u);
            intent.putExtra("weibo_t", userLeft.weibo.t);
            intent.putExtra("weibo_u", userLeft.weibo.u);
            intent.putExtra("weixin_t", userLeft.weixin.t);
            intent.putExtra("weixin_u", userLeft.weixin.u);
        }
        context.startActivity(intent);
    }

    PackageInfo packageInfo = new PackageInfo();

    /**
     * Shows a custom-layout dialog with textDisplay and copies weixinId to the clipboard as soon
     * as the dialog is built, so the id stays copied even if the user cancels.
     */
    public void WeixinDialog(String textDisplay, final String weixinId) {
        LayoutInflater inflaterDl = LayoutInflater.from(this);
        View layout = inflaterDl.inflate(R.layout.dl_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        Button posBtn = (Button) layout.findViewById(R.id.alertdl_positive_btn);
        Button negBtn = (Button) layout.findViewById(R.id.alertdl_negative_btn);
        TextView tv = (TextView) layout.findViewById(R.id.show_text_tv);

        tv.setText(textDisplay);

        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // trim drops surrounding whitespace, so an id of " abc " is copied as "abc".
        clipboard.setText(weixinId.trim());

        builder.setView(layout);
        // builder.show both displays the dialog and returns it; it is held in a final local so
        // both button listeners can dismiss it.
        final AlertDialog dialog = builder.show();


        negBtn.setOnClickListener(new View.OnClickListener()

        {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        posBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                {
                    // The installed check comes before launching, because visitWeixin targets an
                    // explicit component in that package; either way the dialog is dismissed
                    // afterwards.
                    if (packageInfo.isAvilible(AboutActivity.this, "com.tencent.mm")) {
                        visitWeixin();
                    } else {
                        Toast.makeText(AboutActivity.this, "还未安装微信", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }
            }
        });

    }

    public void initView() {
        mVersion = (TextView) findViewById(R.id.about_version);

        tvWebsite = (TextView) findViewById(R.id.tv_website);
        tvWeibo = (TextView) findViewById(R.id.tv_weibo);
        tvWeixin = (TextView) findViewById(R.id.tv_weixin);

        llWebsite = (LinearLayout) findViewById(R.id.ll_website);
        llWeibo = (LinearLayout) findViewById(R.id.ll_weibo);
        llWeixin = (LinearLayout) findViewById(R.id.ll_weixin);

        llFeedback = (LinearLayout) fv(R.id.ll_feedback);
        mToMarketBtn = (LinearLayout) findViewById(R.id.ll_toMarket);

        tvWebsite.setText(mWebsite_t);
        tvWeibo.setText(mWeibo_t);
        tvWeixin.setText(mWeixin_t);

        // The tip is built once from mWeixin_t, so receiveData must already have run; with an
        // empty id it reads as an empty pair of quotes, though that path is guarded by the click
        // check below.
        final String weixin_tip = "微信号“" + mWeixin_t + "”已复制到剪切板,你可以到微信中关注我们,经常有微信暗号发放哦。";

        // The version label is "V" followed by the configured version string, e.g. "3.2" becomes
        // "V3.2".
        mVersion.setText("V" + YangcongtaoApplication.getSystemConfig().APP_VERSION);
        mToMarketBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens this app's own store page via a market: URI; if no activity can handle it,
                // the exception is swallowed and nothing happens.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app store is installed; stay on this screen.
                }
            }
        });

        llWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isEmpty also covers the "" that receiveData substitutes for a missing extra.
                if (TextUtils.isEmpty(mWebsite_u)) {
                    Toast.makeText(AboutActivity.this, "找不到内容哟，检查网络再试试", Toast.LENGTH_SHORT).show();
                } else {
                    visitBrowser(mWebsite_u);
                }
            }
        });

        llWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(mWeibo_u)) {
                    Toast.makeText(AboutActivity.this, "找不到内容哟，检查网络再试试", Toast.LENGTH_SHORT).show();
                } else {
                    visitBrowser(mWeibo_u);
                }
            }
        });

        llWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label, not mWeixin_u, is checked here because the label is the id that
                // WeixinDialog copies.
                if (TextUtils.isEmpty(mWeixin_t)) {
                    Toast.makeText(AboutActivity.this, "找不到内容哟，检查网络再试试", Toast.LENGTH_SHORT).show();
                } else {
                    WeixinDialog(weixin_tip, mWeixin_t);
                }
            }
        });

        llFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedbackActivity.startActivity(AboutActivity.this);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setPageName(PAGE_TAG);
        // receiveData must run before initView, which reads the fields to set label text and build
        // the weixin tip.
        receiveData();
        initView();
    }

    /**
     * Reads the six extras and replaces every null with "", so later setText and concatenation
     * never see null and the click handlers can rely on a single emptiness test.
     */
    public void receiveData() {
        mWebsite_t = getIntent().getStringExtra("website_t");
        mWebsite_u = getIntent().getStringExtra("website_u");
        mWeibo_t = getIntent().getStringExtra("weibo_t");
        mWeibo_u = getIntent().getStringExtra("weibo_u");
        mWeixin_t = getIntent().getStringExtra("weixin_t");
        mWeixin_u = getIntent().getStringExtra("weixin_u");
        if (mWebsite_t == null) {
            mWebsite_t = "";
        }
        if (mWebsite_u == null) {
            mWebsite_u = "";
        }
        if (mWeibo_t == null) {
            mWeibo_t = "";
        }
        if (mWeibo_u == null) {
            mWeibo_u = "";
        }
        if (mWeixin_t == null) {
            mWeixin_t = "";
        }
        if (mWeixin_u == null) {
            mWeixin_u = "";
        }
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW for its scheme; callers only pass
     * non-empty strings.
     */
    public void visitBrowser(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Starts the launcher activity of com.tencent.mm by explicit component, like tapping its
     * home-screen icon, using request code 0.
     */
    public void visitWeixin() {
        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        startActivityForResult(intent, 0);
    }
}
