package kr.co.valreto.android.orangefilev2;

import android.content.Intent;

import kr.co.valreto.android.orangefilev2.common.AppConfig;

/**
 * Opens OrangeWebActivity on the operator-memo page for one server id, passing the page title and
 * the URL as intent extras. The bridge posts it to the WebView, so it runs on that view's UI
 * thread.
 */
class OpenMemoRunnable implements Runnable {
    OpenMemoRunnable(MainPageController.JsBridge jsBridge, String serverid) {
        bridge = jsBridge;
        serverId = serverid;
    }

    public void run() {
        Intent intent = new Intent(this.bridge.mainPage.activity, OrangeWebActivity.class);
        intent.putExtra("title", "운영자와의 메모");
        intent.putExtra("url", AppConfig.serverUrl + "/mobile/app/server_memo.org?server_id=" + this.serverId);
        this.bridge.mainPage.activity.startActivity(intent);
    }

    final MainPageController.JsBridge bridge;
    final String serverId;
}
