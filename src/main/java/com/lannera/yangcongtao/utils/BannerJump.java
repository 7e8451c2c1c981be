package com.lannera.yangcongtao.utils;

import android.content.Context;
import android.content.Intent;

import com.lannera.yangcongtao.api.Home.Code;
import com.lannera.yangcongtao.ui.ArticleActivity;
import com.lannera.yangcongtao.ui.Html5TopicsActivity;
import com.lannera.yangcongtao.ui.ProductDetailActivity;
import com.lannera.yangcongtao.ui.WebViewActivity;
import com.lannera.yangcongtao.ui.purchase.c.BuyFlowActivity;
import com.lannera.yangcongtao.ui.talent.TalentTongListActivity;
import com.lannera.yangcongtao.ui.toplist.TopicsActivity;

public class BannerJump {
    public static void BannerLink(Context context, Code code) {
        switch (code.p) {
        case 1:
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", code.m.u);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            break;
        case 2:
            ProductDetailActivity.startActivity(context, code.m.i, 1);
            break;
        case 3:
            if (code.m.m == 1) {
                TopicsActivity.startActivity(context, code.m.i);
            } else if (code.m.m == 2) {
                Html5TopicsActivity.startActivity(context,
                        String.valueOf(code.m.i));
            } else {
                TopicsActivity.startActivity(context, code.m.i);
            }
            break;
        case 4:
            Intent intent3 = new Intent(context, ArticleActivity.class);
            intent3.putExtra("article_id", String.valueOf(code.m.i));
            intent3.putExtra("from", "6");
            intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent3);
            break;
        case 5:
            Intent intent5 = new Intent(context, BuyFlowActivity.class);
            intent5.putExtra("order_id", String.valueOf(code.m.i));
            intent5.putExtra("currentFragment", 300);
            intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent5);
            break;
        case 6:
            Intent intent6 = new Intent(context, TalentTongListActivity.class);
            intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent6);
            break;
        }
    }
}
