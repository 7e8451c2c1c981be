/*
 * Builds a popup for picking a product's specification values and a quantity before adding it to
 * the cart or ordering it. setProductBean loads the base info and property info, sizes
 * mSelectedProp to one slot per category set to -1, and calls updateLayout. updateLayout looks for
 * the relation whose cat_vals hold every selected id, fills the picture, title, price and limit
 * label from it, and then rebuilds the option chips through updatePropLayout. Clicking a chip
 * toggles its slot and runs updateLayout again, while the quantity watcher clamps the count
 * against the purchase limit and stock and recomputes the total. Confirm passes the matched
 * relation's id, the quantity and the highlighted item to AddCartListener; setProductBean must run
 * before any chip, count button or confirm click, because mSelectedProp is null until then.
 */
package com.lannera.yangcongtao.ui.widget.popupwindow;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.ProductDetail.ProductBaseInfoBean;
import com.lannera.yangcongtao.api.ProductDetail.ProductCatBean;
import com.lannera.yangcongtao.api.ProductDetail.ProductCatItemBean;
import com.lannera.yangcongtao.api.ProductDetail.ProductPropInfoBean;
import com.lannera.yangcongtao.api.ProductDetail.ProductRelBean;
import com.lannera.yangcongtao.ui.widget.FixedGridLayout;
import com.lannera.yangcongtao.utils.DialogUtils;
import com.lannera.yangcongtao.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AddCartPopupWindow extends PopupWindowBase implements View.OnClickListener {
    private AddCartListener mListener;


    private ImageView mPic;
    private TextView mTitle;
    private TextView mPrice;
    private TextView mLimit;

    private Button mCartOrOrder;

    private LinearLayout mSpecLayout;
    ScrollView mScrollView;

    private ProductPropInfoBean mProductPropInfoBean;
    private ProductBaseInfoBean mProductBaseInfoBean;
    /**
     * The relation matching the full selection. updateLayout sets it only when every category has
     * a selection, so clearing a slot keeps the previous match; confirm therefore checks
     * hasSelectCompleted as well.
     */
    ProductRelBean mProductBean;
    /**
     * Set to the item drawn as selected in updatePropLayout. With several categories, later
     * categories overwrite it, so it ends up holding the selected item of the last category that
     * has one. It is never reset to null.
     */
    private ProductCatItemBean mReturnCatitem = null;
    /**
     * One entry per category, in the order of cats, holding the selected item id or -1 for no
     * selection.
     */
    int mSelectedProp[] = null;

    EditText mEditText;

    ImageView mAddcountBtn;
    ImageView mCutCountBtn;
    TextView mTotalPrice;

    public DialogUtils mDialogUtils = new DialogUtils();

    public interface AddCartListener {
        void cartOrOrder(int product_id, int quantity, ProductCatItemBean catItemBean);
    }

    private class MyTextWatcher implements TextWatcher {
        private CharSequence tmp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            tmp = s;
        }


        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any parse failure, or a null mProductBean before a relation has matched, ends the
            // handler silently through the catch below.
            try{
                // An emptied field is set back to 1. The setText call runs this watcher again with
                // the new text.
                if (TextUtils.isEmpty(mEditText.getText().toString())) {
                    mEditText.setText("1");
                }

                // A purchase_limit of "0" is treated as no limit. For example, with a limit of
                // "5", typing 7 shows a toast and sets the text to 5.
                if (!mProductBean.purchase_limit.equals("0") && Integer.valueOf(s.toString()) > Integer.valueOf(mProductBean.purchase_limit)) {
                    Toast.makeText(mContext, "超过限购数量", Toast.LENGTH_SHORT).show();
                    mEditText.setText("" + mProductBean.purchase_limit);
                }

                // Reaching the stock disables the add button, and going past it snaps the text
                // back. For example, with quantity 3, typing 3 only disables add, while typing 4
                // also sets the text to 3.
                if (Integer.valueOf(s.toString()) >= Integer.valueOf(mProductBean.quantity)) {
                    Toast.makeText(mContext, "只剩这么多了, 全都卖给你了~", Toast.LENGTH_SHORT).show();
                    if (Integer.valueOf(s.toString()) > Integer.valueOf(mProductBean.quantity)) {
                        mEditText.setText("" + mProductBean.quantity);
                    }
                    mAddcountBtn.setEnabled(false);
                }

                // The minus button is disabled at 1 or below. Only a click on the add button
                // enables it again.
                if (Integer.valueOf(s.toString()) <= 1) {
                    mCutCountBtn.setEnabled(false);
                }

                // The count is read from the field after any clamping above. The total is p times
                // the count, rounded to two decimals, with c prefixed. For example, a p of "12.5"
                // and a count of 3 give 37.5.
                float totalPrice = Float.valueOf(mProductBean.price.p) * Integer.valueOf(mEditText.getText().toString());
                mTotalPrice.setText("" + mProductBean.price.c + Math.round(totalPrice * 100) / 100.0f);

            }catch (Exception e){

            }
        }
    }

    public AddCartPopupWindow(View parent, Context mContext, AddCartListener l) {
        super(parent, mContext);
        mListener = l;
        // mInflater, mRootLayout and mMainLayout are fields inherited from PopupWindowBase and are
        // set up here before any lookups.
        mRootLayout = mInflater.inflate(R.layout.window_add_cart, null);
        mMainLayout = mRootLayout.findViewById(R.id.pw_root_layout);

        mEditText = (EditText) mRootLayout.findViewById(R.id.edit_count);
        mEditText.addTextChangedListener(new  MyTextWatcher());

        mAddcountBtn = (ImageView) mRootLayout.findViewById(R.id.add_count);
        mAddcountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both count buttons do nothing but show a toast until each category has a
                // selection.
                if (hasSelectCompleted()) {
                    if (!mCutCountBtn.isEnabled()) {
                        mCutCountBtn.setEnabled(true);
                    }
                    // The new value goes through MyTextWatcher, which applies the limit and stock
                    // caps and updates the total.
                    int count = Integer.valueOf(mEditText.getText().toString()) + 1;
                    mEditText.setText(count + "");
                } else {
                    Toast.makeText(mContext, "请先选择商品规格", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mCutCountBtn = (ImageView) mRootLayout.findViewById(R.id.cut_count);
        // The minus button starts disabled because the count starts at 1.
        mCutCountBtn.setEnabled(false);
        mCutCountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasSelectCompleted()) {
                    if (!mAddcountBtn.isEnabled()) {
                        mAddcountBtn.setEnabled(true);
                    }

                    // This line sets no lower bound itself. The watcher disables this button once
                    // the value is 1 or less, which stops further decrements.
                    int count = Integer.valueOf(mEditText.getText().toString()) - 1;
                    mEditText.setText(count + "");
                } else {
                    Toast.makeText(mContext, "请先选择商品规格", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Returning true consumes every touch on the main layout, so touches there are not passed
        // on.
        mMainLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });

        mPic = (ImageView) mRootLayout.findViewById(R.id.pic);
        mTitle = (TextView) mRootLayout.findViewById(R.id.title);
        mPrice = (TextView) mRootLayout.findViewById(R.id.price);
        mTotalPrice = (TextView) mRootLayout.findViewById(R.id.totalPrice);

        mLimit = (TextView) mRootLayout.findViewById(R.id.limit);

        mCartOrOrder = (Button) mRootLayout.findViewById(R.id.confirm);
        mCartOrOrder.setOnClickListener(this);

        mScrollView = (ScrollView) mRootLayout.findViewById(R.id.scrollView);

        mSpecLayout = (LinearLayout) mRootLayout.findViewById(R.id.spec_layout);

        // Caps the scroll view at 200 dp. countPixels is 200 × densityDpi / 160, so at 480 dpi the
        // cap is 600 px. Once capped, the measured height equals the cap, so later layout passes
        // change nothing.
        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LogUtil.e("devtag",mScrollView.getMeasuredHeight()+"getMeasuredHeight");
                int countPixels = 200*mContext.getResources().getDisplayMetrics().densityDpi/DisplayMetrics.DENSITY_DEFAULT;
                if (mScrollView.getMeasuredHeight()>countPixels) {
                    mScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, countPixels));
                }
            }
        });
        // Called last, after the root layout and all listeners are in place.
        createPopupWindow();
    }

    public void setProductBean(ProductBaseInfoBean basebean, ProductPropInfoBean bean) {
        mProductBaseInfoBean = basebean;
        mProductPropInfoBean = bean;
        // Every setProductBean call discards earlier selections, because the array is reallocated
        // and filled with -1.
        mSelectedProp = new int[mProductPropInfoBean.cats.size()];
        initSelectedProp();
        updateLayout();
    }

    public void updateLayout() {
        if (mProductBaseInfoBean != null) {
            ImageLoader.getInstance().displayImage(mProductBaseInfoBean.pic, mPic);
            mTitle.setText(mProductBaseInfoBean.title);
            // The header shows the min~max range and a zero total until a full selection matches a
            // relation.
            mPrice.setText(mProductBaseInfoBean.min_price.toString() + "~" + mProductBaseInfoBean.max_price.toString());
            mTotalPrice.setText(mProductBaseInfoBean.min_price.c + "0.0");
        }
        mLimit.setText("请先选择商品规格");
        // A relation matches when its cat_vals contain every selected id. For example, selections
        // [3, 7] match cat_vals [3, 7] but not [3, 8]. If several relations match, the last one
        // wins. If none matches, mProductBean stays null and the header keeps the range.
        if (hasSelectCompleted()) {
            mProductBean = null;
            for (int i = 0; i < mProductPropInfoBean.rels.size(); i++) {
                ProductRelBean bean = mProductPropInfoBean.rels.get(i);
                boolean iscontain = true;
                for (int j = 0; j < mSelectedProp.length; j++) {
                    if (!bean.cat_vals.contains(mSelectedProp[j])) {
                        iscontain = false;
                    }
                }

                if (iscontain) {
                    mProductBean = bean;
                    mAddcountBtn.setEnabled(true);
                    // Each match resets the count to 1. The check skips setText when the text is
                    // already 1, which avoids an extra watcher run.
                    if (!mEditText.getText().toString().equals("1")) {
                        mEditText.setText("1");
                    }

                    ImageLoader.getInstance().displayImage(bean.pic, mPic);
                    mTitle.setText(bean.title);
                    mPrice.setText(bean.price.toString());
                    float totalPrice = Float.valueOf(bean.price.p) * Integer.valueOf(mEditText.getText().toString());
                    mTotalPrice.setText("" + bean.price.c + (Math.round(totalPrice * 100) / (float)100));
                    // The "remaining" text appears only when stock is 0 or 1. Otherwise the label
                    // shows the limit, or is hidden when there is no limit.
                    if (!bean.purchase_limit.equals("0")) {
                        mLimit.setVisibility(View.VISIBLE);
                        if (bean.quantity == 1 || bean.quantity == 0) {
                            mLimit.setText("剩余" + bean.quantity + "件(限购" +bean.purchase_limit+ "件)");
                        } else {
                            mLimit.setText("限购" +bean.purchase_limit+ "件");
                        }
                    } else {
                        if (bean.quantity == 1 || bean.quantity == 0) {
                            mLimit.setVisibility(View.VISIBLE);
                            mLimit.setText("剩余" + bean.quantity + "件(限购" +bean.purchase_limit+ "件)");
                        } else {
                            mLimit.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }
        // The chips are rebuilt on every call, even when the selection is incomplete, so their
        // colours follow the current slots.
        updatePropLayout();
    }

    /**
     * Rebuilds every category row from scratch. Each chip is drawn as selected (white background,
     * red text), sold out (grey text) or normal. A second pass then disables the options that no
     * relation pairs with the current selections.
     */
    public void updatePropLayout() {
        mSpecLayout.removeAllViews();
        for (int i = 0; i < mProductPropInfoBean.cats.size(); i++) {
            ProductCatBean catbean = mProductPropInfoBean.cats.get(i);
            View item = mInflater.inflate(R.layout.item_popupwindow_specification, null);
            TextView titleTV = (TextView) item.findViewById(R.id.title);

            FixedGridLayout fixedGridLayout = (FixedGridLayout) item.findViewById(R.id.flowlayout);
            for (int j = 0; j < catbean.items.size(); j++) {
                final ProductCatItemBean bean = catbean.items.get(j);
                final int finalI = i;
                final TextView childLayout = (TextView) mInflater.inflate(R.layout.flowlayout_item,null);
                childLayout.setText(bean.title);
                childLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.e("devtag", "onclick");
                        // Clicking the selected chip clears its slot; clicking any other chip in
                        // the row replaces the slot. The full refresh then recomputes the match
                        // and redraws all chips.
                        if (mSelectedProp[finalI] == bean.id) {
                            mSelectedProp[finalI] = -1;
                        } else {
                            mSelectedProp[finalI] = bean.id;
                        }

                        updateLayout();
                    }
                });
//-----------------------------------------------------------当前选中属性
                if (mSelectedProp[i] == bean.id) {
                    childLayout.setBackgroundResource(R.drawable.shape_tracency_popupwindow_white);
                    childLayout.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
                    mReturnCatitem = bean;
//------------------------------------------------------------库存为0
                } else if (isSoldOut(bean.id)){
                    childLayout.setBackgroundResource(R.drawable.shape_tracency_popupwindow_gray);
                    childLayout.setTextColor(mContext.getResources().getColor(R.color.text_common_uncheck));
//------------------------------------------------------------未选中
                } else {
                    childLayout.setBackgroundResource(R.drawable.shape_tracency_popupwindow_gray);
                    childLayout.setTextColor(mContext.getResources().getColor(R.color.text_common));
                }
                // The item id is used as the view tag for the findViewWithTag lookups below. Those
                // lookups need item ids to be unique across all categories.
                childLayout.setTag(bean.id);
                fixedGridLayout.addView(childLayout);
            }
            titleTV.setText(catbean.title);
            mSpecLayout.addView(item);
        }
        //设置是否可点击
        for (int i = 0; i < mSelectedProp.length; i++) {
            // For each selected category i, every item in each other category j is first greyed
            // and disabled. It is re-enabled when some relation contains both selection i and that
            // item, and j's own selection is turned red again. For example, if size S is selected
            // and the relations are {S, Red} and {M, Blue}, Red stays enabled and Blue is
            // disabled. With three or more categories, a later selected category overwrites the
            // states set for the same items by an earlier one.
            if (mSelectedProp[i] != -1) {
                for (int j = 0; j < mSelectedProp.length; j++) {
                    if (j != i) {
                        for (int k = 0; k < mProductPropInfoBean.cats.get(j).items.size(); k++) {
                                    ProductCatItemBean noticebean = mProductPropInfoBean.cats.get(j).items.get(k);
                                    ((TextView) mSpecLayout.findViewWithTag(noticebean.id)).setTextColor(mContext.getResources().getColor(R.color.text_common_uncheck));
                                    mSpecLayout.findViewWithTag(noticebean.id).setEnabled(false);
                                for (int l = 0; l < mProductPropInfoBean.rels.size(); l++) {
                                    ProductRelBean iscontainbean = mProductPropInfoBean.rels.get(l);
                                    if (iscontainbean.cat_vals.contains(mSelectedProp[i])) {
                                        if (iscontainbean.cat_vals.contains(noticebean.id)) {
                                            ((TextView) mSpecLayout.findViewWithTag(noticebean.id)).setTextColor(mContext.getResources().getColor(R.color.text_common));
                                            if (noticebean.id == mSelectedProp[j]) {
                                                ((TextView) mSpecLayout.findViewWithTag(noticebean.id)).setTextColor(mContext.getResources().getColor(R.color.text_color_red));
                                            }
                                            mSpecLayout.findViewWithTag(noticebean.id).setEnabled(true);
                                        }
                                    }
                                }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when no slot is -1, which includes a product with zero categories.
     */
    public boolean hasSelectCompleted() {
        boolean iscompleted = true;
        for (int i = 0; i < mSelectedProp.length; i++) {
            if (mSelectedProp[i] == -1) {
                iscompleted = false;
            }
        }
        return iscompleted;
    }

    public void initSelectedProp() {
        for (int i = 0; i < mSelectedProp.length; i++) {
            mSelectedProp[i] = -1;
        }
    }

    /**
     * An item counts as sold out unless some relation containing it has a nonzero quantity. An
     * item that appears in no relation is therefore also sold out.
     */
    private boolean isSoldOut(int catItemId) {
        for (int i = 0; i < mProductPropInfoBean.rels.size(); i++) {
            ProductRelBean rel = mProductPropInfoBean.rels.get(i);
            if (rel.cat_vals.contains(catItemId) && rel.quantity != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the quantity field's window token.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // The quantity is parsed from the field as shown, so it reflects any clamping the
                // watcher applied.
                if (hasSelectCompleted() && mProductBean != null) {
                    mListener.cartOrOrder(mProductBean.id, Integer.valueOf(mEditText.getText().toString()), mReturnCatitem);
                } else {
                    Toast.makeText(mContext, "请先选择商品规格", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Shows a dialog through the shared DialogUtils instance; dismissDialog closes it through the
     * same instance.
     */
    public void showDialog() {
        mDialogUtils.showSubmit(mContext, "洋葱淘火速处理中");
    }

    public void dismissDialog() {
        mDialogUtils.dismiss();
    }

}
