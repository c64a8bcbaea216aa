// Stand-in for Crashlytics (a crash-reporting service that is not rebuilt): a kit that does nothing.
package com.crashlytics.android;

public class Crashlytics {
}
