/*
 * Lets the user pick favourite keywords from nine fixed tiles and saves the picks through
 * UpdataUserOne. The tiles' titles and initial checks come from the list passed to startActivity.
 * onCreate reads that list and a flag string before initView, which labels the tiles, restores
 * their checks and fills is_collectList. Each tile tap toggles its check box and the matching slot
 * of is_collectList, and the commit button turns the set slots into a comma-separated id string.
 * The flag picks the header style and where a successful save leads: "2" opens the main page, and
 * anything else closes the screen.
 */
package com.lannera.yangcongtao.ui.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.user.UpdataUserOne;
import com.lannera.yangcongtao.api.user.UserInfoNew;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.ui.MainPageActivity;
import com.braberen.yctlibrary.Base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择喜欢类型Activity
 */
public class SelectKeyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One container, check box and label per keyword tile. mStart_title is the header shown
     * instead of the toolbar when the flag is "2".
     */
    private RelativeLayout mWhrite,mThin,mStart_title,mPerfume,mCancel_dou,mEurope,mKorea,mCostom,mJapan,mHealth;
    private CheckBox mWhrite_checkbox,mThin_checkbox,mPerfume_checkbox,mCancel_dou_checkbox,mEurope_checkbox,mKorea_checkbox,mCostom_checkbox,mJapan_checkbox,mHealth_checkbox;
    private TextView mWhrite_Textview,mThin_Textview,mPerfume_Textview,mCancel_dou_Textview,mEurope_Textview,mKorea_Textview,mCostom_Textview,mJapan_Textview,mHealth_Textview;
    private Button mButton;
    private Toolbar mToolbar;
    /**
     * Keyword list from the intent. Item i labels the tile at position i of the order thin,
     * cancel_dou, perfume, health, white, japan, custom, europe, korea, and its id is what commit
     * sends.
     */
    private ArrayList<UserInfoNew.UserInfoItem> mFavorKey;
    private TextView mSkipButton;

    /**
     * Indexes into is_collectList. They must match the order in which initView adds the check
     * boxes and labels, because both the restore loop and the commit loop use the plain list index
     * i.
     */
    final int thin_flag = 0;
    final int canceldou_flag = 1;
    final int perfume_flag = 2;
    final int health_flag = 3;
    final int whrite_flag = 4;
    final int japan_flag = 5;
    final int costom_flag = 6;
    final int europ_flag = 7;
    final int korea_flag = 8;

    /**
     * One slot per tile, 1 when selected and 0 otherwise. All slots start at 0, and initView fills
     * them from is_selected for each tile that has an item.
     */
    private int[] is_collectList = new int[9];

    /**
     * Replaced in onCreate by the flag extra; "1" and "2" are the only values that initView and
     * the save reply test for.
     */
    String mFlag = "0";


    /**
     * Sends the keyword list as a Parcelable list extra and the flag string as is.
     */
    public static void startActivity(Context context, ArrayList<UserInfoNew.UserInfoItem> mFavorKey,String flag) {
        Intent intent = new Intent(context, SelectKeyActivity.class);
        intent.putParcelableArrayListExtra("favorlist",mFavorKey);
        intent.putExtra("flag",flag);
        context.startActivity(intent);
    }

    public void initView(){

        mStart_title = (RelativeLayout) findViewById(R.id.start_title);

        mToolbar = (Toolbar) findViewById(R.id.base_toolBar);

        // Flag "1" shows the toolbar and hides the start header, and "2" does the reverse. Any
        // other value leaves both as the layout defines them.
        if (mFlag.equals("1")){
            mStart_title.setVisibility(View.GONE);
            mToolbar.setVisibility(View.VISIBLE);
        }else if (mFlag.equals("2")){
            mStart_title.setVisibility(View.VISIBLE);
            mToolbar.setVisibility(View.GONE);
        }

        mWhrite = (RelativeLayout) findViewById(R.id.whrite);
        mThin = (RelativeLayout) findViewById(R.id.thin);
        mPerfume = (RelativeLayout) findViewById(R.id.perfume);
        mCancel_dou= (RelativeLayout) findViewById(R.id.canel_dou);
        mEurope = (RelativeLayout) findViewById(R.id.europe);
        mKorea = (RelativeLayout) findViewById(R.id.korea);
        mCostom = (RelativeLayout) findViewById(R.id.custom);
        mJapan = (RelativeLayout) findViewById(R.id.japan);
        mHealth = (RelativeLayout) findViewById(R.id.health);

        mButton = (Button) findViewById(R.id.commit_button);

        mSkipButton = (TextView) findViewById(R.id.skip_button);

        mWhrite.setOnClickListener(this);
        mThin.setOnClickListener(this);
        mPerfume.setOnClickListener(this);
        mCancel_dou.setOnClickListener(this);
        mEurope.setOnClickListener(this);
        mKorea.setOnClickListener(this);
        mCostom.setOnClickListener(this);
        mJapan.setOnClickListener(this);
        mHealth.setOnClickListener(this);
        mButton.setOnClickListener(this);

        mSkipButton.setOnClickListener(this);

        /**----------------复选框-----------------**/
        mWhrite_checkbox = (CheckBox) findViewById(R.id.whrite_checkbox);
        mThin_checkbox = (CheckBox) findViewById(R.id.thin_checkbox);
        mPerfume_checkbox = (CheckBox) findViewById(R.id.perfume_checkbox);
        mCancel_dou_checkbox = (CheckBox) findViewById(R.id.canel_dou_checkbox);
        mEurope_checkbox = (CheckBox) findViewById(R.id.europe_checkbox);
        mKorea_checkbox = (CheckBox) findViewById(R.id.korea_checkbox);
        mCostom_checkbox = (CheckBox) findViewById(R.id.custom_checkbox);
        mJapan_checkbox = (CheckBox) findViewById(R.id.japan_checkbox);
        mHealth_checkbox = (CheckBox) findViewById(R.id.health_checkbox);
        /**----------------------文本-----------------------**/
        mWhrite_Textview = (TextView) findViewById(R.id.white_text);
        mThin_Textview = (TextView) findViewById(R.id.thin_text);
        mPerfume_Textview = (TextView) findViewById(R.id.perfume_text);
        mCancel_dou_Textview = (TextView) findViewById(R.id.canel_dou_text);
        mEurope_Textview = (TextView) findViewById(R.id.europe_text);
        mKorea_Textview = (TextView) findViewById(R.id.korea_text);
        mCostom_Textview = (TextView) findViewById(R.id.custom_text);
        mJapan_Textview = (TextView) findViewById(R.id.japan_text);
        mHealth_Textview = (TextView) findViewById(R.id.health_text);

        mButton = (Button) findViewById(R.id.commit_button);

        List<TextView> Textviewlist = new ArrayList<>();
        List<CheckBox> Checkboxlist = new ArrayList<>();
        // The add order must follow the *_flag constants (thin 0 through korea 8), so that list
        // index i, is_collectList[i] and mFavorKey.get(i) all refer to the same tile.
        Checkboxlist.add(mThin_checkbox);
        Checkboxlist.add(mCancel_dou_checkbox);
        Checkboxlist.add(mPerfume_checkbox);
        Checkboxlist.add(mHealth_checkbox);

        Checkboxlist.add(mWhrite_checkbox);
        Checkboxlist.add(mJapan_checkbox);
        Checkboxlist.add(mCostom_checkbox);
        Checkboxlist.add(mEurope_checkbox);
        Checkboxlist.add(mKorea_checkbox);

        Textviewlist.add(mThin_Textview);
        Textviewlist.add(mCancel_dou_Textview);
        Textviewlist.add(mPerfume_Textview);
        Textviewlist.add(mHealth_Textview);

        Textviewlist.add(mWhrite_Textview);
        Textviewlist.add(mJapan_Textview);
        Textviewlist.add(mCostom_Textview);
        Textviewlist.add(mEurope_Textview);
        Textviewlist.add(mKorea_Textview);

        // At most nine items are used. With fewer items, the remaining tiles keep their layout
        // text and their slots stay 0. Example: five items fill thin, cancel_dou, perfume, health
        // and white, and japan through korea are left alone.
        if (mFavorKey != null && mFavorKey.size() > 0){
            for (int i = 0;i<mFavorKey.size() && i<Textviewlist.size();i++){
                Textviewlist.get(i).setText(mFavorKey.get(i).title);
                // A selected item gets a visible, checked box. An unselected item only has its box
                // hidden; its checked state stays as the layout sets it.
                if (mFavorKey.get(i).is_selected == 1){
                    Checkboxlist.get(i).setVisibility(View.VISIBLE);
                    Checkboxlist.get(i).setChecked(true);
                }else {
                    Checkboxlist.get(i).setVisibility(View.INVISIBLE);
                }
                is_collectList[i] = mFavorKey.get(i).is_selected;
            }
        }

        if (mFlag.equals("2")){
            mButton.setText("开启洋葱淘之旅");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Closes the screen without sending any picks.
            case R.id.skip_button:
                finish();
                break;
            // Every tile case toggles the same way. The box's current checked state decides the
            // branch, the box is shown when checked and hidden when not, and the tile's slot in
            // is_collectList is set to 1 or 0 to match.
            case R.id.whrite:
            {
                if (mWhrite_checkbox.isChecked()){
                    mWhrite_checkbox.setChecked(false);
                    mWhrite_checkbox.setVisibility(View.INVISIBLE);
                    is_collectList[whrite_flag] = 0;
                }else {
                    mWhrite_checkbox.setChecked(true);
                    mWhrite_checkbox.setVisibility(View.VISIBLE);
                    is_collectList[whrite_flag] = 1;
                }
            }
            break;
            case R.id.thin:
            {
                if (mThin_checkbox.isChecked()){
                    mThin_checkbox.setChecked(false);
                    mThin_checkbox.setVisibility(View.INVISIBLE);
                    is_collectList[thin_flag] = 0;
                }else {
                    mThin_checkbox.setChecked(true);
                    mThin_checkbox.setVisibility(View.VISIBLE);
                    is_collectList[thin_flag] = 1;
                }

            }
            break;
            case R.id.perfume:
            {   if (mPerfume_checkbox.isChecked()){
                mPerfume_checkbox.setChecked(false);
                mPerfume_checkbox.setVisibility(View.INVISIBLE);
                is_collectList[perfume_flag] = 0;
            }else {
                mPerfume_checkbox.setChecked(true);
                mPerfume_checkbox.setVisibility(View.VISIBLE);
                is_collectList[perfume_flag] = 1;
            }

            }
            break;
            case R.id.canel_dou:
            {
                if (mCancel_dou_checkbox.isChecked()){
                    mCancel_dou_checkbox.setChecked(false);
                    mCancel_dou_checkbox.setVisibility(View.INVISIBLE);
                    is_collectList[canceldou_flag] = 0;
                }else {
                    mCancel_dou_checkbox.setChecked(true);
                    mCancel_dou_checkbox.setVisibility(View.VISIBLE);
                    is_collectList[canceldou_flag] = 1;
                }
            }
            break;
            case R.id.europe:
            {
                if (mEurope_checkbox.isChecked()){
                    mEurope_checkbox.setChecked(false);
                    mEurope_checkbox.setVisibility(View.INVISIBLE);
                    is_collectList[europ_flag] = 0;
                }else {
                    mEurope_checkbox.setChecked(true);
                    mEurope_checkbox.setVisibility(View.VISIBLE);
                    is_collectList[europ_flag] = 1;
                }

            }
            break;
            case R.id.korea:
            {
                if (mKorea_checkbox.isChecked()){
                    mKorea_checkbox.setChecked(false);
                    mKorea_checkbox.setVisibility(View.INVISIBLE);
                    is_collectList[korea_flag] = 0;
                }else {
                    mKorea_checkbox.setChecked(true);
                    mKorea_checkbox.setVisibility(View.VISIBLE);
                    is_collectList[korea_flag] = 1;
                }

            }
            break;
            case R.id.custom:
            {
                if (mCostom_checkbox.isChecked()){
                    mCostom_checkbox.setChecked(false);
                    mCostom_checkbox.setVisibility(View.INVISIBLE);
                    is_collectList[costom_flag] = 0;
                }else {
                    mCostom_checkbox.setChecked(true);
                    mCostom_checkbox.setVisibility(View.VISIBLE);
                    is_collectList[costom_flag] = 1;
                }

            }
            break;
            case R.id.japan:
            {
                if (mJapan_checkbox.isChecked()){
                    mJapan_checkbox.setChecked(false);
                    mJapan_checkbox.setVisibility(View.INVISIBLE);
                    is_collectList[japan_flag] = 0;
                }else {
                    mJapan_checkbox.setChecked(true);
                    mJapan_checkbox.setVisibility(View.VISIBLE);
                    is_collectList[japan_flag] = 1;
                }

            }
            break;
            case R.id.health:
            {   if (mHealth_checkbox.isChecked()){
                mHealth_checkbox.setChecked(false);
                mHealth_checkbox.setVisibility(View.INVISIBLE);
                is_collectList[health_flag] = 0;
            }else {
                mHealth_checkbox.setChecked(true);
                mHealth_checkbox.setVisibility(View.VISIBLE);
                is_collectList[health_flag] = 1;
            }

            }
            break;
            case R.id.commit_button:
            {
                // Only slots that are 1 and have a matching item add an id, so a tapped tile
                // beyond mFavorKey's size is ignored. Example: slots 0 and 4 selected with ids 12
                // and 30 build "12,30,", and the last comma is then cut to give "12,30".
                String id = "";
                int count = 0;
                if (mFavorKey != null && mFavorKey.size()>0){
                    for (int i = 0;i<is_collectList.length;i++){
                        if (is_collectList[i] == 1 && i < mFavorKey.size()){
                            id += mFavorKey.get(i).id + ",";
                            count++;
                        }
                    }

                    // With nothing selected, a toast is shown and break leaves the switch, so no
                    // request is sent.
                    if (count == 0){
                        Toast.makeText(SelectKeyActivity.this, "还未选择任何关键词", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // count > 0 means at least one "id," pair was appended, so removing the last
                    // character removes only the trailing comma.
                    id = id.substring(0,id.length() - 1);

                    // The numeric and Uri arguments are fixed; only the joined id string depends
                    // on the user's picks.
                    new UpdataUserOne(new Response.Listener<BaseBean>() {
                        @Override
                        public void onResponse(BaseBean response) {

                            // Only ret 0 moves on. Any other ret leaves the screen open with no
                            // message, while a Volley error shows the failure toast from the error
                            // listener instead.
                            if (response.ret == 0){
                                if (mFlag.equals("2")){
                                    MainPageActivity.startActivity(SelectKeyActivity.this);
                                }else {
                                    finish();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(SelectKeyActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
			}
		}, 5, id, 2, Uri.parse("")).execute();

                }else {
                    // A missing or empty keyword list lands here, since there are no ids to send;
                    // the toast asks the user to check the network.
                    Toast.makeText(SelectKeyActivity.this, "网络不给力，请检查网络后再试", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_key);

        // Both extras must be read before initView, which uses the list to label the tiles and the
        // flag to choose the header and button text.
        mFavorKey = getIntent().getParcelableArrayListExtra("favorlist");
        mFlag = getIntent().getStringExtra("flag");

        initView();

    }

}
