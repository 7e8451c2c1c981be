// Stand-in for the mechat (MeChat, the older Meiqia chat SDK; closed) user-info setter. Real class
// name not known: the app's copy was obfuscated (com.mechat.mechatlibrary.t, method `a`); the names
// are chosen from its role in ui/cart/MyOrderActivity and ui/cart/OrderDetailFragment. No chat
// service is reached: the info is kept in MCClient for the chat screen opened next.
package com.mechat.mechatlibrary;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MCUserConfig {

    /** Told when the user info has been taken. */
    public interface OnUserInfoSetListener {
        void onSuccess();
    }

    public MCUserConfig() {
    }

    /**
     * Sets the chat user's info (e.g. "realName", "tel") and the app's extra info for the agent;
     * the listener may be null.
     */
    public void setUserInfo(Context context, Map<String, String> userInfo, Map<String, String> extraInfo,
            OnUserInfoSetListener listener) {
        MCClient.setUser(context,
                userInfo == null ? new HashMap<String, String>() : new HashMap<String, String>(userInfo),
                extraInfo == null ? new HashMap<String, String>() : new HashMap<String, String>(extraInfo));
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
