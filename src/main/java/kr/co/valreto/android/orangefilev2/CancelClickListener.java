/*
 * Button handler that cancels its dialog, so any cancel listener runs, whichever button was
 * pressed.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

    CancelClickListener() {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
