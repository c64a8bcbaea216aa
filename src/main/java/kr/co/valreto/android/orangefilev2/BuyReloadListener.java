/*
 * Click handler that calls reload() on the web view of the activity given at construction, read
 * through that activity's package-visible webView field.
 */
package kr.co.valreto.android.orangefilev2;

import android.view.View;

/**
 * Reloads the web view of its OrangeBuyActivity.
 */
class BuyReloadListener implements View.OnClickListener
{
	final OrangeBuyActivity activity;

	BuyReloadListener(OrangeBuyActivity activity) {
    	this.activity = activity;
    }

	public void onClick(View v)
    {

        activity.webView.reload();
    }
}
