/*
 * Runs the search screen: typed text, hot-word chips, server suggestions and the history list all
 * lead to SearchResultActivity. Every search path first moves the word to the end of mHisList and
 * saves it under SEARCH_HISTORY_LIST, so the stored list runs oldest to newest without duplicates.
 * onResume registers the text watcher, fills in any preset word, requests hot words and rebuilds
 * the history view, and onStop removes the watcher again. While the box holds text, each edit
 * sends a Suggest request whose reply refills mSuggestList and the suggestion adapter together.
 */
package com.lannera.yangcongtao.ui.search;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.search.HotWord;
import com.lannera.yangcongtao.api.search.HotWord.HotWordApiBean;
import com.lannera.yangcongtao.api.search.HotWord.HotWordBean;
import com.lannera.yangcongtao.api.search.Suggest;
import com.lannera.yangcongtao.api.search.Suggest.SuggestApiBean;
import com.lannera.yangcongtao.ui.widget.DialogFactory;
import com.lannera.yangcongtao.ui.widget.DialogFactory.DialogListener;
import com.lannera.yangcongtao.ui.widget.FixedGridLayout;
import com.lannera.yangcongtao.utils.SharedPrefUtil;
import com.braberen.statistics.StatisticsActivity;

import java.util.ArrayList;
import java.util.Collections;

public class SearchActivity extends StatisticsActivity implements Response.ErrorListener {
	/**
	 * Key under which the history list is stored in the SEARCH_HISTORY_PREF preferences.
	 */
	private static final String SEARCH_HISTORY_LIST = "search_his_list";
	private static final String PAGE_TAG = "Search";
	private static final String SEARCH_HISTORY_PREF = "search_his_pref";
	EditText mEditText;
	private LinearLayout mHistoryLayout;
	private TextView mNoHistoryTip;
	private ListView mHistoryList;
	FixedGridLayout mRecLayout;
	RelativeLayout mClearInputBtn;
	LinearLayout mHotwordLayout;
	private RelativeLayout mSearchBtn;
	private RelativeLayout mClearBtn;
	/**
	 * Stored order, oldest first and newest last; the history ListView shows a reversed copy.
	 */
	ArrayList<String> mHisList;
	ListView mSuggestListView;
	SuggestListAdapter mSuggestAdapter;
	SharedPrefUtil mPrefUtil;
	/**
	 * Last successful suggestion reply; it is the same list handed to mSuggestAdapter, so a
	 * clicked row's position indexes it directly.
	 */
	ArrayList<HotWordBean> mSuggestList;
	private ImageView ivBack;

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, SearchActivity.class);
		// With NO_HISTORY the screen is not kept on the back stack once the user leaves it, so
		// backing out of the results does not return here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		context.startActivity(intent);
	}

	public static void startActivity(Context context, String word) {
		Intent intent = new Intent(context, SearchActivity.class);
		// Read in onResume, which puts it into the search box.
		intent.putExtra("word", word);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		context.startActivity(intent);
	}

	/**
	 * Must run after setContentView. The listeners read mPrefUtil only when they fire, so onCreate
	 * may create it after this call.
	 */
	public void initView() {
		mEditText = (EditText) findViewById(R.id.et_search_content);
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done, Search and Go are handled alike; any other action returns false so the
				// default handling goes ahead.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_GO) {
					if (!TextUtils.isEmpty(mEditText.getText().toString())) {
						// Remove then add moves an existing word to the end rather than
						// duplicating it: with [a, b, c], searching a gives [b, c, a].
						mHisList.remove(v.getText().toString());
						mHisList.add(v.getText().toString());
						mPrefUtil.saveArray(SEARCH_HISTORY_LIST, mHisList);
						// Typed searches pass "0" as the last argument, while hot words and
						// suggestions pass their bean's type.
						SearchResultActivity.startActivity(SearchActivity.this, v.getText()
								.toString(), "0");
					} else {
						Toast.makeText(SearchActivity.this, "请输入搜索关键词", Toast.LENGTH_SHORT)
								.show();
					}
					return true;
				} else
					return false;
			}
		});
		mRecLayout = (FixedGridLayout) findViewById(R.id.fgl_search_rec_keyword);
		mHistoryList = (ListView) findViewById(R.id.lv_search_history);
		mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The rows show the history newest first, so the word is read from the row itself.
				String lastKewworld = (String) parent.getItemAtPosition(position);
				SearchResultActivity.startActivity(SearchActivity.this, lastKewworld,
						"0");
				// Same move-to-end on the stored list, whatever position the row had on screen.
				mHisList.remove(lastKewworld);
				mHisList.add(lastKewworld);
				mPrefUtil.saveArray(SEARCH_HISTORY_LIST, mHisList);
			}
		});
		mClearBtn = (RelativeLayout) findViewById(R.id.rl_clear);
		mClearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog dialog = DialogFactory.buildDialogBaseProperty(SearchActivity.this, "提示",
						"是哒", "不要", "真滴要清空搜索历史吗?", new DialogListener() {
							@Override
							public void onSubmit() {
								// Saves null as the list, then reloads so the view reflects the
								// cleared preference.
								mPrefUtil.saveArray(SEARCH_HISTORY_LIST, null);
								loadSearchHistory();
							}

							@Override
							public boolean onCancel() {
								return false;
							}
						});
				dialog.show();
			}
		});
		mHistoryLayout = (LinearLayout) findViewById(R.id.ll_search_history);
		mNoHistoryTip = (TextView) findViewById(R.id.tv_search_no_history_tip);
		mSearchBtn = (RelativeLayout) findViewById(R.id.rl_top_right_btn);
		ivBack = (ImageView) findViewById(R.id.iv_top_left_btn);
		ivBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSearchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same checks and history update as the keyboard action above.
				if (!TextUtils.isEmpty(mEditText.getText().toString())) {
					mHisList.remove(mEditText.getText().toString());
					mHisList.add(mEditText.getText().toString());
					mPrefUtil.saveArray(SEARCH_HISTORY_LIST, mHisList);
					SearchResultActivity.startActivity(SearchActivity.this, mEditText.getText()
							.toString(), "0");
				} else {
					Toast.makeText(SearchActivity.this, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
				}
			}
		});
		mClearInputBtn = (RelativeLayout) findViewById(R.id.rl_clear_keyword);
		mClearInputBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the text makes the watcher, when registered, hide the suggestions and
				// show the hot words again.
				mEditText.setText("");
			}
		});
		mHotwordLayout = (LinearLayout) findViewById(R.id.ll_search_rec);
		mSuggestListView = (ListView) findViewById(R.id.lv_search_suggest);
		mSuggestAdapter = new SuggestListAdapter(this);
		mSuggestListView.setAdapter(mSuggestAdapter);
		mSuggestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Null until the first successful Suggest reply, so clicks before it do nothing.
				if (mSuggestList != null) {
					mHisList.remove(mSuggestList.get(position).title);
					mHisList.add(mSuggestList.get(position).title);
					mPrefUtil.saveArray(SEARCH_HISTORY_LIST, mHisList);
					SearchResultActivity.startActivity(SearchActivity.this,
							mSuggestList.get(position).title, mSuggestList.get(position).type);
				}
			}
		});
	}

	/**
	 * Requests hot words and builds one clickable chip per word, also setting the box's hint from
	 * the reply.
	 */
	public void loadHotWordAsync() {
		Response.Listener<HotWordApiBean> listener = new Response.Listener<HotWordApiBean>() {
			@Override
			public void onResponse(final HotWordApiBean response) {
				if (response.ret == 0) {
					// Runs on every onResume, so old chips are cleared before the new ones are
					// added.
					mRecLayout.removeAllViews();
					mEditText.setHint(response.watermark_text);
					for (int i = 0; i < response.data.size(); i++) {
						// Each chip's listener captures its own bean, so the click searches that
						// word with its type.
						final HotWordBean bean = response.data.get(i);
						View view = getLayoutInflater().inflate(R.layout.keyword_item, null);
						((TextView) view.findViewById(R.id.tv_search_keyword)).setText(bean.title);
						view.setBackgroundResource(R.drawable.bg_rounded_corner);
						view.setClickable(true);
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mHisList.remove(bean.title);
								mHisList.add(bean.title);
								mPrefUtil.saveArray(SEARCH_HISTORY_LIST, mHisList);
								SearchResultActivity.startActivity(SearchActivity.this,
										bean.title, bean.type);
							}
						});
						mRecLayout.addView(view);
					}
				}
			}
		};
		new HotWord(listener, this).execute();
	}

	public void loadSearchHistory() {
		// A reversed copy lists the entries stored last first; mHisList keeps the stored order
		// that the remove/add/saveArray calls extend.
		mHisList = mPrefUtil.loadArray(SEARCH_HISTORY_LIST);
		ArrayList<String> shown = new ArrayList<String>(mHisList);
		Collections.reverse(shown);
		// No history: the list area is hidden and the empty tip shown instead.
		if (mHisList == null || mHisList.size() == 0) {
			mHistoryLayout.setVisibility(View.GONE);
			mNoHistoryTip.setVisibility(View.VISIBLE);
		} else {
			// Show at most the five most recent entries
			if (shown.size() > 5) {
				mHistoryList.setAdapter(new ArrayAdapter<String>(this,
						R.layout.search_history_item, shown.subList(0, 5)));
			} else {
				mHistoryList.setAdapter(new ArrayAdapter<String>(this,
						R.layout.search_history_item, shown));
			}
			mHistoryLayout.setVisibility(View.VISIBLE);
			mNoHistoryTip.setVisibility(View.GONE);
		}
	}

	/**
	 * Switches between the hot-word panel and the suggestion list depending on whether the box is
	 * empty.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// A non-empty box sends a new Suggest request on each edit, so typing "abc" sends
			// three.
			if (!mEditText.getText().toString().equals("")) {
				mHotwordLayout.setVisibility(View.GONE);
				mSuggestListView.setVisibility(View.VISIBLE);
				mClearInputBtn.setVisibility(View.VISIBLE);
				Response.Listener<SuggestApiBean> suggestListener = new Response.Listener<SuggestApiBean>() {
					@Override
					public void onResponse(SuggestApiBean response) {
						if (response.ret == 0) {
							// Set together with the adapter so row positions and list indexes
							// match; a non-zero ret leaves both as they were.
							mSuggestList = response.data;
							mSuggestAdapter.updateData(response.data);
						}
					}
				};
				new Suggest(suggestListener, SearchActivity.this, mEditText.getText().toString())
						.execute();

			} else {
				// Clear button turns INVISIBLE, not GONE, so the layout keeps its space.
				mHotwordLayout.setVisibility(View.VISIBLE);
				mSuggestListView.setVisibility(View.GONE);
				mClearInputBtn.setVisibility(View.INVISIBLE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageName(PAGE_TAG);
		setContentView(R.layout.activity_search);
		// Views are bound before mPrefUtil exists; onResume, which reads it, runs only after
		// onCreate returns.
		initView();
		mPrefUtil = new SharedPrefUtil(this, SEARCH_HISTORY_PREF);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the removal in onStop; removed first so a resume without a stop adds it once.
		mEditText.removeTextChangedListener(mTextWatcher);
		// Added before the preset word is set below, so that setText fires the watcher and
		// requests suggestions for it.
		mEditText.addTextChangedListener(mTextWatcher);
		String word = getIntent().getStringExtra("word");
		if (!TextUtils.isEmpty(word)) {
			mEditText.setText(word);
			// Puts the cursor after the preset word.
			mEditText.setSelection(mEditText.getText().length());
		}
		// 加载热门关键词。
		loadHotWordAsync();
		// loadSearchHistory reads the list again, in stored order.
		mHisList = mPrefUtil.loadArray(SEARCH_HISTORY_LIST);
		mPrefUtil.saveArray(SEARCH_HISTORY_LIST, mHisList);
		loadSearchHistory();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Without the watcher, text changes while stopped send no Suggest requests; onResume adds
		// it back.
		mEditText.removeTextChangedListener(mTextWatcher);
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}
}
