// Stand-in for the Meiqia chat SDK's (closed) builder of the intent that opens the chat screen.
// Real class name not known: the app's copy was obfuscated (com.meiqia.meiqiasdk.util.s); this
// name is chosen from its role in utils/MqOpenUtils, which fills the intent and starts it itself.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import com.meiqia.core.MQScheduleRule;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

public class MQIntentBuilder {

    public Context context;
    /** Intent for the chat screen; callers add their extras to it. */
    public Intent intent;
    /** Routing rule the chat opens with. */
    public MQScheduleRule scheduleRule = MQScheduleRule.REDIRECT_ENTERPRISE;

    public MQIntentBuilder(Context context) {
        this.context = context;
        this.intent = new Intent(context, MQConversationActivity.class);
    }
}
