/*
 * Shows a bottom popup with three linked wheels for picking a province, city and area, and hands
 * the picked names and ids to a listener. The constructor copies a bundled city database to
 * external storage if it is absent, opens the shared DatabaseHelper and fills the province wheel.
 * A province change reloads cities through updateCities, which always ends in updateAreas. A city
 * change runs updateAreas alone, and an area change only records the area. The mCurrent* fields
 * carry the selection between these steps and are what confirm puts in its Bundle; initData
 * presets the ids so each reload reselects them.
 */
package com.lannera.yangcongtao.ui.widget.popupwindow;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.utils.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.OnWheelChangedListener;

public class AreaSelectPopupWindow implements OnWheelChangedListener 
{
	private Context mContext;
	private View mRootView;
	private WheelView mProvince;
	private WheelView mCity;
	private WheelView mArea;
	
	private String[] mProvinceDatas;
	/**
	 * City names mapped to city ids for the selected province; the city wheel is built from the
	 * key order, so a wheel index becomes a name and id by indexing the key array.
	 */
	private Map<String,Integer> mCitisDatasMap = new LinkedHashMap<String,Integer>();
	/**
	 * Area names mapped to ids for the selected city, replaced on every updateAreas; its key order
	 * matches the area wheel's rows.
	 */
	private Map<String,Integer> mAreaDatasMap = new LinkedHashMap<String,Integer>();
	
	String mCurrentProviceName;
	String mCurrentCityName;
	String mCurrentAreaName = "";
	int mCurrentProvinceId;
	int mCurrentCityId;
	int mCurrentAreaId;
	
	public static final String KEY_PROVINCE = "province";
	public static final String KEY_CITY = "city";
	public static final String KEY_AREA = "area";
	
	public static final String KEY_PROVINCE_ID = "province_id";
	public static final String KEY_CITY_ID = "city_id";
	public static final String KEY_AREA_ID = "area_id";
	private DatabaseHelper helper;
	/**
	 * 回调接口
	 */
	AreaSelectPopupListener mListener = null;
	PopupWindow pop;
	
	
	public AreaSelectPopupWindow(View rootView,Context context) {
		mContext = context;
		mRootView = rootView;
		// The asset copy runs before the helper is fetched and opened; any failure in it is only
		// logged, so construction goes on either way.
		initCityDatabase();
		helper = DatabaseHelper.getInstance(mContext);
		helper.openDatabase();
		
		//滚轮弹出菜单 加载小区选择框布局
		View vPopRegionSelect = LayoutInflater.from(mContext).inflate(R.layout.wheel_popup_region_select, null);
		//实例化，宽度填充父窗口，高度自适应
		pop = new PopupWindow(vPopRegionSelect, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		pop.setBackgroundDrawable(new BitmapDrawable()); 	// 设置背景色
		pop.setOutsideTouchable(true);	// 设置可以点击
		pop.setFocusable(true);// 设置可以获取焦点
		pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);// 解决流泪出现输入法遮挡弹出框,showAtLocation 显示弹窗
		
		//确认按钮
		Button btnConfirm = (Button) vPopRegionSelect.findViewById(R.id.wheel_pop_btn_confirm);
		//取消按钮
		Button btnCancel = (Button) vPopRegionSelect.findViewById(R.id.wheel_pop_btn_cancel);
		//取消
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				// Cancel only notifies the listener; this code does not close the popup, which
				// dismissPopup can do.
				if (mListener != null) {
					mListener.onCancel();
				}
			}	
		});
		//确认
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				// Without a listener a confirm press does nothing; the Bundle holds the values
				// last stored by updateCities, updateAreas and onChanged.
				if (mListener != null) {
					Bundle bundle = new Bundle();
					bundle.putString(KEY_PROVINCE, mCurrentProviceName);
					bundle.putString(KEY_CITY, mCurrentCityName);
					bundle.putString(KEY_AREA, mCurrentAreaName);
					bundle.putInt(KEY_PROVINCE_ID, mCurrentProvinceId);
					bundle.putInt(KEY_CITY_ID, mCurrentCityId);
					bundle.putInt(KEY_AREA_ID, mCurrentAreaId);
					
					mListener.onConfirm(bundle);			//use confirm listener
				}
			}	
		});
		
		mProvince = (WheelView) vPopRegionSelect.findViewById(R.id.id_province);
        mCity = (WheelView) vPopRegionSelect.findViewById(R.id.id_city);
        mArea = (WheelView) vPopRegionSelect.findViewById(R.id.id_area);
        
        mProvince.setDrawShadows(false);
        mCity.setDrawShadows(false);
        mArea.setDrawShadows(false);
        
        // The province array must be loaded before it can back the adapter on the next line;
        // updateCities at the end then fills the city and area wheels.
        updateProvinces();
        mProvince.setViewAdapter(new kankan.wheel.widget.adapters.ArrayWheelAdapter<String>(mContext, mProvinceDatas));
        
        // 添加change事件
        mProvince.addChangingListener(this);
        // 添加change事件
        mCity.addChangingListener(this);
        //添加change事件
        mArea.addChangingListener(this);
        
        // 设置可见条目数量
        mProvince.setVisibleItems(5);
        mCity.setVisibleItems(5);
        mArea.setVisibleItems(5);
        updateCities();
	}
	
	/**
	 * Turns the city wheel position into a city by the map's key order, stores its name and id,
	 * loads its areas and reselects the remembered area. Example: with cities {A=10, B=11} and the
	 * wheel on item 1, the city becomes B, id 11, and getAreas(11) fills the area wheel.
	 */
	private void updateAreas() {
		int cityId;
		int pCurrent = mCity.getCurrentItem();
        cityId = mCitisDatasMap.get(mCitisDatasMap.keySet().toArray()[pCurrent]);
        mCurrentCityId = cityId;
        mCurrentCityName = (String) mCitisDatasMap.keySet().toArray()[pCurrent];
        mAreaDatasMap = helper.getAreas(cityId);
        mArea.setViewAdapter(new kankan.wheel.widget.adapters.ArrayWheelAdapter<String>(mContext,mAreaDatasMap.keySet().toArray(new String[0])));
        int i = 0;
        boolean found = false;
        Iterator<String> it = mAreaDatasMap.keySet().iterator();
        while(it.hasNext()){
        	// Matches the remembered area id. With no match the first area's name and id are
        	// taken after the loop. With no areas at all, the previous name and id stay.
        	if(mAreaDatasMap.get(it.next()).equals(mCurrentAreaId)){
        		mArea.setCurrentItem(i);
        		mCurrentAreaName = (String) mAreaDatasMap.keySet().toArray()[i];
        		mCurrentAreaId = mAreaDatasMap.get(mCurrentAreaName);
        		found = true;
        		break;
        	}
        	i++;
        }
        if(!found && !mAreaDatasMap.isEmpty()){
        	mArea.setCurrentItem(0);
        	mCurrentAreaName = (String) mAreaDatasMap.keySet().toArray()[0];
        	mCurrentAreaId = mAreaDatasMap.get(mCurrentAreaName);
        }
	}
	
	/**
	 * Stores the province at the wheel position, giving it id position plus one while getCities
	 * gets the zero-based position. It selects the city whose id equals mCurrentCityId; the
	 * Integer is unboxed, so == compares values.
	 */
	private void updateCities() {
		int pCurrent = mProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		mCurrentProvinceId = pCurrent+1;
        mCitisDatasMap = helper.getCities(pCurrent);
        mCity.setViewAdapter(new kankan.wheel.widget.adapters.ArrayWheelAdapter<String>(mContext, mCitisDatasMap.keySet().toArray(new String[0])));
        int i = 0;
        Iterator<String> it = mCitisDatasMap.keySet().iterator();
        while(it.hasNext()){
        	if(mCitisDatasMap.get(it.next())==mCurrentCityId){
        		mCity.setCurrentItem(i);
        		break;
        	}
        	// Runs on every miss, so with no match the wheel rests on the first city; a later
        	// match overrides it.
        	mCity.setCurrentItem(0);
        	i++;
        }
        updateAreas();
	}
	
	private void updateProvinces() {
		// The stored province id is turned back into a wheel index by subtracting one.
		mProvinceDatas = helper.getProvince();
		mProvince.setCurrentItem(mCurrentProvinceId-1);
	}

	public void dismissPopup(){
		if(pop!=null&&pop.isShowing()){
			pop.dismiss();
		}
	}
	/**
	 * 初始化城市数据库
	 */
	public void initCityDatabase(){
		try {
			// Copies the asset cityData.sqlite to dingding/cityData.db under external storage only
			// when that file is missing, in 8 KB chunks; mkdir creates just the last directory
			// level.
			String dbDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "dingding";
			String dbName = "cityData.db";
			String dbFilePath = dbDirPath + "/" + dbName;
			File dbDir = new File(dbDirPath);
			if (!dbDir.exists())
				dbDir.mkdir();
			File dbFile = new File(dbFilePath);
			if (!dbFile.exists()) {
				AssetManager assets = mContext.getAssets();
				int len;
				try {
					InputStream is = assets.open("cityData.sqlite");
					try {
						FileOutputStream fos = new FileOutputStream(dbFilePath);
						try {
							byte[] buffer = new byte[8 * 1024];// 8k的数据缓冲
							while ((len = is.read(buffer)) > 0) {
								fos.write(buffer, 0, len);
							}
						} finally {
							fos.close();
						}
					} finally {
						is.close();
					}
				} catch (IOException e) {
					// A failed copy deletes the partial file so the next call starts over, then
					// rethrows to the outer catch, which only prints the stack trace.
					dbFile.delete();
					throw e;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Integer.valueOf throws NumberFormatException on non-numeric text. Ids are stored before the
	 * reloads so they can be matched. Example: ("3","12","105") puts the province wheel on item 2,
	 * loads getCities(2), then selects city id 12 and area id 105 if present.
	 */
	public void initData(String provinceId,String cityId,String areaId){
		mCurrentProvinceId = Integer.valueOf(provinceId);
		mProvince.setCurrentItem(mCurrentProvinceId-1);
		mCurrentCityId = Integer.valueOf(cityId);
		mCurrentAreaId = Integer.valueOf(areaId);
		updateProvinces();
		updateCities();
		updateAreas();
	}
	/**
	 * 选择滚轮内容发生变化时
	 **/
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Province and city changes cascade to the wheels below; an area change needs no reload,
		// so its name and id are read at the new index.
		if (wheel == mProvince) {	//省滚轮
			updateCities();			//更新市滚轮
		} else if (wheel == mCity) {//市滚轮
			updateAreas();			//更新县滚轮
		} else if (wheel == mArea) {//县滚轮
			mCurrentAreaName = (String) mAreaDatasMap.keySet().toArray()[newValue];
			mCurrentAreaId = mAreaDatasMap.get(mCurrentAreaName);
		}
	}
	
	public void setAreaSelectPopupListener(AreaSelectPopupListener listener) {
		mListener = listener;
	}
	
	/**
	 * 回调接口 
	 */
	public interface AreaSelectPopupListener {
		void onConfirm(Bundle bundle);
		
		/** 取消 */
		void onCancel();
	}
	
	public void showChoose(View v) {
		Toast.makeText(mContext, mCurrentProviceName+mCurrentCityName+mCurrentAreaName, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 弹出选择窗口显示
	 */
	public void showPopup() {
		// Anchored at the bottom of the window holding mRootView, with no offset.
		if (pop != null) 
			pop.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
	}

	
}
