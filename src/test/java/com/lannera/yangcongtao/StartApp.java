/*
 * Runs the home screen against the test server, prints a text report of it and saves two
 * screenshots. start may log in first, waits for the tabs and for the first visible feed list to
 * fill, then scrolls to each feed row to record its texts, opens the drawer to list its entries,
 * and shoots the screen with the drawer open and then closed. homeFeed and find locate the feed by
 * walking the view pager's tree; shorten trims each row's line and shot renders the decor view to
 * a PNG.
 */
package com.lannera.yangcongtao;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.lannera.yangcongtao.ui.MainPageActivity;
import com.lannera.yangcongtao.ui.adapter.HomeRefreshAdapter;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (scripts/start.sh): starts the stand-in server on a loopback port (AppTest),
 * starts the launcher against it, prints what the home shows and writes screenshots under target/.
 * Its name keeps it out of the default test run. -Dyct.login=1 starts with the seeded user logged in.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test public void start() throws Exception {
        // Only the exact value "1" logs in first; any other value, or none, starts logged out.
        if ("1".equals(System.getProperty("yct.login"))) {
            login();
        }
        System.out.println("stand-in server: " + server.baseUrl());
        MainPageActivity activity = start(MainPageActivity.class);
        final TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() > 0);
        final RecyclerView feed = homeFeed(activity);
        waitFor(() -> feed != null && feed.getChildCount() > 1);
        settle();
        View root = activity.getWindow().getDecorView();

        StringBuilder out = new StringBuilder("\n== 洋葱淘 home ==\ntoolbar: ")
                .append(texts(activity.findViewById(R.id.toolbar))).append("\ntabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.append(i == tabs.getSelectedTabPosition() ? " [" : " ").append(tabs.getTabAt(i).getText())
                    .append(i == tabs.getSelectedTabPosition() ? "]" : "");
        }
        int rows = feed.getAdapter().getItemCount() - 1; // the last row is the paging footer
        out.append("\nhome feed, first page (").append(rows).append(" rows):\n");
        for (int i = 0; i < rows; i++) {
            // Each row is scrolled into view first because findViewHolderForAdapterPosition
            // returns null for rows without a bound view; such rows are skipped rather than
            // failing the run.
            feed.scrollToPosition(i);
            settle();
            // a finger scroll ends idle, which redraws the galleries of recycled rows
            ((HomeRefreshAdapter) feed.getAdapter()).setRvIdle(true);
            settle();
            RecyclerView.ViewHolder holder = feed.findViewHolderForAdapterPosition(i);
            if (holder == null) continue;
            out.append("  ").append(holder.getClass().getSimpleName()).append(": ")
                    .append(shorten(texts(holder.itemView))).append('\n');
        }
        feed.scrollToPosition(0);
        settle();
        ListView drawerList = (ListView) activity.findViewById(R.id.lv_userInfo);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so one settle is enough before its
        // texts are read.
        drawer.openDrawer(Gravity.START, false);
        settle();
        out.append("drawer: ").append(texts(activity.findViewById(R.id.left_drawer))).append("\ndrawer entries:");
        for (int i = 0; i < drawerList.getAdapter().getCount(); i++) {
            // Rows are built fresh from the adapter with a null convertView, so entries outside
            // the list's visible part are listed too.
            out.append(" ").append(texts(drawerList.getAdapter().getView(i, null, drawerList)));
        }
        System.out.println(out.append('\n'));

        File dir = new File("target");
        dir.mkdirs();
        // The drawer shot comes first while the drawer is still open; the home shot follows once
        // it closes.
        shot(root, new File(dir, "start-drawer.png"));
        drawer.closeDrawer(Gravity.START, false);
        settle();
        shot(root, new File(dir, "start-home.png"));
        System.out.println("screenshots: target/start-home.png, target/start-drawer.png");
    }

    private static RecyclerView homeFeed(MainPageActivity activity) {
        View pager = activity.findViewById(R.id.viewpager);
        List<View> found = new java.util.ArrayList<>();
        find(pager, found);
        return found.isEmpty() ? null : (RecyclerView) found.get(0);
    }

    private static void find(View v, List<View> found) {
        // Only a shown RecyclerView with a visible area counts, which passes over the feeds of
        // off-screen pager pages; a match's own children are not searched.
        if (v instanceof RecyclerView && v.getId() == R.id.recyclerView && v.isShown()
                && v.getGlobalVisibleRect(new android.graphics.Rect())) {
            found.add(v);
            return;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                find(g.getChildAt(i), found);
            }
        }
    }

    private static String shorten(List<String> texts) {
        String s = texts.toString();
        // Long lists are cut to 157 characters plus three dots, so a 200-character line prints as
        // exactly 160.
        return s.length() > 160 ? s.substring(0, 157) + "..." : s;
    }

    private static void shot(View root, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill gives the PNG an opaque background wherever the views draw nothing.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
