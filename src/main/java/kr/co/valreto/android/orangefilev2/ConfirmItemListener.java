/*
 * Positive-button handler for a delete confirmation. It removes the item's downloaded file,
 * refreshes the shared list adapter, then drops the entry by its file name.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.DialogInterface;

import kr.co.valreto.android.orangefilev2.common.StorageHelper;
import kr.co.valreto.android.orangefilev2.download2.DownloadItem;

final class ConfirmItemListener implements DialogInterface.OnClickListener {
   /**
    * The item chosen when the dialog was built; its fileName is the key passed to
    * deleteAndRefresh.
    */
   DownloadItem item;

   ConfirmItemListener(DownloadItem item) {
      this.item = item;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      StorageHelper.deleteDownloadFile(this.item);
      DownloadController.adapter.notifyDataSetChanged();
      DownloadController.deleteAndRefresh(this.item.fileName);
   }
}
