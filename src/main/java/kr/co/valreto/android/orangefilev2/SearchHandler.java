package kr.co.valreto.android.orangefilev2;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import kr.co.valreto.android.orangefilev2.download2.FileItem;

import java.util.ArrayList;

class SearchHandler extends Handler {
	// 메세지가 전달된 시점의 외부 클래스 참조
	final SearchController controller;

	SearchHandler(SearchController controller) {
		this.controller = controller;
	}

	public void handleMessage(Message msg) {
		// Every message counts as one finished target, whatever its what code. Replies that carry
		// no results still advance the count.
		SearchController.completedCount++;

		// 3 일 때만 검색 결과를 처리한다.
		switch (msg.what) {
		case 0:
		case 1:
			break;
		case 3:

			// Only a 3 message carries a response string to parse. Its items are appended to
			// results from earlier targets.
			String response = (String) msg.obj;
			ArrayList<FileItem> items = controller.parseResults(response);
			for (int i = 0; i < items.size(); i++) {
				controller.resultAdapter.addItem(items.get(i));
			}
			controller.resultAdapter.notifyDataSetChanged();

			break;
		}

		// All targets have answered once the count reaches the size of the target list, whichever
		// message the last one sent.
		if (controller.searchTargets.size() <= SearchController.completedCount) {
			controller.progressDialog.dismiss();
			if (controller.resultAdapter.getCount() == 0) {
				controller.noResultView.setVisibility(View.VISIBLE);
			}
		}
	}
}
