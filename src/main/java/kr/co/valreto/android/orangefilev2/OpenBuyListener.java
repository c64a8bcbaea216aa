/*
 * Settings button that starts the orange purchase screen, using the settings screen's activity
 * field as both the intent context and the launcher.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.Intent;
import android.view.View;

class OpenBuyListener implements View.OnClickListener {
   AppSettingActivity settingActivity;

   OpenBuyListener(AppSettingActivity settingActivity) {
     this.settingActivity = settingActivity;
   }

   @Override
   public void onClick(View view) {
      Intent intent = new Intent(this.settingActivity.activity, OrangeBuyActivity.class);
      this.settingActivity.activity.startActivity(intent);
   }
}
