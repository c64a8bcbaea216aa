/*
 * Empty base class for JavaScript interface objects; the constructor keeps nothing from the
 * activity.
 */
package kr.co.valreto.android.orangefilev2.common;

import android.app.Activity;

/**
 * Base of the "app" objects that pages reach through addJavascriptInterface.
 */
public class BridgeBase {
    public BridgeBase(Activity activity) {
    }
}
