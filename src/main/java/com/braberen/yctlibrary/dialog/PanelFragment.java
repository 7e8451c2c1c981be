/*
 * Dialog fragment shown as a panel docked to one screen edge. The show overloads record the
 * requested Gravity, onCreate maps it to a no-title style for that edge, and onActivityCreated
 * applies it to the window at full width and content height. The gravity is saved in instance
 * state so a re-created panel keeps its edge.
 */
package com.braberen.yctlibrary.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.braberen.yctlibrary.R;

public class PanelFragment<CB extends InteractionCallback> extends DialogFragmentBase<CB>{



    private static final String KEY_LOCATION_GRAVITY = "locationGravity";

    /**
     * Gravity constant of the docking edge; stays 0 unless a show overload sets it, and 0 matches
     * no style.
     */
    private int locationGravity;

    /**
     * Sets offset 100,100, size 300x300 and alpha 0.7, then the second block resizes to 65% of
     * display width and 60% of height, e.g. 1080x1920 gives 702x1152; needs a live dialog.
     */
    public void test(){
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 100;
        params.y = 100;
        params.width = 300;
        params.height = 300;
        params.alpha = 0.7f;
        window.setAttributes(params);


        WindowManager windowManager = window.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = (int) (display.getHeight() * 0.6); //高度设置为屏幕的0.6
        lp.width = (int) (display.getWidth() * 0.65); //宽度设置为屏幕的0.65
        window.setAttributes(lp);
    }

    public void show(FragmentManager manager, String tag, int gravity){
        show(manager, tag);
        // Setting this after show still works: show only commits a transaction that runs later,
        // before onCreate reads the field.
        this.locationGravity = gravity;
    }

    public void showBottom(FragmentManager manager, String tag) {
        show(manager, tag, Gravity.BOTTOM);
    }

    public void showTop(FragmentManager manager, String tag) {
        show(manager, tag, Gravity.TOP);
    }

    public void showLeft(FragmentManager manager, String tag) {
        show(manager, tag, Gravity.LEFT);
    }

    public void showRight(FragmentManager manager, String tag) {
        show(manager, tag, Gravity.RIGHT);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A re-created instance starts at 0, so the saved value restores the edge.
            locationGravity = savedInstanceState.getInt(KEY_LOCATION_GRAVITY, locationGravity);
        }
        // setStyle must come before the dialog is created, which onCreate guarantees; gravities
        // other than the four edges keep the default style.
        if (locationGravity == Gravity.BOTTOM) {
            setStyle(STYLE_NO_TITLE, R.style.yct_PanelFragment_Bottom);
        }
        if(locationGravity == Gravity.TOP){
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.yct_PanelFragment_Top);
        }
        if(locationGravity == Gravity.LEFT){
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.yct_PanelFragment_Left);
        }
        if(locationGravity == Gravity.RIGHT){
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.yct_PanelFragment_Right);
        }
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_LOCATION_GRAVITY, locationGravity);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(true); //点击外部区域关闭
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = locationGravity;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
