/*
 * Copies a checkbox's new checked state into the DownloadItem of the FinishedItemView it was built
 * for; clicks on any view that is not a CheckBox are ignored.
 */
package kr.co.valreto.android.orangefilev2.ui;

import android.view.View;
import android.widget.CheckBox;

class CheckClickListener implements View.OnClickListener {

	final FinishedItemView owner;
	
	CheckClickListener(FinishedItemView view) {
		owner = view;
	}
	
	@Override
	public void onClick(View v) {
		if (v instanceof CheckBox) {
			CheckBox cb = (CheckBox)v;
			owner.item.checked = cb.isChecked();
		}
	}
}
