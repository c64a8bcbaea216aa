/*
 * Timer callback that posts UpdateStatusRunnable to MainActivity's handler, so view updates stay
 * off the Timer thread.
 */
package kr.co.valreto.android.orangefilev2;

import java.util.TimerTask;

class StatusTimerTask extends TimerTask {
   MainActivity activity;

   StatusTimerTask(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      MainActivity.handler.post(new UpdateStatusRunnable(this));
   }
}
