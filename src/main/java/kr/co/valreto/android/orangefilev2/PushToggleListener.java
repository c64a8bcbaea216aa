/*
 * On every click, writes the settings screen's push checkbox to PUSH_YN as "Y" or "N". The box's
 * checked state is read when the click fires.
 */
package kr.co.valreto.android.orangefilev2;

import android.view.View;

import kr.co.valreto.android.orangefilev2.common.Preferences;

class PushToggleListener implements View.OnClickListener {
   AppSettingActivity settingActivity;

   PushToggleListener(AppSettingActivity settingActivity) {
      this.settingActivity = settingActivity;
   }

   @Override
   public void onClick(View view) {
      String value;
      if(this.settingActivity.pushCheck.isChecked()) {
         value = "Y";
      } else {
         value = "N";
      }

      Preferences.putString("PUSH_YN", value);
   }
}
