/*
 * Answers a list dialog for a batch of selected downloads. Choice 0 runs removeAndReload on each
 * item's file name in list order, and choice 1 passes the whole batch to confirmDeleteList. Any
 * other index does nothing.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.DialogInterface;

import java.util.ArrayList;

import kr.co.valreto.android.orangefilev2.download2.DownloadItem;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	/**
	 * The list is raw, so each element is cast to DownloadItem when it is read.
	 */
	final ArrayList items;
	
	DeleteConfirmListener(ArrayList items) {
		this.items = items;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if( which == 0 ) {
			for( int i = 0; i < items.size(); i++ ) {
				DownloadItem item = (DownloadItem) items.get(i);
				DownloadedFileHelper.removeAndReload(item.fileName);
			}
		}
		else if( which == 1 ) { DownloadedFileHelper.confirmDeleteList(items); }
	}
}
