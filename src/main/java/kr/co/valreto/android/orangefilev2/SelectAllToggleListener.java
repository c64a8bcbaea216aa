package kr.co.valreto.android.orangefilev2;

import android.view.View;

import kr.co.valreto.android.orangefilev2.download2.DownloadItem;

/**
 * Flips onSelect and sets every row's checked flag to it, so repeated taps alternate between
 * checking all rows and clearing them.
 */
final class SelectAllToggleListener implements View.OnClickListener {

	public void onClick(View v) {
		DownloadedFileHelper.onSelect = !DownloadedFileHelper.onSelect;
		int length = DownloadedFileHelper.adapter.getCount();
		for(int i = 0; i < length; i++) {
			DownloadItem item = (DownloadItem)DownloadedFileHelper.adapter.getItem(i);
			item.checked = DownloadedFileHelper.onSelect;
			DownloadedFileHelper.adapter.notifyDataSetChanged();
		}
	}
}
