/*
 * Opens one of several screens chosen by code.p, passing code.m.i or code.m.u along as extras or
 * arguments. Intents built directly here carry FLAG_ACTIVITY_NEW_TASK, so the context need not be
 * an activity. Any code.p outside 1 to 6 matches no case and does nothing.
 */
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
            // Starting an activity from a context that is not an activity requires the new-task
            // flag, or the platform throws.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            break;
        case 2:
            ProductDetailActivity.startActivity(context, code.m.i, 1);
            break;
        case 3:
            // Example: code.m.m = 2 opens the HTML5 topic screen with the id as a string, while 1
            // or any other value opens the regular topic screen with the id unchanged.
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
            Intent articleIntent = new Intent(context, ArticleActivity.class);
            // The id travels as a String extra, not an int, so reading it back as an int extra
            // would yield the default value; "from" is likewise a string.
            articleIntent.putExtra("article_id", String.valueOf(code.m.i));
            articleIntent.putExtra("from", "6");
            articleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(articleIntent);
            break;
        case 5:
            Intent orderIntent = new Intent(context, BuyFlowActivity.class);
            orderIntent.putExtra("order_id", String.valueOf(code.m.i));
            orderIntent.putExtra("currentFragment", BuyFlowActivity.FRAG_DETAIL);
            orderIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(orderIntent);
            break;
        case 6:
            Intent talentListIntent = new Intent(context, TalentTongListActivity.class);
            talentListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(talentListIntent);
            break;
        }
    }
}
