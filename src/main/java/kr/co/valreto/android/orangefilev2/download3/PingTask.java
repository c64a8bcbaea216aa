/*
 * Sends "p" on the item socket at each pingTimer tick, but only while a download runs.
 */
package kr.co.valreto.android.orangefilev2.download3;

import java.util.TimerTask;

final class PingTask extends TimerTask {
    @Override
    public void run() {
        if (!DownloadManager.downloading) {
            return;
        }

        DownloadManager.sendItemMessage("p");
    }
}
