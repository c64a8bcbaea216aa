package kr.co.valreto.android.orangefilev2;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {
   MainActivity activity;

   DismissDialogListener2(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
