/*
 * Settings button that opens the folder picker with the current download path. While
 * DownloadManager reports a running download, it only shows a warning.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import kr.co.valreto.android.orangefilev2.download3.DownloadManager;

class SaveDirPickListener implements View.OnClickListener {
   AppSettingActivity settingActivity;

   SaveDirPickListener(AppSettingActivity settingActivity) {
       this.settingActivity = settingActivity;
   }

   @Override
   public void onClick(View view) {
      if (DownloadManager.downloading) {
         Toast.makeText(this.settingActivity.activity, "파일다운로드중에는 저장위치를 변경하실 수 없습니다.", Toast.LENGTH_LONG).show();
      } else {
         Intent intent = new Intent(this.settingActivity.activity, FileExplorerActivity.class);
         intent.putExtra("save_dir", this.settingActivity.downloadPath);
         // Request code 1 marks this pick when the result returns to the settings screen's
         // activity.
         this.settingActivity.activity.startActivityForResult(intent, 1);
      }
   }
}
