/*
 * Dialog confirm handler that goes through every element of a raw list of DownloadItem objects.
 * For each one it deletes the stored file through StorageHelper, passes the file name to
 * DownloadedFileHelper, and refreshes that helper's shared adapter.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.DialogInterface;

import java.util.ArrayList;

import kr.co.valreto.android.orangefilev2.download2.DownloadItem;
import kr.co.valreto.android.orangefilev2.common.StorageHelper;

final class DeleteAllListener implements DialogInterface.OnClickListener
{
	final ArrayList list;
	DeleteAllListener(ArrayList list) {
		this.list = list;
	}
	public void onClick(DialogInterface dialog, int which)
	{
		for(int i = 0; i < list.size(); i++)
		{
			// The list is untyped, so an element that is not a DownloadItem throws
			// ClassCastException here and stops the remaining deletions.
			DownloadItem deleteItem = (DownloadItem)list.get(i);

			StorageHelper.deleteDownloadFile(deleteItem);

			DownloadedFileHelper.removeAndReload(deleteItem.fileName);
			DownloadedFileHelper.adapter.notifyDataSetChanged();
		}
	}
}
