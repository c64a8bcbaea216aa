/*
 * Dialog button listener that cancels its dialog, which also triggers any cancel listener set on
 * it.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.DialogInterface;

class NewFolderCancelListener implements DialogInterface.OnClickListener {
    final NewFolderClickListener owner;
    NewFolderCancelListener(NewFolderClickListener owner) { this.owner=owner; }
    @Override
    public void onClick(DialogInterface dialog, int id) { dialog.cancel(); }
}
