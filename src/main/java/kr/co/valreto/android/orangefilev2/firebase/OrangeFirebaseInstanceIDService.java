/*
 * Saves the Firebase instance ID token under the preference key FIREBASE_INSTANCE_ID each time
 * Firebase reports a new one, so other code can read the latest token from preferences.
 */
package kr.co.valreto.android.orangefilev2.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import kr.co.valreto.android.orangefilev2.common.Preferences;

public class OrangeFirebaseInstanceIDService extends FirebaseInstanceIdService {

  @Override
  public void onTokenRefresh() {
    // Get updated InstanceID token.
    String refreshedToken = FirebaseInstanceId.getInstance().getToken();

    // Preferences is initialised with the application context before the write; the token stored
    // may be null if Firebase has none yet.
    Preferences.init(getApplicationContext());
    Preferences.putString("FIREBASE_INSTANCE_ID", refreshedToken);
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

}
