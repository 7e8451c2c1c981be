/*
 * Lets the user pick one value per product spec category and a quantity, then passes the matched
 * SKU to an AddCartListener for cart or order. setProductBean must come first: it sizes
 * mSelectedProp to one slot per category, fills it with -1 and calls updateLayout. updateLayout
 * clears the matched SKU and searches the rels for one holding every selected value. It shows that
 * SKU's price and stock, then updatePropLayout rebuilds the option chips, and each chip click
 * toggles a slot and calls updateLayout again. MyTextWatcher clamps the typed quantity to the
 * purchase limit and stock and recomputes the total.
 */
package com.lannera.yangcongtao.ui.widget.popupwindow;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.ProductDetail;
import com.lannera.yangcongtao.ui.widget.FixedGridLayout;
import com.lannera.yangcongtao.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AddCartOrderPopupWindow extends PopupWindowBase implements View.OnClickListener {
   private AddCartListener mListener;
   private ProductDetail.ProductBaseInfoBean mProductBaseInfoBean;
   private ProductDetail.ProductPropInfoBean mProductPropInfoBean;
   ProductDetail.ProductRelBean mProductBean;

   EditText mEditText;
   ImageView mAddcountBtn;
   ImageView mCutCountBtn;
   private ImageView mPic;
   private TextView mTitle;
   private TextView mPrice;
   TextView mTotalPrice;
   private TextView mLimit;

   private Button mAddcartBtn;
   private Button mOrderBtn;

   ScrollView mScrollView;
   private LinearLayout mSpecLayout;
   /**
    * Index i matches cats index i and holds the id of the chosen item in that category.
    */
   int[] mSelectedProp = null;// null 时候 不是什么属性的值都没有选择 而是初始化 没有选择的值都为-1
   /**
    * Set while drawing chips to the selected item met last, so with several selections it is the
    * one from the latest category in cats order; it goes to the listener with cart and order.
    */
   private ProductDetail.ProductCatItemBean mReturnCatitem = null;

   /**
    * Callbacks get the matched rel's id, the quantity parsed from the text field and
    * mReturnCatitem.
    */
   public interface AddCartListener {
      public void order(int id, int add, ProductDetail.ProductCatItemBean catItem);

      public void addCart(int id, int add, ProductDetail.ProductCatItemBean catItem);
   }

   public AddCartOrderPopupWindow(View parent, Context context, AddCartListener listener) {
      super(parent, context);
      mListener = listener;
      mRootLayout = mInflater.inflate(R.layout.popup_addcart_order, null);
      mMainLayout = mRootLayout.findViewById(R.id.add_cart_order_main_layout);

      mEditText = (EditText) mRootLayout.findViewById(R.id.add_cart_order__edittext);
      mEditText.addTextChangedListener(new MyTextWatcher());

      mAddcountBtn = (ImageView) mRootLayout.findViewById(R.id.add_cart_order_add);
      mAddcountBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The quantity steps only once every category has a value; otherwise the same prompt
            // as the cart buttons is shown.
            if (hasSelectCompleted()) {
               if (!mCutCountBtn.isEnabled()) {
                  mCutCountBtn.setEnabled(true);
               }
               // Integer.valueOf throws NumberFormatException on non-numeric text, so the field
               // must already hold a number here.
               int count = Integer.valueOf(mEditText.getText().toString()) + 1;
               // setText runs MyTextWatcher, which clamps the new count and sets both buttons'
               // enabled state.
               mEditText.setText(count + "");
            } else {
               Toast.makeText(mContext, "请先选择商品规格", Toast.LENGTH_SHORT).show();
            }

         }
      });

      mCutCountBtn = (ImageView) mRootLayout.findViewById(R.id.add_cart_order_cut);
      // Starts disabled; MyTextWatcher enables it only while the count is above 1.
      mCutCountBtn.setEnabled(false);
      mCutCountBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (hasSelectCompleted()) {
               if (!mAddcountBtn.isEnabled()) {
                  mAddcountBtn.setEnabled(true);
               }

               int count = Integer.valueOf(mEditText.getText().toString()) - 1;
               mEditText.setText(count + "");
            } else {
               Toast.makeText(mContext, "请先选择商品规格", Toast.LENGTH_SHORT).show();
            }

         }
      });

      mMainLayout.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            return true;
         }
      });
      mPic = (ImageView) mRootLayout.findViewById(R.id.add_cart_order_item_pic);
      mTitle = (TextView) mRootLayout.findViewById(R.id.add_cart_order_item_title);
      mPrice = (TextView) mRootLayout.findViewById(R.id.add_cart_order_item_price);
      mTotalPrice = (TextView) mRootLayout.findViewById(R.id.add_cart_order_total_price);
      mLimit = (TextView) mRootLayout.findViewById(R.id.add_cart_order_item_limit);

      mAddcartBtn = (Button) mRootLayout.findViewById(R.id.article_detail_to_cart);
      mAddcartBtn.setOnClickListener(this);
      mOrderBtn = (Button) mRootLayout.findViewById(R.id.article_detail_to_order);
      mOrderBtn.setOnClickListener(this);

      mScrollView = (ScrollView) mRootLayout.findViewById(R.id.add_cart_order_scrollview);
      mSpecLayout = (LinearLayout) this.mRootLayout.findViewById(R.id.add_cart_order_spec_layout);
      mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
         @Override
         public void onGlobalLayout() {

            LogUtil.e("dingyi", mScrollView.getMeasuredHeight() + "getMeasuredHeight");
            int density = mContext.getResources().getDisplayMetrics().densityDpi;
            // Caps the spec list at 200dp converted to pixels with integer math: at densityDpi
            // 480, 200*480/160 = 600 px.
            int height = 200 * density / 160;
            // Runs on every layout pass; once capped, the measured height equals the cap and this
            // branch no longer fires.
            if (mScrollView.getMeasuredHeight() > height) {

               LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, height);
               mScrollView.setLayoutParams(layoutParams);
            }

         }
      });
      createPopupWindow();
   }

   /**
    * True only when no slot is -1; with zero categories the empty array gives true. Throws if
    * setProductBean has not yet created mSelectedProp.
    */
   public boolean hasSelectCompleted() {
      boolean result = true;
      for (int i = 0; i < mSelectedProp.length; i++) {
         if (mSelectedProp[i] == -1) {
            result = false;
         }
      }
      return result;
   }


   @Override
   public void hideSoftInput() {
      InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS, null);
   }

   public void initSelectedProp() {
      for (int i = 0; i < mSelectedProp.length; i++) {
         mSelectedProp[i] = -1;
      }
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.article_detail_to_cart:
            // Both checks are needed: a full selection whose combination has no rel leaves
            // mProductBean null, and that case gets the same prompt.
            if (hasSelectCompleted() && mProductBean != null) {
               mListener.addCart(mProductBean.id, Integer.valueOf(mEditText.getText().toString()), mReturnCatitem);

            } else {
               Toast.makeText(mContext, "请先选择商品规格", Toast.LENGTH_SHORT).show();
            }
            break;

         case R.id.article_detail_to_order:
            if (hasSelectCompleted() && mProductBean != null) {
               mListener.order(mProductBean.id, Integer.valueOf(mEditText.getText().toString()), mReturnCatitem);
            } else {
               Toast.makeText(mContext, "请先选择商品规格", Toast.LENGTH_SHORT).show();
            }
            break;

      }
   }


   public void setProductBean(ProductDetail.ProductBaseInfoBean bean, ProductDetail.ProductPropInfoBean propInfoBean) {
      mProductBaseInfoBean = bean;
      mProductPropInfoBean = propInfoBean;
      mSelectedProp = new int[mProductPropInfoBean.cats.size()];
      initSelectedProp();
      updateLayout();
   }

   public void updateLayout() {
      if (mProductBaseInfoBean != null) {
         ImageLoader.getInstance().displayImage(mProductBaseInfoBean.pic, mPic);
         mTitle.setText(mProductBaseInfoBean.title);
         mPrice.setText(mProductBaseInfoBean.min_price.toString() + "~" + mProductBaseInfoBean.max_price.toString());
         // No SKU is matched yet, so the total shows min_price.c followed by 0.0.
         mTotalPrice.setText(mProductBaseInfoBean.min_price.c + "0.0");

      }
      // Reset before the search so that a cleared or unmatched selection leaves no stale SKU or
      // limit text.
      mLimit.setText("请先选择商品规则");
      mProductBean = null;
      if (this.hasSelectCompleted()) {
         for (int i = 0; i < mProductPropInfoBean.rels.size(); i++) {
            ProductDetail.ProductRelBean rels = mProductPropInfoBean.rels.get(i);
            boolean isContain = true;

            // A rel matches when its cat_vals contains every selected id: selected [3, 7] matches
            // cat_vals [3, 7] but not [3, 8]. The loop does not stop at a match, so the last
            // matching rel wins.
            for (int j = 0; j < mSelectedProp.length; j++) {
               if (!(rels.cat_vals.contains(mSelectedProp[j]))) {
                  isContain = false;
               }
            }
            if (isContain) {
               // Assigned before setText("1") because that call runs MyTextWatcher, which reads
               // mProductBean for the limit and stock.
               mProductBean = rels;
               mAddcountBtn.setEnabled(true);
               mEditText.setText("1");

               ImageLoader.getInstance().displayImage(rels.pic, mPic);
               mTitle.setText(rels.title);
               mPrice.setText(rels.price.toString());
               // price.p parsed as a float times the quantity, rounded to two decimals: "12.5"
               // with quantity 3 gives round(3750.0)/100f = 37.5.
               mTotalPrice.setText(rels.price.c + Math.round(Float.valueOf(rels.price.p) * (Integer.valueOf(mEditText.getText().toString())) * 100) / 100f);
               // A purchase_limit of "0" is treated as no limit, here and in MyTextWatcher.
               if (!rels.purchase_limit.equals("0")){
                  mLimit.setText("剩余" + rels.quantity + "件" + "(限购" + rels.purchase_limit + "件)");
               }else {
                  mLimit.setText("剩余" + rels.quantity + "件");
               }


            }
         }
      }

      updatePropLayout();

   }


   public void updatePropLayout() {
      // The first pass rebuilds every chip, highlights the selected ones and tags each with its
      // item id. The second pass finds chips by that tag, so an id shared by two categories would
      // only reach the first chip found.
      mSpecLayout.removeAllViews();
      for (int i = 0; i < mProductPropInfoBean.cats.size(); i++) {
         final int finalI = i;
         ProductDetail.ProductCatBean bean = mProductPropInfoBean.cats.get(i);
         View addView = this.mInflater.inflate(R.layout.add_cart_order_header_prop_item, null);
         TextView titleView = (TextView) addView.findViewById(R.id.prop_title);
         final FixedGridLayout gridLayout = (FixedGridLayout) addView.findViewById(R.id.add_cart_order_header_prop_item_layout);
         for (final ProductDetail.ProductCatItemBean item : bean.items) {
            TextView itemView = (TextView) mInflater.inflate(R.layout.spec_layout, null);
            itemView.setText(item.title);
            itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  LogUtil.e("dingyi", "onclick");
                  // Clicking the selected value clears its slot; any other value replaces it.
                  // updateLayout then rebuilds all chips, this one included.
                  if (mSelectedProp[finalI] == item.id) {
                     mSelectedProp[finalI] = -1;
                  } else {
                     mSelectedProp[finalI] = item.id;
                  }

                  updateLayout();
               }
            });
            if (mSelectedProp[i] == item.id) {
               itemView.setBackgroundResource(R.drawable.stroke_1dp_fd6e86_solid_white_bg);
               itemView.setTextColor(mContext.getResources().getColor(R.color.color_text_pink_fd6e86));
               mReturnCatitem = item;
            } else {
               itemView.setBackgroundResource(R.drawable.stroke_1dp_b9b9b9_solid_f1f4f7_bg);
               itemView.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            }

            itemView.setTag(item.id);
            gridLayout.addView(itemView);
         }
         titleView.setText(bean.title);
         mSpecLayout.addView(addView);
      }

      // For each selected category i, every item of every other category j is grayed and disabled.
      // It is re-enabled if some rel holds it together with i's value, and turns pink if it is
      // also j's selection. With sizes S, M, colors red, blue and rels {S, red}, {M, blue},
      // picking S leaves red enabled and blue disabled. Each i repaints the others from scratch,
      // so with several selections the last such i decides.
      for (int i = 0; i < mSelectedProp.length; i++) {
         if (mSelectedProp[i] != -1) {// 判断哪些是选择的
            for (int j = 0; j < mSelectedProp.length; j++) {
               if (j != i) {
                  for (int k = 0; k < mProductPropInfoBean.cats.get(j).items.size(); k++) {
                     ProductDetail.ProductCatItemBean bean = mProductPropInfoBean.cats.get(j).items.get(k);
                     ((TextView) mSpecLayout.findViewWithTag(bean.id)).setTextColor(mContext.getResources().getColor(R.color.color_gray_cccccc));
                     mSpecLayout.findViewWithTag(bean.id).setEnabled(false);

                     for (int q = 0; q < mProductPropInfoBean.rels.size(); q++) {
                        ProductDetail.ProductRelBean rel = mProductPropInfoBean.rels.get(q);
                        if (rel.cat_vals.contains(mSelectedProp[i]) && rel.cat_vals.contains(bean.id)) {
                           ((TextView) mSpecLayout.findViewWithTag(bean.id)).setTextColor(mContext.getResources().getColor(R.color.color_333333));
                           if (bean.id == mSelectedProp[j]) {
                              ((TextView) mSpecLayout.findViewWithTag(bean.id)).setTextColor(mContext.getResources().getColor(R.color.color_text_pink_fd6e86));
                           }
                           mSpecLayout.findViewWithTag(bean.id).setEnabled(true);
                        }
                     }


                  }
               }

            }
         }
      }
   }

   /**
    * Applies the quantity rules on every edit, including the setText calls made by the buttons and
    * by updateLayout.
    */
   private class MyTextWatcher implements TextWatcher {
      private CharSequence tmp;

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         this.tmp = s;

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
         // Any exception, such as a parse failure or a null mProductBean before a SKU is matched,
         // ends the check silently and leaves the text and buttons as they are.
         try {
            // Empty text becomes "1"; that setText re-enters this watcher, and the outer call then
            // fails to parse the empty s and stops in the catch.
            if (TextUtils.isEmpty(s)){
               mEditText.setText("1");
            }
            // With purchase_limit "5", typing 8 shows a toast and resets the text to 5, which runs
            // the watcher again.
            if (!mProductBean.purchase_limit.equals("0") && (Integer.valueOf(s.toString()) > Integer.valueOf(mProductBean.purchase_limit))) {
               Toast.makeText(mContext, "超过限购数量", Toast.LENGTH_SHORT).show();
               mEditText.setText("" + mProductBean.purchase_limit);
            }
            // Reaching the stock count disables the plus button; only a count above stock is reset
            // to the stock value.
            if (Integer.valueOf(s.toString()) >= Integer.valueOf(mProductBean.quantity)) {
               Toast.makeText(mContext, "只剩这么多了, 全都卖给你了~", Toast.LENGTH_SHORT).show();

               if (Integer.valueOf(s.toString()) > Integer.valueOf(mProductBean.quantity)) {
                  mEditText.setText(mProductBean.quantity);
               }
               mAddcountBtn.setEnabled(false);
            }

            // Minus is enabled only above 1, so the buttons cannot step the count below 1.
            if (Integer.valueOf(s.toString()) <= 1) {
               mCutCountBtn.setEnabled(false);
            } else {
               mCutCountBtn.setEnabled(true);
            }
            // Reads the field again rather than s, so the total uses the value after any clamp
            // above.
            mTotalPrice.setText(mProductBean.price.c + Math.round(Float.valueOf(mProductBean.price.p) * Integer.valueOf(mEditText.getText().toString()) * 100) / 100f);
         } catch (Exception e) {

         }
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
   }
}
