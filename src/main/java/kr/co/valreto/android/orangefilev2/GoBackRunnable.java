/*
 * Posted by the bridge onto the WebView's thread. It steps back in page history only when there is
 * an earlier page.
 */
package kr.co.valreto.android.orangefilev2;

class GoBackRunnable implements Runnable {
   CoopWebController.WebBridge bridge;

   GoBackRunnable(CoopWebController.WebBridge bridge) {
      this.bridge = bridge;
   }

   @Override
   public void run() {
      if(this.bridge.owner.webView.canGoBack()) {
         this.bridge.owner.webView.goBack();
      }

   }
}
