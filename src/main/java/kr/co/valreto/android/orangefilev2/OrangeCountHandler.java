package kr.co.valreto.android.orangefilev2;

import org.json.JSONObject;

import b.b.a.a.s;
import c.a.a.a.e_2;
import kr.co.valreto.android.orangefilev2.common.AppConfig;
import kr.co.valreto.android.orangefilev2.common.Logger;

class OrangeCountHandler extends s {
   MainActivity activity;
   String type;

   OrangeCountHandler(MainActivity activity, String type) {
      this.activity = activity;
      this.type = type;
   }

   @Override
   public void a(int statusCode, e_2[] headers, String responseString, Throwable throwable) {
      Logger.log("getOrange Status Code:" + statusCode);
      Logger.log("getOrange Error:" + throwable.getMessage());
   }

   @Override
   public void a(int statusCode, e_2[] headers, JSONObject response) {
      try {
         String result = AppConfig.decode(response.getString("result"));
         String[] resultArr = result.split("\\|");

         if (resultArr.length > 1 && resultArr[0].equals(this.type)) {
            this.activity.orangeFileApp.retryCount = Integer.parseInt(resultArr[1]);
         }
      } catch (Exception e) {
         Logger.log("getOrange : " + e.getMessage());
      }

   }
}
