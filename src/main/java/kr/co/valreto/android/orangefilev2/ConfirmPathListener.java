/*
 * Checks the folder path typed into the explorer's text field when the confirm button is tapped. A
 * folder that can be written and read is saved as the download path preference. It is also
 * returned to the caller with RESULT_OK and the "downloadPath" extra, and then the activity
 * finishes. Otherwise a toast names the missing permission.
 */
package kr.co.valreto.android.orangefilev2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import kr.co.valreto.android.orangefilev2.common.Preferences;

class ConfirmPathListener implements View.OnClickListener {
	
	final FileExplorerActivity activity;

	ConfirmPathListener(FileExplorerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		String path = activity.pathText.getText().toString();
		
		File folder = new File(path);

		// Write permission is checked first, so a folder that has neither permission shows only
		// the write-permission toast.
		if (folder.canWrite()) {
			if (folder.canRead() == false) {
				Toast.makeText(activity.getApplicationContext(),
						"선택하신 폴더의 읽기권한이 없습니다.", Toast.LENGTH_LONG).show();
			} else {
				Preferences.putString("DOWNLOAD_PATH", path);
				Intent intent = new Intent();
				intent.putExtra("downloadPath", path);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
		} else {
			Toast.makeText(activity.getApplicationContext(),
					"선택하신 폴더의 쓰기권한이 없습니다.", Toast.LENGTH_LONG).show();
		}
	}
}
