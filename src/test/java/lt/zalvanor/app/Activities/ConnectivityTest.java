/*
 * Drives the main screen's connectivity receiver through Robolectric's ConnectivityManager shadow.
 * A start with no network shows a toast and fetches nothing, and a later connection fetches the
 * stream link and starts the radio service. A second connection does not fetch again, and a
 * disconnection shows the toast.
 */
package lt.zalvanor.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import lt.zalvanor.app.HostedAppTest;
import lt.zalvanor.app.R;
import lt.zalvanor.app.Utils.Config;
import lt.zalvanor.app.Utils.Radio.RadioManager;

import net.grandcentrix.tray.AppPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** No request without a network; a connectivity change starts the info chain once. */
public class ConnectivityTest extends HostedAppTest {

    /**
     * Sets the active network and then sends CONNECTIVITY_ACTION, which MainActivity_'s receiver
     * hands to onConnectivityChange; run(0.1) lets the main looper deliver it.
     */
    private void network(NetworkInfo.State state) {
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        run(0.1);
    }

    private String streamLink() {
        return new AppPreferences(app).getString(Config.KEY_AUDIO_STREAM_URL, "");
    }

    @Test
    public void offlineStartToastsThenConnectingStartsTheInfoChainOnce() throws Exception {
        // A null active network makes the app start offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        startApp();
        assertEquals(app.getString(R.string.no_network_connection), ShadowToast.getTextOfLatestToast());
        run(1);
        // An empty link shows that no streamlink request was made.
        assertEquals("", streamLink());
        assertNull(RadioManager.getService());

        network(NetworkInfo.State.CONNECTED);
        runUntil(() -> RadioManager.getService() != null && streamLink().equals(AUDIO_STREAM), 20);

        // Serves a different link; if the chain ran again after the next broadcast, the stored
        // link would change.
        serve("streamlink.json", "{\"streamlink\": \"https://www.radio.example/audio/preroll.mp3\", \"repeat\": 30}");
        network(NetworkInfo.State.CONNECTED);
        run(1);
        assertEquals(AUDIO_STREAM, streamLink());
    }

    @Test
    public void disconnectedChangeToasts() {
        startApp();
        ShadowToast.reset();

        network(NetworkInfo.State.DISCONNECTED);
        assertEquals(app.getString(R.string.no_network_connection), ShadowToast.getTextOfLatestToast());
    }
}
