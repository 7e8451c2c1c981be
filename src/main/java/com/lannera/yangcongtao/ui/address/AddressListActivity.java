/*
 * Shows the user's delivery addresses loaded by AddressList and lets each one be edited, deleted
 * or made the default; when the screen was started for a result, a tap returns the address
 * instead. Delete and set-default change mAddressList in place, and only after the server replies
 * ret 0; any other reply with a non-empty msg shows that msg. Adding and editing go through
 * AddressDetailActivity, and its RESULT_OK makes the whole list load again. mAddressList is the
 * one list that the adapter, the click handlers and every callback read.
 */
package com.lannera.yangcongtao.ui.address;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.address.AddressDefault;
import com.lannera.yangcongtao.api.address.AddressDelete;
import com.lannera.yangcongtao.api.address.AddressList;
import com.lannera.yangcongtao.api.address.AddressList.AddressApiBean;
import com.lannera.yangcongtao.bean.AddressBean;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.ui.widget.DialogFactory;
import com.braberen.yctlibrary.Base.BaseActivity;
import com.braberen.yctlibrary.util.ToastUtil;

import java.util.ArrayList;

/**
 * The user's delivery addresses (AddressList), the default one marked and set with AddressDefault,
 * deleted with AddressDelete; edit and add open AddressDetailActivity (with "address_id" to edit).
 * Started for a result (OrderConfirmFragment), a tap on an address returns it as the Serializable
 * extra "address" with RESULT_OK.
 */
public class AddressListActivity extends BaseActivity implements Response.ErrorListener, Response.Listener<AddressApiBean> {
	private static final String PAGE_TAG = "Address_List";
	/** AddressDetailActivity started for add or edit; it answers RESULT_OK after a change. */
	private static final int REQUEST_CODE_DETAIL = 10011;

	private ListView mListView;
	private AddressAdapter mAdapter;
	/**
	 * The adapter's backing list. onResponse replaces it, deleteAddress removes from it, and
	 * setDefaultAddress rewrites its is_default flags. No header is added, so ListView positions
	 * index it directly.
	 */
	ArrayList<AddressBean> mAddressList = new ArrayList<AddressBean>();
	/** True when a caller waits for the picked address. */
	private boolean mIsPicking;

	/**
	 * A plain start leaves getCallingActivity null, so a tap on a row opens the editor rather than
	 * returning the address.
	 */
	public static void startActivity(Context context) {
		context.startActivity(new Intent(context, AddressListActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageName(PAGE_TAG);
		setContentView(R.layout.activity_address_list);
		// startActivityForResult leaves a calling activity; a plain start does not.
		mIsPicking = getCallingActivity() != null;
		// initView must run before the load, because every callback calls
		// mAdapter.notifyDataSetChanged.
		initView();
		loadAddressAsync();
	}

	private void initView() {
		mListView = fv(R.id.lv_address);
		// The empty view shows whenever the adapter counts zero rows, for example after a
		// successful reply with null data.
		mListView.setEmptyView(findViewById(R.id.tv_address_empty));
		mAdapter = new AddressAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position maps straight to mAddressList because the ListView has no header views.
				AddressBean bean = mAddressList.get(position);
				if (mIsPicking) {
					Intent intent = new Intent();
					intent.putExtra("address", bean);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					editAddress(bean);
				}
			}
		});
		findViewById(R.id.tv_add_address).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No "address_id": AddressDetailActivity opens empty, to add.
				startActivityForResult(new Intent(AddressListActivity.this, AddressDetailActivity.class), REQUEST_CODE_DETAIL);
			}
		});
	}

	public void loadAddressAsync() {
		// The activity is both listener and error listener, so the reply arrives in onResponse or
		// onErrorResponse; each call reads the whole list again.
		new AddressList(this, this).execute();
	}

	@Override
	public void onResponse(AddressApiBean response) {
		if (response.ret == 0) {
			// On success, null data counts as no addresses, so the empty view shows instead of the
			// previous list.
			mAddressList = response.data != null ? response.data : new ArrayList<AddressBean>();
			mAdapter.notifyDataSetChanged();
		} else if (!TextUtils.isEmpty(response.msg)) {
			ToastUtil.showToast(this, response.msg);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		ToastUtil.showToast(this, "找不到网络哟，检查网络再试试");
		// A default switch tapped without an answer goes back to what the list holds.
		mAdapter.notifyDataSetChanged();
	}

	void editAddress(AddressBean bean) {
		Intent intent = new Intent(this, AddressDetailActivity.class);
		// Only the id goes in the intent, and its presence marks the start as an edit.
		intent.putExtra("address_id", bean.id);
		startActivityForResult(intent, REQUEST_CODE_DETAIL);
	}

	/**
	 * Asks first, then deletes; the row goes once the server agrees.
	 */
	void deleteAddress(final AddressBean bean) {
		Dialog dialog = DialogFactory.buildDialogBaseProperty(this, "提示", "删除", "确认删除该收货地址?", new DialogFactory.DialogListener() {
			@Override
			public boolean onCancel() {
				return false;
			}

			@Override
			public void onSubmit() {
				new AddressDelete(new Response.Listener<BaseBean>() {
					@Override
					public void onResponse(BaseBean response) {
						if (response.ret == 0) {
							// The row is removed locally rather than by loading the list again.
							mAddressList.remove(bean);
							mAdapter.notifyDataSetChanged();
						} else if (!TextUtils.isEmpty(response.msg)) {
							ToastUtil.showToast(AddressListActivity.this, response.msg);
						}
					}
				}, AddressListActivity.this, bean.id).execute();
			}
		});
		dialog.show();
	}

	/**
	 * Makes this address the default; the mark moves once the server agrees.
	 */
	void setDefaultAddress(final AddressBean bean) {
		new AddressDefault(new Response.Listener<BaseBean>() {
			@Override
			public void onResponse(BaseBean response) {
				if (response.ret == 0) {
					// Every address is set to "0" before this one gets "1". With A the default and
					// B tapped, the list afterwards reads A "0", B "1".
					for (AddressBean address : mAddressList) {
						address.is_default = "0";
					}
					bean.is_default = "1";
				} else if (!TextUtils.isEmpty(response.msg)) {
					ToastUtil.showToast(AddressListActivity.this, response.msg);
				}
				// The list redraws on failure too, so a checkbox the user toggled without success
				// goes back to what is_default says.
				mAdapter.notifyDataSetChanged();
			}
		}, this, bean.id).execute();
	}

	static boolean isDefault(AddressBean bean) {
		// Only the exact string "1" counts as default; null or any other value does not.
		return "1".equals(bean.is_default);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Added, changed or deleted: the list is read again.
		if (requestCode == REQUEST_CODE_DETAIL && resultCode == RESULT_OK) {
			// Any other request code or result leaves the list as it is.
			loadAddressAsync();
		}
	}

	/**
	 * The adapter reads the outer mAddressList on every call, so replacing that field and
	 * notifying is enough to show new data.
	 */
	class AddressAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mAddressList.size();
		}

		@Override
		public Object getItem(int position) {
			return mAddressList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AddressHolder holder;
			// Inflates a row only when there is none to recycle, and keeps its views in the tag so
			// later binds skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(AddressListActivity.this).inflate(R.layout.item_address, parent, false);
				holder = new AddressHolder();
				holder.name = (TextView) convertView.findViewById(R.id.tv_address_name);
				holder.cell = (TextView) convertView.findViewById(R.id.tv_address_cell);
				holder.address = (TextView) convertView.findViewById(R.id.tv_address_detail);
				holder.auth = (TextView) convertView.findViewById(R.id.tv_address_auth);
				holder.isDefault = (CheckBox) convertView.findViewById(R.id.cb_address_default);
				holder.edit = (TextView) convertView.findViewById(R.id.tv_address_edit);
				holder.delete = (TextView) convertView.findViewById(R.id.tv_address_delete);
				convertView.setTag(holder);
			} else {
				holder = (AddressHolder) convertView.getTag();
			}
			// Every listener below is set again on each bind, so a recycled row acts on the bean
			// it shows now.
			final AddressBean bean = mAddressList.get(position);
			holder.name.setText(bean.name);
			holder.cell.setText(bean.cell);
			// Province, city, district and street, joined with single spaces.
			holder.address.setText(bean.province + " " + bean.city + " " + bean.district + " " + bean.address);
			// The auth label is hidden when there is no status text.
			if (TextUtils.isEmpty(bean.auth_status_text)) {
				holder.auth.setVisibility(View.GONE);
			} else {
				holder.auth.setText(bean.auth_status_text);
				holder.auth.setVisibility(View.VISIBLE);
				// As on the order confirmation: verified (1) in the theme colour, others in grey.
				holder.auth.setTextColor(getResources().getColor(bean.auth_status == 1 ? R.color.theme : R.color.text_light_gray));
			}
			// Captured at bind time for the click listener. It stays current because every change
			// to the flags is followed by notifyDataSetChanged.
			final boolean isDefault = isDefault(bean);
			holder.isDefault.setChecked(isDefault);
			holder.isDefault.setText(isDefault ? "默认地址" : "设为默认");
			// An OnClickListener rather than a checked-change listener, so the setChecked call
			// above does not fire it.
			holder.isDefault.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isDefault) {
						// The default stays the default until another is chosen.
						((CheckBox) v).setChecked(true);
					} else {
						// The box has already toggled to checked here; setDefaultAddress redraws
						// the list, which resets it if the server refuses.
						setDefaultAddress(bean);
					}
				}
			});
			holder.edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editAddress(bean);
				}
			});
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteAddress(bean);
				}
			});
			return convertView;
		}
	}

	/**
	 * Row views that getView caches in the convertView tag.
	 */
	static class AddressHolder {
		TextView name;
		TextView cell;
		TextView address;
		TextView auth;
		CheckBox isDefault;
		TextView edit;
		TextView delete;
	}
}
