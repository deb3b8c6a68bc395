package lt.zalvanor.app;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import lt.zalvanor.app.Activities.MainActivity_;
import lt.zalvanor.app.Utils.Config;

import net.grandcentrix.tray.AppPreferences;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** J1: the start loads the station's info and binds RadioService. */
public class AppStartTest extends HostedAppTest {

    @Test
    public void startLoadsStreamLinkAndRadioInfo() {
        MainActivity_ activity = startApp();
        TextView nowPlaying = ReflectionHelpers.getField(activity, "nowPlayingTextView");

        runUntil(() -> nowPlaying.getText().toString().equals("Example Artist – Example Track"), 20);
        assertEquals("https://www.radio.example/audio/stream.mp3",
                new AppPreferences(app).getString(Config.KEY_AUDIO_STREAM_URL, ""));
    }
}
