/*
 * Polls until both loginChecked and configChecked are set, then cancels the timer. On the UI
 * thread it shows the update dialog when the server's schemaVersion is above versionCode, and the
 * next screen otherwise.
 */
package kr.co.valreto.android.orangefilev2;

import java.util.Timer;
import java.util.TimerTask;

class SplashTimerTask extends TimerTask {
    final IntroActivity activity;

    SplashTimerTask(IntroActivity introActivity) {
        this.activity = introActivity;
    }

    @Override
    public void run() {
        if (this.activity.loginChecked && this.activity.configChecked) {
            Timer timer = this.activity.timer;
            if (timer != null) {
                timer.cancel();
            }
            if (Integer.parseInt(this.activity.app.schemaVersion) > this.activity.versionCode) {
                this.activity.runOnUiThread(new UpdateDialogRunnable(this));
            } else {
                this.activity.runOnUiThread(new NextScreenRunnable(this));
            }
        }
    }
}
