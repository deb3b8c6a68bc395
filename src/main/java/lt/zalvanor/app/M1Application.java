/*
 * Sets up Crashlytics through Fabric, a GoogleAnalytics instance, and an activity lifecycle
 * tracker. The default analytics Tracker is created lazily on first request. The tracker counts
 * started activities to detect when the app moves to the background or foreground. On background,
 * if RadioManager is playing the stored video stream, it switches to the stored audio stream and
 * sets shouldReopenVideo. On the next foreground, if that flag is set and playback is still on, it
 * switches back to the video stream. The flag is shared state between the application and its
 * inner tracker.
 */
package lt.zalvanor.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.fabric.sdk.android.Fabric;

import lt.zalvanor.app.Utils.Config;
import lt.zalvanor.app.Utils.Radio.RadioManager;

import net.grandcentrix.tray.AppPreferences;

public class M1Application extends Application {

    private static GoogleAnalytics sAnalytics;
    private static Tracker sTracker;
    /**
     * Set to true only when the background handler swaps video for audio. It is cleared on every
     * foreground transition.
     */
    private boolean shouldReopenVideo = false;

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        registerActivityLifecycleCallbacks(new AppLifecycleTracker());

        // getDefaultTracker uses this static without a null check, so it must run only after
        // onCreate.
        sAnalytics = GoogleAnalytics.getInstance(this);
    }

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     *
     * @return tracker
     */
    synchronized public Tracker getDefaultTracker() {
        // The method is synchronized, so concurrent first calls create a single tracker, which is
        // then reused.
        if (sTracker == null) {
            sTracker = sAnalytics.newTracker(getString(R.string.ga_trackingId));
        }
        return sTracker;
    }

    class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {

        /**
         * Counts onActivityStarted calls minus onActivityStopped calls, so 0 means no activity is
         * started. For example, A starts (0 to 1, foreground check runs), B starts (1 to 2), then
         * A stops (2 to 1): no background transition happens.
         */
        private int numStarted = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            System.out.println("onActivityStarted");
            // The count is checked before the increment, so only the move from 0 to 1 counts as
            // going to the foreground.
            if (numStarted == 0) {
                System.out.println("onActivityStarted APP_WENT_TO_FOREGROUND");
                // app went to foreground
                final RadioManager instance = RadioManager.with(activity, getApplicationContext());
                // Reopens the video only if audio is still playing. The current preroll interval
                // and link are passed along so that switching streams keeps them.
                if (shouldReopenVideo && instance != null && instance.isPlaying()) {
                    AppPreferences appPreferences = new AppPreferences(getApplicationContext());
                    String videoUrl = appPreferences.getString(Config.KEY_VIDEO_STREAM_URL, "");
                    if (!TextUtils.isEmpty(videoUrl)) {
                        instance.playOrPause(videoUrl, instance.getRepeatPrerollInterval(), instance.getPrerollLink());
                    }
                }

                shouldReopenVideo = false;
            }
            numStarted++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            System.out.println("onActivityStopped");
            // The count is decremented before the check, so only the move from 1 to 0 counts as
            // going to the background.
            numStarted--;
            if (numStarted == 0) {
                System.out.println("onActivityStarted APP_WENT_TO_BACKGROUND");
                // app went to background
                final RadioManager instance = RadioManager.with(activity, getApplicationContext());

                AppPreferences appPreferences = new AppPreferences(getApplicationContext());
                String videoUrl = appPreferences.getString(Config.KEY_VIDEO_STREAM_URL, "");
                // Acts only when the stream currently playing equals the stored video URL. An
                // audio stream, or a stopped player, is left untouched and the flag stays false.
                if (instance != null && instance.getStreamUrl() != null && instance.getStreamUrl().equals(videoUrl)
                && instance.isPlaying()) {
                    shouldReopenVideo = true;
                    String audioUrl = appPreferences.getString(Config.KEY_AUDIO_STREAM_URL, "");
                    instance.playOrPause(audioUrl, instance.getRepeatPrerollInterval(), instance.getPrerollLink());
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

}
