/*
 * Process-wide singleton that binds to RadioService and forwards playback and notification calls
 * to it. Stream address, preroll settings and artist and track text are stored here first, so when
 * the connection arrives onServiceConnected can start playback and apply the text. Calls made
 * before the service is connected are stored but not sent, except playOrPause, which then does
 * nothing beyond storing the address. The service reference is static and shared by every caller.
 */
package lt.zalvanor.app.Utils.Radio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.greenrobot.eventbus.EventBus;

public class RadioManager {

    /**
     * Static and never cleared, including in onServiceDisconnected, so after a disconnect it can
     * still point at the old service.
     */
    private static RadioService service;
    private static RadioManager instance = null;

    private Context context;
    private Context applicationContext;
    private boolean serviceBound;

    private String streamUrl, prerollLink, author, track;
    private int repeatPrerollInterval;

    private RadioManager(Context context, Context applicationContext) {
        this.context = context;
        this.applicationContext = applicationContext;
        serviceBound = false;
    }

    /**
     * Only the first call creates the instance, and later calls return it unchanged, ignoring
     * their Context arguments.
     */
    public static RadioManager with(Context context, Context applicationContext) {
        if (instance == null) {
            instance = new RadioManager(context, applicationContext);
        }
        return instance;
    }

    public static RadioService getService() {
        return service;
    }

    /**
     * Only streamUrl is stored; repeat and prerollLink go to the service but are not stored, so a
     * later reconnection uses the values last given to setStreamUrl.
     */
    public void playOrPause(String streamUrl, int repeat, String prerollLink) {
        this.streamUrl = streamUrl;
        if (service != null) {
            service.playOrPause(streamUrl, repeat, prerollLink);
        }
    }

    public SimpleExoPlayer getExoPlayer() {
        if (service != null) {
            return service.getExoPlayer();
        }
        return null;
    }

    /**
     * Stores playback settings without contacting the service; they are used when
     * onServiceConnected fires.
     */
    public void setStreamUrl(String streamUrl, int repeat, String prerollLink) {
        this.streamUrl = streamUrl;
        this.repeatPrerollInterval = repeat;
        this.prerollLink = prerollLink;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public int getRepeatPrerollInterval() {
        return repeatPrerollInterval;
    }

    public String getPrerollLink() {
        return prerollLink;
    }

    public void setPrerollLink(String prerollLink) {
        this.prerollLink = prerollLink;
    }

    public boolean isPlaying() {
        return service != null && service.isPlaying();
    }

    public void bind(Context context) {
        // Binding is asynchronous, so the status posted below comes from a service connected
        // earlier, and nothing is posted on the first bind.
        context.bindService(new Intent(context, RadioService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        if (service != null) {
            EventBus.getDefault().post(service.getStatus());
        }
    }

    public void unbind(Context context) {
        try {
            // unbindService throws IllegalArgumentException if this connection is not bound, and
            // that case is logged and skipped.
            context.unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        Intent intent = new Intent(context, RadioService.class);
        // The service is stopped after unbinding, so leaving ends playback instead of keeping the
        // service alive.
        context.stopService(intent);
    }

    public void updateContentText(String artist, String trackTitle) {
        // Stored so onServiceConnected can apply the text if the service connects after this call.
        this.author = artist;
        this.track = trackTitle;
        if (service != null) {
            service.updateContentText(artist, trackTitle);
        }
    }

    public void startNotify() {
        if (service != null) {
            service.startNotify();
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            System.out.println("serviceConnection onServiceConnected");
            RadioService.LocalBinder playerBinder = (RadioService.LocalBinder) binder;
            service = playerBinder.getService();
            serviceBound = true;

            // Playback starts on connect only when a stream address is already stored, using the
            // stored repeat interval and preroll link, and the stored text is applied to the
            // notification.
            if (streamUrl != null && !streamUrl.isEmpty()) {
                System.out.println("onServiceConnected playOrPause");
                service.playOrPause(streamUrl, repeatPrerollInterval, prerollLink);
                service.updateContentText(author, track);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName serviceComponent) {
            System.out.println("serviceConnection onServiceDisconnected");
            serviceBound = false;
        }
    };
}
