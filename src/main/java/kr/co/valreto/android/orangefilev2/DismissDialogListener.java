/*
 * Negative-button handler that only closes the dialog and leaves the current server session as it
 * was.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final ServerListItemClickListener owner;
    DismissDialogListener(ServerListItemClickListener owner) { this.owner=owner; }
    @Override
    public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
}
