/*
 * Shows the user's membership page: avatar, nickname, a progress bar between two level amounts,
 * and three collapsible sections of level rules. Callers open it through startActivity, which
 * flattens the level info into intent extras. onCreate reads those extras back into fields, then
 * initView binds the views and click handlers and ends by calling updatView to fill them. After
 * that, only onClick changes the screen. It opens at most one rules section at a time and tracks
 * which one is open in three boolean flags.
 */
package com.lannera.yangcongtao.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.user.UserInfo;
import com.lannera.yangcongtao.ui.widget.RoundCornerImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.braberen.yctlibrary.Base.BaseActivity;

import java.util.ArrayList;

public class UserMemberActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page name handed to the base activity through setPageName in onCreate.
     */
    private static final String PAGE_TAG = "User_Member";
    private RoundCornerImageView mAvatarView;
    private TextView mNickName;
    private ProgressBar mProgressBar;
    private RelativeLayout mNormal_number_layout;
    private TextView mNew_member;
    private TextView mNew_rules;
    private TextView mMember_level;
    private TextView mLevel_rules;
    private TextView mMinTitle;
    private TextView mMaxTitle;
    private TextView mMidle_member;
    private TextView mMidle_rules;
    private TextView mMy_scale;
    private RelativeLayout mMiddle_number_layout;
    private RelativeLayout mMember_level_layout;
    private RelativeLayout mNew_rules_layout;
    private RelativeLayout mMidle_rules_layout;
    private RelativeLayout mLevel_rules_layout;
    private String mName;
    private String mGradleMinTitle;
    private String mGradleMaxTitle;
    private String mScale;
    private String mUser_avatar;
    private String mGradleTitle;
    /**
     * Replaced in onCreate by the list from the intent, which is null if that extra is absent;
     * updatView checks for null before reading it.
     */
    private ArrayList<UserInfo.GradleRules> rules_list = new ArrayList<>();
    /**
     * Open state of each rules section, changed only in onClick; all start false, so the first tap
     * on any header opens its section.
     */
    private boolean normal_flag=false;
    private boolean middle_flag=false;
    private boolean level_flag=false;
    private ImageView mNewImage;
    private ImageView mNormalImage;
    private ImageView mLevelImage;
    /**
     * These defaults are replaced in onCreate by the parsed "max" and "min" extras, which become
     * the progress bar's bounds.
     */
    private float mMax=100;
    private float mMin=0;
    private String mGradleMaxMount;


    /**
     * Packs everything the page shows into extras. gradle and both its min and max entries must be
     * non-null, or this throws before the activity starts. The amounts travel as strings and are
     * parsed back to floats in onCreate.
     */
    public static void startActivity(Context context, ArrayList<UserInfo.GradleRules> list,String nickName,UserInfo.gradleInfoBean gradle,String user_avatar){
        Intent intent = new Intent(context, UserMemberActivity.class);
        intent.putParcelableArrayListExtra("gradleRules", list);
        intent.putExtra("nickname", nickName);
        intent.putExtra("gradle_min_title",gradle.min.title);
        intent.putExtra("gradle_max_title",gradle.max.title);
        intent.putExtra("max",String.valueOf(gradle.max.amount));
        intent.putExtra("min",String.valueOf(gradle.min.amount));
        // Display text for the scale, min amount then max amount: amounts 30 and 100 give
        // "30/100".
        intent.putExtra("gradle_scale",gradle.min.amount+"/"+gradle.max.amount);
        intent.putExtra("user_avatar",user_avatar);
        intent.putExtra("gradle_title",gradle.title);
        context.startActivity(intent);
    }

    /**
     * Must run after setContentView so findViewById finds the layout's views; it ends by filling
     * them from the fields read in onCreate.
     */
    public void initView() {
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mNormal_number_layout = (RelativeLayout) findViewById(R.id.normal_number_layout);
        mMiddle_number_layout = (RelativeLayout) findViewById(R.id.middle_number_layout);
        mMember_level_layout = (RelativeLayout) findViewById(R.id.member_level_layout);
        mNew_member = (TextView) findViewById(R.id.new_member);
        mNew_rules = (TextView) findViewById(R.id.new_rules);
        mMidle_member = (TextView) findViewById(R.id.midle_member);
        mMidle_rules = (TextView) findViewById(R.id.midle_rules);
        mMember_level = (TextView) findViewById(R.id.member_level);
        mLevel_rules = (TextView) findViewById(R.id.level_rules);
        mNickName = (TextView) findViewById(R.id.nickname);
        mAvatarView = (RoundCornerImageView) findViewById(R.id.ivAvatar);
        mMinTitle = (TextView) findViewById(R.id.tv_min);
        mMaxTitle = (TextView) findViewById(R.id.tv_max);
        mMy_scale = (TextView) findViewById(R.id.my_scale);
        mNewImage = (ImageView) findViewById(R.id.new_image);
        mNormalImage = (ImageView) findViewById(R.id.normal_image);
        mLevelImage = (ImageView) findViewById(R.id.level_image);
        mNew_rules_layout = (RelativeLayout) findViewById(R.id.new_rules_layout);
        mMidle_rules_layout = (RelativeLayout) findViewById(R.id.midle_rules_layout);
        mLevel_rules_layout = (RelativeLayout) findViewById(R.id.level_rules_layout);
        // Only the three section headers take clicks; onClick tells them apart by view id.
        mNormal_number_layout.setOnClickListener(this);
        mMiddle_number_layout.setOnClickListener(this);
        mMember_level_layout.setOnClickListener(this);
        updatView();

    }


    @Override
    public void onClick(View v) {
        // Works as an accordion. Tapping a closed header opens its section, closes the other two,
        // points its arrow up and the others down. Tapping the open header only closes it and
        // turns its arrow down. The normal header drives the new-rules section and mNewImage, and
        // the middle header drives the midle-rules section and mNormalImage.
        switch (v.getId()){
            case R.id.normal_number_layout:
                if(!normal_flag) {
                    mNew_rules_layout.setVisibility(View.VISIBLE);
                    normal_flag=true;
                    mMidle_rules_layout.setVisibility(View.GONE);
                    middle_flag=false;
                    mLevel_rules_layout.setVisibility(View.GONE);
                    level_flag=false;
                    mNewImage.setImageResource(R.drawable.big_up_arr);
                    mNormalImage.setImageResource(R.drawable.big_down_arr);
                    mLevelImage.setImageResource(R.drawable.big_down_arr);
                }else {
                    mNewImage.setImageResource(R.drawable.big_down_arr);
                    mNew_rules_layout.setVisibility(View.GONE);
                    normal_flag=false;
                }
                break;
            case R.id.middle_number_layout:
                if (!middle_flag){
                    mNew_rules_layout.setVisibility(View.GONE);
                    normal_flag=false;
                    mMidle_rules_layout.setVisibility(View.VISIBLE);
                    middle_flag=true;
                    mLevel_rules_layout.setVisibility(View.GONE);
                    level_flag=false;
                    mNormalImage.setImageResource(R.drawable.big_up_arr);
                    mNewImage.setImageResource(R.drawable.big_down_arr);
                    mLevelImage.setImageResource(R.drawable.big_down_arr);
                }else {
                    mMidle_rules_layout.setVisibility(View.GONE);
                    middle_flag=false;
                    mNormalImage.setImageResource(R.drawable.big_down_arr);
                }
                break;
            case R.id.member_level_layout:
                if (!level_flag){
                    mNew_rules_layout.setVisibility(View.GONE);
                    normal_flag=false;
                    mMidle_rules_layout.setVisibility(View.GONE);
                    middle_flag=false;
                    mLevel_rules_layout.setVisibility(View.VISIBLE);
                    level_flag=true;
                    mLevelImage.setImageResource(R.drawable.big_up_arr);
                    mNormalImage.setImageResource(R.drawable.big_down_arr);
                    mNewImage.setImageResource(R.drawable.big_down_arr);
                }else {
                    mLevel_rules_layout.setVisibility(View.GONE);
                    level_flag=false;
                    mLevelImage.setImageResource(R.drawable.big_down_arr);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName(PAGE_TAG);
        setContentView(R.layout.activity_user_member);
        // All extras are read before initView, because initView ends in updatView, which reads
        // these fields.
        rules_list = getIntent().getParcelableArrayListExtra("gradleRules");
        mName = getIntent().getStringExtra("nickname");
        mGradleMinTitle = getIntent().getStringExtra("gradle_min_title");
        mGradleMaxTitle = getIntent().getStringExtra("gradle_max_title");
        mScale = getIntent().getStringExtra("gradle_scale");
        mUser_avatar = getIntent().getStringExtra("user_avatar");
        mGradleTitle = getIntent().getStringExtra("gradle_title");
        // Float.valueOf throws if the extra is missing or not a number, so the activity depends on
        // being started through startActivity, which always sets both "max" and "min".
        mMax = Float.valueOf(getIntent().getStringExtra("max"));
        mMin = Float.valueOf(getIntent().getStringExtra("min"));
        mGradleTitle = getIntent().getStringExtra("gradle_title");
        initView();
    }

    /**
     * Pushes the fields set in onCreate into the views; it reads only fields, never the intent.
     */
    public void updatView() {
        ImageLoader.getInstance().displayImage(mUser_avatar,mAvatarView);
        mNickName.setText(mName);
        mMinTitle.setText(mGradleMinTitle);
        mMaxTitle.setText(mGradleMaxTitle);
        // A null scale leaves the layout's own text in place.
        if (mScale != null) {
            mMy_scale.setText(mScale);
        }

      // Rule entries 0, 1 and 2 fill the first, second and third sections in that order. A shorter
      // list leaves the later sections as the layout defines them, and entries past the third are
      // ignored.
      if(rules_list !=null)  {
           if(rules_list.size()>0) {
               mNew_member.setText(rules_list.get(0).title);
               mNew_rules.setText(rules_list.get(0).content);
           }
          if(rules_list.size()>1) {
              mMidle_member.setText(rules_list.get(1).title);
              mMidle_rules.setText(rules_list.get(1).content);
          }
          if(rules_list.size()>2){
              mMember_level.setText(rules_list.get(2).title);
              mLevel_rules.setText(rules_list.get(2).content);
          }
      }
        mNickName.setText(mName);
        // The cast binds before the multiply, so each amount is truncated to a whole number and
        // then scaled by 100: max 12.7 and min 3.5 give a bar max of 1200 and a progress of 300. A
        // negative amount leaves that bound unchanged.
        if (mMax >= 0){
            mProgressBar.setMax(Integer.valueOf((int)mMax*100));
        }
        if (mMin>=0){
            mProgressBar.setProgress(Integer.valueOf((int)mMin*100));
        }

    }
}
