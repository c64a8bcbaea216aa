/*
 * changeFrame runs before currentFrame is set to 4, so it still sees the number of the tab
 * selected before.
 */
package kr.co.valreto.android.orangefilev2;

import android.view.View;

class FourthTabClickListener implements View.OnClickListener {
   MainActivity activity;

   FourthTabClickListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      this.activity.changeFrame(view);
      MainActivity.currentFrame = 4;
   }
}
