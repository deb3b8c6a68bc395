package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for Crashlytics, a crash-reporting service that no registry serves: a logged exception
 * goes to the log, not to a server.
 */
public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
