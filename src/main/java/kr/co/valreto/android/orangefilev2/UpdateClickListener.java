/*
 * Dialog button that opens this app's store page through an ACTION_VIEW market link and then
 * closes the splash.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UpdateClickListener implements DialogInterface.OnClickListener {
    final IntroActivity activity;

    UpdateClickListener(IntroActivity introActivity) {
        this.activity = introActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Opens the store page of the app and leaves the splash.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=kr.co.valreto.android.orangefilev2"));
        this.activity.startActivity(intent);
        // If no app handles market links, startActivity throws first and this line is not reached.
        this.activity.finish();
    }
}
