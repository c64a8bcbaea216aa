/*
 * Positive-button handler for the new-folder prompt. It takes the typed name and checks the
 * directory shown in the activity's path text for write and then read access. It then creates the
 * subfolder and relists that directory, or toasts which access is missing.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

class CreateFolderListener implements DialogInterface.OnClickListener {
    final NewFolderClickListener owner;
    final EditText nameInput;
    CreateFolderListener (NewFolderClickListener owner,EditText nameInput) { this.owner=owner; this.nameInput=nameInput; }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        Context context;
        String msg = "";
        // A blank or whitespace-only name does nothing and shows no message.
        if(!"".equals(nameInput.getText().toString().trim())) {
            String path = owner.activity.pathText.getText().toString();
            File dirFile = new File(path);
            if(dirFile.canWrite()) {
                if(dirFile.canRead()) {
                    // The name is used as typed, not trimmed. If the folder already exists,
                    // nothing happens and the list is not refreshed.
                    File newDir = new File(path+"/"+nameInput.getText());
                    if(!newDir.exists()) {
                        // mkdirs also creates missing parents, so a name such as a/b makes two
                        // nested folders.
                        newDir.mkdirs();
                        owner.activity.listDirectory(dirFile);
                    }
                } else {
                    context = owner.activity.getApplicationContext();
                    msg = "선택하신 폴더의 읽기권한이 없습니다.";
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
            } else {
                context = owner.activity.getApplicationContext();
                msg = "선택하신 폴더의 쓰기권한이 없습니다.";
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        }
    }
}
