/*
 * Handles the options for a waiting item while another download runs: option 0 makes this item the
 * active download, option 1 opens the delete dialog, and any other option does nothing.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.DialogInterface;

import kr.co.valreto.android.orangefilev2.common.Logger;
import kr.co.valreto.android.orangefilev2.download2.DownloadItem;
import kr.co.valreto.android.orangefilev2.download3.DownloadManager;

final class PriorityDownloadListener implements DialogInterface.OnClickListener {

    PriorityDownloadListener(DownloadItem downloadItem) {
        item = downloadItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            // Refunds the cost held for the running download and stops it, then deselects that row
            // through progressIndex before startDownload moves on to this item.
            DownloadController.app.orangeCount += DownloadController.pendingQuota;
            Logger.log("우선다운로드#2" + DownloadController.app.orangeCount);
            DownloadController.adapter.notifyDataSetChanged();
            DownloadController.downloading = false;
            DownloadManager.cancelDownload();
            DownloadController.setItemSelected(DownloadManager.progressIndex, false);
            DownloadController.startDownload(item.rowId);
        } else if (which == 1) {
            Logger.log("--- delete file : " + item.fileName);
            DownloadController.showDeleteDialog(item);
        }
    }

    private final DownloadItem item;

}
