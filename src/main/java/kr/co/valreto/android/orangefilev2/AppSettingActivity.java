/*
 * Shows the app's settings, filling each control from Preferences and the application object when
 * the screen is created. onCreate reads the installed version and marks an update when
 * app.schemaVersion is higher. It then sets each checkbox from its stored flag, fills in a default
 * download folder when none is stored, and finally attaches one listener object per control, each
 * built with this activity. onActivityResult takes the folder returned for request code 1 and
 * applies it to the label, downloadPath and app.
 */
package kr.co.valreto.android.orangefilev2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.valreto.android.orangefilev2.common.Preferences;
import kr.co.valreto.android.orangefilev2.common.StorageHelper;

public class AppSettingActivity extends AppCompatActivity {

    CheckBox autoLoginCheck;
    CheckBox telecomCheck;
    CheckBox pushCheck;
    CheckBox pushSoundCheck;
    CheckBox downloadAlertCheck;
    TextView downloadDirectoryText;
    LinearLayout orangeBuyLayout;
    RelativeLayout downloadDirectoryLayout;
    /**
     * Current download folder. onCreate sets it from Preferences or the default, and
     * onActivityResult replaces it.
     */
    String downloadPath = "";
    ImageView closeImage = null;

    LinearLayout updateLayout;
    LinearLayout playerLayout;
    TextView updateVersionText;
    TextView updateSubtitleText;
    ImageView updateNewImage;

    public Activity activity;
    public OrangeFileApp app;

    String versionName = "";
    /**
     * Stays 1, with versionName "", if the package lookup fails.
     */
    int versionCode = 1;
    /**
     * Set true only in onCreate, when the schema version is newer, and never reset here.
     */
    boolean updateAvailable = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled, and every other result is ignored. The
        // returned path updates the label, the folder the picker opens at next and app.downloadPath.
        // Preferences are not written here.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            downloadPath = data.getStringExtra("downloadPath");
            ((TextView)findViewById(R.id.download_directory)).setText(downloadPath);
            app.downloadPath = downloadPath;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_setting);

        activity = this;
        Preferences.init(activity);
        app = (OrangeFileApp) activity.getApplication();

        try {
            // Looks up this app's own package. If the lookup fails, the default version values
            // above remain.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // keep the default version values
        }

        autoLoginCheck = (CheckBox) activity.findViewById(R.id.autologin_check);
        telecomCheck = (CheckBox) activity.findViewById(R.id.telecom_check);
        downloadAlertCheck = (CheckBox) activity.findViewById(R.id.download_alert_check);
        downloadDirectoryText = (TextView) activity.findViewById(R.id.download_directory);
        orangeBuyLayout = (LinearLayout) activity.findViewById(R.id.orange_buy_layout);
        downloadDirectoryLayout = (RelativeLayout) activity.findViewById(R.id.download_directory_relative);
        closeImage = (ImageView) findViewById(R.id.btn_setting_close);
        pushCheck = (CheckBox) activity.findViewById(R.id.orangefile_push_check);
        pushSoundCheck = (CheckBox) activity.findViewById(R.id.orangefile_push_sound_check);

        updateLayout = (LinearLayout) activity.findViewById(R.id.orange_update_layout);
        updateVersionText = (TextView) activity.findViewById(R.id.orange_update_version);
        updateSubtitleText = (TextView) activity.findViewById(R.id.orange_update_subtitle);
        updateNewImage = (ImageView) findViewById(R.id.orange_update_new);

        updateVersionText.setText(versionName);

        // app.schemaVersion must hold a decimal integer, since parseInt throws otherwise. For
        // example, schemaVersion "15" with an installed versionCode of 12 shows the new-version
        // image and a subtitle naming app.appVersion. With "12" and 12, both stay as the layout
        // defines them.
        if (Integer.parseInt(app.schemaVersion) > versionCode) {
            updateAvailable = true;
            updateNewImage.setVisibility(View.VISIBLE);
            updateSubtitleText.setText("최신버전 " + app.appVersion + " 로 업데이트 해주세요.");
        }

        playerLayout = (LinearLayout) activity.findViewById(R.id.orange_player_layout);

        // These three flags are stored as "1" or "0", and each checkbox is left unchecked when its
        // flag is missing.
        if (Preferences.getString("AUTO_LOGIN", "0").equals("1")) {
            autoLoginCheck.setChecked(true);
        } else {
            autoLoginCheck.setChecked(false);
        }

        if (Preferences.getString("USING_MOBILE", "0").equals("1")) {
            telecomCheck.setChecked(true);
        } else {
            telecomCheck.setChecked(false);
        }

        if (Preferences.getString("ALERT_DOWNLOAD", "0").equals("1")) {
            downloadAlertCheck.setChecked(true);
        } else {
            downloadAlertCheck.setChecked(false);
        }

        // The push flags use "Y" instead and default to checked when missing, so a fresh install
        // starts with push and its sound on. Any other stored value unchecks the box.
        if (Preferences.getString("PUSH_YN", "Y").equals("Y")) {
            pushCheck.setChecked(true);
        } else {
            pushCheck.setChecked(false);
        }

        if (Preferences.getString("PUSH_ALARM_YN", "Y").equals("Y")) {
            pushSoundCheck.setChecked(true);
        } else {
            pushSoundCheck.setChecked(false);
        }

        // An empty stored path means none has been chosen yet. The storage path plus "/Orangefile"
        // is used and, while the storage is there, saved, so later reads find a value.
        downloadPath = Preferences.getString("DOWNLOAD_PATH", "");

        if ("".equals(downloadPath)) {
            // For example, a root of "/storage/emulated/0" gives "/storage/emulated/0/Orangefile",
            // which is saved. An empty root gives "/Orangefile", which is shown but not saved, so
            // the next onCreate computes the default again.
            String root = StorageHelper.getStoragePath(false);
            downloadPath = root +
                    "/Orangefile";
            if (!root.equals("")) Preferences.putString("DOWNLOAD_PATH", downloadPath);

        }

        downloadDirectoryText.setText(downloadPath);

        // Each control gets its own listener object built with this activity. The listeners are
        // attached only after every view above has been found and given its initial state.
        autoLoginCheck.setOnClickListener(new AutoLoginListener(this));
        telecomCheck.setOnClickListener(new MobileUsageListener(this));
        downloadAlertCheck.setOnClickListener(new AlertDownloadToggleListener(this));
        pushCheck.setOnClickListener(new PushToggleListener(this));
        pushSoundCheck.setOnClickListener(new PushAlarmToggleListener(this));
        orangeBuyLayout.setOnClickListener(new OpenBuyListener(this));
        downloadDirectoryLayout.setOnClickListener(new SaveDirPickListener(this));
        closeImage.setOnClickListener(new CloseActivityListener(this));
        updateLayout.setOnClickListener(new MarketLinkListener(this));
        playerLayout.setOnClickListener(new VideoPlayerInstallListener(this));
    }
}
