/*
 * Checks audio playback on the hosted app. The start stores the audio link and fills the
 * now-playing text and image, the audio button pauses and then resumes with a preroll fetched from
 * the server, and the service skips a preroll that is not due or is empty. runUntil waits for each
 * condition with a limit of 20.
 */
package lt.zalvanor.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import lt.zalvanor.app.HostedAppTest;
import lt.zalvanor.app.R;
import lt.zalvanor.app.Utils.Config;
import lt.zalvanor.app.Utils.Radio.PlaybackStatus;
import lt.zalvanor.app.Utils.Radio.RadioService;

import net.grandcentrix.tray.AppPreferences;

import org.junit.Test;

/** The start loads the station's info and plays the stream; the audio button plays and pauses. */
public class AudioStreamTest extends HostedAppTest {

    @Test
    public void startLoadsStreamLinkAndRadioInfoAndPlaysTheStream() {
        MainActivity_ activity = startPlaying();

        // The link read from the streamlink response is stored in the app's preferences.
        assertEquals(AUDIO_STREAM, new AppPreferences(app).getString(Config.KEY_AUDIO_STREAM_URL, ""));
        runUntil(() -> activity.nowPlayingTextView.getText().toString().equals("Example Artist – Example Track")
                && activity.nowPlayingImageView.getDrawable() != null, 20);
        runUntil(() -> playing().equals(AUDIO_STREAM), 20);
    }

    @Test
    public void audioButtonPausesThenPlaysTheFetchedPrerollBeforeTheStream() throws Exception {
        // repeat 0 makes isPrerollDue true on every play once a preroll link exists.
        serve("streamlink.json", "{\"streamlink\": \"" + AUDIO_STREAM + "\", \"repeat\": 0}");
        MainActivity_ activity = startPlaying();
        RadioService service = radioService.get();
        assertTrue(shows(activity.playPauseButton, R.drawable.pause));

        activity.findViewById(R.id.audioStreamButton).performClick();
        assertEquals(PlaybackStatus.PAUSED, service.getStatus());
        assertTrue(shows(activity.playPauseButton, R.drawable.play));

        // The preroll link is served only now, so it is used by the second click.
        serve("xml/preroll.php", "https://www.radio.example/audio/preroll.mp3?next");
        activity.findViewById(R.id.audioStreamButton).performClick();
        runUntil(() -> service.isPlaying() && shows(activity.playPauseButton, R.drawable.pause), 20);
        // The preroll is first in the player's list; the stream follows it.
        assertEquals("https://www.radio.example/audio/preroll.mp3?next", playing());
        runUntil(() -> playing().equals(AUDIO_STREAM) && service.getStatus().equals(PlaybackStatus.PLAYING), 20);
    }

    @Test
    public void prerollIsSkippedWhenNotDueOrEmpty() {
        RadioService service = radioService.get();
        // A preroll just played with repeat 30 gives a difference of about 0, below 1,800,000 ms,
        // so only the stream is queued.
        new AppPreferences(app).put(Config.KEY_PREROLL_LAST_PLAYED, System.currentTimeMillis());

        service.playOrPause(AUDIO_STREAM, 30, "https://www.radio.example/audio/preroll.mp3");
        assertEquals(1, service.getExoPlayer().getMediaItemCount());

        // An empty link skips the preroll whatever the repeat; the new URL replaces the previous
        // list.
        service.playOrPause(VIDEO_STREAM, 0, "");
        assertEquals(1, service.getExoPlayer().getMediaItemCount());
        assertEquals(VIDEO_STREAM, playing());
    }
}
