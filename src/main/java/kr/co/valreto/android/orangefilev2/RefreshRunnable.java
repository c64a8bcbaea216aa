/*
 * Posted to DownloadController's handler by RefreshTimerTask; redraws the download count on that
 * handler's thread.
 */
package kr.co.valreto.android.orangefilev2;

class RefreshRunnable implements Runnable {
   RefreshTimerTask timer;

   RefreshRunnable(RefreshTimerTask refreshTimerTask) {
      this.timer = refreshTimerTask;
   }

   @Override
   public void run() {
      DownloadController.showDownloadCount();
   }
}
