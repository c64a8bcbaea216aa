package kr.co.valreto.android.orangefilev2;

import android.view.View;

class FirstTabClickListener implements View.OnClickListener {
   MainActivity activity;

   FirstTabClickListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      MainActivity mainActivity = this.activity;
      mainActivity.changeFrame(view);
      MainActivity.currentFrame = 1;
   }
}
