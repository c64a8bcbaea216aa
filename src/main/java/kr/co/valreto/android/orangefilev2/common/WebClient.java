/*
 * Makes a WebView load tapped links itself.
 */
package kr.co.valreto.android.orangefilev2.common;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the WebView that shows them.
 */
public class WebClient extends WebViewClient {
    public WebClient(Activity activity) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView the load was handled here, after loadUrl has started
        // it.
        view.loadUrl(url);
        return true;
    }
}
