/*
 * Panel where the user picks one item in each spec category of a product, sets a quantity and
 * confirms it for add-to-cart or immediate order through OnSureCallback. setProductBeans must run
 * before onActivityCreated, because it sizes mSelectedProp, which onActivityCreated resets to -1
 * before the first updateUI. Each item tap writes its id into mSelectedProp and calls updateUI,
 * which finds the matching ProductRelBean, refreshes the title, price and limit text, and rebuilds
 * the spec grid. Every change to the count field passes through checkLimitCount, which clamps the
 * quantity to the purchase limit and stock and recomputes the total.
 */
package com.lannera.yangcongtao.ui.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.lannera.yangcongtao.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.braberen.yctlibrary.dialog.InteractionCallback;
import com.braberen.yctlibrary.dialog.PanelFragment;
import com.braberen.yctlibrary.text.SimpleTextWatcher;

public class SpecSurePanelFragment extends PanelFragment<SpecSurePanelFragment.OnSureCallback> implements
        View.OnClickListener {
    public static final int ope_option_add_Cart = 0;// 加入购物车
    public static final int ope_option_order_immediately = 1;// 确认

    /**
     * Bundle keys under which newInstance stores the caller tag and the confirm operation;
     * onCreate reads them back.
     */
    protected static final String arg_from = "use by witch Activity Or Fragment";
    protected static final String arg_ope = "what is the Button will to do";
    /**
     * Holds the views bound in initView. It is null until onCreateView runs, so any method that
     * touches the UI must run after that.
     */
    SpecSureViewHolder viewHolder;

    protected String from;// from activity or fragment
    protected int operate;// 操作
    private ProductBaseInfoBean mProductBaseInfoBean;
    private ProductPropInfoBean mProductPropInfoBean;
    /**
     * The rel whose cat_vals contain every selected item id, assigned by updateUI. It keeps its
     * last value while the selection is incomplete, and both checkLimitCount and the confirm
     * button read it.
     */
    private ProductRelBean mProductBean;
    /**
     * 返回时需要的一些参数
     */
    private ProductCatItemBean mReturnCatitem = null;

    /**
     * Which of these two methods fires depends on operate. Both receive the matched rel id, the
     * count from the text field and mReturnCatitem.
     */
    public interface OnSureCallback extends InteractionCallback {

        void onSureToAddCart(int product_detail_id, int buyNum, ProductCatItemBean mReturnCatitem);

        void onSureToOrderImmediately(int product_detail_id, int buyNum, ProductCatItemBean mReturnCatitem);
    }

    /**
     * Acts only once every category has a selection. It re-enables the pressed button and writes
     * count plus or minus one back to the field. The text watcher then runs checkLimitCount, which
     * disables buttons at the bounds: at count 2, tapping cut writes 1 and cut is disabled.
     */
    private void changeSelectCount(boolean isAdd) {
        if (hasSelectCompleted()) {
            int count = Integer.valueOf(viewHolder.etCount.getText().toString());
            if (isAdd) {
                if (!viewHolder.ibAddCount.isEnabled()) {
                    viewHolder.ibAddCount.setEnabled(true);
                }
                count++;
            } else {
                if (!viewHolder.ibCutCount.isEnabled()) {
                    viewHolder.ibCutCount.setEnabled(true);
                }
                count--;
            }
            viewHolder.etCount.setText(count + "");
        } else {
            Toast.makeText(getActivity(), "请先选择商品规格", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One slot per spec category, in cats order, holding the selected item id or -1 for none;
     * created by setProductBeans.
     */
    int[] mSelectedProp = null;

    /**
     * Runs on every change to the count field, whether typed or set by code.
     */
    final void checkLimitCount() {
        String curCountStr = viewHolder.etCount.getText().toString();
        if (TextUtils.isEmpty(curCountStr)) {
            // setText triggers this check again with the new value
            viewHolder.etCount.setText("1");
            return;
        }
        // A purchase_limit of "0" means no limit. Otherwise a larger count is replaced by the
        // limit. That setText re-enters this method with the new value, and afterwards this call
        // carries on with the old curCountStr.
        if(!mProductBean.purchase_limit.equals("0") && Integer.parseInt(curCountStr)>Integer.parseInt(mProductBean.purchase_limit)){
            Toast.makeText(getActivity(), "超过限购数量", Toast.LENGTH_SHORT).show();
            viewHolder.etCount.setText(""+mProductBean.purchase_limit);
        }
        // Add stays enabled only below stock. At or above stock the toast shows, a higher count is
        // cut to quantity and add is disabled, so with stock 5 a typed 8 becomes 5.
        if (Integer.parseInt(curCountStr) < mProductBean.quantity) {
            viewHolder.ibAddCount.setEnabled(true);
        } else {
            Toast.makeText(getActivity(), "只剩这么多了, 全都卖给你了~", Toast.LENGTH_SHORT).show();
            if(Integer.parseInt(curCountStr)>mProductBean.quantity){
                viewHolder.etCount.setText(""+mProductBean.quantity);
            }
            viewHolder.ibAddCount.setEnabled(false);
        }
        // Cut is disabled at 1 or less, the smallest count the buttons step to.
        if (Integer.parseInt(curCountStr) <= 1) {
            viewHolder.ibCutCount.setEnabled(false);
        } else {
            viewHolder.ibCutCount.setEnabled(true);
        }
        // The total is the rel's p price times the field's current count, rounded to cents and
        // prefixed with price.c. For example, p "19.9" and count 3 give round(5970)/100 = 59.7.
        viewHolder.tvTotalPrice.setText(mProductBean.price.c
                + (Math.round(Float.valueOf(mProductBean.price.p).floatValue()
                * Integer.valueOf(viewHolder.etCount.getText().toString()) * 100) * 1.0f / 100));
    }

    private void initEvent() {
        viewHolder.ibAddCount.setOnClickListener(this);
        viewHolder.ibCutCount.setOnClickListener(this);
        viewHolder.btnSure.setOnClickListener(this);
        // The watcher also fires on setText from code, so every setText on etCount in this class
        // runs checkLimitCount again.
        viewHolder.etCount.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                checkLimitCount();
            }
        });

    }

    private void initView() {
        viewHolder = new SpecSureViewHolder();
        viewHolder.ivPic = (ImageView) fv(R.id.iv_brand_pict);
        viewHolder.tvTitle = (TextView) fv(R.id.tv_title);
        viewHolder.tvPrice = (TextView) fv(R.id.tv_total_price);
        viewHolder.tvTotalPrice = (TextView) fv(R.id.tv_product_snapshort_price);
        viewHolder.tvLimit = (TextView) fv(R.id.tv_limits);
        viewHolder.scrollView = (ScrollView) fv(R.id.sv_content);
        viewHolder.ibAddCount = (ImageButton) fv(R.id.ib_add_count);
        viewHolder.ibCutCount = (ImageButton) fv(R.id.ib_cut_count);
        viewHolder.etCount = (EditText) fv(R.id.et_count);
        viewHolder.btnSure = (Button) fv(R.id.btn_sure);
        viewHolder.llSpec = (LinearLayout) fv(R.id.ll_spec);
        // The holder is also stored as the root view's tag.
        rootView.setTag(viewHolder);

    }

    /**
     * No arguments are set, so operate keeps its default 0 and the confirm button acts as
     * add-to-cart.
     */
    public static SpecSurePanelFragment newInstance() {
        SpecSurePanelFragment fragment = new SpecSurePanelFragment();
        return fragment;
    }

    /**
     * from and ope are only stored as arguments; they take effect when onCreate reads them.
     */
    public static SpecSurePanelFragment newInstance(String from, int ope) {
        SpecSurePanelFragment fragment = new SpecSurePanelFragment();
        Bundle args = new Bundle();
        args.putString(arg_from, from);
        args.putInt(arg_ope, ope);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Redraws the panel from the current selection and always ends by rebuilding the spec grid.
     */
    final void updateUI() {
        if (mProductBaseInfoBean != null) {
            ImageLoader.getInstance().displayImage(mProductBaseInfoBean.pic, viewHolder.ivPic);

            viewHolder.tvTitle.setText(mProductBaseInfoBean.title);
            viewHolder.tvPrice.setText(mProductBaseInfoBean.min_price.toString() + "~"
                    + mProductBaseInfoBean.max_price.toString());

            // Until a full selection exists, the total shows min_price.c followed by 0.0 and cut
            // is disabled.
            viewHolder.tvTotalPrice.setText(mProductBaseInfoBean.min_price.c + "0.0");
            viewHolder.ibCutCount.setEnabled(false);
        }
        viewHolder.tvLimit.setText("请先选择商品规格");
        if (hasSelectCompleted()) {
            // Every rel whose cat_vals contain all selected ids is applied in turn. If several
            // match, mProductBean ends up as the last matching one in rels.
            for (int i = 0; i < mProductPropInfoBean.rels.size(); i++) {
                ProductRelBean mProductBean = mProductPropInfoBean.rels.get(i);
                boolean isTrue = true;
                for (int j = 0; j < mSelectedProp.length; j++) {
                    if (!mProductBean.cat_vals.contains(mSelectedProp[j]))
                        isTrue = false;
                }
                if (isTrue) {
                    // The field is set before the count is reset, because that setText triggers
                    // checkLimitCount, which reads the new rel's limit and stock.
                    this.mProductBean = mProductBean;
                    if(!viewHolder.etCount.getText().toString().equals("1")) {
                    	viewHolder.etCount.setText("1");
                        viewHolder.ibAddCount.setEnabled(true);
                        viewHolder.ibCutCount.setEnabled(false);
                    }

                    ImageLoader.getInstance().displayImage(mProductBean.pic, viewHolder.ivPic);
                    viewHolder.tvTitle.setText(mProductBean.title);
                    viewHolder.tvPrice.setText(mProductBean.price.toString());
                    viewHolder.tvTotalPrice.setText(mProductBean.price.c
                            + (Math.round(Float.valueOf(mProductBean.price.p).floatValue()
                            * Integer.valueOf(viewHolder.etCount.getText().toString()) * 100) * 1.0f / 100));

                    // Remaining stock is shown only when quantity is 0 or 1: limit "2" with stock
                    // 1 gives 剩余1件(限购2件). Otherwise the text shows just the limit, or is hidden
                    // when there is no limit.
                    if (!mProductBean.purchase_limit.equals("0")) {
                        viewHolder.tvLimit.setVisibility(View.VISIBLE);
                        if(mProductBean.quantity==1 || mProductBean.quantity==0) {
                            viewHolder.tvLimit.setText("剩余" + (mProductBean.quantity) + "件(限购" + mProductBean.purchase_limit + "件)");
                        }else {
                            viewHolder.tvLimit.setText("限购" + mProductBean.purchase_limit + "件");
                        }
                    } else{
                        if(mProductBean.quantity==1 || mProductBean.quantity==0) {
                            viewHolder.tvLimit.setVisibility(View.VISIBLE);
                            viewHolder.tvLimit.setText("剩余" + (mProductBean.quantity) + "件(限购" + mProductBean.purchase_limit + "件)");
                        }else {
                            viewHolder.tvLimit.setVisibility(View.INVISIBLE);
                        }
                    }

                }
            }
        }
        updatePropLayout();
    }

    // 判断是否全都选择
    public boolean hasSelectCompleted() {
        // True when no slot is -1. A product with no categories therefore counts as complete, and
        // updateUI then takes the last rel.
        boolean isTrue = true;
        for (int i = 0; i < mSelectedProp.length; i++) {
            if (mSelectedProp[i] == -1)
                isTrue = false;
        }
        return isTrue;
    }

    public void initSelectedProp() {
        // Throws NullPointerException if setProductBeans has not run yet, since mSelectedProp is
        // still null.
        for (int i = 0; i < mSelectedProp.length; i++) {
            mSelectedProp[i] = -1;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initSelectedProp();
        updateUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_add_count:
                changeSelectCount(true);
                break;
            case R.id.ib_cut_count:
                changeSelectCount(false);
                break;
            case R.id.btn_sure:
                // Sends only once every category is selected; with an operate value other than the
                // two constants nothing is sent. The count is read straight from the field, which
                // checkLimitCount refills with "1" when emptied.
                if (hasSelectCompleted()) {
                    if (operate == SpecSurePanelFragment.ope_option_add_Cart) {
                        callBack.onSureToAddCart(mProductBean.id,
                                Integer.valueOf(viewHolder.etCount.getText().toString()),mReturnCatitem);
                    } else if (operate == SpecSurePanelFragment.ope_option_order_immediately) {
                        callBack.onSureToOrderImmediately(mProductBean.id,
                                Integer.valueOf(viewHolder.etCount.getText().toString()),mReturnCatitem);
                    }
                } else {
                    Toast.makeText(getActivity(), "请先选择商品规格", Toast.LENGTH_SHORT).show();
                }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, from and operate keep their defaults, null and 0.
        if (getArguments() != null) {
            from = getArguments().getString(arg_from);
            operate = getArguments().getInt(arg_ope);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.panel_spec_sure_show, container, false);
        // Views are bound before listeners are attached, because initEvent uses the holder fields.
        initView();
        initEvent();
        return rootView;

    }

    public static class SpecSureViewHolder {
        ImageView ivPic;
        TextView tvTitle;
        TextView tvTotalPrice, tvPrice, tvLimit;
        ScrollView scrollView;
        ImageButton ibAddCount, ibCutCount;
        EditText etCount;
        Button btnSure;
        LinearLayout llSpec;
    }

    public void setProductBeans(ProductBaseInfoBean mProductBaseInfoBean, ProductPropInfoBean mProductPropInfoBean) {
        this.mProductBaseInfoBean = mProductBaseInfoBean;
        this.mProductPropInfoBean = mProductPropInfoBean;
        // The new array starts at zeros, which hasSelectCompleted counts as selected until
        // initSelectedProp sets every slot to -1. So this call must come before onActivityCreated.
        mSelectedProp = new int[mProductPropInfoBean.cats.size()];
    }
    
    public void updatePropLayout() {
        // Clears and rebuilds every spec row. It then greys out and disables items that no rel
        // pairs with a selected item.
        viewHolder.llSpec.removeAllViews();
        for (int i = 0; i < mProductPropInfoBean.cats.size(); i++) {
        	final int catIndex = i;
            ProductCatBean catBean = mProductPropInfoBean.cats.get(i);
            View self = View.inflate(getActivity(), R.layout.item_spec_group_grid, null);
            TextView tvCatName = (TextView) self.findViewById(R.id.tv_catname);
            FixedGridLayout gridLayout = (FixedGridLayout) self.findViewById(R.id.layout_grid);
            
            for (int j = 0; j < catBean.items.size(); j++) {
            	final ProductCatItemBean catItem = catBean.items.get(j);
                TextView tv = (TextView) View.inflate(getActivity(), R.layout.item_spec_simple, null);
                tv.setText(catItem.title);
                // Tapping the selected item clears its category's slot, and tapping another item
                // replaces it. updateUI then redraws, which rebuilds this whole grid.
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	 LogUtil.e("dingyi", "onclick");
                        if (mSelectedProp[catIndex] == catItem.id) {
                            mSelectedProp[catIndex] = -1;
                        } else {
                            mSelectedProp[catIndex] = catItem.id;
                        }
                        updateUI();
                    }
                });
                // Selected items are highlighted and recorded in mReturnCatitem. After the loop it
                // holds the selected item of the last category that has one, or the value from an
                // earlier rebuild if nothing is selected.
                if (mSelectedProp[i] == catItem.id) {
                    tv.setBackgroundResource(R.drawable.corner_tv_border_press);
                    tv.setTextColor(getActivity().getResources().getColor(R.color.pink));
                    mReturnCatitem = catItem;
                } else {
                	if(mProductPropInfoBean.rels.get(j).quantity == 0){
                		tv.setBackgroundResource(R.drawable.corner_tv_border_normal);
                		tv.setTextColor(getActivity().getResources().getColor(R.color.gray));
                	}else{
                		tv.setBackgroundResource(R.drawable.corner_tv_border_normal);
                		tv.setTextColor(getActivity().getResources().getColor(R.color.black));
                	}
                }
                // The item id is the tag that the disabling pass below passes to findViewWithTag
                // to find this view again.
                tv.setTag(catItem.id);
                gridLayout.addView(tv);
            }
            tvCatName.setText(catBean.title);
            viewHolder.llSpec.addView(self);
            
            // Caps the scroll area at 200 dp in pixels; at densityDpi 480 the threshold is
            // 480*200/160 = 600 px. A listener is added for each category on every rebuild, and
            // each one applies the same cap.
            viewHolder.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    LogUtil.e("dingyi", viewHolder.scrollView.getMeasuredHeight() + "getMeasuredHeight");
                    int threshold = getActivity().getResources().getDisplayMetrics().densityDpi * 200 / 160;
                    if (viewHolder.scrollView.getMeasuredHeight() > threshold) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, threshold);
                        viewHolder.scrollView.setLayoutParams(params);
                    }
                    return;
                };
            });
        }
        // 遍历已经被选择的属性导致的不能点击的属性
        for (int selectIndex = 0; selectIndex < mSelectedProp.length; selectIndex++) {
            if (mSelectedProp[selectIndex] != -1) { // 有已选
                // For each selected category, every item in every other category is first greyed
                // and disabled. It is re-enabled in black, or pink if it is its own category's
                // selection, when some rel contains both it and the selected id. Later passes
                // overwrite earlier ones, so with selections in categories 0 and 2, category 1
                // ends up reflecting only category 2.
                for (int i = 0; i < mSelectedProp.length; i++) { // 遍历每个属性
                    if (i != selectIndex) {// 不是已选的item
                        for (int j = 0; j < mProductPropInfoBean.cats.get(i).items.size(); j++) {
                            ProductCatItemBean item = mProductPropInfoBean.cats.get(i).items.get(j);
                            ((TextView) viewHolder.llSpec.findViewWithTag(item.id)).setTextColor(getActivity()
                                    .getResources().getColor(R.color.gray_dark));
                            viewHolder.llSpec.findViewWithTag(item.id).setEnabled(false);
                            for (int k = 0; k < mProductPropInfoBean.rels.size(); k++) {
                                ProductRelBean mProductBean = mProductPropInfoBean.rels.get(k);
                                if (mProductBean.cat_vals.contains(mSelectedProp[selectIndex])
                                        && mProductBean.cat_vals.contains(item.id)) {
                                    ((TextView) viewHolder.llSpec.findViewWithTag(item.id)).setTextColor(getActivity()
                                            .getResources().getColor(R.color.black));
                                    if (item.id == mSelectedProp[i])
                                        ((TextView) viewHolder.llSpec.findViewWithTag(item.id)).setTextColor(getActivity()
                                                .getResources().getColor(R.color.pink));
                                    viewHolder.llSpec.findViewWithTag(item.id).setEnabled(true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
