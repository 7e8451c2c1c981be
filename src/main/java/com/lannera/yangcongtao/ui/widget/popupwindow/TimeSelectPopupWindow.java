/*
 * Date picker popup that saves the chosen date for the user and shows it in a TextView.
 * dateTimePicKDialog builds the popup, calls init to seed the DatePicker from initDateTime (or
 * from today), and shows it at the bottom of mRootView. Each date change goes through
 * onDateChanged, which rewrites initDateTime as yyyy-MM-dd and mData as epoch seconds. Confirm
 * puts initDateTime into the TextView and sends mData through UpdataUserOne, restoring the old
 * text if the request fails.
 */
package com.lannera.yangcongtao.ui.widget.popupwindow;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.user.UpdataUserOne;
import com.lannera.yangcongtao.bean.BaseBean;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeSelectPopupWindow implements OnDateChangedListener,
		OnTimeChangedListener {
	private Activity activity;
	private View mRootView;
	/**
	 * Holds the caller's date first, then the yyyy-MM-dd text of the picker's date after init.
	 */
	String initDateTime;
	private DatePicker datePicker;
	PopupWindow pop;
	/**
	 * Set from the picker's date by init, then by each onDateChanged.
	 */
	String mData = "0";

	public TimeSelectPopupWindow(Activity activity, String inputDate,
			RelativeLayout mRootView) {
		this.activity = activity;
		this.initDateTime = inputDate;
		this.mRootView = mRootView;
	}

	/**
	 * 将初始日期 yyyy-MM-dd 拆分成年 月 日,并赋值给calendar
	 *
	 * @param initDateTime
	 *            初始日期时间值 字符串型
	 * @return Calendar
	 */
	private Calendar getCalendarByInintData(String initDateTime) {
		// Only year, month and day are set, so the time of day stays at the current time.
		Calendar calendar = Calendar.getInstance();

		// The string is split at the first '-' into year and the rest, and the rest is split again
		// into month and day. A string with no '-' yields empty parts for all three.
		String yearStr = spliteString(initDateTime, "-", "index", "front"); // 年份
		String monthAndDay = spliteString(initDateTime, "-", "index", "back"); // 月日

		String monthStr = spliteString(monthAndDay, "-", "index", "front"); // 月
		String dayStr = spliteString(monthAndDay, "-", "index", "back"); // 日

		// An empty part becomes 0, and a non-numeric part throws NumberFormatException.
		int currentYear = Integer.parseInt(yearStr.trim().length() == 0 ? "0" : yearStr.trim());
		// Calendar months are 0-based, so a text month of 5 becomes 4.
		int currentMonth = Integer.parseInt(monthStr.trim().length() == 0 ? "0" : monthStr.trim()) - 1;
		int currentDay = Integer.parseInt(dayStr.trim().length() == 0 ? "0" : dayStr.trim());

		calendar.set(currentYear, currentMonth, currentDay);
		return calendar;
	}

	/**
	 * 设置DatePicker的dividerColor
	 */
	private void setDatePickerDividerColor(DatePicker datePicker) {
		// This relies on the spinner layout being DatePicker child 0, then its child 0, holding
		// NumberPickers; any other layout fails the casts.
		ViewGroup llFirst = (ViewGroup) datePicker.getChildAt(0);
		// 获取 mSpinners
		ViewGroup mSpinners = (ViewGroup) llFirst.getChildAt(0);
		for (int i = 0; i < mSpinners.getChildCount(); i++) {
			// 获取 NumberPicker
			NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);

			Field[] pickerFields = NumberPicker.class.getDeclaredFields();
			for (Field pf : pickerFields) {
				// mSelectionDivider is a private NumberPicker field reached by reflection. The
				// loop stops at the first match, and failures only print a stack trace.
				if (pf.getName().equals("mSelectionDivider")) {
					pf.setAccessible(true);
					try {
						pf.set(picker, new ColorDrawable(activity
								.getResources().getColor(R.color.line)));

					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
	}

	/**
	 * @param srcStr
	 *            源字符串
	 * @param splitStr
	 *            分割字符串
	 * @param mode
	 *            分割方式
	 * @param side
	 *            取值方式（分割后取前还是取后12021.23 [index,front] = 12021
	 * @return
	 */
	public static String spliteString(String srcStr, String splitStr,
			String mode, String side) {
		// If splitStr is not found, both sides return an empty string.
		String retStr = "";
		int index = 0;
		// "index" searches from the start and any other mode searches from the end. With "a-b-c",
		// index/front gives "a", index/back gives "b-c", and the last-match mode with back gives
		// "c".
		if (mode.equalsIgnoreCase("index")) { // 从头开始检索字符串，获取第一次出现splitStr的位置index
			index = srcStr.indexOf(splitStr);
		} else {
			// 从尾开始检索字符串，获取第一次出现splitStr的位置index
			index = srcStr.lastIndexOf(splitStr);
		}

		if (side.equalsIgnoreCase("front")) { // 保留前面的字符串即[0,index)
			if (index != -1) {
				retStr = srcStr.substring(0, index);
			}

		} else { // 保留后面的字符串即(index,end]
			if (index != -1) {
				// The back part starts one character after the match, which fits a one-character
				// splitStr.
				retStr = srcStr.substring(index + 1, srcStr.length());
			}
		}
		return retStr;
	}

	/**
	 * 弹出日期选择框
	 *
	 * @param inputDate
	 *            :为需要设置的日期文本框
	 * @return
	 */
	public PopupWindow dateTimePicKDialog(final TextView inputDate) {
		// Each call builds and shows a new popup and replaces the pop field.
		final View customView = LayoutInflater.from(activity).inflate(
				R.layout.pop_window_time_select, null);
		pop = new PopupWindow(customView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

		datePicker = (DatePicker) customView.findViewById(R.id.date_picker);

		// Runs before the buttons are wired, so initDateTime and mData already hold the shown date
		// when confirm runs.
		init(datePicker);

		Button confirm = (Button) customView.findViewById(R.id.pop_common_ok);
		Button cancel = (Button) customView
				.findViewById(R.id.pop_common_cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
			}
		});
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (initDateTime == null || initDateTime.length() == 0) {
					if (pop != null && pop.isShowing()) {
						pop.dismiss();
					}
					return;
				}
				// The response callback does nothing; on error the previous text is restored and a
				// toast shows. The popup closes without waiting for the request.
				final CharSequence oldText = inputDate.getText();
				// The new text shows right away, before the server answers.
				inputDate.setText(initDateTime);
				new UpdataUserOne(new Response.Listener<BaseBean>() {

					@Override
					public void onResponse(BaseBean response) {

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						inputDate.setText(oldText);
						Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
					}
				}, 3, mData, 2,
						Uri.parse("")).execute();
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
			}
		});

		if (pop != null) {
			pop.showAtLocation(mRootView, android.view.Gravity.BOTTOM, 0, 0);
		}
		// Returned already showing, so the caller can dismiss it as well.
		return pop;
	}

	/**
	 * 用初始日期初始化DatePicker，无初始值时取当天
	 */
	public void init(DatePicker datePicker) {
		Calendar calendar = Calendar.getInstance();

		if (initDateTime == null || initDateTime.length() == 0) {
			// With no initial value the picker opens at today; the onDateChanged call below
			// rewrites initDateTime in yyyy-MM-dd form.
			initDateTime = calendar.get(Calendar.YEAR) + "年"
					+ (calendar.get(Calendar.MONTH) + 1) + "月"
					+ calendar.get(Calendar.DAY_OF_MONTH) + "日 ";
		} else {
			calendar = getCalendarByInintData(initDateTime);
		}

		// Registering this class makes every wheel change call onDateChanged.
		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
				this);
		// The shown date is what confirm sends until the user changes it.
		onDateChanged(datePicker, 0, 0, 0);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// The arguments are ignored and the date is read from the datePicker field, so calls with
		// zeros or a null view work once that field is set.
		Calendar calendar = Calendar.getInstance();
		calendar.set(datePicker.getYear(), datePicker.getMonth(),
				datePicker.getDayOfMonth());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		initDateTime = sdf.format(calendar.getTime());
		// 毫秒时间戳去掉末三位，得到秒
		if (initDateTime != null && initDateTime.length() > 3) {
			// Dropping the last three digits of the millisecond string divides by 1000, so
			// "12345678" becomes "12345".
			mData = String.valueOf(calendar.getTimeInMillis()).substring(0,
					String.valueOf(calendar.getTimeInMillis()).length() - 3);
		}
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// A time change only recomputes the date fields from the date picker, which requires
		// dateTimePicKDialog to have set datePicker.
		onDateChanged(null, 0, 0, 0);
	}
}
