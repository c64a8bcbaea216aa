package kr.co.valreto.android.orangefilev2;

import com.loopj.android.http.JsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import kr.co.valreto.android.orangefilev2.common.AppConfig;
import kr.co.valreto.android.orangefilev2.common.Logger;
import kr.co.valreto.android.orangefilev2.common.Preferences;

/**
 * Login reply fields, "|"-separated: deviceKey | status ("S" on success) | appPrefix | orangeCount |
 * "schema,app,serverType".
 */
class LoginResponseHandler extends JsonHttpResponseHandler {
    final IntroActivity activity;
    final String deviceKey;
    final String userId;
    final String userPw;
    final String autoLogin;

    LoginResponseHandler(IntroActivity introActivity, String deviceKey, String userId, String userPw, String autoLogin) {
        this.activity = introActivity;
        this.deviceKey = deviceKey;
        this.userId = userId;
        this.userPw = userPw;
        this.autoLogin = autoLogin;
    }

    @Override
    public void onFailure(int i, Header[] headers, String str, Throwable error) {
        // Failure still sets loginChecked so the splash timer can move on.
        this.activity.loginChecked = true;
        Logger.log("Status Code:" + i);
        Logger.log("Error:" + error.getMessage());
    }

    // A failure with no text reply (no connection, or a JSON error reply) comes here.
    @Override
    public void onFailure(int i, Header[] headers, Throwable error, JSONObject response) {
        onFailure(i, headers, String.valueOf(response), error);
    }

    @Override
    public void onSuccess(int i, Header[] headers, JSONObject response) {
        try {
            String result = AppConfig.decode(response.getString("result"));
            Logger.log(result);
            String[] fields = result.split("\\|");
            if (fields.length > 4) {
                Logger.log(result);
            }
            // A reply for another device changes nothing but still marks the check done.
            if (fields[0].equals(this.deviceKey)) {
                if (fields[1].equals("S")) {
                    this.activity.loginAccepted = true;
                    Preferences.putString("USER_LOGIN", "1");
                    this.activity.app.orangeCount = Integer.parseInt(fields[3]);
                } else {
                    Preferences.putString("USER_LOGIN", "0");
                }
                this.activity.app.userId = this.userId;
                this.activity.app.userPassword = this.userPw;
                this.activity.app.autoLogin = this.autoLogin;
                this.activity.app.appPrefix = fields[2];
                // fields[4] needs three comma-separated values, e.g. "12,3,A"; fewer throw into
                // the catch.
                String[] versions = fields[4].split("\\,");
                this.activity.app.schemaVersion = versions[0];
                this.activity.app.appVersion = versions[1];
                this.activity.app.serverType = versions[2];
            }
            this.activity.loginChecked = true;
        } catch (Exception e) {
            Logger.log("Http Client Exception : " + e.getMessage());
            // A parse error calls sendLoginData again and leaves loginChecked unset.
            this.activity.sendLoginData();
        }
    }
}
