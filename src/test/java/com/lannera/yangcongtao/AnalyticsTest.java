package com.lannera.yangcongtao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.avos.avoscloud.AVAnalytics;
import com.lannera.yangcongtao.ui.MainPageActivity;
import com.lannera.yangcongtao.utils.CommonSharedPref;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

/** Job 24: analytics and the push id reach their SDKs' stand-ins from the program's start. */
public class AnalyticsTest extends AppTest {

    @Test public void sdkCallsReachTheirStandIns() {
        login();
        MainPageActivity home = start(MainPageActivity.class);
        assertTrue(MobclickAgent.CALLS.contains("onResume:" + MainPageActivity.class.getName()));
        // Logout and the third-party login send the registration id kept as push_id.
        assertEquals(JPushInterface.getRegistrationID(home), CommonSharedPref.getInstance().get("push_id"));

        ListView entries = home.findViewById(R.id.lv_userInfo);
        waitFor(() -> entries.getAdapter() != null && entries.getAdapter().getCount() == 6);
        entries.performItemClick(entries.getChildAt(3), 3, 3); // 我的洋葱券
        assertTrue(AVAnalytics.EVENTS.contains("侧边栏--我的红包"));
    }
}
