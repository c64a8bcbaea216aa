/*
 * Copies the settings screen's download-alert checkbox into the ALERT_DOWNLOAD preference and the
 * shared DownloadController flag on every click, so the two always agree.
 */
package kr.co.valreto.android.orangefilev2;

import android.view.View;

import kr.co.valreto.android.orangefilev2.common.Preferences;

class AlertDownloadToggleListener implements View.OnClickListener {
   AppSettingActivity settingActivity;

   AlertDownloadToggleListener(AppSettingActivity settingActivity) {
      this.settingActivity = settingActivity;
   }

   @Override
   public void onClick(View view) {
      boolean alert;
      if(this.settingActivity.downloadAlertCheck.isChecked()) {
         Preferences.putString("ALERT_DOWNLOAD", "1");
         alert = true;
      } else {
         Preferences.putString("ALERT_DOWNLOAD", "0");
         alert = false;
      }

      // The preference holds the string "1" or "0", while the static flag gets the boolean
      // directly.
      DownloadController.alertOnDownload = alert;
   }
}
