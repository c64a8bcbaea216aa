/*
 * Dialog with a fixed layout and a single confirm button whose click goes to the caller's
 * listener.
 */
package kr.co.valreto.android.orangefilev2.common;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import kr.co.valreto.android.orangefilev2.R;

/**
 * Tells why the app asks for its permissions; the button hands on to the given listener.
 */
public class PermissionDialog extends Dialog {
    public PermissionDialog(Activity activity, View.OnClickListener confirmListener) {
        super(activity);
        setContentView(R.layout.dialog_permission);
        // Back presses and outside taps cannot close it, and nothing here dismisses it, so
        // confirmListener must do that.
        setCancelable(false);
        findViewById(R.id.permission_confirm).setOnClickListener(confirmListener);
    }
}
