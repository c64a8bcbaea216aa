package kr.co.valreto.android.orangefilev2;

import android.content.DialogInterface;

/**
 * Button handler that takes no action, whichever button it is attached to.
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {

    NoOpClickListener() {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //do nothing
    }

}
