// Stand-in for Fabric (the crash-reporting service's loader, not rebuilt): with() takes the kits
// and starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
