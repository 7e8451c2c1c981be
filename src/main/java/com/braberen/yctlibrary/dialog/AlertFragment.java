/*
 * Builds an AlertDialog entirely from the fragment's argument Bundle: newInstance packs button
 * string IDs and a message, onCreateDialog makes a fresh builder, initConfig adds icon, title and
 * up to three buttons, and simpleDialog sets the message and creates the dialog. Every optional
 * part comes from a resource ID that reads as -1 when its key is absent; the lookup then throws
 * Resources.NotFoundException, which is caught and passed to Logger, and that part is left off.
 * Button clicks go to the package's listener classes, each handed this fragment.
 */
package com.braberen.yctlibrary.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.ListAdapter;

import com.braberen.yctlibrary.util.Logger;

import java.util.Calendar;

public class AlertFragment extends DialogFragmentBase{

    public static final String TAG = "alert";

    /** 操作定义常量键值 */
    private static final String key_title = "alert_title";
    private static final String key_msg = "alert_msg";
    private static final String key_icon = "alert_icon";
    private static final String key_positive = "alert_positive";
    private static final String key_negative = "alert_negative";
    private static final String key_neutral = "alert_neutral";

    /**
     * Recreated in each onCreateDialog; initConfig and every dialog helper write into it, so none
     * may run before that.
     */
    private AlertDialog.Builder builder;
    private Activity activity;

    /**
     * Resource IDs read in initConfig, -1 when the argument key is missing.
     */
    private int iconId;
    private int titleId;
    private int positiveId;
    private int negativeId;
    private int neutralId;

    /**
     * Arguments survive fragment re-creation, so everything the dialog shows is read back from
     * them rather than from fields.
     */
    public static AlertFragment newInstance(Bundle bundle) {
        AlertFragment fragment = new AlertFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 简单消息对话框
     */
    private Dialog simpleDialog(String msg){
        return builder.setMessage(msg).create();
    }

    /**
     * 列表对话框
     */
    private Dialog listDialog(String title, CharSequence[] items){
        return builder.setItems(items, new ItemClickListener(this)).create();
    }

    /**
     * 单选对话框
     */
    private Dialog singleChoiceDialog(String title, CharSequence[] items){
        // 默认选中第一项
        return builder.setSingleChoiceItems(items, 0, new SingleChoiceListener(this)).create();
    }

    /**
     * 多选对话框
     */
    private Dialog MultiChoiceDialog(String title,CharSequence[] items,boolean[] checked){
        // checked gives each row's starting state and must match items in length.
        return builder.setMultiChoiceItems(items,checked,new MultiChoiceListener(this)).create();
    }

    /**
     * 自定义列表对话框
     */
    private Dialog adapterDialog(String title,ListAdapter adapter){
        return builder.setAdapter(adapter, new AdapterClickListener(this)).create();
    }

    /**
     * 水平进度条对话框
     */
    private Dialog progressDialog(String title,String msg){
        ProgressDialog progressDialog = new ProgressDialog(getActivity().getApplicationContext());
        progressDialog.setTitle(title);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);// 设置不可通过点击对话框以外的区域或返回键取消显示
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//如果不设置进度条样式，则是默认的风轮样式
        // Determinate bar from 0 to 100, so a progress value reads directly as a percentage, e.g.
        // 40 fills two fifths.
        progressDialog.setMax(100);
        progressDialog.setIndeterminate(false);
        // One listener per button slot; the labels are fixed strings rather than resources.
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new ProgressOkListener(this));
        progressDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "中立", new ProgressNeutralListener(this));
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new CancelClickListener(this));
        return progressDialog;
    }

    private Dialog timePickerDialog(){
        Calendar calendar = Calendar.getInstance();
        // Opens at the current hour and minute, in 24-hour mode via the last argument.
        return new TimePickerDialog(getActivity().getApplicationContext(), new TimeSetListener(this),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                true);
    }

    private Dialog datePickerDialog(){
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so March passes 2 with no
        // adjustment.
        return new DatePickerDialog(getActivity().getApplicationContext(), new DateSetListener(this),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }


    /**
     * 对话框配置：Icon、标题及三个按钮标题。
     */
    private void initConfig(Bundle arguments) {

        Drawable dIcon = null;
        try{
            iconId = arguments.getInt(key_icon, -1);
            // With no icon key, getDrawable(-1) throws NotFoundException, so dIcon stays null and
            // no icon is set.
            dIcon = getActivity().getResources().getDrawable(iconId);
        }catch(Resources.NotFoundException e){
            Logger.logError("AlertFragment --> initConfig", e.getMessage());
        }
        if(dIcon != null) {
            builder.setIcon(dIcon);
        }

        String title = null;
        try{
            titleId = arguments.getInt(key_title, -1);
            // The three-argument newInstance stores no title, so this lookup fails on -1 and the
            // dialog has no title.
            title = getString(titleId);
        }catch (Resources.NotFoundException e){
            Logger.logError("AlertFragment --> initConfig", e.getMessage());
        }
        if (title != null) {
            builder.setTitle(title);
        }

        String sPositive = null;
        try{
            positiveId = arguments.getInt(key_positive, -1);
            sPositive = getString(positiveId);
        }catch(Resources.NotFoundException e){
            Logger.logError("AlertFragment --> initConfig", e.getMessage());
        }
        // Each button is added only if its label resolved, so a dialog may show anywhere from zero
        // to three buttons.
        if (sPositive != null) {
            builder.setPositiveButton(sPositive, new PositiveClickListener(this));
        }

        String sNeutral = null;
        try{
            neutralId = arguments.getInt(key_neutral, -1);
            sNeutral = getString(neutralId);
        }catch(Resources.NotFoundException e){
            Logger.logError("AlertFragment --> initConfig", e.getMessage());
        }
        if (sNeutral != null) {
            builder.setNeutralButton(sNeutral, new NeutralClickListener(this));
        }

        String sNegative = null;
        try{
            negativeId = arguments.getInt(key_negative, -1);
            sNegative = getString(negativeId);
        }catch(Resources.NotFoundException e){
            Logger.logError("AlertFragment --> initConfig", e.getMessage());
        }
        if(sNegative != null){
            builder.setNegativeButton(sNegative, new NegativeClickListener(this));
        }
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {

        // 对话框需要Activity的窗口令牌
        builder = new AlertDialog.Builder(this.getActivity());
        // Must be non-null: initConfig reads from it directly, so create the fragment through a
        // newInstance.
        final Bundle arguments = getArguments();

        // Must precede simpleDialog, because create() applies the builder's settings at that
        // moment.
        initConfig(arguments);

        return simpleDialog(arguments.getString(key_msg));
    }


    /**
     * E.g. two valid string IDs and a message give two buttons plus the message, with the icon,
     * title and neutral keys absent and so left off.
     */
    public static AlertFragment newInstance(int positive, int negative, String msg) {

        Bundle args = new Bundle();
        args.putInt(key_positive, positive);
        args.putInt(key_negative, negative);
        args.putString(key_msg, msg);

        return AlertFragment.newInstance(args);
    }
}
