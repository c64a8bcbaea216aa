/*
 * Body of the thread started by begin. It runs the item check, then the local file check, then
 * runDownloadFlow, and stops both timers at the first failed check.
 */
package kr.co.valreto.android.orangefilev2.download3;

import kr.co.valreto.android.orangefilev2.common.Logger;

final class StartDownloadRunnable implements Runnable {
    @Override
    public void run() {
        if (!DownloadManager.checkOrangeItem()) {
            Logger.log(DownloadManager.lastError);
            DownloadManager.cancelTimers();
            return;
        }

        if (!DownloadManager.checkDownloadFile()) {
            DownloadManager.cancelTimers();
            return;
        }

        DownloadManager.runDownloadFlow();
    }
}
