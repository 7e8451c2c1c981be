package com.lannera.yangcongtao.ui.talent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannera.yangcongtao.AppTest;
import com.lannera.yangcongtao.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the talent tests: follow the intents the screens start, lay lists out, read toasts. */
abstract class TalentTestBase extends AppTest {

    /** Starts the activity the screen asked for last, with the intent it built. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** Lets pending layout passes run. */
    static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The row at this adapter position, scrolled into view. */
    static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        frames();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The texts of every row but the footer, each row scrolled into view in turn. */
    static List<String> rows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount() - 1; i++) {
            out.addAll(texts(row(rv, i)));
        }
        return out;
    }

    /** Shows the list's footer (which asks for the next page) and returns its text. */
    static String footer(RecyclerView rv) {
        return texts(row(rv, rv.getAdapter().getItemCount() - 1)).toString();
    }

    /** The text menu the screen put in its toolbar (BaseActivity.hasExpendMenu). */
    static TextView toolbarMenu(Activity a) {
        Toolbar toolbar = (Toolbar) a.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View v = toolbar.getChildAt(i);
            if (v instanceof TextView && v.hasOnClickListeners()) {
                return (TextView) v;
            }
        }
        throw new AssertionError("no toolbar menu");
    }

    /** Logs in and opens the income screen with the intent the drawer's income entry builds. */
    static MyIncomeActivity openIncome() {
        login();
        Activity drawerHost = Robolectric.buildActivity(Activity.class).setup().get();
        MyIncomeActivity.startActivity(drawerHost, 501);
        final MyIncomeActivity income = next(drawerHost, MyIncomeActivity.class);
        waitFor(() -> income.findViewById(R.id.btn_apply_withdraw).hasOnClickListeners());
        return income;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
