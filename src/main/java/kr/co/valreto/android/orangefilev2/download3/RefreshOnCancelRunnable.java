/*
 * Posted by cancelDownload through uiHandler. It redraws the list and deselects the cancelled
 * item's row.
 */
package kr.co.valreto.android.orangefilev2.download3;

import kr.co.valreto.android.orangefilev2.DownloadController;

final class RefreshOnCancelRunnable implements Runnable {
    @Override
    public void run() {
        DownloadController.adapter.notifyDataSetChanged();
        DownloadController.setItemSelected(DownloadManager.currentItem.rowId, false);
    }
}
