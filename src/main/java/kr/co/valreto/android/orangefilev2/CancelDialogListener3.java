package kr.co.valreto.android.orangefilev2;

import android.content.DialogInterface;

class CancelDialogListener3 implements DialogInterface.OnClickListener {
   DownloadClickListener activity;

   CancelDialogListener3(DownloadClickListener activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int id) {
      dialog.cancel();
   }
}
