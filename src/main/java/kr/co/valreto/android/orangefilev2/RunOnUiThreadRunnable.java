package kr.co.valreto.android.orangefilev2;

class RunOnUiThreadRunnable implements Runnable {
   MainPageController owner;

   RunOnUiThreadRunnable(MainPageController fileBoxFrame) {
      this.owner = fileBoxFrame;
   }

   @Override
   public void run() {
      this.owner.activity.runOnUiThread(new ShowDownloadTabRunnable(this));
   }
}
