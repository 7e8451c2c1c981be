// Stand-in for the mechat (MeChat, the older Meiqia chat SDK; closed) config a chat is opened with.
// Real class name not known: the app's copy was obfuscated (com.mechat.mechatlibrary.s); this name
// is chosen from its role in ui/cart/MyOrderActivity and ui/cart/OrderDetailFragment, which only
// create it with its defaults and hand it to MCClient.startMCConversationActivity.
package com.mechat.mechatlibrary;

public class MCOnlineConfig {

    public MCOnlineConfig() {
    }
}
