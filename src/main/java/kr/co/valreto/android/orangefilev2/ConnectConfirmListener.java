/*
 * Positive-button handler for the coop-server prompt: it dismisses the dialog, tears down the
 * current server session on the shared controller, then opens the chosen server.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.DialogInterface;

class ConnectConfirmListener implements DialogInterface.OnClickListener {
    final ServerListItemClickListener owner;
    final String path;
    ConnectConfirmListener(ServerListItemClickListener owner, String path) { this.owner=owner; this.path=path; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The old connection, the list contents and the path state are all discarded before
        // openServer, so nothing from the previous server is left on the controller.
        if(owner.owner.connection != null) {
            owner.owner.connection.close();
            owner.owner.connection = null;
        }
        owner.owner.adapter.clear();
        owner.owner.pathState = null;
        owner.owner.openServer(path);
    }

}
