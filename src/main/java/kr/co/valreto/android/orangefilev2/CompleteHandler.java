/*
 * Runs when the search finishes: it dismisses the controller's progress dialog, hides the
 * keyboard, and shows the no-result view if the result adapter is empty.
 */
package kr.co.valreto.android.orangefilev2;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class CompleteHandler extends Handler {
	// 메세지가 전달된 시점의 외부 클래스 참조
	final SearchController controller;
    
	CompleteHandler(SearchController controller) {
        this.controller = controller;
    }
	
	public void handleMessage(Message msg) {
		controller.progressDialog.dismiss();
		controller.hideKeyboard(controller.mainActivity);
		if(controller.resultAdapter.getCount()==0) {
			controller.noResultView.setVisibility(View.VISIBLE);
		}	
	}
}
