/*
 * Exit confirmation. It resets the page-loaded flags, cancels and clears the shared MainActivity
 * timer, then kills the process.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.DialogInterface;
import android.os.Process;

class ExitConfirmListener implements DialogInterface.OnClickListener {
   MainActivity activity;

   ExitConfirmListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      OrangeFileApp app = (OrangeFileApp)this.activity.getApplication();

      // Any exception during the reset is ignored, so the process is still killed.
      try {
         app.setHomePageLoaded(false);
         app.coopPageLoaded = false;
         if(MainActivity.timer != null) {
            MainActivity.timer.cancel();
            MainActivity.timer = null;
         }
      } catch (Exception e) {
      }

      Process.killProcess(Process.myPid());
      this.activity.finish();
   }
}
