/*
 * Checks the search box text and starts a search on SearchController. Empty or too-short queries
 * and excluded terms only show a toast. An accepted query hides the keyboard, shows the progress
 * dialog, starts a TimeoutWaiter measured from screen.timestamp, and calls search.
 */
package kr.co.valreto.android.orangefilev2;

import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

class SearchClickListener implements View.OnClickListener {
	final SearchController screen;
	
	SearchClickListener(SearchController screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(View v) {
		String query = screen.searchInput.getText().toString();
		screen.noResultView.setVisibility(View.GONE);
		
		if (query.trim().equals("")) {
			Toast.makeText(screen.mainActivity.getApplicationContext(), "검색어를 입력해주세요", Toast.LENGTH_LONG).show();
			screen.searchInput.setFocusable(true);
			return;
		} else {
			boolean lengthPass = false;
			// getBytes uses the platform default charset, so with UTF-8 a Hangul syllable counts 3
			// bytes: "가" is 3 and fails, "가나" is 6 and passes, "ab" is 2 and fails, and "abc"
			// passes.
			int l = query.getBytes().length;

			// Korean queries need at least 4 bytes, others at least 3
			if (query.matches(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*")) {
				if (l >= 4)
					lengthPass = true;
			} else {
				if (l >= 3) {
					lengthPass = true;
				}
			}

			if (lengthPass) {
				screen.searchInput.clearFocus();
				screen.hideKeyboard(screen.mainActivity);
				if (!screen.isExcluded(query)) {
					// Set before the waiter thread starts, because its three-second window is
					// measured from this value.
					screen.timestamp = SystemClock.uptimeMillis();
					screen.progressDialog.show();
					new Thread(new TimeoutWaiter(this)).start();
					screen.search(query);
				} else {
					Toast.makeText(screen.mainActivity.getApplicationContext(), "해당 검색어는 디지털성범죄 연상단어로 검색차단되었습니다.", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(screen.mainActivity.getApplicationContext(), "검색어는 한글 2자 또는 영문 3자 이상이어야 합니다.", Toast.LENGTH_LONG).show();
			}

		}
	}
}
