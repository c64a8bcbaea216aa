/*
 * Handles an OK click in the dialogs AlertWebChromeClient shows by confirming the page's pending
 * JsResult, so its alert or confirm call returns true.
 */
package kr.co.valreto.android.orangefilev2.common;

import android.content.DialogInterface;
import android.webkit.JsResult;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final AlertWebChromeClient owner;
	final JsResult result;

	ConfirmClickListener(AlertWebChromeClient owner, JsResult result) {
	    this.owner = owner;
	    this.result = result;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	    result.confirm();
	}
}
