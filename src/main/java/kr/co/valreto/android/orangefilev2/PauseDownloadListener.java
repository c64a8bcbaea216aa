/*
 * Handles the choice made in a download item's dialog: the first entry stops the running download
 * and clears that row's selection, and any other choice does nothing.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.DialogInterface;

import kr.co.valreto.android.orangefilev2.download2.DownloadItem;
import kr.co.valreto.android.orangefilev2.download3.DownloadManager;

final class PauseDownloadListener implements DialogInterface.OnClickListener {

    PauseDownloadListener(DownloadItem downloadItem) {
        item = downloadItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // For list dialogs, which is the position of the tapped entry, so 0 is the first entry.
        if (which == 0) {
            DownloadController.adapter.notifyDataSetChanged();
            DownloadController.downloading = false;
            DownloadManager.cancelDownload();
            DownloadController.setItemSelected(item.rowId, false);
        }
    }

    private final DownloadItem item;

}
