/*
 * Start-up hook with an empty body; calling it any number of times changes nothing.
 */
package kr.co.valreto.android.orangefilev2.startup;

/**
 * One-time setup that the screens ask for after Preferences.init. The settings it would need are
 * already applied when OrangeFileApp starts, so nothing is left to do here.
 */
public class AppInitializer {
    public static void initialize() {
    }
}
