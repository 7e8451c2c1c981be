/*
 * Turns cart items into list rows (checkbox, image, title, price, count) and adds one fee-summary
 * row after them. Row actions such as ticking a box, pressing plus, minus or delete, or typing a
 * count go to the OnListItemCheckChangeListener; the adapter never changes the item data itself.
 * Check state is kept in mChecked by position, filled by updateData or replaced by setChecked.
 * setEdit switches rows between showing the count and showing the edit buttons, and updateFeeBean
 * supplies the fee row. Each of these setters calls notifyDataSetChanged so the rows are redrawn.
 */
package com.lannera.yangcongtao.ui.cart;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.cart.CalFreight;
import com.lannera.yangcongtao.api.cart.Cart.CartItemBean;
import com.lannera.yangcongtao.utils.BaseListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CartListAdapter extends BaseListAdapter<CartItemBean> {

    /**
     * Amounts for the summary row; while it is null the row is drawn with blank text.
     */
    private CalFreight.CartFeeBean mFeeBean = null;

    private boolean bIsEdit = false;

    /**
     * Checked state per item position; getView reads it with get(position), so it must hold at
     * least one entry per item or ArrayList throws IndexOutOfBoundsException.
     */
    ArrayList<Boolean> mChecked = new ArrayList<Boolean>();

    OnListItemCheckChangeListener mListener;

    /**
     * Working references to the holder bound most recently, reassigned on every getView call; they
     * hold no per-row state.
     */
    CartHolder holder = null;
    FeeHolder feeHolder = null;

    public CartListAdapter(Context context,
	    OnListItemCheckChangeListener listener) {
	super(context);
	mListener = listener;
    }

    // One extra row at the end holds the fee summary when the cart is not empty
    @Override
    public int getCount() {
	return mList.size() == 0 ? super.getCount() : super.getCount() + 1;
    }

    @Override
    public Object getItem(int position) {
	return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
	return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
	// The summary row is the one at position mList.size(); for example, with 3 items positions 0
	// to 2 are type 0 and position 3 is type 1.
	return position == mList.size() ? 1 : 0;
    }

    /**
     * Position of the count field the user last touched, set when the finger lifts; it starts at 0
     * by Java default and decides which row's field gets focus again on a redraw.
     */
    int index;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	final CartItemBean bean;
	switch (getItemViewType(position)) {
	case 0:
	    bean = mList.get(position);
	    if (convertView == null) {
		convertView = LayoutInflater.from(mContext).inflate(
			R.layout.cart_item, null);
		holder = new CartHolder();
		holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
		holder.checkbox.setVisibility(View.VISIBLE);
		holder.pic = (ImageView) convertView.findViewById(R.id.pic);
		holder.title = (TextView) convertView.findViewById(R.id.title);
		holder.price = (TextView) convertView.findViewById(R.id.price);
		holder.count = (TextView) convertView.findViewById(R.id.count);
		holder.count_edit = (EditText) convertView
			.findViewById(R.id.count_edit);
		holder.action_layout = (LinearLayout) convertView
			.findViewById(R.id.action_layout);
		holder.add_btn = (ImageButton) convertView
			.findViewById(R.id.add_btn);
		holder.cut_btn = (ImageButton) convertView
			.findViewById(R.id.cut_btn);
		holder.trash_btn = (ImageButton) convertView
			.findViewById(R.id.trash_btn);
		holder.exceed = (TextView) convertView.findViewById(R.id.exceed);
		convertView.setTag(holder);
	    } else {
		holder = (CartHolder) convertView.getTag();
	    }
	    // Listeners are set again on every bind because a recycled view still carries the
	    // listeners of its previous row; each closure captures this row's position and bean.
	    holder.checkbox.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    CheckBox box = (CheckBox) v;
		    // Stores the box's new state in the shared list, then passes the whole list to the
		    // listener.
		    mChecked.set(position, box.isChecked());
		    if (mListener != null) {
			mListener.onCheckChanged(mChecked);
		    }
		}
	    });

	    holder.add_btn.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    if (mListener != null) {
			// Only the requested count is sent and the bean is left unchanged, so for count 2 the
			// string "3" is sent and the row changes only when new data arrives.
			mListener.onEditCount(String.valueOf(bean.id),
				String.valueOf(bean.count + 1));
		    }
		}

	    });
	    holder.cut_btn.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    if (mListener != null) {
			// No lower bound is applied here; a count of 1 sends "0".
			mListener.onEditCount(String.valueOf(bean.id),
				String.valueOf(bean.count - 1));
		    }
		}
	    });
	    holder.trash_btn.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    if (mListener != null) {
			mListener.onDelete(String.valueOf(bean.id));
		    }
		}
	    });

	    // Restores the box from mChecked, because a recycled view may still show another row's
	    // state.
	    holder.checkbox.setChecked(mChecked.get(position));

	    // Edit mode shows the plus, minus and trash actions instead of the count and notice;
	    // INVISIBLE keeps their space, so the row height stays the same in both modes.
	    if (bIsEdit) {
		holder.count.setVisibility(View.INVISIBLE);
		holder.action_layout.setVisibility(View.VISIBLE);
		holder.exceed.setVisibility(View.INVISIBLE);
	    } else {
		holder.count.setVisibility(View.VISIBLE);
		holder.action_layout.setVisibility(View.INVISIBLE);
		holder.exceed.setVisibility(View.VISIBLE);
	    }

	    // Status -4 shows the remaining stock ("only %s left, please change the quantity") and -3
	    // shows the purchase limit ("limited to %s").
	    if (bean.show_status == -4) {
		holder.exceed
			.setText(String.format("(仅剩%s件,请改数量)", bean.quantity));
	    } else if (bean.show_status == -3) {
		holder.exceed.setText(String.format("(限购%s件,请改数量)",
			bean.purchase_limit));
	    }
	    ImageLoader.getInstance().displayImage(bean.pic_url, holder.pic);
	    holder.title.setText(bean.title);
	    holder.price.setText(bean.unit_price.toString());
	    holder.count.setText("x " + bean.count);
	    holder.count_edit.setText(String.valueOf(bean.count));
	    holder.count_edit.setOnTouchListener(new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
		    // Returning false lets the EditText still handle the touch, so it takes focus and
		    // opens the keyboard after the position is recorded.
		    if (event.getAction() == MotionEvent.ACTION_UP) {
			index = position;
		    }
		    return false;
		}
	    });
	    // Clearing first and then requesting focus only for the last-touched position keeps focus
	    // in that row's field after the list redraws.
	    holder.count_edit.clearFocus();
	    if (index != -1 && index == position) {
		holder.count_edit.requestFocus();
	    }
	    // Places the cursor after the count text that was just set.
	    holder.count_edit.setSelection(holder.count_edit.getText().length());

	    holder.count_edit
		    .setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
				KeyEvent event) {
			    boolean handled = false;
			    // Only the Done action is handled: the keyboard is hidden and the typed text is
			    // passed on as entered, without checks. Returning true consumes the action, while
			    // other actions return false and get default handling.
			    if (actionId == EditorInfo.IME_ACTION_DONE) {
				InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
				    imm.hideSoftInputFromWindow(
					    v.getApplicationWindowToken(), 0);
				}
				if (mListener != null) {
				    mListener.onEditCount(String.valueOf(bean.id),
					    v.getText().toString());
				}
				handled = true;
			    }
			    return handled;
			}
		    });
	    break;
	case 1:
	    if (convertView == null) {
		convertView = LayoutInflater.from(mContext).inflate(
			R.layout.cart_fee_item, null);
		feeHolder = new FeeHolder();
		feeHolder.total = (TextView) convertView.findViewById(R.id.total);
		feeHolder.total_ori = (TextView) convertView
			.findViewById(R.id.total_ori);
		feeHolder.ship_int = (TextView) convertView
			.findViewById(R.id.ship_int);
		feeHolder.ship_int_ori = (TextView) convertView
			.findViewById(R.id.ship_int_ori);
		feeHolder.ship_dom = (TextView) convertView
			.findViewById(R.id.ship_dom);
		feeHolder.ship_dom_ori = (TextView) convertView
			.findViewById(R.id.ship_dom_ori);
		feeHolder.total_real = (TextView) convertView
			.findViewById(R.id.total_real);
		feeHolder.fee = (TextView) convertView.findViewById(R.id.fee);
		feeHolder.fee_ori = (TextView) convertView
			.findViewById(R.id.fee_ori);
		feeHolder.fee_layout = (LinearLayout) convertView
			.findViewById(R.id.fee_layout);
		convertView.setTag(feeHolder);
	    } else {
		feeHolder = (FeeHolder) convertView.getTag();
	    }

	    // With an empty cart the summary row is position 0; its contents are hidden, but the row
	    // stays in the list.
	    if (mList.size() == 0) {
		feeHolder.fee_layout.setVisibility(View.INVISIBLE);
	    } else {
		feeHolder.fee_layout.setVisibility(View.VISIBLE);
	    }

	    if (mFeeBean != null) {
		feeHolder.total.setText(mFeeBean.product_price.toString());
		feeHolder.total_ori.setText(mFeeBean.product_price_ori
			.toString());
		// An original-price view is shown only when that value's p field is not "0"; the same rule
		// applies to both shipping values and the tariff.
		if (mFeeBean.product_price_ori.p.equals("0")) {
		    feeHolder.total_ori.setVisibility(View.INVISIBLE);
		} else {
		    feeHolder.total_ori.setVisibility(View.VISIBLE);
		}

		feeHolder.ship_int.setText(mFeeBean.shipping_fee_int
			.toString());
		feeHolder.ship_int_ori.setText(mFeeBean.shipping_fee_int_ori
			.toString());
		if (mFeeBean.shipping_fee_int_ori.p.equals("0")) {
		    feeHolder.ship_int_ori.setVisibility(View.INVISIBLE);
		} else {
		    feeHolder.ship_int_ori.setVisibility(View.VISIBLE);
		}

		feeHolder.ship_dom.setText(mFeeBean.shipping_fee_dom
			.toString());
		feeHolder.ship_dom_ori.setText(mFeeBean.shipping_fee_dom_ori
			.toString());
		if (mFeeBean.shipping_fee_dom_ori.p.equals("0")) {
		    feeHolder.ship_dom_ori.setVisibility(View.INVISIBLE);
		} else {
		    feeHolder.ship_dom_ori.setVisibility(View.VISIBLE);
		}

		feeHolder.fee.setText(mFeeBean.tariff.toString());
		feeHolder.fee_ori.setText(mFeeBean.tariff_ori.toString());
		if (mFeeBean.tariff_ori.p.equals("0")) {
		    feeHolder.fee_ori.setVisibility(View.INVISIBLE);
		} else {
		    feeHolder.fee_ori.setVisibility(View.VISIBLE);
		}
		feeHolder.total_real.setText(mFeeBean.total_price.toString());
	    } else {
		// With no fee data every amount is cleared and every original-price view hidden, so a
		// recycled row shows no old figures.
		feeHolder.total.setText(null);
		feeHolder.total_ori.setText(null);
		feeHolder.total_ori.setVisibility(View.INVISIBLE);

		feeHolder.ship_int.setText(null);
		feeHolder.ship_int_ori.setText(null);
		feeHolder.ship_int_ori.setVisibility(View.INVISIBLE);

		feeHolder.ship_dom.setText(null);
		feeHolder.ship_dom_ori.setText(null);
		feeHolder.ship_dom_ori.setVisibility(View.INVISIBLE);

		feeHolder.fee.setText(null);
		feeHolder.fee_ori.setText(null);
		feeHolder.fee_ori.setVisibility(View.INVISIBLE);

		feeHolder.total_real.setText(null);
	    }
	    break;
	default:
	    break;
	}
	return convertView;
    }

    static class CartHolder {
	CheckBox checkbox;
	ImageView pic;
	TextView title;
	TextView price;
	TextView count;
	EditText count_edit;
	TextView exceed;
	LinearLayout action_layout;
	ImageButton add_btn;
	ImageButton cut_btn;
	ImageButton trash_btn;
    }

    static class FeeHolder {
	LinearLayout fee_layout;
	TextView total;
	TextView total_ori;
	TextView ship_int;
	TextView ship_int_ori;
	TextView ship_dom;
	TextView ship_dom_ori;
	TextView total_real;
	TextView fee;
	TextView fee_ori;
    }

    @Override
    public int getViewTypeCount() {
	// Must match the two types returned by getItemViewType, so ListView keeps separate recycling
	// pools and convertView's tag always casts to the matching holder.
	return 2;
    }

    public void setEdit(boolean bIsEdit) {
	this.bIsEdit = bIsEdit;
	this.notifyDataSetChanged();
    }

    public interface OnListItemCheckChangeListener {
	void onEditCount(String id, String count);

	void onDelete(String id);

	void onCheckChanged(ArrayList<Boolean> checked);
    }

    @Override
    public void updateData(ArrayList<CartItemBean> list) {
	super.updateData(list);
	for (int i = 0; i < mList.size(); i++) {
	    mChecked.add(true);
	}
    }

    public void setChecked(ArrayList<Boolean> checked) {
	// The caller's list is stored as is, not copied, so later changes made through that reference
	// show up here.
	mChecked = checked;
	notifyDataSetChanged();
    }

    public void updateFeeBean(CalFreight.CartFeeBean bean) {
	// Redraws every row, including the summary row that reads this bean.
	mFeeBean = bean;
	notifyDataSetChanged();
    }

}
