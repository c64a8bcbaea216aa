/*
 * Hosts the server's login page in a WebView and receives the result through a JavaScript bridge
 * exposed as "app". When the page calls setAppLoginAccount, the credentials and decoded extra data
 * are stored in Preferences and on OrangeFileApp, and the session is marked logged in.
 * IntroActivity is then started again, so its checks run with the new account, and this activity
 * finishes.
 */
package kr.co.valreto.android.orangefilev2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import kr.co.valreto.android.orangefilev2.common.AlertWebChromeClient;
import kr.co.valreto.android.orangefilev2.common.AppConfig;
import kr.co.valreto.android.orangefilev2.common.BridgeBase;
import kr.co.valreto.android.orangefilev2.common.Logger;
import kr.co.valreto.android.orangefilev2.common.Preferences;
import kr.co.valreto.android.orangefilev2.common.WebClient;

public class LoginActivity extends AppCompatActivity {
	private static final Class<?> introActivityClass = IntroActivity.class;

	private WebView webView;
	/**
	 * Built from AppConfig.serverUrl when the activity instance is created.
	 */
	private String loginUrl = AppConfig.serverUrl + "/mobile/app/login.org";
	private Context context;

	OrangeFileApp app;
	
	private class JsBridge extends BridgeBase {
		public JsBridge(Activity activity) {
			super(activity);
		}
		
		@JavascriptInterface
		public void setAppLoginAccount(String userId, String userPw, String autoLogin, String extra) {
			try {
				Logger.log("-----------------------------------------------");
				Logger.log("setAppLoginAccount                             ");
				Logger.log("-----------------------------------------------");
				Logger.log("User ID : " + userId);
				Logger.log("Auto Login : " + autoLogin);
				Logger.log("Extra : " + extra);
				Logger.log("Extra : " + AppConfig.decode(extra));
				Logger.log("-----------------------------------------------");

				Preferences.putString("USER_ID", userId);
				Preferences.putString("USER_PW", AppConfig.encode(userPw));
				Preferences.putString("USER_LOGIN", "1");
				Preferences.putString("AUTO_LOGIN", autoLogin);
				Preferences.putString("USER_EXTRA", AppConfig.decode(extra));

				String userExtra = AppConfig.decode(extra);
				String[] arrayExtra = userExtra.split("\\" + "|");

				app.userId = userId;
				app.userPassword = userPw;
				app.autoLogin = autoLogin;
				app.userExtraFirst = arrayExtra[0];
				app.userExtraSecond = arrayExtra[1];
				app.setLoggedIn(true);

				Intent intent = new Intent(getApplicationContext(), introActivityClass);
				startActivity(intent);

				finish();
			} catch (Exception ex) {
				Logger.log(ex.getMessage());
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;

		// Initialised before the page loads, since the bridge writes to Preferences as soon as the
		// page calls it.
		Preferences.init( this );
		
		app = (OrangeFileApp) getApplication();
		webView = (WebView) findViewById(R.id.webView);
		// JavaScript must be enabled for page script to reach the bridge registered below under
		// the name "app".
		webView.getSettings().setJavaScriptEnabled(true);
	    webView.getSettings().setDomStorageEnabled(true);
	    webView.getSettings().setBuiltInZoomControls(false);
	    webView.getSettings().setSupportZoom(false);
	    webView.setVerticalScrollbarOverlay(true);
	    webView.addJavascriptInterface(new JsBridge(this), "app");
	    webView.setWebChromeClient(new AlertWebChromeClient());
	    webView.setWebViewClient(new WebClient(this));
	    webView.loadUrl(loginUrl);
	}
}
