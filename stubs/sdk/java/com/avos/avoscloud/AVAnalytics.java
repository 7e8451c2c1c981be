// Stand-in for com.avos.avoscloud.AVAnalytics (LeanCloud analytics, closed SDK). Written from the
// app's calls; no analytics service is reached. Each call is recorded for tests: EVENTS keeps the
// custom event names in order, CALLS every call as "onEvent:<name>", "onResume:<Activity class>"
// or "onPause:<Activity class>".
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AVAnalytics {

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    /** Counts one custom event (the app names its events in Chinese, e.g. "立即付款"). */
    public static void onEvent(Context context, String eventId) {
        EVENTS.add(eventId);
        CALLS.add("onEvent:" + eventId);
    }

    /** An activity came to the front: starts its page session. */
    public static void onResume(Activity activity) {
        CALLS.add("onResume:" + activity.getClass().getName());
    }

    /** An activity left the front: ends its page session. */
    public static void onPause(Activity activity) {
        CALLS.add("onPause:" + activity.getClass().getName());
    }
}
