/*
 * Reconnects to the current server: hides the offline layout, closes any existing connection, and
 * reopens by pathState.serverName, so pathState must be non-null.
 */
package kr.co.valreto.android.orangefilev2;

import android.view.View;

class ServerRefreshClickListener implements View.OnClickListener {
    final FileBoxController owner;
    ServerRefreshClickListener(FileBoxController owner) { this.owner=owner; }
    @Override
    public void onClick(View v) {
        owner.serverNoneLayout.setVisibility(View.GONE);
        if (owner.connection != null) {
            owner.connection.close();
            owner.connection = null;
        }
        owner.openServer(owner.pathState.serverName);
    }
}
