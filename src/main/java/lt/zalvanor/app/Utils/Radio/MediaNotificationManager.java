/*
 * Shows and updates the foreground media notification for RadioService, with a play or pause
 * button, a stop button and a tap target that opens NotificationActivity. startNotify builds the
 * notification, keeps the builder in a field and promotes the service to the foreground.
 * updateContentText reuses that builder to change the text, so startNotify has to run first.
 * Artist and title text go through constructAndSetTexts, which splits an "artist - title" string
 * when only one value is given. cancelNotify leaves the foreground state and removes the
 * notification.
 */
package lt.zalvanor.app.Utils.Radio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import lt.zalvanor.app.Activities.NotificationActivity;
import lt.zalvanor.app.R;

class MediaNotificationManager {

    /**
     * The same id is used for startForeground, notify and cancel, so each call replaces or removes
     * the one notification.
     */
    private static final int NOTIFICATION_ID = 555;

    private static final String PRIMARY_CHANNEL = "PRIMARY_CHANNEL_ID";
    private static final String PRIMARY_CHANNEL_NAME = "PRIMARY";

    private RadioService service;
    /**
     * Assigned only in startNotify and reused by updateContentText; it stays null until
     * startNotify has built it.
     */
    private NotificationCompat.Builder builder;
    private NotificationManagerCompat notificationManager;

    private Resources resources;

    MediaNotificationManager(RadioService service) {
        this.service = service;
        resources = service.getResources();
        notificationManager = NotificationManagerCompat.from(service);
    }

    void startNotify(String playbackStatus, String author, String track) {

        Bitmap bm_large = BitmapFactory.decodeResource(resources, R.drawable.icon_notification_large);
        int icon;
        Intent playPauseIntent = new Intent(service,
                RadioService.class);
        PendingIntent pendingPlayPauseIntent;

        // Any status other than PLAYING, including PAUSED, STOPPED or ERROR, gets the play icon
        // and the ACTION_PLAY intent, while a null status throws here.
        if (playbackStatus.equals(PlaybackStatus.PLAYING)) {
            icon = R.drawable.icon_notification_pause;
            playPauseIntent.setAction(RadioService.ACTION_PAUSE);
            // Play, pause and stop each use their own request code (1, 2, 3) for the service
            // PendingIntents, and 0 is used for the activity intent.
            pendingPlayPauseIntent = PendingIntent.getService(service, 1, playPauseIntent, 0);
        } else {
            icon = R.drawable.icon_notification_play;
            playPauseIntent.setAction(RadioService.ACTION_PLAY);
            pendingPlayPauseIntent = PendingIntent.getService(service, 2, playPauseIntent, 0);
        }

        Intent stopIntent = new Intent(service,
                RadioService.class);
        stopIntent.setAction(RadioService.ACTION_STOP);
        PendingIntent pendingStopIntent = PendingIntent.getService(service, 3, stopIntent, 0);

        Intent notificationIntent = new Intent(service, NotificationActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent pendingContentIntent = PendingIntent.getActivity(service, 0,
                notificationIntent, 0);
        // The old notification is removed before the new one is built, so a failure further down
        // leaves no notification showing.
        notificationManager.cancel(NOTIFICATION_ID);

        // Android O and later require a channel before a notification can be posted on it;
        // creating a channel that already exists is allowed, so repeating this on each call is
        // harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(PRIMARY_CHANNEL, PRIMARY_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }

        // Any exception while building or calling startForeground is only printed, so the service
        // may keep running without becoming foreground.
        try {
            builder =
                    new NotificationCompat.Builder(service, PRIMARY_CHANNEL)
                            .setAutoCancel(false)
                            .setLargeIcon(bm_large)
                            .setContentIntent(pendingContentIntent)
                            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                            .setSmallIcon(R.drawable.ic_music_note_white_24dp)
                            .addAction(icon, "pause",
                                    pendingPlayPauseIntent)
                            .addAction(R.drawable.icon_notification_stop, "stop",
                                    pendingStopIntent)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setWhen(System.currentTimeMillis())
                            .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                                    .setMediaSession(service.getMediaSession().getSessionToken())
                                    .setShowActionsInCompactView(0, 1)
                                    .setShowCancelButton(true)
                                    .setCancelButtonIntent(pendingStopIntent));
            constructAndSetTexts(author, track);
            service.startForeground(NOTIFICATION_ID, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // With only one value present, an "artist - title" string is split into title and text.
    private void constructAndSetTexts(String artist, String trackTitle) {
        // When neither value has text, no branch runs and the builder keeps its earlier title and
        // text.
        boolean hasArtist = artist != null && !artist.isEmpty();
        boolean hasTrack = trackTitle != null && !trackTitle.isEmpty();

        if (hasArtist && hasTrack) {
            builder.setContentTitle(artist.trim());
            builder.setContentText(trackTitle.trim());
        } else if (hasArtist) {
            // Only the first two " - " parts are used, so "A - B - C" shows "A" and "B". A value
            // equal to the app name, or one with no " - ", gets the app name as title.
            if (artist.trim().equals(service.getString(R.string.app_name)) || artist.split(" - ").length < 2) {
                builder.setContentTitle(service.getString(R.string.app_name));
                builder.setContentText(artist.trim());
            } else {
                String authorText = artist.split(" - ")[0];
                String trackText = artist.split(" - ")[1];
                builder.setContentTitle(authorText.trim());
                builder.setContentText(trackText.trim());
            }
        } else if (hasTrack) {
            // Same rules as the artist-only branch. For example, "Song" splits into one part, so
            // the title becomes the app name and the text "Song", while "A - B" gives the title
            // "A" and the text "B".
            if (trackTitle.trim().equals(service.getString(R.string.app_name)) || trackTitle.split(" - ").length < 2) {
                builder.setContentTitle(service.getString(R.string.app_name));
                builder.setContentText(trackTitle.trim());
            } else {
                String authorText = trackTitle.split(" - ")[0];
                String trackText = trackTitle.split(" - ")[1];
                builder.setContentTitle(authorText.trim());
                builder.setContentText(trackText.trim());
            }
        }
    }

    /**
     * Texts are set on the builder before the try block, so a call made before startNotify fails
     * outside the catch when either value has text. notify with the same id then replaces the
     * foreground notification in place.
     */
    void updateContentText(String artist, String trackTitle) {
        constructAndSetTexts(artist, trackTitle);
        try {
            notificationManager.notify(NOTIFICATION_ID, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void cancelNotify() {
        // Passing true also removes the notification, but the service itself is not stopped here.
        service.stopForeground(true);
    }
}
