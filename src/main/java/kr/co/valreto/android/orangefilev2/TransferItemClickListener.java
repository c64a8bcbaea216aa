/*
 * Row tap handler for the transfer list: it toggles the row's check mark, redraws the list, then
 * opens one of three DownloadController menus chosen from the download state.
 */
package kr.co.valreto.android.orangefilev2;

import android.view.View;
import android.widget.AdapterView;

import kr.co.valreto.android.orangefilev2.download2.DownloadItem;
import kr.co.valreto.android.orangefilev2.download3.DownloadManager;

final class TransferItemClickListener implements AdapterView.OnItemClickListener {
   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      DownloadItem item = (DownloadItem) DownloadController.adapter.getItem(position);
      // Stores the position so later handlers, such as PauseDownloadListener, can clear this row.
      item.rowId = position;
      item.setChecked(!item.isChecked());
      DownloadController.adapter.notifyDataSetChanged();
      // Idle gives the file menu; downloading with progressIndex equal to this position gives the
      // stop menu; downloading another row gives the download menu.
      if(!DownloadManager.downloading) {
         DownloadController.showFileMenu(item);
      } else if(DownloadManager.progressIndex == position) {
         DownloadController.showStopMenu(item);
      } else {
         DownloadController.showDownloadMenu(item);
      }

   }
}
