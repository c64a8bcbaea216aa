/*
 * Toggles the downloaded-file list between viewing and editing. The button labels and the
 * visibility of the select-all and delete buttons follow the old onEdit value, then the flag flips
 * and the adapter's checkable flag takes the new value.
 */
package kr.co.valreto.android.orangefilev2;

import android.view.View;
import android.widget.Button;

final class EditToggleListener implements View.OnClickListener {

	public void onClick(View v) {
		Button editButton = (Button)DownloadedFileHelper.activity.findViewById(R.id.edit);
		Button selectAllButton = (Button)DownloadedFileHelper.activity.findViewById(R.id.selectAll);
		Button deleteButton = (Button)DownloadedFileHelper.activity.findViewById(R.id.delete);
		
		// The buttons follow the value before the flip: true here means edit mode is being left.
		if(DownloadedFileHelper.onEdit) {
			editButton.setText("편집");
			selectAllButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
		} else {
			editButton.setText("편집종료");
			selectAllButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
			
		}

		DownloadedFileHelper.onEdit = !DownloadedFileHelper.onEdit;

		// With zero rows the loop never runs, so checkable keeps its old value.
		int length = DownloadedFileHelper.adapter.getCount();

		// Every pass assigns the same checkable value and refreshes the list.
		for(int i = 0; i < length; i++) {
			DownloadedFileHelper.adapter.checkable = DownloadedFileHelper.onEdit;
			DownloadedFileHelper.adapter.notifyDataSetChanged();
		}
	}
}
