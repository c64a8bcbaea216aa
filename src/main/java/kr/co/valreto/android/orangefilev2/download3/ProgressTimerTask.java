package kr.co.valreto.android.orangefilev2.download3;

import java.util.TimerTask;

// 다운로드 진행 상황을 확인하는 Task 입니다
final class ProgressTimerTask extends TimerTask {
    /**
     * Adapter position of the item this task reports on, fixed for the task's lifetime.
     */
    final int index;

    ProgressTimerTask(int index) {
        super();
        this.index = index;
    }

    // 다운로드 진행 상황을 확인합니다.
    @Override
    public void run() {
        // Timer threads must not touch the adapter, so the update runs on uiHandler's thread.
        DownloadManager.uiHandler.post(new DownloadProgressTask(this));
    }
}
