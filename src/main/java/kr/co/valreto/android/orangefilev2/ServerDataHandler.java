/*
 * Receives the reply to FileBoxController.requestServerData and stores IP, PORT and BAN_WORD in
 * the controller's pathState. When no socket is open yet, it opens one to that address, attaches
 * the controller's UiHandler and sends the first listing request for the current path. If the
 * socket cannot be opened, the no-server layout is shown.
 */
package kr.co.valreto.android.orangefilev2;

import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import kr.co.valreto.android.orangefilev2.common.Logger;
import kr.co.valreto.android.orangefilev2.common.AsyncSocketClient;

class ServerDataHandler extends JsonHttpResponseHandler {
    final FileBoxController controller;

    ServerDataHandler(FileBoxController fileBoxController) {
        this.controller = fileBoxController;
    }

    @Override
    public void onFailure(int i, Header[] headers, String str, Throwable error) {
        Logger.log("getServerData Status Code:" + i);
        Logger.log("getServerData Error:" + error.getMessage());
    }

    @Override
    public void onSuccess(int i, Header[] headers, JSONObject response) {
        try {
            // A missing key or a non-string value goes to the outer catch and is only logged, and
            // the progress dialog stays up because it is dismissed only after these reads.
            this.controller.pathState.ip = (String) response.get("IP");
            this.controller.pathState.port = (String) response.get("PORT");
            this.controller.pathState.setBanWords((String) response.get("BAN_WORD"));
            this.controller.progressDialog.dismiss();
            if (this.controller.connection != null) {
                return;
            }
            try {
                this.controller.connection = new AsyncSocketClient(this.controller.pathState.ip, Integer.parseInt(this.controller.pathState.port));
                this.controller.connection.setHandler(this.controller.handler);
                String path = this.controller.pathState.getPath();
                // openServer leaves the path empty, so it gets the root listing. openFolder's
                // restored path requests that folder directly.
                if (path.equals("")) {
                    this.controller.connection.send("MOBI/list 0000|" + this.controller.app.userId + "|");
                    return;
                }
                this.controller.connection.send("MOBI/liss 0000|" + this.controller.app.userId + "|" + path);
            } catch (Exception e) {
                Logger.log(e.getMessage());
                this.controller.serverNoneLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Logger.log("getServerData : " + e.getMessage());
        }
    }
}
