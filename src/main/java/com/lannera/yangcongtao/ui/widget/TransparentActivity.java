/*
 * Shows a version screen: onCreate sets the activity_version_info layout, then initView writes "V"
 * plus the configured app version into the version text and makes the market button open this
 * app's listing in an app store.
 */
package com.lannera.yangcongtao.ui.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.YangcongtaoApplication;
import com.lannera.yangcongtao.api.CheckUpdate;
import com.braberen.yctlibrary.Base.BaseActivity;

public class TransparentActivity extends BaseActivity {
   RelativeLayout mCheckUpdateBtn;
   LinearLayout mToMarketBtn;
   private TextView mVersion;
 
   private CheckUpdate.VersionBean mVersionBean;



   /**
    * Builds an explicit intent with no extras and starts it from the given context.
    */
   public static void startActivity(Context context) {
      Intent intent = new Intent(context, TransparentActivity.class);
      context.startActivity(intent);
   }

   public void initView() {
      mVersion = (TextView) this.findViewById(R.id.version);
      mVersion.setText("V" + YangcongtaoApplication.getSystemConfig().APP_VERSION);
      mToMarketBtn = (LinearLayout) findViewById(R.id.to_market_btn);
      mToMarketBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
               startActivity(intent);
            } catch (ActivityNotFoundException e) {
               // No app store is installed; stay on this screen.
            }
         }
      });

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The layout must be set before initView, because initView's findViewById calls look up
      // views in this layout.
      setContentView(R.layout.activity_version_info);
      initView();
   }
}
