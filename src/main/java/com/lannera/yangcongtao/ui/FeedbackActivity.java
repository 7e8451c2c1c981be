/*
 * Collects feedback text and optional contact details and submits them through ApiFeedBack when
 * the toolbar's extra menu item is tapped. Text watchers copy each field into content and contact
 * as the user types, so submission reads these fields rather than the views. A progress dialog is
 * shown while the request runs. Either callback dismisses it, then shows a success or failure
 * toast.
 */
package com.lannera.yangcongtao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.ApiFeedBack;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.utils.DialogUtils;
import com.braberen.yctlibrary.Base.BaseActivity;
import com.braberen.yctlibrary.text.SimpleTextWatcher;

public class FeedbackActivity extends BaseActivity {

	private EditText etContent;
	private EditText etContact;

	private static final String PAGE_TAG = "Feedback";

	/**
	 * Latest text of the feedback field; null until the user first types into it.
	 */
	String content;
	String contact;
	DialogUtils dialogUtils = new DialogUtils();

	private void checkInput() {
		// Blank or whitespace-only content is dropped without any message; contact may still be
		// null when the request is sent.
		if (content != null && content.trim().length() > 0) {
			submitFeedbackAsync();
		}
	}

	private void initEvent() {
		etContent.addTextChangedListener(new SimpleTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				content = s.toString();

			}
		});
		etContact.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				contact = s.toString();
			}
		});

	}
	
	private void initView() {
		etContent = (EditText)fv(R.id.et_content);
		etContact = (EditText)fv(R.id.et_contact);
	}

	public static void startActivity(Context ctx) {
		Intent intent = new Intent(ctx, FeedbackActivity.class);
		ctx.startActivity(intent);
	}

	private void submitFeedbackAsync() {
		// The same dialogUtils instance is dismissed in both callbacks, so the dialog closes
		// whether the request succeeds or fails.
		dialogUtils.showSubmit(this, "火速处理中...");
		ApiFeedBack feedBackApi = new ApiFeedBack(new Response.Listener<BaseBean>() {

			@Override
			public void onResponse(BaseBean response) {
				dialogUtils.dismiss();
				Toast.makeText(FeedbackActivity.this,"提交成功!", Toast.LENGTH_SHORT).show();

			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialogUtils.dismiss();
				Toast.makeText(FeedbackActivity.this,"提交失败!", Toast.LENGTH_SHORT).show();
			}

		}, content, contact);
		feedBackApi.execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 初始化页面信息
		setPageName(PAGE_TAG);
		super.onCreate(savedInstanceState);
		// 设置内容布局
		setContentView(R.layout.simple_count_layout);

		// 扩展菜单,点击后提交反馈
		hasExpendMenu(R.string.feedback_submit, -1);
		// 初始化视图
		initView();
		// 初始化事件
		initEvent();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onExpendMenuClick(TextView mToolbarTitle) {
		// The extra menu item registered in onCreate leads here, to validation and then
		// submission.
		checkInput();
	}

}
