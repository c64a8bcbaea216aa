/*
 * Handles the server's install-event reply. It decodes the "result" field, and when yn is "N" it
 * shows the event message if its flag is "1" and then records the install under APP_INSTALL.
 * Closing that alert triggers an orange count refresh through AlertDismissListener.
 */
package kr.co.valreto.android.orangefilev2;

import android.app.AlertDialog;
import android.text.Html;

import org.json.JSONObject;

import com.loopj.android.http.JsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import kr.co.valreto.android.orangefilev2.common.AppConfig;
import kr.co.valreto.android.orangefilev2.common.Preferences;

class InstallEventHandler extends JsonHttpResponseHandler {
   MainActivity activity;
   String yn;

   InstallEventHandler(MainActivity activity, String yn) {
      this.activity = activity;
      this.yn = yn;
   }

   @Override
   public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {}

   @Override
   public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
      try {
         String result = AppConfig.decode(response.getString("result"));

         // Example: "1|<b>Gift</b>" shows the HTML message and sets APP_INSTALL. "0|x" shows
         // nothing but still sets it, and a reply with one field, or yn other than "N", does
         // neither.
         String[] myResult = result.split("\\|");
         if (myResult.length > 1 && this.yn.equals("N")) {
            if (myResult[0].equals("1")) {
               // The dialog uses the static MainActivity.instance as its context, not the stored
               // activity.
               AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
               builder.setTitle("앱설치이벤트");
               builder.setMessage(Html.fromHtml(myResult[1]));
               builder.setPositiveButton("확인", new AlertDismissListener(this));
               builder.show();
            }

            Preferences.putString("APP_INSTALL", "Y");
         }
      } catch (Exception e) {
      }

   }
}
