/*
 * Checks the playback notification. It shows artist and track as title and text and follows
 * changes from the status poll. Its first action pauses and its second stops, which leaves the
 * foreground and removes the notification. Its content intent opens NotificationActivity, which
 * brings MainActivity_ to the front and finishes.
 */
package lt.zalvanor.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import lt.zalvanor.app.HostedAppTest;
import lt.zalvanor.app.R;
import lt.zalvanor.app.Utils.Radio.PlaybackStatus;
import lt.zalvanor.app.Utils.Radio.RadioService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The foreground notification, its texts and its actions. */
public class NotificationTest extends HostedAppTest {

    /**
     * Returns the first posted notification, or null before any is posted.
     */
    private Notification notification() {
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        return posted.isEmpty() ? null : posted.get(0);
    }

    /**
     * String.valueOf turns a missing extra into "null" instead of throwing.
     */
    private String text(String key) {
        return String.valueOf(notification().extras.getCharSequence(key));
    }

    private void send(int action) {
        // Takes the intent saved in the action's PendingIntent and starts the service with it
        // directly, as the system would; index 0 is pause and 1 is stop.
        Intent intent = shadowOf(notification().actions[action].actionIntent).getSavedIntent();
        radioService.withIntent(intent).startCommand(0, 1);
    }

    @Test
    public void notificationShowsTextsAndHandlesPauseAndStop() throws Exception {
        MainActivity_ activity = startPlaying();
        RadioService service = radioService.get();
        runUntil(() -> notification() != null && text(Notification.EXTRA_TITLE).equals("Example Artist"), 20);
        assertEquals("Example Track", text(Notification.EXTRA_TEXT));

        // With onair.xml gone, the poll uses status.json, whose author "Artist-A - Track B" must
        // appear split into title and text.
        Files.delete(STATION.resolve("xml/onair.xml"));
        serve("status.json", "{\"author\": \"Artist-A - Track B\", \"track\": \"\"}");
        // Moves the main looper 10 seconds ahead to reach the next poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        runUntil(() -> text(Notification.EXTRA_TITLE).equals("Artist-A"), 20);
        assertEquals("Track B", text(Notification.EXTRA_TEXT));

        send(0);
        assertEquals(PlaybackStatus.PAUSED, service.getStatus());
        assertTrue(shows(activity.playPauseButton, R.drawable.play));

        send(1);
        assertEquals(PlaybackStatus.STOPPED, service.getStatus());
        // Stop must take the service out of the foreground and remove the notification.
        assertTrue(shadowOf(service).isForegroundStopped());
        assertNull(notification());
    }

    @Test
    public void notificationOpensTheMainScreen() {
        startPlaying();
        runUntil(() -> notification() != null, 20);
        Intent intent = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());

        // Creates the activity with the notification's own intent, just as a tap would.
        ActivityController<NotificationActivity> opened = Robolectric.buildActivity(NotificationActivity.class, intent).create();
        Intent started = shadowOf(opened.get()).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertTrue(opened.get().isFinishing());
    }
}
