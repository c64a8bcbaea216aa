/*
 * Cancels the dialog that delivered the click, whichever button was pressed.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
