/*
 * Timer callback that runs on the Timer thread, so it posts RefreshRunnable to
 * DownloadController.handler instead of updating views itself.
 */
package kr.co.valreto.android.orangefilev2;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
   DownloadController owner;

   RefreshTimerTask(DownloadController downloadController) {
       this.owner = downloadController;
   }

   @Override
   public void run() {
      DownloadController.handler.post(new RefreshRunnable(this));
   }
}
