/*
 * Opens the file box's popup menu anchored to the tapped view, fills it from menu_filebox, and
 * sends item choices to FileBoxMenuItemListener, which reaches the controller through this
 * listener's owner.
 */
package kr.co.valreto.android.orangefilev2;

import android.view.View;
import android.widget.PopupMenu;

class FileBoxMenuClickListener implements View.OnClickListener {
    final FileBoxController owner;
    FileBoxMenuClickListener(FileBoxController owner) { this.owner=owner; }
    @Override
    public void onClick(View v) {
        PopupMenu popup = new PopupMenu(owner.mainActivity, v);
        owner.mainActivity.getMenuInflater().inflate(R.menu.menu_filebox, popup.getMenu());
        popup.setOnMenuItemClickListener(new FileBoxMenuItemListener(this));
        popup.show();
    }
}
