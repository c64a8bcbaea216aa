/*
 * Deletes one download after confirmation. The file goes through StorageHelper.deleteDownloadFile
 * first, then the shared adapter is notified and removeAndReload drops the entry by file name. The
 * button index is ignored, so every button runs the same steps.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.DialogInterface;

import kr.co.valreto.android.orangefilev2.common.StorageHelper;
import kr.co.valreto.android.orangefilev2.download2.DownloadItem;

final class DeleteFileListener implements DialogInterface.OnClickListener {
	final DownloadItem item;
	
	DeleteFileListener(DownloadItem item) {
		this.item = item;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		StorageHelper.deleteDownloadFile(item);
		DownloadedFileHelper.adapter.notifyDataSetChanged();
		DownloadedFileHelper.removeAndReload(item.fileName);
	}
}
