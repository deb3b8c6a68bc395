/*
 * After 10 seconds of looper time, the poll must show the show's name and the on-air artist and
 * title.
 */
package lt.zalvanor.app.Activities;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Files;
import java.time.Duration;

import lt.zalvanor.app.HostedAppTest;

import org.junit.Test;

/** The 10-second poll shows what is on air and the show's name. */
public class ShowInfoTest extends HostedAppTest {

    @Test
    public void pollShowsOnAirAndShow() throws Exception {
        MainActivity_ activity = startPlaying();
        // Removing status.json leaves onair.xml as the source; its body is served as JSON.
        Files.delete(STATION.resolve("status.json"));
        serve("xml/onair.xml", "{\"artist\": \"On-air Artist\", \"title\": \"On-air Title\"}");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        runUntil(() -> activity.nowPlayingShowTextView.getText().toString().equals("Morning Show")
                && activity.nowPlayingTextView.getText().toString().equals("On-air Artist – On-air Title"), 20);
    }
}
