/*
 * Handles a choice in a download item's option list: option 0 tries to start the download, and any
 * other option opens the delete dialog. Starting is checked in order against connectivity, the
 * mobile-network setting, free storage and the orange balance, with state shared through static
 * fields of DownloadController and DownloadManager.
 */
package kr.co.valreto.android.orangefilev2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import kr.co.valreto.android.orangefilev2.common.Logger;
import kr.co.valreto.android.orangefilev2.common.NetworkUtil;
import kr.co.valreto.android.orangefilev2.common.StorageHelper;
import kr.co.valreto.android.orangefilev2.download2.DownloadItem;
import kr.co.valreto.android.orangefilev2.download3.DownloadManager;

final class DownloadClickListener implements DialogInterface.OnClickListener {

    DownloadClickListener(DownloadItem downloadItem) {
        item = downloadItem;
    }

    @Override
    public void onClick(DialogInterface i, int which) {
        if (which == 0) {
            AlertDialog.Builder builder;
            Logger.log("downloadDialog() : filename : " + item.fileName);
            // Offline, nothing else is checked and only a toast is shown.
            if (!NetworkUtil.isConnected(DownloadController.activity)) {
                Toast.makeText(DownloadController.activity, "네트워크에 연결 할 수 없습니다.", Toast.LENGTH_LONG).show();
                return;
            }
            builder = new AlertDialog.Builder(DownloadController.activity);
            builder.setTitle("파일다운로드 안내");
            // The messages link type 0 to 3G/4G: on type 0 with mobile use off, the else branch
            // only points the user to the setting.
            if (DownloadController.useMobileNetwork || NetworkUtil.getNetworkType(DownloadController.activity) != 0) {
                // Mobile use is allowed and the connection is type 0: the decision moves to the
                // warning dialog's buttons, which are given this listener.
                if (DownloadController.useMobileNetwork && NetworkUtil.getNetworkType(DownloadController.activity) == 0) {
                    builder.setMessage("현재 3G/4G 네트워크에 연결중입니다. 3G/4G 네트워크 사용시 과도한 데이터요금이 청구될 수 있습니다.")
                            .setCancelable(false)
                            .setPositiveButton("확인", new PurchaseConfirmListener(this))
                            .setNegativeButton("취소", new MobileDownloadCancelListener(this));
                } else if (StorageHelper.hasEnoughSpace(Long.parseLong(item.fileSize))) {
                    Logger.log("다운로드#1" + DownloadController.app.orangeCount);
                    // pendingQuota holds the cost, which PriorityDownloadListener adds back when
                    // it cancels this download; the balance is not reduced here. A balance of 5
                    // against a cost of 3 starts the download; a balance of 2 shows the shortage
                    // toast.
                    if (DownloadController.app.orangeCount >= item.orange) {
                        DownloadController.pendingQuota = item.orange;
                        DownloadManager.progressIndex = item.rowId;
                        DownloadController.downloading = true;
                        DownloadManager.downloadDir = DownloadController.app.downloadPath;
                        DownloadManager.begin(item);
                        DownloadController.setItemSelected(item.rowId, true);
                        return;
                    }
                    DownloadController.showToast("오렌지가 부족합니다.\n오렌지 구매 후 이용하시기 바랍니다.");
                    return;
                } else {
                    DownloadController.showToast("저장공간이 부족하여 다운로드 할 수 없습니다.");
                    return;
                }
            } else {
                builder.setMessage("현재 3G/4G 네트워크에 연결중입니다. 설정에서 [다운로드시 3G/4G 네트워크 사용]을 허용 후 이용하시기 바랍니다.")
                        .setCancelable(false)
                        .setPositiveButton("확인", new EmptyDialogListener(this));
            }
            // Reached only by the two dialog-building branches; every other path has returned.
            builder.create().show();
        }
        else {
            DownloadController.showDeleteDialog(item);
        }
    }

     final DownloadItem item;

}
