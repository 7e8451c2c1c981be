package com.lannera.yangcongtao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lannera.yangcongtao.AppTest;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.ui.login.StartUserActivity;
import com.lannera.yangcongtao.utils.CommonSharedPref;
import com.lannera.yangcongtao.utils.PictureAccesser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The server's pop-ups (PopSign, routed by cat in DateRequestFragment and PopupActivity) and the splash ad. */
public class PopupTest extends AppTest {

    private static MainPageActivity lastHome;

    /** Starts the home with one server pop-up of this cat and returns what it started. */
    private static Intent routedPopup(int cat) {
        JsonArray popups = new JsonArray();
        popups.add(JsonParser.parseString("{popup:1, cat:" + cat + ", type:0, text:'', pic:'" + server.store.host
                + "/img/pop/" + cat + ".png', url:'" + server.store.host + "/h5/pop', code:{p:4, m:{m:0, i:401, u:''}, a:''}}"));
        server.store.seed.add("popups", popups);
        server.store.popupsShown.clear();
        MainPageActivity home = start(MainPageActivity.class);
        lastHome = home;
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Opens the routed PopupActivity, taps its go button and returns what that started. */
    private static Intent tapGo(Intent popupIntent, String label) {
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, popupIntent).setup().get();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.ll_layout_common).getVisibility());
        Button go = popup.findViewById(R.id.btn_go);
        assertEquals(label, go.getText().toString());
        go.performClick();
        settle();
        return shadowOf(popup).getNextStartedActivity();
    }

    @Test public void eachServerPopupCatRoutesAsCoded() {
        Intent web = routedPopup(5);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.store.host + "/h5/pop", web.getStringExtra("url"));

        for (int cat : new int[]{1, 2, 3, 4, 7}) {
            Intent popup = routedPopup(cat);
            assertEquals(PopupActivity.class.getName(), popup.getComponent().getClassName());
            assertTrue(popup.hasExtra("tv_play"));
            if (cat == 4) { // a picture; a tap follows its code (p 4: an article)
                PopupActivity shown = Robolectric.buildActivity(PopupActivity.class, popup).setup().get();
                assertEquals(View.VISIBLE, shown.findViewById(R.id.rl_layout_event).getVisibility());
                shown.findViewById(R.id.rl_layout_event).performClick();
                assertEquals(ArticleActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
            } else if (cat == 2) {
                assertEquals(Intent.ACTION_VIEW, tapGo(popup, "鼓励一下").getAction()); // the app market
            } else if (cat == 3) {
                assertEquals(CouponListActivity.class.getName(), tapGo(popup, "立即查看").getComponent().getClassName());
            } else if (cat == 7) {
                assertEquals(ArticleActivity.class.getName(), tapGo(popup, "立即开通").getComponent().getClassName());
            } else {
                tapGo(popup, "现在去升级"); // asks the server for the current version
                waitFor(() -> server.store.requests.toString().contains("GET ver"));
            }
        }
    }

    @Test public void newUserPopupOpensOnboarding() {
        login();
        user().skin = null; // the server then asks for the new-user flow (cat 6)
        Intent onboarding = routedPopup(4);
        if (onboarding.getComponent().getClassName().endsWith("TalentIncomeDescActivity")) {
            waitFor(() -> shadowOf(lastHome).peekNextStartedActivity() != null); // the talent's income tip may open first
            onboarding = shadowOf(lastHome).getNextStartedActivity();
        }
        assertEquals(StartUserActivity.class.getName(), onboarding.getComponent().getClassName());
    }

    /** Leaving the home before the pop-up reply lands: the late reply neither crashes nor opens PopupActivity. */
    @Test public void popupReplyAfterLeavingTheHomeIsDropped() {
        ActivityController<MainPageActivity> home;
        synchronized (server.store) { // the server answers under this lock, so no reply lands yet
            home = Robolectric.buildActivity(MainPageActivity.class).setup();
            home.pause().stop().destroy(); // back pressed at once
        }
        String pic = server.store.seed.getAsJsonObject("index_ads").get("pic").getAsString();
        waitFor(() -> pic.equals(CommonSharedPref.getInstance().get("index_ads"))); // the pop-up reply was handled
        settle();
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }

    @Test public void splashAdFromTheLastRunShowsAndCountsDown() {
        start(MainPageActivity.class); // the first run stores the ad of the pop-up reply
        JsonObject ad = server.store.seed.getAsJsonObject("index_ads");
        String pic = ad.get("pic").getAsString();
        waitFor(() -> pic.equals(CommonSharedPref.getInstance().get("index_ads"))
                && new PictureAccesser(RuntimeEnvironment.getApplication()).imageExists(pic));

        MainPageActivity home = start(MainPageActivity.class);
        Intent splash = shadowOf(home).getNextStartedActivity();
        assertEquals(PopupActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getBooleanExtra("index_ads_show", false));
        PopupActivity shown = Robolectric.buildActivity(PopupActivity.class, splash).setup().get();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.rl_index_ads).getVisibility());
        int duration = ad.get("duration").getAsInt();
        assertEquals("跳过" + duration, ((Button) shown.findViewById(R.id.btn_skip_index_ads)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(duration));
        assertTrue(shown.isFinishing());
    }
}
