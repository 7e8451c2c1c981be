package com.lannera.yangcongtao.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.lannera.yangcongtao.AppTest;
import com.lannera.yangcongtao.R;

import org.robolectric.RuntimeEnvironment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Clicks on the views the list, topic, article and web screens wire, for their tests. */
final class ListsUi {
    private ListsUi() {}

    /** The toolbar's own menu entry (share, filter) that the toolbar helper adds. */
    static void clickExpendMenu(Activity activity) {
        activity.findViewById(R.id.tvExpandedMenu).performClick();
        AppTest.settle();
    }

    /** Scrolls the list to its last row, as a user does to reach the next page. */
    static void scrollToEnd(RecyclerView rv) {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        AppTest.settle();
    }

    /** The row of the adapter view whose text is this, clicked as a tap on it. */
    static void clickItem(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppTest.texts(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The first text of each row of the adapter view. */
    static List<String> rowTexts(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            out.add(AppTest.texts(list.getAdapter().getView(i, null, list)).get(0));
        }
        return out;
    }

    /** The page asks the app for something: the web view's client gets the URL, as from a link. */
    static void page(WebView webView, String url) {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        AppTest.settle();
    }

    /** A yct://common request: a type and its data as JSON, in the url parameter. */
    static String common(String type, String data) {
        try {
            return "yct://common?url=" + URLEncoder.encode("{\"type\":\"" + type + "\",\"data\":" + data + "}", "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    static String lastLoaded(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** What the latest pop-up window (share targets, spec pickers) shows. */
    static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (window == null || !window.isShowing()) {
            throw new AssertionError("no pop-up showing");
        }
        return window.getContentView();
    }

    /** Taps a view of the latest pop-up. */
    static void clickInPopup(int id) {
        popup().findViewById(id).performClick();
        AppTest.settle();
    }

    static Intent nextStartedPeek(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
