package com.google.android.gms.analytics;

/**
 * Stand-in for Google Analytics' Tracker: it holds its tracking id ("&tid") and sends nothing.
 */
public class Tracker {

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public String get(String key) {
        return "&tid".equals(key) ? trackingId : null;
    }
}
