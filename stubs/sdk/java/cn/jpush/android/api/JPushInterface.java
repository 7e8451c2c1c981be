// Stand-in for cn.jpush.android.api.JPushInterface (JPush push, closed SDK). Written from the app's
// calls; no push service is reached. init() registers this install: it is given a registration id
// derived from the package name and kept in the app's preferences, which getRegistrationID returns
// (registering on first use if init was never called). Calls are recorded in CALLS.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JPushInterface {

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_ID = "registration_id";

    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    /** Registers this install with the push service (here: stores its registration id). */
    public static void init(Context context) {
        CALLS.add("init");
        register(context);
    }

    public static String getRegistrationID(Context context) {
        CALLS.add("getRegistrationID");
        return register(context);
    }

    private static String register(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = String.format("%016x", (long) context.getPackageName().hashCode() & 0xffffffffL);
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
