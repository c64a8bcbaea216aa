/*
 * Handles the file box popup choices by launching OrangeWebActivity with a title and a page URL
 * built from AppConfig.serverUrl and the current server's name.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import kr.co.valreto.android.orangefilev2.common.AppConfig;

class FileBoxMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final FileBoxMenuClickListener owner;
    FileBoxMenuItemListener(FileBoxMenuClickListener owner) { this.owner=owner; }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent intent;
        // Both entries differ only in title and page path. Any other item id launches nothing.
        switch(item.getItemId()) {
            case R.id.menu_filebox_fav:
                intent = new Intent(owner.owner.mainActivity, OrangeWebActivity.class);
                intent.putExtra("title", "즐겨찾는 서버등록");
                // pathState is dereferenced here, so a server must be open when this menu is used.
                intent.putExtra("url", AppConfig.serverUrl + "/mobile/app/server_bookmark.org?server_id="+owner.owner.pathState.serverName);
                owner.owner.mainActivity.startActivity(intent); break;
            case R.id.menu_filebox_memo:
                intent = new Intent(owner.owner.mainActivity, OrangeWebActivity.class);
                intent.putExtra("title", "운영자와의 메모");
                intent.putExtra("url", AppConfig.serverUrl + "/mobile/app/server_memo.org?server_id="+owner.owner.pathState.serverName);
                owner.owner.mainActivity.startActivity(intent); break;
        }
        // Returning false reports the click as not consumed, even when an activity was started.
        return false;
    }
}
