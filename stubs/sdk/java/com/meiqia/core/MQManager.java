// Stand-in for the Meiqia chat SDK's (closed) client manager. Real class name not known: the app's
// copy was obfuscated (com.meiqia.core.a_2); this name is chosen from its role in
// utils/MqOpenUtils. Written from that caller; no chat service is reached. One manager per process,
// holding the client's ids and routing rule; endCurrentConversation() is what the app calls when
// they change.
package com.meiqia.core;

import android.content.Context;

public class MQManager {

    /** Conversation target of the next chat (cleared and set by the chat opener). */
    public static final MQClientState clientState = new MQClientState();
    /** The current client's stored ids. */
    public static final MQClientStore clientStore = new MQClientStore();

    private static MQManager instance;

    /** App-chosen id the client runs as (null: an anonymous client). */
    public String customizedId;
    /** Id the chat service gave the client (null: none yet). */
    public String clientId;
    /** Routing rule of the current conversation. */
    public MQScheduleRule scheduleRule;

    private MQManager() {
    }

    public static synchronized MQManager getInstance(Context context) {
        if (instance == null) {
            instance = new MQManager();
        }
        return instance;
    }

    /** Ends the open conversation, so the next chat starts afresh with the new ids and rule. */
    public void endCurrentConversation() {
    }
}
