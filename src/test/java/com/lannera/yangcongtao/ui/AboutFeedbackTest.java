/*
 * Tests for the about screen reached from the drawer: its version and contact texts, the feedback
 * form, the market row and the update check. openAbout logs in, fetches the left-panel bean
 * through UserLeftPanel, lets AboutActivity.startActivity build its intent from that bean's data
 * on a bare host activity, then starts About from the recorded intent. Feedback is checked against
 * the server's feedback list; the update check is read through Robolectric's shadow dialog, toast
 * and download manager. sameVersionSaysLatest edits the server's seeded version before opening
 * About, because the check reads it from the server.
 */
package com.lannera.yangcongtao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.lannera.yangcongtao.AppTest;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.user.UserLeftPanel;
import com.lannera.yangcongtao.utils.CheckUpdateUtil;
import com.lannera.yangcongtao.utils.CommonSharedPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;


/** Job 20: the drawer's about screen (AboutActivity), feedback and the update check. */
public class AboutFeedbackTest extends AppTest {

    /** Opens About with the intent the drawer builds from its left-panel reply. */
    private AboutActivity openAbout() {
        login();
        // A one-element array lets the anonymous listener hand the bean back; waitFor polls it.
        final UserLeftPanel.UserLeftBean[] left = new UserLeftPanel.UserLeftBean[1];
        new UserLeftPanel(new Response.Listener<UserLeftPanel.UserLeftBean>() {
            @Override public void onResponse(UserLeftPanel.UserLeftBean bean) {
                left[0] = bean;
            }
        }, null).execute();
        waitFor(() -> left[0] != null);
        // Robolectric records the intent started from this plain activity instead of launching it;
        // the next step takes it back through the shadow.
        Activity drawerHost = Robolectric.buildActivity(Activity.class).setup().get();
        AboutActivity.startActivity(drawerHost, left[0].data);
        return start(AboutActivity.class, shadowOf(drawerHost).getNextStartedActivity());
    }

    @Test public void aboutShowsVersionAndFeedbackReachesServer() {
        AboutActivity about = openAbout();
        assertEquals("V1.6.2", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        assertEquals("yangcongtao", ((TextView) about.findViewById(R.id.tv_weixin)).getText().toString());

        about.findViewById(R.id.ll_feedback).performClick();
        FeedbackActivity f = start(FeedbackActivity.class, shadowOf(about).getNextStartedActivity());
        // The submit menu item is found in the toolbar by its text.
        View submit = withText(f.findViewById(R.id.toolbar), "提交"); // the toolbar's menu item
        submit.performClick();
        settle();
        // Submitting the empty form sends nothing, so the server's list stays empty.
        assertTrue(server.store.feedbacks.isEmpty());

        ((EditText) f.findViewById(R.id.et_content)).setText("希望多些日本药妆");
        ((EditText) f.findViewById(R.id.et_contact)).setText("qq 12345");
        submit.performClick();
        // The success toast only appears after the server replies, hence the wait.
        waitFor(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.store.feedbacks.size());
        assertEquals("希望多些日本药妆", server.store.feedbacks.get(0).get("content"));
        assertEquals("qq 12345", server.store.feedbacks.get(0).get("contact"));
        assertEquals("10001", server.store.feedbacks.get(0).get("uid"));
    }

    /** With no app store installed, the market row leaves About open instead of crashing. */
    @Test public void marketWithoutStoreKeepsAbout() {
        AboutActivity about = openAbout();
        // With activity checking on, starting an intent that no installed activity resolves
        // throws, which is the no-store case this test covers.
        shadowOf(about.getApplication()).checkActivities(true);
        about.findViewById(R.id.ll_toMarket).performClick();
        settle();
        assertFalse(about.isFinishing());
        // About must stay open and still show its content after the failed start.
        assertEquals("V1.6.2", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    /** PopupActivity's update pop-up button runs this same call. */
    @Test public void newerVersionOffersDownload() {
        AboutActivity about = openAbout();
        CheckUpdateUtil.checkUpdate(about, true);
        // The dialog appears only after the version reply arrives, so the test waits until it
        // exists and is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString().contains("新增达人频道"));

        // Pressing OK shows the downloading toast and enqueues one download.
        dialog.findViewById(R.id.bt_ok).performClick();
        assertEquals("正在下载中...", ShadowToast.getTextOfLatestToast());
        DownloadManager dm = (DownloadManager) about.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(dm);
        assertEquals(1, shadow.getRequestCount());
        // The enqueued request's id is saved under download_id, and that id must lead to the
        // host's /h5/apk URL.
        long id = Long.parseLong(CommonSharedPref.getInstance().get("download_id"));
        assertEquals(server.store.host + "/h5/apk", shadowOf(shadow.getRequest(id)).getUri().toString());
    }

    @Test public void sameVersionSaysLatest() {
        synchronized (server.store) {
            // Setting the server's version to 1.6.2, the same the about screen shows, leaves
            // nothing newer to offer.
            server.store.seed.getAsJsonObject("version").addProperty("ver", "1.6.2");
        }
        AboutActivity about = openAbout();
        CheckUpdateUtil.checkUpdate(about, true);
        waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // Only a toast answers; no dialog was ever shown.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
