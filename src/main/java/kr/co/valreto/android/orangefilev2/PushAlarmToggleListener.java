/*
 * On every click, writes the settings screen's push-sound checkbox to PUSH_ALARM_YN as "Y" or "N".
 * The box's checked state is read when the click fires.
 */
package kr.co.valreto.android.orangefilev2;

import android.view.View;

import kr.co.valreto.android.orangefilev2.common.Preferences;

class PushAlarmToggleListener implements View.OnClickListener {
   AppSettingActivity settingActivity;

   PushAlarmToggleListener(AppSettingActivity settingActivity) {
      this.settingActivity = settingActivity;
   }

   @Override
   public void onClick(View view) {
      String value;
      if(this.settingActivity.pushSoundCheck.isChecked()) {
         value = "Y";
      } else {
         value = "N";
      }

      Preferences.putString("PUSH_ALARM_YN", value);
   }
}
