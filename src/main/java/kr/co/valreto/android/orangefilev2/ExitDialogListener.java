/*
 * Dialog button handler for the intro screen that dismisses the dialog and then finishes
 * IntroActivity, closing the app's entry screen.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final IntroActivity activity;

    ExitDialogListener(IntroActivity introActivity) {
        this.activity = introActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.activity.finish();
    }
}
