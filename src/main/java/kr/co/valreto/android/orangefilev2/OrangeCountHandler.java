/*
 * Receives the orange-balance reply. The decoded result must start with the nonce sent with the
 * request; only then is the count stored on the application object, where UpdateStatusRunnable
 * reads it for display.
 */
package kr.co.valreto.android.orangefilev2;

import org.json.JSONObject;

import com.loopj.android.http.JsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import kr.co.valreto.android.orangefilev2.common.AppConfig;
import kr.co.valreto.android.orangefilev2.common.Logger;

class OrangeCountHandler extends JsonHttpResponseHandler {
   MainActivity activity;
   String nonce;

   OrangeCountHandler(MainActivity activity, String nonce) {
      this.activity = activity;
      this.nonce = nonce;
   }

   @Override
   public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
      Logger.log("getOrange Status Code:" + statusCode);
      Logger.log("getOrange Error:" + throwable.getMessage());
   }

   @Override
   public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
      try {
         String result = AppConfig.decode(response.getString("result"));
         String[] resultArr = result.split("\\|");

         // Example: with nonce "ab12", "ab12|150" sets the count to 150, while "zz|150" or a lone
         // "ab12" leave it unchanged. A non-numeric count is caught and logged.
         if (resultArr.length > 1 && resultArr[0].equals(this.nonce)) {
            this.activity.orangeFileApp.orangeCount = Integer.parseInt(resultArr[1]);
         }
      } catch (Exception e) {
         Logger.log("getOrange : " + e.getMessage());
      }

   }
}
