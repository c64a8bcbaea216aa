/*
 * Steps the main page's WebView back one history entry, if there is one, through the JsBridge it
 * holds.
 */
package kr.co.valreto.android.orangefilev2;

class MainPageGoBackRunnable implements Runnable {
    MainPageGoBackRunnable(MainPageController.JsBridge jsBridge) {
        bridge = jsBridge;
    }

    public void run() {
        if (this.bridge.mainPage.webView.canGoBack()) {
            this.bridge.mainPage.webView.goBack();
        }
    }

    final MainPageController.JsBridge bridge;
}
