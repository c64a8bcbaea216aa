/*
 * Dialog button listener that cancels its dialog; cancel() also fires any cancel listener set on
 * it, unlike dismiss().
 */
package kr.co.valreto.android.orangefilev2;

import android.content.DialogInterface;

class MobileDownloadCancelListener implements DialogInterface.OnClickListener {
   DownloadClickListener activity;

   MobileDownloadCancelListener(DownloadClickListener activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int id) {
      dialog.cancel();
   }
}
