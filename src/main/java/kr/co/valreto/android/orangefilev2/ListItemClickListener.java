/*
 * Turns a tap on a search result row into a call to show that result's server, reading the tapped
 * FileItem from the controller's result adapter.
 */
package kr.co.valreto.android.orangefilev2;

import android.view.View;
import android.widget.AdapterView;

import kr.co.valreto.android.orangefilev2.download2.FileItem;

class ListItemClickListener implements AdapterView.OnItemClickListener {
	final SearchController screen;
	
	ListItemClickListener(SearchController screen) {
		this.screen = screen;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast throws ClassCastException if the adapter holds anything other than a FileItem
		// at this position.
		FileItem item = (FileItem) screen.resultAdapter.getItem(position);
		screen.mainPage.showServer(item);
	}

}
