/*
 * Inflates the cart fragment's layout under Robolectric and walks its StateLayout from normal
 * through empty, loading and error back to normal, checking the state, child count, shown text and
 * retry callback.
 */
package com.braberen.yctlibrary.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lannera.yangcongtao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The states the cart and order screens rest on, on the cart's own layout. */
@RunWith(RobolectricTestRunner.class)
public class StateLayoutTest {

    @Test public void switchesBetweenStatesAndRetryCallsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.fragment_cart, null);
        StateLayout layout = (StateLayout) root.findViewById(R.id.state_layout);
        assertEquals(StateLayout.STATE_NORMAL, layout.getCurrentState());
        // In the normal state the layout holds no children; the loading state adds exactly one,
        // and the final return to normal removes it again.
        assertEquals(0, layout.getChildCount());

        layout.setCurrentState(StateLayout.STATE_EMPTY, "购物车空空如也!");
        assertEquals("购物车空空如也!", ((TextView) layout.findViewById(R.id.tvState)).getText().toString());

        layout.setCurrentState(StateLayout.STATE_LOADING);
        assertEquals(StateLayout.STATE_LOADING, layout.getCurrentState());
        assertEquals(1, layout.getChildCount());

        // A one-element array lets the anonymous listener record the click, since a captured local
        // must be effectively final.
        final boolean[] retried = {false};
        layout.setCurrentState(StateLayout.STATE_ERROR, "网络错误", new View.OnClickListener() {
            @Override public void onClick(View v) {
                retried[0] = true;
            }
        });
        // The button is looked up after the error state is set and must be visible, with its click
        // reaching the listener passed along with that state.
        View retry = layout.findViewById(R.id.btnRetry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        assertTrue(retried[0]);

        layout.setCurrentState(StateLayout.STATE_NORMAL);
        assertEquals(0, layout.getChildCount());
    }
}
