package kr.co.valreto.android.orangefilev2;

import android.app.AlertDialog;
import android.text.Html;

import org.json.JSONObject;

import b.b.a.a.s;
import c.a.a.a.e_2;
import kr.co.valreto.android.orangefilev2.common.AppConfig;
import kr.co.valreto.android.orangefilev2.common.Preferences;

class InstallEventHandler extends s {
   MainActivity activity;
   String yn;

   InstallEventHandler(MainActivity activity, String yn) {
      this.activity = activity;
      this.yn = yn;
   }

   @Override
   public void a(int statusCode, e_2[] headers, String responseString, Throwable throwable) {}

   @Override
   public void a(int statusCode, e_2[] headers, JSONObject response) {
      try {
         String result = AppConfig.decode(response.getString("result"));

         String[] myResult = result.split("\\|");
         if (myResult.length > 1 && this.yn.equals("N")) {
            if (myResult[0].equals("1")) {
               AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
               builder.setTitle("앱설치이벤트");
               builder.setMessage(Html.fromHtml(myResult[1]));
               builder.setPositiveButton("확인", new AlertDismissListener(this));
               builder.show();
            }

            Preferences.setValue("APP_INSTALL", "Y");
         }
      } catch (Exception e) {
      }

   }
}
