/*
 * Adapter for a refreshable list of withdrawal records. disposalData wraps each record held in
 * mData as a typed row of mDataList, all with type it_withdraw. Each row's holder fills in title,
 * amount, time and account from mData at its position. updateData replaces the backing list and
 * then calls the base updateData(); refreshMore appends a page to mData before handing the page to
 * the base class.
 */
package com.lannera.yangcongtao.ui.talent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.WithdrawListApi.WithdrawItem;
import com.lannera.yangcongtao.ui.base.rv.BaseRefreshAdapter;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.OnRefreshListener;
import com.lannera.yangcongtao.ui.base.rv.TypeData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WithdrawRecordAdapter extends BaseRefreshAdapter<WithdrawItem, OnRefreshListener> {
	private static final int it_withdraw = 10;
	
	ArrayList<WithdrawItem> mData;

	public WithdrawRecordAdapter(OnRefreshListener listener) {
		super(listener);
	}
	
	public WithdrawRecordAdapter(ArrayList<WithdrawItem> mData, OnRefreshListener listener) {
		this(listener);
		this.mData = mData;
	}

	public void updateData(ArrayList<WithdrawItem> newData) {
		mData = newData;
		updateData();
	}

	/**
	 * Adds a row for each record of mData not yet in mDataList.
	 */
	@Override
	protected void disposalData() {
		// The loop starts at the current row count, so only records past those already wrapped are
		// added. For example, 10 rows and 15 records add rows for indices 10 to 14. A null mData
		// adds nothing.
		for (int i = mDataList.size(); mData != null && i < mData.size(); i++) {
			TypeData<WithdrawItem> typeData = new TypeData<WithdrawItem>();
			typeData.type = it_withdraw;
			typeData.data = mData.get(i);
			mDataList.add(typeData);
		}
	}

	/**
	 * Later pages are appended to mData, which bindView reads.
	 */
	@Override
	public void refreshMore(ArrayList<WithdrawItem> page) {
		if (page != null) {
			mData.addAll(page);
		}
		super.refreshMore(page);
	}

	@Override
	protected BaseViewHolder getMainViewHolder(ViewGroup parent, int position) {
		RecordViewHolder viewHolder;
		// Both branches build the same RecordViewHolder, so any value passed here yields one.
		switch (position) {

		case it_withdraw:
			viewHolder = new RecordViewHolder(parent.getContext());
			break;

		default:
			viewHolder = new RecordViewHolder(parent.getContext());
			break;
		}
		return viewHolder;
	}

	class RecordViewHolder extends BaseViewHolder {

		public RecordViewHolder(Context context) {
			// Inflated with no parent, so the item view is attached only when the list adds it.
			this(LayoutInflater.from(context).inflate(
					R.layout.activity_withdraw_list_item, null));
		}

		public RecordViewHolder(View itemView) {
			super(itemView);
			initView();
		}

		TextView tvRecordText;
		TextView tvWithdrawSum;
		TextView tvPayAccount;
		TextView tvWithdrawTime;

		private void initView() {
			tvRecordText = (TextView) fv(R.id.tv_record_text);
			tvWithdrawSum = (TextView) fv(R.id.tv_withdraw_sum);
			tvPayAccount = (TextView) fv(R.id.tv_pay_acount);
			tvWithdrawTime = (TextView) fv(R.id.tv_withdraw_time);
		}

		@Override
		public void bindView(int position) {
			// Reads the record straight from mData at this position, which matches its row because
			// rows are built in mData order.
			WithdrawItem withdrawItem = mData.get(position);
			tvRecordText.setText(withdrawItem.title);
			tvWithdrawSum.setText(withdrawItem.amount);
			// action_on is in seconds
			SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Date expects milliseconds; the long literal keeps the multiplication in long
			// arithmetic, so 1500000000 seconds becomes 1500000000000 ms instead of wrapping as an
			// int would.
			String sd=simpleDateFormat.format(new Date(withdrawItem.action_on*1000L));   
			tvWithdrawTime.setText(sd);
			// Account type and number are joined with no separator.
			tvPayAccount.setText(withdrawItem.account_type+withdrawItem.account_no);
		}
	}

}
