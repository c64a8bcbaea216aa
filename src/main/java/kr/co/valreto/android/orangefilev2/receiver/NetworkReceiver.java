/*
 * Clears DownloadManager.downloading on every broadcast. For connectivity changes it also logs
 * whether the device is now on Wi-Fi or mobile data. Any exception is swallowed, including the one
 * a null action causes.
 */
package kr.co.valreto.android.orangefilev2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import kr.co.valreto.android.orangefilev2.common.Logger;
import kr.co.valreto.android.orangefilev2.common.NetworkUtil;
import kr.co.valreto.android.orangefilev2.download3.DownloadManager;

public class NetworkReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		try {
			// 다운로드 플래그 초기화
			if (DownloadManager.downloading == true) {
				DownloadManager.downloading = false;
			}

			// Connectivity Change
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				Logger.log("Connectivity Change Receive");
				if (NetworkUtil.isConnected(context)) {
					int networkType = NetworkUtil.getNetworkType(context);
					
					// Other connected network types fall through both branches and log nothing.
					if (networkType == ConnectivityManager.TYPE_WIFI) {
						Logger.log("Wifi Connect");
					} else if (networkType == ConnectivityManager.TYPE_MOBILE) {
						Logger.log("3G/4G Connect");
					}
				}
			}

		} catch (Exception e) {
		}
	}
}
