package kr.co.valreto.android.orangefilev2;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class VideoPlayerInstallListener implements View.OnClickListener {
    final AppSettingActivity activity;

    VideoPlayerInstallListener(AppSettingActivity appSettingActivity) {
        this.activity = appSettingActivity;
    }

    @Override
    public void onClick(View view) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // the missing case is detected by the exception rather than by the return value.
            this.activity.getPackageManager().getPackageInfo("com.mxtech.videoplayer.ad", PackageManager.GET_META_DATA);
            Toast.makeText(this.activity.activity, "이미 동영상플레이어가 설치되어 있습니다.", Toast.LENGTH_LONG).show();
        } catch (PackageManager.NameNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.mxtech.videoplayer.ad"));
            this.activity.startActivity(intent);
        }
    }
}
