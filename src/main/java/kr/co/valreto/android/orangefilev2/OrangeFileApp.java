/*
 * Application object holding process-wide session state: login fields restored from Preferences,
 * device and server settings, and filter and path lists parsed from comma-separated strings.
 * onCreate starts crash reporting and copies the API server URL and item server host from
 * resources into AppConfig before any activity runs. Activities reach this object by casting
 * getApplication() and read or write its public fields directly.
 */
package kr.co.valreto.android.orangefilev2;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import kr.co.valreto.android.orangefilev2.common.AppConfig;
import kr.co.valreto.android.orangefilev2.common.Logger;
import kr.co.valreto.android.orangefilev2.common.Preferences;

/**
 * 앱 실행 환경설정 클래스
 */
public class OrangeFileApp extends Application {

    //  Configuration option variables
    public String userId = "";
    public String userPassword = "";
    public String autoLogin = "";
    public String userExtraFirst = "";
    public String userExtraSecond = "";
    public String appPrefix = "o";
    public String schemaVersion = "1";
    public String appVersion = "1.0";
    public String serverType = "0";
    public String serverHost = "";
    public String deviceModel = "";
    public String deviceId = "";
    public String downloadPath = "";
    public String downloadCode = "";
    public String maxFileSize = "";
    public String phoneNumber = "";
    public int connectCount = 0;
    public int orangeCount = 0;
    public int storageState = 0; // 외부 메모리 상태 (0 - 쓰기 읽기 모두 안됨, 1- 읽기만 가능, 2 - 둘다 가능)
    /**
     * Filled by addFilters: entries starting with * go to wildcardFilters and the rest go to
     * normalFilters.
     */
    public ArrayList<String> normalFilters = new ArrayList<>();
    public ArrayList<String> wildcardFilters = new ArrayList<>();
    public ArrayList<String> hiddenNames = new ArrayList<>();
    public ArrayList<String> skipNames = new ArrayList<>();
    public ArrayList<String> excludedPaths = new ArrayList<>();
    /**
     * Private, so changes go through setLoggedIn or restoreLogin. restoreLogin reads Preferences
     * only while this is false.
     */
    private boolean loggedIn = false;
    public boolean homePageLoaded = false;
    public boolean coopPageLoaded = false;

    @Override
    public void onConfigurationChanged(Configuration original) {
        super.onConfigurationChanged(original);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // Set here so that AppConfig.serverUrl holds the resource value before activities build
        // URLs from it.
        AppConfig.serverUrl = getString(R.string.api_server_url);
        AppConfig.itemServerHost = getString(R.string.item_server_host);

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public String getMaxFileSize() {
        // A null, empty or blank value falls back to the fixed default string.
        if (maxFileSize != null && !maxFileSize.trim().equals("")) {
            return maxFileSize;
        }
        return "1097152";
    }

    public void addFilters(String filters) {
        // Each comma-separated entry is trimmed. For example, "*.tmp, log" adds "*.tmp" to
        // wildcardFilters and "log" to normalFilters. Repeated calls append again without
        // deduplication.
        if (filters.length() > 0) {
            String[] filterArr = filters.split(",");
            for (int i = 0; i < filterArr.length; i++) {
                if (filterArr[i].trim().substring(0, 1).equals("*")) {
                    wildcardFilters.add(filterArr[i].trim());
                } else {
                    normalFilters.add(filterArr[i].trim());
                }
            }
        }
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * Restores the saved session once per process. It reads the user id, password and auto-login
     * flag, splits USER_EXTRA into the two extra fields, and sets loggedIn when USER_LOGIN is "1".
     * Once loggedIn is true, calls return true without reading Preferences again.
     */
    public boolean restoreLogin(Activity context) {
        if (!loggedIn) {
            // 환경 설정 값 복원 
            Logger.log("OrangeFileApp getLogin2");
            Preferences.init(context);
            this.userId = Preferences.getString("USER_ID", "");
            this.userPassword = Preferences.getString("USER_PW", "");
            this.autoLogin = Preferences.getString("AUTO_LOGIN", "0");

            String extra = Preferences.getString("USER_EXTRA", "");
            if (!extra.equals("")) {
                // split takes a regex, so the pipe is escaped. For example, "a|b" gives
                // userExtraFirst "a" and userExtraSecond "b".
                String[] extraArr = extra.split("\\|");
                this.userExtraFirst = extraArr[0];
                this.userExtraSecond = extraArr[1];
            }
            if (Preferences.getString("USER_LOGIN", "0").equals("1")) {
                loggedIn = true;
            }
        }
        return loggedIn;
    }

    public void addExcludedPaths(String paths) {
        // Unlike addHiddenNames, blank entries are skipped, so "a,,b" adds only "a" and "b".
        if (paths.length() > 0) {
            String[] filterArr = paths.split(",");
            for (int i = 0; i < filterArr.length; i++) {
                if (!filterArr[i].trim().equals("")) {
                    excludedPaths.add(filterArr[i].trim());
                }
            }
        }
    }

    public void setHomePageLoaded(boolean loaded) {
        this.homePageLoaded = loaded;
    }

    public boolean getLoggedIn() {
        return this.loggedIn;
    }

    public void addHiddenNames(String names) {
        // Entries are trimmed but blanks are kept, so "a,,b" adds an empty name between "a" and
        // "b".
        if (names.length() > 0) {
            String[] fileArr = names.split(",");
            for (int i = 0; i < fileArr.length; i++) {
                hiddenNames.add(fileArr[i].trim());
            }
        }
    }

    public boolean isHomePageLoaded() {
        return this.homePageLoaded;
    }

    public void addSkipNames(String names) {
        // Parsed the same way as addHiddenNames, appending to skipNames.
        if (names.length() > 0) {
            String[] fileArr = names.split(",");
            for (int i = 0; i < fileArr.length; i++) {
                skipNames.add(fileArr[i].trim());
            }
        }
    }

}
