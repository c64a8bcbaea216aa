/*
 * Click listener that finishes the given file explorer activity when its view is tapped.
 */
package kr.co.valreto.android.orangefilev2;

import android.view.View;

class ExplorerCloseListener implements View.OnClickListener {
    final FileExplorerActivity activity;
    ExplorerCloseListener(FileExplorerActivity activity) { this.activity=activity; }
    @Override
    public void onClick(View v) { activity.finish(); }
}
