// Stand-in for the Meiqia chat SDK's (closed) store of the current chat client's ids. Real class
// name not known: the app's copy was obfuscated (a static field `c` of com.meiqia.core.a_2 with a
// method `e(String)`); this name is chosen from its role in utils/MqOpenUtils. Written from that
// caller; it keeps the ids in memory.
package com.meiqia.core;

public class MQClientStore {

    private volatile String currentCustomizedId;

    /** Sets (or with null clears) the app-chosen id of the client the next chat runs as. */
    public void setCurrentCustomizedId(String customizedId) {
        currentCustomizedId = customizedId;
    }

    public String getCurrentCustomizedId() {
        return currentCustomizedId;
    }
}
