/*
 * Runs on its own thread after a search starts. It waits until screen.timestamp is more than 3000
 * ms in the past, then sends an empty message 0 to completeHandler so the search can be finished
 * on the handler's thread.
 */
package kr.co.valreto.android.orangefilev2;

import android.os.SystemClock;

import kr.co.valreto.android.orangefilev2.common.Logger;

class TimeoutWaiter implements Runnable {
	final SearchClickListener parent;
	
	TimeoutWaiter(SearchClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		// busy-wait until three seconds have passed since the search started
		while (true) {
			// uptimeMillis is the same clock SearchClickListener used to set timestamp, so the
			// difference is elapsed time not counting deep sleep.
			if (SystemClock.uptimeMillis() - parent.screen.timestamp > 3000) {
				break;
			}
		}
		
		parent.screen.completeHandler.sendEmptyMessage(0);
		Logger.log("Dialog Thread Exit");
	}
}
