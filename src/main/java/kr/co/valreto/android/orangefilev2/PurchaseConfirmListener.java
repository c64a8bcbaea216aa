/*
 * Confirms a paid download. If the cached orange balance covers the item's price, it sets the
 * shared download state and starts the download; otherwise it shows a shortage toast.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.DialogInterface;

import kr.co.valreto.android.orangefilev2.download3.DownloadManager;

class PurchaseConfirmListener implements DialogInterface.OnClickListener {
   DownloadClickListener owner;

   PurchaseConfirmListener(DownloadClickListener downloadClickListener) {
      this.owner = downloadClickListener;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // An equal balance is enough: 5 oranges and a price of 5 pass.
      if (DownloadController.app.orangeCount >= this.owner.item.orange) {
         // All shared fields are set before begin(). The balance itself is not deducted here.
         DownloadController.pendingQuota = this.owner.item.orange;
         DownloadManager.progressIndex = this.owner.item.rowId;
         DownloadController.downloading = true;
         DownloadManager.downloadDir = DownloadController.app.downloadPath;
         DownloadManager.begin(this.owner.item);
      } else {
         DownloadController.showToast("오렌지가 부족합니다.\n오렌지 구매 후 이용하시기 바랍니다.");
      }
   }
}
