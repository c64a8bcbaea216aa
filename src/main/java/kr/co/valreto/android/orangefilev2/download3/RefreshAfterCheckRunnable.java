/*
 * Posted when a step before streaming fails. It redraws the list and deselects the current item's
 * row.
 */
package kr.co.valreto.android.orangefilev2.download3;

import kr.co.valreto.android.orangefilev2.DownloadController;

final class RefreshAfterCheckRunnable implements Runnable {
    @Override
    public void run() {
        DownloadController.adapter.notifyDataSetChanged();
        DownloadController.setItemSelected(DownloadManager.currentItem.rowId, false);
    }
}
