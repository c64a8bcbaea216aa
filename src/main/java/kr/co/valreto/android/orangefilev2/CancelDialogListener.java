/*
 * Dialog button handler that cancels whichever dialog it is attached to, whichever button was
 * pressed.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
