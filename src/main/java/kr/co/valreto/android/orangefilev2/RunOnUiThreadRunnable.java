/*
 * Moves to the main page activity's UI thread, where ShowDownloadTabRunnable switches the visible
 * frame.
 */
package kr.co.valreto.android.orangefilev2;

class RunOnUiThreadRunnable implements Runnable {
   MainPageController owner;

   RunOnUiThreadRunnable(MainPageController mainPage) {
      this.owner = mainPage;
   }

   @Override
   public void run() {
      this.owner.activity.runOnUiThread(new ShowDownloadTabRunnable(this));
   }
}
