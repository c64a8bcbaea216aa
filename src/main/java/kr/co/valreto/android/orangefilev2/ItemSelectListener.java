/*
 * Starts downloading the adapter row at a fixed position when the dialog button is pressed,
 * provided the user's orange balance covers the item's cost; otherwise it shows a shortage toast.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.DialogInterface;

import kr.co.valreto.android.orangefilev2.download2.DownloadItem;
import kr.co.valreto.android.orangefilev2.download3.DownloadManager;

final class ItemSelectListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        DownloadItem item = (DownloadItem) DownloadController.adapter.getItem(this.position);
        int orange = item.orange;
        if (DownloadController.app.orangeCount >= orange) {
            DownloadController.pendingQuota = orange;
            // The position serves as both progress index and rowId, so the item's rowId is
            // overwritten to match before the row is selected and the download begins.
            DownloadManager.progressIndex = this.position;
            item.rowId = this.position;
            DownloadManager.downloadDir = DownloadController.app.downloadPath;
            DownloadController.downloading = true;
            DownloadController.setItemSelected(item.rowId, true);
            DownloadManager.begin(item);
        } else {
            DownloadController.showToast("오렌지가 부족합니다.\n오렌지 구매 후 이용하시기 바랍니다.");
        }
    }

    ItemSelectListener(int i) {
        position = i;
    }

    private final int position;
}
