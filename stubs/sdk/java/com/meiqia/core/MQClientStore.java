// Stand-in for the Meiqia chat SDK's (closed) store of the current chat client's ids. Real class
// name not known: the app's copy was obfuscated (a static field `c` of com.meiqia.core.a_2 with a
// method `e(String)`); this name is chosen from its role in utils/MqOpenUtils. Written from that
// caller; no chat service is reached, so the id is taken and not kept.
package com.meiqia.core;

public class MQClientStore {

    /** The app-chosen id of the client the next chat runs as (null: none). */
    public void setCurrentCustomizedId(String customizedId) {
    }
}
