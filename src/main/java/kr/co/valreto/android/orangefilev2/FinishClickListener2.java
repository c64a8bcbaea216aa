package kr.co.valreto.android.orangefilev2;

import android.view.View;

class FinishClickListener2 implements View.OnClickListener {
    final FileExplorerActivity activity;
    FinishClickListener2(FileExplorerActivity activity) { this.activity=activity; }
    @Override
    public void onClick(View v) { activity.finish(); }
}
