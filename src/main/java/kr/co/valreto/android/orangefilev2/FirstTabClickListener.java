/*
 * changeFrame runs before currentFrame is set to 1, so it still sees the number of the tab
 * selected before.
 */
package kr.co.valreto.android.orangefilev2;

import android.view.View;

class FirstTabClickListener implements View.OnClickListener {
   MainActivity activity;

   FirstTabClickListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      this.activity.changeFrame(view);
      MainActivity.currentFrame = 1;
   }
}
