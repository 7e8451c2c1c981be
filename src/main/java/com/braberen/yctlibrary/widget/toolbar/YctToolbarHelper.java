/*
 * Wraps an activity's toolbar view: the constructor looks it up, makes it the support action bar,
 * sets the activity title and a back icon, and routes taps to the ToolbarClickListener. The cart
 * view and the expanded menu text are inflated on demand, added at the end of the toolbar, and
 * removed again when hidden, with their fields reset to null. When the layout has no Toolbar under
 * that id, toolbar stays null and every public method returns without effect.
 */
package com.braberen.yctlibrary.widget.toolbar;

import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.braberen.yctlibrary.R;

/**
 * 管理页面Toolbar：标题、返回图标、购物车数量和扩展菜单。
 * A layout without a view with id toolbar gets a helper that does nothing.
 */
public class YctToolbarHelper {

    private final AppCompatActivity activity;
    private final ToolbarClickListener listener;
    private Toolbar toolbar;
    /**
     * Non-null exactly while the cart view is attached; hasCartCountMenu reports this.
     */
    private View cartView;
    /**
     * Count label inside cartView; null whenever cartView is, which turns updateCartCount into a
     * no-op.
     */
    private TextView tvCartCount;
    private TextView tvExpandedMenu;

    public YctToolbarHelper(AppCompatActivity activity, ToolbarClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        View view = activity.findViewById(R.id.toolbar);
        // Also covers a missing view, since instanceof is false for null.
        if (!(view instanceof Toolbar)) {
            return;
        }
        toolbar = (Toolbar) view;
        // As the action bar, so the screens' onPrepareOptionsMenu (where several load) runs.
        activity.setSupportActionBar(toolbar);
        toolbar.setTitle(activity.getTitle());
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                YctToolbarHelper.this.listener.onNavigationClick(v);
            }
        });
    }

    /**
     * Through the support action bar, so AppCompat's title pass after onCreate keeps this title
     * instead of the activity's label.
     */
    public void setTitle(String title) {
        if (toolbar != null) {
            activity.getSupportActionBar().setTitle(title);
        }
    }

    public void setNavigationIcon(int resId) {
        if (toolbar != null) {
            toolbar.setNavigationIcon(resId);
        }
    }

    public void setNavigationIcon(Drawable icon) {
        if (toolbar != null) {
            toolbar.setNavigationIcon(icon);
        }
    }

    /**
     * 显示或隐藏购物车图标。
     */
    public void showCartCountMenu(boolean show) {
        if (toolbar == null) {
            return;
        }
        // Repeated calls with the same flag do nothing: a second show keeps the existing view, and
        // a hide with no view skips removal.
        if (show && cartView == null) {
            // Inflated against the toolbar without attaching, then added with gravity END and
            // centered vertically so it sits at the right edge.
            cartView = LayoutInflater.from(activity).inflate(R.layout.toolbar_item_cart, toolbar, false);
            tvCartCount = (TextView) cartView.findViewById(R.id.tvCartCount);
            cartView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    listener.onCartMenuClick();
                }
            });
            toolbar.addView(cartView, new Toolbar.LayoutParams(Gravity.END | Gravity.CENTER_VERTICAL));
        } else if (!show && cartView != null) {
            toolbar.removeView(cartView);
            cartView = null;
            // A later show inflates a fresh view, so the previous count is not carried over.
            tvCartCount = null;
        }
    }

    public boolean hasCartCountMenu() {
        return cartView != null;
    }

    /**
     * 显示扩展菜单：文字，有图标时图标在文字左边；两者都为-1时不显示。
     */
    public void showExpendMenu(int textResId, int iconResId) {
        if (toolbar == null) {
            return;
        }
        // -1 for both removes the item; -1 for only one of them leaves that part empty.
        if (textResId == -1 && iconResId == -1) {
            if (tvExpandedMenu != null) {
                toolbar.removeView(tvExpandedMenu);
                tvExpandedMenu = null;
            }
            return;
        }
        if (tvExpandedMenu == null) {
            tvExpandedMenu = (TextView) LayoutInflater.from(activity).inflate(R.layout.toolbar_menu_item, toolbar, false);
            tvExpandedMenu.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    listener.onExpendMenuClick((TextView) v);
                }
            });
            toolbar.addView(tvExpandedMenu, new Toolbar.LayoutParams(Gravity.END | Gravity.CENTER_VERTICAL));
        }
        // With textResId -1 and an icon, the text and the content description are both set to
        // null.
        CharSequence text = textResId == -1 ? null : activity.getText(textResId);
        tvExpandedMenu.setText(text);
        if (iconResId != -1) {
            tvExpandedMenu.setContentDescription(text);
        }
        // 0 clears the left drawable, so dropping the icon on a later call removes the old one.
        tvExpandedMenu.setCompoundDrawablesWithIntrinsicBounds(iconResId == -1 ? 0 : iconResId, 0, 0, 0);
    }

    /**
     * 更新购物车数量，小于等于0时隐藏。
     */
    public void updateCartCount(int count) {
        // 3 becomes "3" and is shown; 0 or a negative count passes null, which hides the label.
        updateCartCount(count > 0 ? String.valueOf(count) : null);
    }

    public void updateCartCount(String count) {
        if (tvCartCount == null) {
            return;
        }
        tvCartCount.setText(count);
        tvCartCount.setVisibility(TextUtils.isEmpty(count) ? View.GONE : View.VISIBLE);
    }
}
