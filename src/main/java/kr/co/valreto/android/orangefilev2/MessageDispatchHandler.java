/*
 * Routes messages to the main page. what 1 shows the URL carried in obj, what 2 falls out of the
 * switch into showSearch(), and any other value is ignored.
 */
package kr.co.valreto.android.orangefilev2;

import android.os.Handler;
import android.os.Message;

class MessageDispatchHandler extends Handler {
   MainPageController owner;

   MessageDispatchHandler(MainPageController mainPage) {
      this.owner = mainPage;
   }

   @Override
   public void handleMessage(Message message) {
      switch (message.what) {
         default:
            return;
         case 1:
            this.owner.showServerUrl((String)message.obj);
            return;
         case 2:
      }
      this.owner.showSearch();
   }
}
