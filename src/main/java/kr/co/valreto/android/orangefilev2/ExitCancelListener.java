/*
 * Dialog button listener that only dismisses its dialog; the MainActivity it is given is stored
 * and left untouched.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener {
   MainActivity activity;

   ExitCancelListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
