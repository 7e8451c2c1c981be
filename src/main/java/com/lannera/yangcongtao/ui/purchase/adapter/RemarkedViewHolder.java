/*
 * Holds the order remark input and passes the full current text to the listener's notifyAddRemark
 * after every edit. The watcher is attached only at the first bind, guarded by remarkWatcherAdded.
 * Rebinding the same holder therefore does not stack watchers that would report each change
 * several times.
 */
package com.lannera.yangcongtao.ui.purchase.adapter;

import android.text.Editable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.braberen.yctlibrary.text.SimpleTextWatcher;

/**
 * 备注的ViewHolder实现
 */
class RemarkedViewHolder extends BaseViewHolder {
	EditText etRemark;
	final OrderConfirmAdapter adapter;
	private boolean remarkWatcherAdded;
	public RemarkedViewHolder(final OrderConfirmAdapter adapter, ViewGroup parent) {
		super(LayoutInflater.from(adapter.context).inflate(R.layout.lv_remark, parent, false));
		 etRemark=(EditText) fv(R.id.et_remark);
		 this.adapter=adapter;
	}

	@Override
	public void bindView(int position) {
		adapter.mDataList.get(position);
		if (remarkWatcherAdded) {
			return;
		}
		remarkWatcherAdded = true;
		// afterTextChanged sends the whole text, not just the change; typing "b" after "a" reports
		// "ab".
		etRemark.addTextChangedListener(new SimpleTextWatcher() {				
			@Override
			public void afterTextChanged(Editable s) {
				((OrderConfirmAdapter)adapter).operateListener.notifyAddRemark(s.toString());
			}
		});
	}

}
