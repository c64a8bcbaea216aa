/*
 * Collects every checked download from the shared adapter in DownloadedFileHelper and hands that
 * list to showListMenu. When nothing is checked, the click does nothing.
 */
package kr.co.valreto.android.orangefilev2;

import android.view.View;

import java.util.ArrayList;

import kr.co.valreto.android.orangefilev2.common.Logger;
import kr.co.valreto.android.orangefilev2.download2.DownloadItem;

final class DeleteClickListener implements View.OnClickListener {	
	@Override
	public void onClick(View v) {
		int itemCount = DownloadedFileHelper.adapter.getCount();
		ArrayList<DownloadItem> items = new ArrayList<DownloadItem>();
		
		for( int i = 0; i < itemCount; i++ ) {
			// The cast assumes the adapter holds only DownloadItem entries.
			DownloadItem item = (DownloadItem) DownloadedFileHelper.adapter.getItem(i);
			
			if( item.checked ) {
				items.add(item);
				Logger.log( "DELETE FILE NAME : " + item.fileName );
			}
		}
		if( items.size() > 0 ) {
			DownloadedFileHelper.showListMenu(items);
		}
	}
}
