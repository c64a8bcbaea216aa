/*
 * Exit handler. It clears the home and cooperation page-loaded flags so a fresh start reloads both
 * pages, then kills its own process.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.DialogInterface;
import android.os.Process;

class ExitAppListener implements DialogInterface.OnClickListener {
   MainActivity activity;

   ExitAppListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      OrangeFileApp app = (OrangeFileApp)this.activity.getApplication();

      try {
         app.setHomePageLoaded(false);
         app.coopPageLoaded = false;
      } catch (Exception e) {
      }

      // killProcess on the own pid ends the process at once, so the dismiss and finish calls after
      // it may never run.
      Process.killProcess(Process.myPid());
      dialog.dismiss();
      this.activity.finish();
   }
}
