/*
 * Click handler that calls finish() on the settings activity it was built with, which closes that
 * screen.
 */
package kr.co.valreto.android.orangefilev2;

import android.view.View;

class CloseActivityListener implements View.OnClickListener {
   AppSettingActivity settingActivity;

   CloseActivityListener(AppSettingActivity settingActivity) {
      this.settingActivity = settingActivity;
   }

   @Override
   public void onClick(View view) {
      this.settingActivity.finish();
   }
}
