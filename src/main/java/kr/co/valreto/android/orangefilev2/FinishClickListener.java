/*
 * Finishes the OrangeBuyActivity given to its constructor when the view it is attached to is
 * clicked.
 */
package kr.co.valreto.android.orangefilev2;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final OrangeBuyActivity activity;

    FinishClickListener(OrangeBuyActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
