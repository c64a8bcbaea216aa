/*
 * Button handler that dismisses the activity's permission dialog and then calls the activity's
 * requestPermissions method.
 */
package kr.co.valreto.android.orangefilev2;

import android.view.View;

class PermissionDismissListener implements View.OnClickListener {
    final PermissionActivity activity;

    PermissionDismissListener(PermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.permissionDialog.dismiss();
        activity.requestPermissions();
    }
}
