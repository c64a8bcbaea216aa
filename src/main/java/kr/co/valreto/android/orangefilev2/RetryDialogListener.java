/*
 * Dialog button handler for the intro screen that dismisses the dialog and then continues through
 * IntroActivity.goNextScreen.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener {
    final IntroActivity activity;

    RetryDialogListener(IntroActivity introActivity) {
        this.activity = introActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.activity.goNextScreen();
    }
}
