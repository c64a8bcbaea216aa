/*
 * Saves the auto-login checkbox on the settings screen to preferences under AUTO_LOGIN each time
 * it is clicked, as "1" when checked and "0" when not.
 */
package kr.co.valreto.android.orangefilev2;

import android.view.View;

import kr.co.valreto.android.orangefilev2.common.Preferences;

class AutoLoginListener implements View.OnClickListener {
    final AppSettingActivity activity;

    AutoLoginListener(AppSettingActivity appSettingActivity) {
        this.activity = appSettingActivity;
    }

    @Override
    public void onClick(View view) {
        String str = this.activity.autoLoginCheck.isChecked() ? "1" : "0";
        Preferences.putString("AUTO_LOGIN", str);
    }
}
