package kr.co.valreto.android.orangefilev2.common;

import android.app.AlertDialog;
import android.os.Message;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class AlertWebChromeClient extends WebChromeClient {

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog,
			boolean isUserGesture, Message resultMsg) {
		return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,final JsResult result) {
	    // setCancelable(false) leaves the OK button as the only way to close the dialog, and that
	    // button resolves result.
	    new AlertDialog.Builder(view.getContext())
	        .setMessage(message)
	        .setPositiveButton(android.R.string.ok,
	        		new ConfirmClickListener(this, result))
	        .setCancelable(false)
	        .create()
	        .show();

	    // Returning true tells WebView this dialog is handled here, so the script waits until a
	    // listener resolves result.
	    return true;
	}


	@Override
	public boolean onJsConfirm(WebView view, String url, String message,final JsResult result) {
	    // OK and Cancel map onto the true and false return values of the page's confirm(). As with
	    // the alert, setCancelable(false) leaves them the only ways to close it.
	    new AlertDialog.Builder(view.getContext())
	        .setMessage(message)
	        .setPositiveButton(android.R.string.ok,
	                           new ConfirmClickListener(this, result))
	        .setNegativeButton(android.R.string.cancel,
	                           new CancelClickListener(this, result))
	        .setCancelable(false)
	        .create()
	        .show();

	    return true;
	}

}
