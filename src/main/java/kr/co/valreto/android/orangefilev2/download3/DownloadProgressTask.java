/*
 * Runs on the UI thread once per second, posted by ProgressTimerTask. It records the bytes
 * received since the last tick, shows their average as speed and derives the percent from the file
 * length on disk. At 100 percent it completes the download and may start the next list row.
 */
package kr.co.valreto.android.orangefilev2.download3;

import kr.co.valreto.android.orangefilev2.DownloadController;
import kr.co.valreto.android.orangefilev2.common.NetworkUtil;
import kr.co.valreto.android.orangefilev2.common.StorageUtil;
import kr.co.valreto.android.orangefilev2.download2.DownloadItem;

class DownloadProgressTask implements Runnable {
   final ProgressTimerTask owner;

   DownloadProgressTask(ProgressTimerTask owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      if (DownloadManager.downloading) {
         DownloadItem item = (DownloadItem)DownloadController.adapter.getItem(owner.index);
         String localFileName = item.localFileName;

         // 파일크기
         long filesize = StorageUtil.getLocalFilesize(DownloadManager.downloadDir, localFileName);
         // Store this tick's byte count in the current slot, then advance the slot, wrapping from
         // 9 to 0.
         DownloadManager.speedSamples[DownloadManager.sampleIndex] = DownloadManager.totalBytes - DownloadManager.lastTotalBytes;
         DownloadManager.lastTotalBytes = DownloadManager.totalBytes;
         ++DownloadManager.sampleIndex;
         if (DownloadManager.sampleIndex >= 10) {
            DownloadManager.sampleIndex = 0;
         }

         if (DownloadManager.sampleCount < 10) {
            ++DownloadManager.sampleCount;
         }

         // 다운 속도
         long totalSpeed = 0;

         for (int i = 0; i < DownloadManager.sampleCount; ++i) {
            totalSpeed += DownloadManager.speedSamples[i];
         }

         // sampleCount is at least 1 here. Example: samples 100000 and 300000 average to 200000
         // bytes per tick.
         totalSpeed = totalSpeed / DownloadManager.sampleCount;
         item.extra1 = Long.toString(totalSpeed);

         // Progress comes from the file length on disk, not totalBytes, so bytes kept from an
         // earlier attempt count. For example, 512000 of 1024000 gives 50. An empty file is whole
         // once it exists.
         long total = Long.parseLong(item.fileSize);
         int percent = total == 0 ? 100 : (int)(filesize * 100L / total);
         item.setFileSizeRead(Long.toString(filesize));
         item.setProgress(percent);
         if (percent >= 100) {
            item.setProgress(100);
            DownloadManager.completeDownload();
            DownloadController.showNotification("다운로드완료", item.fileName, "");
            DownloadController.saveDownloadState(item.fileName, 2);
            DownloadController.loadDownloadList();
            // The first remaining row starts only when the reloaded list is not empty and
            // NetworkUtil reports a connection of type 1.
            if (DownloadController.adapter.getCount() > 0 && NetworkUtil.isConnected(DownloadController.activity) && NetworkUtil.getNetworkType(DownloadController.activity) == 1) {
               DownloadController.startDownload(0);
            }
         }

         DownloadController.adapter.notifyDataSetChanged();
      }

   }
}
