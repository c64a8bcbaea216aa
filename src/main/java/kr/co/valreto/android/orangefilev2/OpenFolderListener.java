/*
 * Asks the system to open the Orangefile folder under external storage. It sends a GET_CONTENT
 * intent with a folder MIME type through a chooser, started from DownloadedFileHelper.activity;
 * the path ends with a separator.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;

final class OpenFolderListener implements View.OnClickListener {
	
	@Override
	public void onClick(View v) {
		String folderPath = Environment.getExternalStorageDirectory() + File.separator + "Orangefile" + File.separator;
		
		Intent intent = new Intent();
	    intent.setAction(Intent.ACTION_GET_CONTENT);
	    intent.setDataAndType(Uri.parse(folderPath), "resource/folder");
	 
	    DownloadedFileHelper.activity.startActivity(Intent.createChooser(intent, "Open Folder"));
	}
}
