// Stand-in for the Meiqia chat SDK's (closed) chat screen. Written from utils/MqOpenUtils, which
// opens it with a "clientInfo" extra (a HashMap<String, String> of the user and the page). No chat
// service is reached: the screen lists the client info it was given and says that chat is not
// available here.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Map;

public class MQConversationActivity extends Activity {

    public static final String EXTRA_CLIENT_INFO = "clientInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder("在线客服暂不可用\n");
        Serializable extra = getIntent().getSerializableExtra(EXTRA_CLIENT_INFO);
        if (extra instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) extra).entrySet()) {
                text.append('\n').append(e.getKey()).append(": ").append(e.getValue());
            }
        }
        TextView view = new TextView(this);
        view.setText(text);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(view);
        setContentView(scroll);
        setTitle("客服");
    }
}
