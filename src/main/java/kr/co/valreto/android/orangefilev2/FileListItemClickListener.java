/*
 * Navigates the local file explorer. Tapping a directory or up entry makes its path the activity's
 * current directory, updates the path label and relists it. Taps on plain files are ignored.
 */
package kr.co.valreto.android.orangefilev2;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import kr.co.valreto.android.orangefilev2.common.Logger;
import kr.co.valreto.android.orangefilev2.download2.FileEntry;

class FileListItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final FileExplorerActivity activity;
    FileListItemClickListener(FileExplorerActivity activity) { this.activity=activity; }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileEntry thisFile = activity.fileAdapter.getItem(position);
        // Entries are recognized as folders only by their icon name, compared case-insensitively.
        if(thisFile.getIconName().equalsIgnoreCase("directory_icon") || thisFile.getIconName().equalsIgnoreCase("directory_up")){
            String msg;
            // The path "//" is the root entry, which is only logged as Root and never opened.
            if(!"//".equals(thisFile.getPath())) {
                activity.currentDir = new File(thisFile.getPath());
                activity.pathText.setText(thisFile.getPath());
                activity.listDirectory(activity.currentDir);
                msg = "Current Dir : "+String.valueOf(activity.currentDir);
            } else msg = "Root";
            Logger.log(msg);
        }
    }
}
