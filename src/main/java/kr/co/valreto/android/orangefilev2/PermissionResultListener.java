/*
 * Receives the outcome of the runtime permission request made by PermissionActivity. It records
 * each permission as "1" or "0" in Preferences, then starts IntroActivity and finishes the
 * permission screen. Both paths continue into startup, so a denial never stops the app here.
 * IntroActivity also writes READ_PHONE_STATE "0" itself when that permission is missing.
 */
package kr.co.valreto.android.orangefilev2;

import android.Manifest;
import android.content.Intent;

import com.gun0912.tedpermission.PermissionListener;

import java.util.List;

import kr.co.valreto.android.orangefilev2.common.Preferences;

class PermissionResultListener implements PermissionListener {
	final PermissionActivity activity;
	
	PermissionResultListener(PermissionActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onPermissionGranted() {
        // 권한을 허용해주었을 때 다음페이지를 보여주든가 필요한 처리를 해주면 된다.
    	
    	Intent intent = new Intent(activity.getApplicationContext(), IntroActivity.class);
        // On grant, all three flags are set to "1" together, after IntroActivity has been started.
        activity.startActivity(intent);
        Preferences.putString( "WRITE_EXTERNAL_STORAGE", "1" );
        Preferences.putString( "READ_EXTERNAL_STORAGE", "1" );
        Preferences.putString( "READ_PHONE_STATE", "1" );
        activity.finish();
    }

    @Override
    public void onPermissionDenied(List<String> deniedPermissions) {
        // 권한을 허용해주지 않았을 때 종료하던지 다른 처리를 해주면 된다.
    	
    	for( int i = 0; i < deniedPermissions.size(); i++ ) {
    		String permission = deniedPermissions.get(i);
    		
    		if( Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) ) {
    			Preferences.putString( "WRITE_EXTERNAL_STORAGE", "0" );
    		}
    		if( Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) ) {
    			Preferences.putString( "READ_EXTERNAL_STORAGE", "0" );
    		}
    		if( Manifest.permission.READ_PHONE_STATE.equals(permission) ) {
    			Preferences.putString( "READ_PHONE_STATE", "0" );
    		}
    	}
    	
    	Intent intent = new Intent(activity.getApplicationContext(), IntroActivity.class);
        activity.startActivity(intent);
        activity.finish();

    }
}
