/*
 * Applies the server's configuration reply to the shared app object during the intro screen: four
 * name and path filter lists plus the free file size limit. The activity's local defaults replace
 * any value the server leaves empty, and all defaults are used when the request fails. Every path
 * ends by setting configChecked, which SplashTimerTask waits for together with loginChecked before
 * leaving the splash screen. A reply that cannot be read applies the defaults and also calls
 * sendLoginData again.
 */
package kr.co.valreto.android.orangefilev2;

import com.loopj.android.http.JsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import kr.co.valreto.android.orangefilev2.common.Logger;
import kr.co.valreto.android.orangefilev2.common.StorageHelper;

class ConfigResponseHandler extends JsonHttpResponseHandler {
    final IntroActivity activity;

    ConfigResponseHandler(IntroActivity introActivity) {
        this.activity = introActivity;
    }

    @Override
    public void onFailure(int i, Header[] headers, String str, Throwable error) {
        // Failure still sets configChecked so the splash can proceed, using local defaults.
        this.activity.configChecked = true;
        Logger.log("Status Code:" + i);
        Logger.log("Error:" + error.getMessage());
        this.activity.app.addFilters(this.activity.getBanFolderText());
        this.activity.app.addSkipNames(this.activity.getBanWordFileText());
        this.activity.app.addHiddenNames(this.activity.getReplaceText());
        this.activity.app.addExcludedPaths(this.activity.getBanWords());
        // The failure path leaves downloadCode untouched, because only a successful reply carries
        // DOWNCODE_NEW.
        this.activity.app.maxFileSize = this.activity.getMaxFileSize();
    }

    // A failure with no text reply (no connection, or a JSON error reply) comes here.
    @Override
    public void onFailure(int i, Header[] headers, Throwable error, JSONObject response) {
        onFailure(i, headers, String.valueOf(response), error);
    }

    @Override
    public void onSuccess(int i, Header[] headers, JSONObject response) {
        try {
            // Each value is cast to String, so a missing key (JSONException from get) or a
            // non-string value (ClassCastException) jumps to the catch, and every value read
            // before it is discarded.
            String banFolder = StorageHelper.trimOrEmpty((String) response.get("OrangeFileBox_BanFolder"));
            String banWordFile = StorageHelper.trimOrEmpty((String) response.get("FileSearch_BanWord2"));
            String replaceText = StorageHelper.trimOrEmpty((String) response.get("OrangeFileBox_Replace"));
            String banWords = StorageHelper.trimOrEmpty((String) response.get("KCC_Web_BanWord"));
            String freeFileSize = StorageHelper.trimOrEmpty((String) response.get("FREE_FILESIZE"));
            // A value that comes back empty after trimOrEmpty falls back to the activity's default
            // one by one. For example, an empty FREE_FILESIZE keeps getMaxFileSize() while the
            // other lists still come from the server.
            if (banFolder.equals("")) {
                banFolder = this.activity.getBanFolderText();
            }
            if (banWordFile.equals("")) {
                banWordFile = this.activity.getBanWordFileText();
            }
            if (replaceText.equals("")) {
                replaceText = this.activity.getReplaceText();
            }
            if (banWords.equals("")) {
                banWords = this.activity.getBanWords();
            }
            if (freeFileSize.equals("")) {
                freeFileSize = this.activity.getMaxFileSize();
            }
            this.activity.app.addFilters(banFolder);
            this.activity.app.addHiddenNames(replaceText);
            this.activity.app.addSkipNames(banWordFile);
            this.activity.app.addExcludedPaths(banWords);
            this.activity.app.maxFileSize = freeFileSize;
            // DOWNCODE_NEW is read after the lists and maxFileSize were already applied. If it is
            // missing, the catch calls the add methods a second time with the defaults.
            this.activity.app.downloadCode = (String) response.get("DOWNCODE_NEW");
            // Set only after every field was applied, so the splash timer never proceeds on a
            // half-applied reply from this path.
            this.activity.configChecked = true;
        } catch (Exception e) {
            this.activity.app.addFilters(this.activity.getBanFolderText());
            this.activity.app.addSkipNames(this.activity.getBanWordFileText());
            this.activity.app.addHiddenNames(this.activity.getReplaceText());
            this.activity.app.addExcludedPaths(this.activity.getBanWords());
            this.activity.app.maxFileSize = this.activity.getMaxFileSize();
            // The defaults are applied, so the splash can go on; the login request is sent again.
            this.activity.configChecked = true;
            this.activity.sendLoginData();
        }
    }
}
