/*
 * Sets the main screen's orange count from the application cache and the formatted free space of
 * the storage path returned for false.
 */
package kr.co.valreto.android.orangefilev2;

import kr.co.valreto.android.orangefilev2.common.StorageHelper;

class UpdateStatusRunnable implements Runnable {
   StatusTimerTask task;

   UpdateStatusRunnable(StatusTimerTask task) {
      this.task = task;
   }

   @Override
   public void run() {
      // Reads the count OrangeCountHandler stored; it runs on the handler's thread because it sets
      // TextView text.
      this.task.activity.myorangeView.setText(Long.toString(this.task.activity.orangeFileApp.orangeCount));
      this.task.activity.storageSizeView.setText(StorageHelper.formatSize(StorageHelper.getAvailableSpace(StorageHelper.getStoragePath(false))) + " 사용가능");
   }
}
