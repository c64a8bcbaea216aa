/*
 * Dialog button handler that closes the install-event alert, then has the main activity request
 * the user's orange count again.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.DialogInterface;

class AlertDismissListener implements DialogInterface.OnClickListener {
   InstallEventHandler owner;

   AlertDismissListener(InstallEventHandler owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.owner.activity.requestOrangeCount();
   }
}
