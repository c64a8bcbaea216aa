// Stand-in for the Android support library's AppCompatActivity (served only as an AAR): the app's
// screens use nothing beyond the framework Activity, so it is a plain Activity.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
