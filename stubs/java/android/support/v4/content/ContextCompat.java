// Stand-in for the Android support library's ContextCompat (served only as an AAR): hands the
// permission check on to the framework.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // No null check here; the support library throws IllegalArgumentException for a null
        // permission.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
