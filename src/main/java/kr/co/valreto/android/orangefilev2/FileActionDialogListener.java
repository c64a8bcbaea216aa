/*
 * Routes a choice from a single file's action list. Index 0 plays the item through playMedia, 1
 * drops it by file name via removeAndReload, and 2 opens the delete confirmation; other indexes
 * are ignored.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.DialogInterface;

import kr.co.valreto.android.orangefilev2.download2.DownloadItem;

final class FileActionDialogListener implements DialogInterface.OnClickListener {
	final DownloadItem item;
	
	FileActionDialogListener(DownloadItem item) {
		this.item = item;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if( which == 0 ) { DownloadedFileHelper.playMedia(item); }
		else if( which == 1 ) { DownloadedFileHelper.removeAndReload(item.fileName); }
		else if( which == 2 ) { DownloadedFileHelper.confirmDeleteFile(item); }	
	}
}
