// Stand-in for the mechat (MeChat, the older Meiqia chat SDK; closed) client. Real class name not
// known: the app's copy was obfuscated (com.mechat.mechatlibrary.a_2, static methods `a()` and
// `a(s)`); the names are chosen from their role in ui/cart/MyOrderActivity and
// ui/cart/OrderDetailFragment. No chat service is reached: startMCConversationActivity opens the
// stand-in chat screen MCConversationActivity with the user info set last through MCUserConfig.
package com.mechat.mechatlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class MCClient {

    private static MCClient instance;
    private static Context userContext;
    private static HashMap<String, String> userInfo = new HashMap<String, String>();
    private static HashMap<String, String> extraInfo = new HashMap<String, String>();

    private MCClient() {
    }

    public static synchronized MCClient getInstance() {
        if (instance == null) {
            instance = new MCClient();
        }
        return instance;
    }

    static synchronized void setUser(Context context, HashMap<String, String> user, HashMap<String, String> extra) {
        userContext = context;
        userInfo = user;
        extraInfo = extra;
    }

    /** Opens the chat screen for the user set last; without one (no context yet) nothing opens. */
    public static synchronized void startMCConversationActivity(MCOnlineConfig config) {
        if (userContext == null) {
            return;
        }
        Intent intent = new Intent(userContext, MCConversationActivity.class);
        intent.putExtra(MCConversationActivity.EXTRA_USER_INFO, userInfo);
        intent.putExtra(MCConversationActivity.EXTRA_EXTRA_INFO, extraInfo);
        if (!(userContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        userContext.startActivity(intent);
    }

    public static synchronized void resetForTests() {
        instance = null;
        userContext = null;
        userInfo = new HashMap<String, String>();
        extraInfo = new HashMap<String, String>();
    }
}
