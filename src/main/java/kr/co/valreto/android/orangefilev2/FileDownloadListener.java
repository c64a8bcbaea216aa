/*
 * Hands a WebView download to the system: the URL goes out as an ACTION_VIEW intent from the
 * activity, and the user agent, disposition, type and length are ignored.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

class FileDownloadListener implements DownloadListener {
    final OrangeWebActivity activity;

    FileDownloadListener(OrangeWebActivity activity) {
        this.activity = activity;
    }

    /**
     * If no app handles the URL, startActivity throws ActivityNotFoundException.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // A download link in the page is handed on to whatever opens it.
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
