/*
 * Leaves search mode. It clears the result list, turns off mainPage.searchMode and drops the
 * file-type filter. Then it switches the visible frame from search back to home.
 */
package kr.co.valreto.android.orangefilev2;

import android.view.View;

class ResetSearchListener implements View.OnClickListener {
	final SearchController screen;
	
	ResetSearchListener(SearchController screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(View v) {
		screen.resultAdapter.clear();
		screen.mainPage.searchMode = false;
		screen.fileTypeFilter = null;

		screen.mainActivity.findViewById(R.id.main_frame_home).setVisibility(View.VISIBLE);
		screen.mainActivity.findViewById(R.id.main_frame_search).setVisibility(View.GONE);
	}
}
