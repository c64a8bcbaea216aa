/*
 * Main-screen button that opens the more screen, with the static MainActivity.instance as intent
 * context and the stored activity as launcher.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.Intent;
import android.view.View;

class OpenMoreListener implements View.OnClickListener {
   MainActivity activity;

   OpenMoreListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      Intent intent = new Intent(MainActivity.instance, AppMoreActivity.class);
      this.activity.startActivity(intent);
   }
}
