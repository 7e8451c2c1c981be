package com.lannera.yangcongtao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.lannera.yangcongtao.account.AccountUtil;
import com.lannera.yangcongtao.api.user.Login;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ShopServer;
import stubserver.Store;

/**
 * Base of the app's tests: one stand-in shop server on a loopback port for the whole run, the app
 * pointed at it through the yct.server setting, and helpers that let Volley's replies land.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";

    protected static final ShopServer server = startServer();

    private static ShopServer startServer() {
        ShopServer s = ShopServer.start(0);
        System.setProperty("yct.server", "http://127.0.0.1:" + s.port());
        return s;
    }

    @Before public void resetServer() {
        server.reset();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets pending replies land: idles the main looper for a short while. */
    public static void settle() {
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Logs the seeded user in through the app's own Login request, as LoginActivity does. */
    public static void login() {
        final Login.LoginApiBean[] reply = new Login.LoginApiBean[1];
        new Login(new Response.Listener<Login.LoginApiBean>() {
            @Override public void onResponse(Login.LoginApiBean bean) {
                reply[0] = bean;
            }
        }, null, PHONE, PASSWORD).execute();
        waitFor(() -> reply[0] != null);
        AccountUtil.getInstance().setUserBean(reply[0].data);
    }

    /** The seeded user (PHONE) as the server holds it. */
    public static Store.User user() {
        return server.store.userByPhone(PHONE);
    }

    /** Whether the seeded user favours this object (cat 1 product, 2 topic, 3 article, 5 talent) on the server. */
    public static boolean favoured(int cat, int id) {
        synchronized (server.store) {
            return server.store.favored(user(), cat, id);
        }
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, null);
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return controller.get();
    }

    /** The index-th fragment of this class the activity holds (from 0). */
    public static <F extends Fragment> F fragment(FragmentActivity a, Class<F> cls, int index) {
        int seen = 0;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && seen++ == index) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no fragment " + cls);
    }

    /** Scrolls the list to its footer and stops there, as a fling to the end does. */
    public static void scrollToEnd(AbsListView lv) {
        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(lv, "mOnScrollListener");
        l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The texts of every visible TextView under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /** The first view under root that shows exactly this text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
