/*
 * UI-thread step that shows the download menu button's frame through the main page's activity.
 */
package kr.co.valreto.android.orangefilev2;

class ShowDownloadTabRunnable implements Runnable {
   RunOnUiThreadRunnable task;

   ShowDownloadTabRunnable(RunOnUiThreadRunnable task) {
      this.task = task;
   }

   @Override
   public void run() {
      this.task.owner.activity.changeFrameById(R.id.btn_menu_download);
   }
}
