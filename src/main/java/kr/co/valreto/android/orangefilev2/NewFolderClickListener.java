/*
 * Shows the new-folder prompt: it inflates the prompts layout into a dialog whose OK button hands
 * the EditText to CreateFolderListener and whose cancel button goes to NewFolderCancelListener.
 */
package kr.co.valreto.android.orangefilev2;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

class NewFolderClickListener implements View.OnClickListener {
    final FileExplorerActivity activity;
    NewFolderClickListener(FileExplorerActivity activity) { this.activity=activity; }
    @Override
    public void onClick(View v) {
        LayoutInflater li = LayoutInflater.from(activity);
        View promptsView = li.inflate(R.layout.prompts, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setView(promptsView);
        final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
        // Because the dialog is not cancelable, back presses and outside taps do not close it, so
        // one of the two buttons must be used.
        alertDialogBuilder.setCancelable(false)
            .setPositiveButton("확인", new CreateFolderListener(this, userInput))
            .setNegativeButton("취소", new NewFolderCancelListener(this));
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
