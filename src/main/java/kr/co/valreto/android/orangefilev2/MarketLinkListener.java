/*
 * Settings button. It opens the store page for this package when the settings screen has flagged
 * an update, and otherwise shows a toast saying the newest version is installed.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class MarketLinkListener implements View.OnClickListener {
   AppSettingActivity settingActivity;

   MarketLinkListener(AppSettingActivity settingActivity) {
      this.settingActivity = settingActivity;
   }

   @Override
   public void onClick(View view) {
      if(this.settingActivity.updateAvailable) {
         Intent intent = new Intent(Intent.ACTION_VIEW);
         intent.setData(Uri.parse("market://details?id=kr.co.valreto.android.orangefilev2"));
         this.settingActivity.startActivity(intent);
      } else {
         Toast.makeText(this.settingActivity.activity, "최신버전이 설치되어 있습니다.", Toast.LENGTH_LONG).show();
      }

   }
}
