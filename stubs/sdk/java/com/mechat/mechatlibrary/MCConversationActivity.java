// Stand-in for the mechat (MeChat, the older Meiqia chat SDK; closed) chat screen, opened by
// MCClient.startMCConversationActivity. No chat service is reached: it lists the user and extra
// info it was given and says that chat is not available here; each opening is recorded in OPENED
// (user info and extra info, merged, extra keys prefixed "extra.") for tests.
package com.mechat.mechatlibrary;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MCConversationActivity extends Activity {

    static final String EXTRA_USER_INFO = "mc_user_info";
    static final String EXTRA_EXTRA_INFO = "mc_extra_info";

    public static final List<Map<String, String>> OPENED =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, String> info = new LinkedHashMap<String, String>();
        copy(getIntent().getSerializableExtra(EXTRA_USER_INFO), "", info);
        copy(getIntent().getSerializableExtra(EXTRA_EXTRA_INFO), "extra.", info);
        if (savedInstanceState == null) {
            OPENED.add(info);
        }
        StringBuilder text = new StringBuilder("在线客服暂不可用\n");
        for (Map.Entry<String, String> e : info.entrySet()) {
            text.append('\n').append(e.getKey()).append(": ").append(e.getValue());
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

    private static void copy(Serializable extra, String prefix, Map<String, String> into) {
        if (extra instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) extra).entrySet()) {
                into.put(prefix + e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }
    }
}
