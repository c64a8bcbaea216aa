/*
 * Dialog button handler with an empty body; clicking only gives the dialog's default close.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener {
   DownloadClickListener activity;

   EmptyDialogListener(DownloadClickListener activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {}
}
