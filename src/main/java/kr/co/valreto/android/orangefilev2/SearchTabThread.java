package kr.co.valreto.android.orangefilev2;

import android.os.Message;

/**
 * Worker thread started by the bridge's searchTab call; it only sends a message with what code 2
 * and no payload to the main page's handler.
 */
class SearchTabThread extends Thread {
    SearchTabThread(MainPageController.JsBridge jsBridge) {
        bridge = jsBridge;
    }

    public void run() {
        Message msg = this.bridge.mainPage.handler.obtainMessage();
        msg.what = 2;
        this.bridge.mainPage.handler.sendMessage(msg);
    }

    final MainPageController.JsBridge bridge;
}
