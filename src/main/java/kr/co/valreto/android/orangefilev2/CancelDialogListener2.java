package kr.co.valreto.android.orangefilev2;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener {
    final NewFolderClickListener owner;
    CancelDialogListener2(NewFolderClickListener owner) { this.owner=owner; }
    @Override
    public void onClick(DialogInterface dialog, int id) { dialog.cancel(); }
}
