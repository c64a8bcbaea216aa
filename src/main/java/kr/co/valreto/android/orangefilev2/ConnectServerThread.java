/*
 * Worker thread started from the page's JavaScript bridge that hands a server id to the main
 * page's handler as a message with what code 1 and the id as obj.
 */
package kr.co.valreto.android.orangefilev2;

import android.os.Message;

class ConnectServerThread extends Thread {
    ConnectServerThread(MainPageController.JsBridge jsBridge, String serverid) {
        bridge = jsBridge;
        serverId = serverid;
    }

    public void run() {
        Message msg = this.bridge.mainPage.handler.obtainMessage();
        msg.what = 1;
        msg.obj = this.serverId;
        this.bridge.mainPage.handler.sendMessage(msg);
    }

    final MainPageController.JsBridge bridge;
    final String serverId;
}
