/*
 * Checks video playback. The video button plays the video link in the on-screen player, which
 * shares the service's ExoPlayer, and hides the disclaimer after 5 seconds. Full screen moves that
 * player to FullscreenVideoActivity_ and takes it back when the result comes in. Sending the app
 * to the background switches to audio, and bringing it back switches to video.
 */
package lt.zalvanor.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import lt.zalvanor.app.HostedAppTest;
import lt.zalvanor.app.R;
import lt.zalvanor.app.Utils.Config;
import lt.zalvanor.app.Utils.Radio.PlaybackStatus;
import lt.zalvanor.app.Utils.Radio.RadioService;

import net.grandcentrix.tray.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The video stream, full screen, and the swap to audio in the background. */
public class VideoStreamTest extends HostedAppTest {

    /**
     * Waits until the video link is stored before clicking, because the button plays that stored
     * link.
     */
    private MainActivity_ startVideo() {
        MainActivity_ activity = startPlaying();
        runUntil(() -> VIDEO_STREAM.equals(new AppPreferences(app).getString(Config.KEY_VIDEO_STREAM_URL, "")), 20);
        activity.findViewById(R.id.videoStreamButton).performClick();
        runUntil(() -> playing().equals(VIDEO_STREAM) && radioService.get().getStatus().equals(PlaybackStatus.PLAYING), 20);
        return activity;
    }

    @Test
    public void videoButtonPlaysTheVideoLinkInThePlayerView() {
        MainActivity_ activity = startVideo();

        // The view and the service hold the same player instance, not a copy.
        assertSame(radioService.get().getExoPlayer(), activity.playerView.getPlayer());
        assertEquals(View.VISIBLE, activity.videoDisclaimerTextView.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, activity.videoDisclaimerTextView.getVisibility());
    }

    @Test
    public void fullscreenShowsTheSharedPlayerAndGivesItBack() {
        MainActivity_ activity = startVideo();
        RadioService service = radioService.get();

        activity.findViewById(R.id.fullscreenOnButton).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The main view lets go of the player before full screen takes it, so only one view holds
        // it at a time.
        assertNull(activity.playerView.getPlayer());

        ActivityController<FullscreenVideoActivity_> fullscreen =
                Robolectric.buildActivity(FullscreenVideoActivity_.class, started.intent).setup();
        assertSame(service.getExoPlayer(), fullscreen.get().playerView.getPlayer());
        fullscreen.get().findViewById(R.id.fullscreenOffButton).performClick();
        assertTrue(fullscreen.get().isFinishing());

        // A RESULT_CANCELED result is enough for the main view to take the player back.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent());
        assertSame(service.getExoPlayer(), activity.playerView.getPlayer());
    }

    @Test
    public void backgroundSwapsTheVideoForAudioAndBack() {
        startVideo();

        // Stopping the activity sends the app to the background, which switches playback to the
        // audio stream.
        main.pause().stop();
        assertEquals(AUDIO_STREAM, playing());

        main.restart().resume();
        assertEquals(VIDEO_STREAM, playing());
    }
}
