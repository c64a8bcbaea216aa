/*
 * Splash screen that prepares app state and then picks the main screen or the login screen.
 * onCreate gathers the phone number, device id, stored key, version and download path into
 * OrangeFileApp and Preferences. When offline it goes straight to MainActivity. Otherwise it sends
 * the stored login and a ban-list request, and starts a SplashTimerTask that repeats every second.
 * The response handlers and that task call back into the package-private flags, showUpdateDialog
 * and goNextScreen; goNextScreen chooses the next activity from loginAccepted and the auto-login
 * state, then stops the timer.
 */
package kr.co.valreto.android.orangefilev2;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import kr.co.valreto.android.orangefilev2.common.AppConfig;
import kr.co.valreto.android.orangefilev2.common.HttpClient;
import kr.co.valreto.android.orangefilev2.common.Logger;
import kr.co.valreto.android.orangefilev2.common.NetworkUtil;
import kr.co.valreto.android.orangefilev2.common.Preferences;
import kr.co.valreto.android.orangefilev2.common.StorageHelper;

public class IntroActivity extends AppCompatActivity {
	private static final Class<?> mainActivityClass = MainActivity.class;
	private static final Class<?> loginActivityClass = LoginActivity.class;

	static {
		// Loads the native library behind getJNIString once, when the class is first loaded,
		// before any instance calls checkSecureKey.
		System.loadLibrary("OrangeFile");
	}

	OrangeFileApp app;
	private TimerTask task;

	/**
	 * Package-private so the response handlers and the timer task in this package can reach them;
	 * within this class only loginAccepted is read, in goNextScreen.
	 */
	boolean loginAccepted = false;
	boolean loginChecked = false;
	boolean configChecked = false;

	private String versionName = "";
	/**
	 * Stays 1, and versionName stays "", unless loadVersionInfo reads the installed package
	 * successfully.
	 */
	int versionCode = 1;

	/**
	 * checkNetworkAndStart schedules task on this timer, and both goNextScreen and onDestroy
	 * cancel it; a cancelled Timer cannot schedule again.
	 */
	Timer timer = new Timer();

	/**
	 * Shows a non-cancelable prompt comparing versionName with app.appVersion; the positive button
	 * goes to UpdateClickListener. The negative button exits when app.serverType is "1" and
	 * postpones otherwise. Any exception while building or showing the dialog is only logged.
	 */
	final void showUpdateDialog() {
		try {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle("업데이트 안내");
			alertDialogBuilder.setMessage(Html.fromHtml("오렌지파일앱 최신버전이 있습니다.<br />업데이트 후 이용해주세요."
					+ "<br /><br />-현재버전 : " + versionName
					+ "<br />-최신버전 : " + app.appVersion));
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton("업데이트",new UpdateClickListener(this));

			if( app.serverType.equals("1") ) {
				alertDialogBuilder.setNegativeButton("종료", new ExitDialogListener(this));
			} else {
				alertDialogBuilder.setNegativeButton("나중에", new RetryDialogListener(this));
			}

			// 다이얼로그 생성
			AlertDialog alertDialog = alertDialogBuilder.create();

			// 다이얼로그 보여주기
			alertDialog.show();
		} catch( Exception ex ) {
			Logger.log(ex.getMessage());
		}
	}

	/**
	 * Must run before checkNetworkAndStart, because Timer.schedule throws on a null task.
	 */
	private void initTimerTask() {
		task = new SplashTimerTask(this);
	}

	private void checkNetworkAndStart() {
		// Offline path: shows a warning and opens MainActivity directly, with no login or config
		// request, and the timer is never started.
		if( NetworkUtil.isConnected(getApplicationContext()) == false ) {
    		Toast.makeText(this, "네트워크 접속이 원활하지 않습니다.", Toast.LENGTH_LONG).show();
    		startActivity(new Intent(getApplicationContext(), mainActivityClass));
    		finish();
    	} else {
    		sendLoginData();	
    		requestBanList();
    		// First run after one second, then once a second until goNextScreen or onDestroy
    		// cancels the timer.
    		timer.schedule( task, 1000, 1000 );
    	}		
	}
	
	private void loadVersionInfo() {
		try {
			// Stores the version as strings so other screens can read it from Preferences; a
			// NameNotFoundException leaves both the fields and the preferences untouched.
			PackageInfo pi = getPackageManager().getPackageInfo( getPackageName(), PackageManager.GET_META_DATA);
			versionName = pi.versionName;
			versionCode = pi.versionCode;

			Logger.log( "VersionName : " + versionName + "\nVersionCode : " + versionCode);

			Preferences.putString( "VERSION_NAME", versionName );
			Preferences.putString( "VERSION_CODE", String.valueOf(versionCode) );
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
	
	private void checkSecureKey() {
		try {
			// The native string is passed through AppConfig.encode and stored. Any failure,
			// including one in the native call, is only logged and stores no key.
			Preferences.putString("SECURE_KEY", AppConfig.encode(getJNIString()));	
		} catch( Exception ex ) {
			Logger.log( "checkSecureKey" + ex.getMessage() );
		}		
	}

	/**
	 * Reads the saved credentials and auto-login flag and restores the extra fields. It posts them
	 * as one encoded, pipe-joined action, and LoginResponseHandler gets the same values to use
	 * when the reply arrives.
	 */
	final void sendLoginData() {
		RequestParams params = new RequestParams();

		String deviceKey = AppConfig.getDeviceKey();

		String userId = Preferences.getString("USER_ID", "");
		String userPw = Preferences.getString("USER_PW", "");
		String autoLogin = Preferences.getString("AUTO_LOGIN", "0");
		String userExtra = Preferences.getString("USER_EXTRA", "");

		if( !userExtra.equals("") ) {
			// USER_EXTRA is pipe-separated: for "a|b", "a" goes to userExtraFirst and "b" to
			// userExtraSecond. The backslash escapes the pipe, which split would otherwise read as
			// regex alternation.
			String[] arrayExtra = userExtra.split("\\" + "|");
			app.userExtraFirst = arrayExtra[0];
			app.userExtraSecond = arrayExtra[1];

			Logger.log( "orangeFileApp.adult : " + app.userExtraFirst);
			Logger.log( "orangeFileApp.level : " + app.userExtraSecond);
		}
		
		// Field order is userdata2, device key, id, password, auto-login, joined by pipes before
		// encoding. When nothing is stored, the empty fields stay in place, as in
		// "userdata2|<deviceKey>|||0".
		params.put( "action", AppConfig.encode( "userdata2|" + deviceKey + "|" + userId + "|" + userPw + "|" + autoLogin ) );

		HttpClient.request( "/mobile/app/app.org", params, new LoginResponseHandler(this, deviceKey, userId, userPw, autoLogin) );
	}

	final String getBanWords() {
		// The list is hard-coded with a comma before the first term and after the last, while the
		// neighbouring getters read their lists from assets.
		return ",몰카,야떵,노출,야동,포르노,후장,로리,빠구리,도촬,강간,야덩,뽀르노,국노,일반인,골벵이,성폭행,항문,도촬,근친,노리타,수간,혼음,";
	}

	final String getBanWordFileText() {
		// Reads a text file bundled in the app's assets through StorageHelper, using this activity
		// as the context.
		return StorageHelper.readAssetText( "FileSearch_BanWord2.txt", this );
	}

	final String getBanFolderText() {
		return StorageHelper.readAssetText( "OrangeFileBox_BanFolder.txt", this );
	}

	final String getMaxFileSize() {
		return "1097152";
	}

	final String getReplaceText() {
		return StorageHelper.readAssetText( "OrangeFileBox_Replace.txt", this );
	}

	/**
	 * Without READ_PHONE_STATE it records "0" under that key and returns "". With the permission
	 * it stores the device id in app.deviceId and returns it. Exceptions are swallowed, so callers
	 * get "" or whatever was read before the failure.
	 */
	private String getImei() {
		String strImeiNumber = "";

		try {
			int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

			if (permissionCheck != PackageManager.PERMISSION_GRANTED)
			{
				Preferences.putString( "READ_PHONE_STATE", "0" );
			}
			else
			{
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				strImeiNumber = telephonyManager.getDeviceId();

				app.deviceId = strImeiNumber;
				Logger.log("IMEINumber : " + strImeiNumber);
			}
		} catch( Exception ex ) {}

		return strImeiNumber;
	}
	
	/**
	 * Uses the saved path when there is one. Otherwise it builds root + "/Orangefile" and saves it
	 * only when a root was found, so an empty root gives "/Orangefile" for this run only and the
	 * lookup repeats on the next launch.
	 */
	private String getDownloadPath() {
		String downloadPath = Preferences.getString("DOWNLOAD_PATH", "");
		if( "".equals(downloadPath) ) {
			String root = StorageHelper.getStoragePath(false);
			downloadPath = root + "/Orangefile";
			if (!root.equals("")) Preferences.putString("DOWNLOAD_PATH", downloadPath );
		}
		return downloadPath;
	}
	
	/**
	 * Uses the same permission gate as getImei. A leading +82 becomes 0, so "+8210..." turns into
	 * "010...". A null line number throws inside the try, and "" is returned.
	 */
	private String getPhoneNumber() {
		String strPhoneNumber = "";
		
		try {
			int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

			if (permissionCheck != PackageManager.PERMISSION_GRANTED)
			{
				Preferences.putString( "READ_PHONE_STATE", "0" );
			}
			else
			{
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				strPhoneNumber = telephonyManager.getLine1Number().replace("+82", "0");
				app.phoneNumber = strPhoneNumber;
				Logger.log("PHONE NUMBER : " + strPhoneNumber);
			}
		} catch( Exception ex ) {}
			
		return strPhoneNumber;
	}


	private void requestBanList() {
		RequestParams params = new RequestParams();
		// Sent as a plain, unencoded action; ConfigResponseHandler gets a reference back to this
		// activity to apply the reply.
		params.put( "action", "ban" );
		
		HttpClient.request( "/mobile/app/app2.org", params, new ConfigResponseHandler(this) );
	}

	/**
	 * Goes to MainActivity, marking the session logged in, only when loginAccepted is set and
	 * either auto-login is stored as "1" or the app already counts as logged in. Every other case
	 * goes to LoginActivity. The timer is cancelled before finish so the splash task stops firing.
	 */
	final void goNextScreen() {
		Intent intent;

		if(loginAccepted) {
			if( Preferences.getString( "AUTO_LOGIN", "0" ).equals("1") || app.getLoggedIn() ) {
				app.setLoggedIn(true);
				intent = new Intent(getApplicationContext(), mainActivityClass);
			} else {
				intent = new Intent(getApplicationContext(), loginActivityClass);
			}
		} else {
			intent = new Intent(getApplicationContext(), loginActivityClass);
		}

		startActivity(intent);

		if (timer != null) {
			timer.cancel();
		}

		finish();
	}

	/**
	 * Implemented in the OrangeFile native library loaded in the static block.
	 */
	public native String getJNIString();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash left before it moved on starts no next screen.
		timer.cancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		
		app = (OrangeFileApp) getApplication();
		// These return values overwrite app.phoneNumber and app.deviceId even when they are "".
		// The later calls below change those fields only when the permission is granted.
		app.phoneNumber = getPhoneNumber();
		app.deviceId = getImei();

		Preferences.init(this);
		checkSecureKey();
		loadVersionInfo();
		getPhoneNumber();
		getImei();
		app.downloadPath = getDownloadPath();
		// Must precede checkNetworkAndStart, which schedules the task this creates.
		initTimerTask();
		checkNetworkAndStart();
	}
}
