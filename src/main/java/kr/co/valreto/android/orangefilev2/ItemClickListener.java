/*
 * Item click handler for the downloaded-file list. It looks up the tapped row by position in
 * DownloadedFileHelper's shared adapter, refreshes the list and opens that item's file menu.
 */
package kr.co.valreto.android.orangefilev2;

import android.view.View;
import android.widget.AdapterView;

import kr.co.valreto.android.orangefilev2.download2.DownloadItem;

final class ItemClickListener implements AdapterView.OnItemClickListener
{

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		final DownloadItem item = (DownloadItem)DownloadedFileHelper.adapter.getItem(position);
		DownloadedFileHelper.adapter.notifyDataSetChanged();

		DownloadedFileHelper.showFileMenu(item);
		
	}

}
