/*
 * Saves the mobile-data checkbox on the settings screen as "1" or "0" under USING_MOBILE. It also
 * copies the same value into the static DownloadController.useMobileNetwork flag, so the flag
 * matches the saved setting without reading preferences again.
 */
package kr.co.valreto.android.orangefilev2;

import android.view.View;

import kr.co.valreto.android.orangefilev2.common.Logger;
import kr.co.valreto.android.orangefilev2.common.Preferences;

class MobileUsageListener implements View.OnClickListener {
    final AppSettingActivity activity;

    MobileUsageListener(AppSettingActivity appSettingActivity) {
        this.activity = appSettingActivity;
    }

    @Override
    public void onClick(View view) {
        Logger.log("USING MOBILE : " + this.activity.telecomCheck.isChecked());
        boolean isChecked = this.activity.telecomCheck.isChecked();
        Preferences.putString("USING_MOBILE", isChecked ? "1" : "0");
        DownloadController.useMobileNetwork = isChecked;
    }
}
