/*
 * Turns each vertical swipe into a one-item step through the list, settling the target item at a
 * fixed offset from the top. nowpos tracks the current item across gestures, and resetListView
 * sets it back to 0.
 */
package com.lannera.yangcongtao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that moves one item per swipe
 */
public class ToplistListVIew extends ListView {

    private float lastY;
    private int nowpos = 0;

    public ToplistListVIew(Context context) {
        super(context);
    }

    public ToplistListVIew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ToplistListVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //高466dp的列表项居中时距顶部的偏移
        int mpos = (int) ((getHeight() - 466 * getResources().getDisplayMetrics().density) / 2);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:

                break;
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // At the first item, a tap with no vertical movement is not consumed and returns
                // false.
                if (nowpos == 0 && (int) ev.getY() == (int) lastY)
                    return false;
                // A finger moving down more than 20 px steps back one item, and moving up more
                // than 20 px steps forward. Smaller moves fall through to the normal ListView
                // handling.
                if (ev.getY() - lastY > 20) { //向上
                    if (nowpos > 0)
                        nowpos--;
                    // mpos centres a 466 dp item; for example, with a height of 1000 px and
                    // density 2, (1000 − 932) / 2 = 34 px from the top.
                    this.smoothScrollToPositionFromTop(nowpos, mpos);
                    return true;
                } else if (ev.getY() - lastY < -20) { //向下
                    // The target index is capped at getCount() - 2, and never goes below 0.
                    if (nowpos < getCount() - 2)
                        nowpos++;
                    else
                        nowpos = Math.max(getCount() - 2, 0);
                    this.smoothScrollToPositionFromTop(nowpos, mpos);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void resetListView() {
        nowpos = 0;
    }

}
