package kr.co.valreto.android.orangefilev2;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import kr.co.valreto.android.orangefilev2.common.AppConfig;
import kr.co.valreto.android.orangefilev2.common.Logger;

/**
 * what 0 drops the open connection and shows the no-server layout, and what 3 carries listing text.
 * Other values are ignored.
 */
class UiHandler extends Handler {
    final FileBoxController controller;

    UiHandler(FileBoxController fileBoxController) {
        this.controller = fileBoxController;
    }

    @Override
    public void handleMessage(Message message) {
        int i = message.what;
        if (i != 0) {
            if (i != 1) {
                if (i == 3) {
                    String received = AppConfig.decodeMessage((String) message.obj);
                    // Empty decoded text leaves the list unchanged but still dismisses the
                    // progress dialog.
                    if (!"".equals(received)) {
                        if (this.controller.parseListData(received)) {
                            this.controller.adapter.setItems(this.controller.pathState.getItems());
                        } else {
                            Logger.log("수신문자열 처리중 오류가 발생하였습니다.");
                        }
                    }
                    this.controller.progressDialog.dismiss();
                }
            }
        } else if (this.controller.connection != null) {
            // A connection the controller already closed reports its end here too; that is no failure.
            this.controller.serverNoneLayout.setVisibility(View.VISIBLE);
            this.controller.connection.close();
            // With the connection null, the next openItem or server reply opens a new socket.
            this.controller.connection = null;
        }
    }
}
