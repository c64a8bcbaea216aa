/*
 * Closes the open file box server. It drops the TCP connection if there is one and clears the list
 * and server state. It then switches the main screen from the server frame back to the title bar
 * plus the search or home frame.
 */
package kr.co.valreto.android.orangefilev2;

import android.view.View;

import kr.co.valreto.android.orangefilev2.common.Logger;

class ServerCloseClickListener implements View.OnClickListener {
    final FileBoxController owner;
    ServerCloseClickListener(FileBoxController owner) { this.owner=owner; }
    @Override
    public void onClick(View v) {
        if(owner.connection!=null) {
            owner.connection.close();
            owner.connection = null;
            Logger.log("TCP SOCKET CLOSE");
        }
        owner.adapter.clear();
        owner.mainPage.serverMode = false;
        owner.pathState = null;
        owner.serverNoneLayout.setVisibility(View.GONE);
        owner.mainActivity.findViewById(R.id.main_title_bar).setVisibility(View.VISIBLE);
        // mainPage.searchMode decides which frame comes back, so the user returns to search or
        // home as before.
        if(owner.mainPage.searchMode) {
            owner.mainActivity.findViewById(R.id.main_frame_search).setVisibility(View.VISIBLE);
        } else {
            owner.mainActivity.findViewById(R.id.main_frame_home).setVisibility(View.VISIBLE);
        }
        owner.mainActivity.findViewById(R.id.main_frame_server).setVisibility(View.GONE);
    }
}
