/*
 * Negative button of a JavaScript confirm dialog, holding the JsResult it settles.
 */
package kr.co.valreto.android.orangefilev2.common;

import android.content.DialogInterface;
import android.webkit.JsResult;

class CancelClickListener implements DialogInterface.OnClickListener {
	final AlertWebChromeClient owner;
	final JsResult result;

	CancelClickListener(AlertWebChromeClient owner, JsResult result) {
	    this.owner = owner;
	    this.result = result;
	}

	/**
	 * A JsResult has to be settled once, or the page's confirm() call stays waiting for an answer.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	    // Cancelling makes the page's confirm() call return false.
	    result.cancel();
	}
}
