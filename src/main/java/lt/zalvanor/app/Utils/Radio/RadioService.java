/*
 * Plays the radio's streams through one ExoPlayer that is created in onCreate and released in
 * onDestroy. playOrPause is the entry point: it pauses the current stream or calls play, which
 * queues an optional preroll ahead of the stream and starts the player. The player listener and
 * pause turn player events into PlaybackStatus strings, and setStatus keeps and posts only the
 * changes. Clients bind to reach the instance; the stop action and startNotify decide whether
 * author and track updates go to the notification.
 */
package lt.zalvanor.app.Utils.Radio;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

import lt.zalvanor.app.Utils.Config;

import net.grandcentrix.tray.AppPreferences;

import org.greenrobot.eventbus.EventBus;

/**
 * Owns the radio's one ExoPlayer and media session. Every status change is kept and posted on
 * EventBus as a PlaybackStatus string; the notification's actions arrive through onStartCommand.
 */
public class RadioService extends Service {

    /**
     * onStartCommand compares the intent's action with these three; any other action does nothing.
     */
    public static final String ACTION_PLAY = "com.example.radio.player.ACTION_PLAY";
    public static final String ACTION_PAUSE = "com.example.radio.player.ACTION_PAUSE";
    public static final String ACTION_STOP = "com.example.radio.player.ACTION_STOP";

    /**
     * getService returns this same instance, so a client bound in the same process calls its
     * methods directly.
     */
    private final IBinder iBinder = new LocalBinder();

    private SimpleExoPlayer exoPlayer;
    private MediaSessionCompat mediaSession;
    private MediaNotificationManager notificationManager;

    /**
     * Changed only through setStatus, so every change is also posted.
     */
    private String status = PlaybackStatus.IDLE;
    /**
     * streamUrl is the stream last passed to play, and ACTION_PLAY replays it; author and track
     * are kept so that startNotify can post them.
     */
    private String streamUrl, author, track;
    /**
     * Set by startNotify and cleared by the stop action; it decides whether updateContentText
     * pushes to the notification.
     */
    private boolean notificationPosted = false;

    public class LocalBinder extends Binder {
        public RadioService getService() {
            return RadioService.this;
        }
    }

    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            // Buffering maps to LOADING and ended to STOPPED; idle and ready are ignored here, and
            // ready with playback is reported through onIsPlayingChanged.
            if (state == Player.STATE_BUFFERING) {
                setStatus(PlaybackStatus.LOADING);
            } else if (state == Player.STATE_ENDED) {
                setStatus(PlaybackStatus.STOPPED);
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            // A change to not playing is not mapped; pause sets PAUSED itself.
            if (isPlaying) {
                setStatus(PlaybackStatus.PLAYING);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            setStatus(PlaybackStatus.ERROR);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // Built once per service; every play reuses it by replacing its media sources.
        exoPlayer = new SimpleExoPlayer.Builder(this).build();
        exoPlayer.addListener(playerListener);

        mediaSession = new MediaSessionCompat(this, getClass().getSimpleName());
        mediaSession.setActive(true);

        notificationManager = new MediaNotificationManager(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent has no action, so none of the branches below runs.
        String action = intent != null ? intent.getAction() : null;

        // Plays the last stream again with no preroll; ignored when nothing has been played yet.
        if (ACTION_PLAY.equals(action) && streamUrl != null) {
            play(streamUrl, null);
        } else if (ACTION_PAUSE.equals(action)) {
            pause();
        } else if (ACTION_STOP.equals(action)) {
            exoPlayer.stop();
            notificationManager.cancelNotify();
            // Cleared so that later updateContentText calls only store the texts.
            notificationPosted = false;
            setStatus(PlaybackStatus.STOPPED);
        }

        // START_NOT_STICKY: the system does not recreate the service after killing it unless it is
        // started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        exoPlayer.release();
        mediaSession.release();
        super.onDestroy();
    }

    /**
     * Pauses when streamUrl is the one playing; otherwise plays it, after the preroll when one is
     * due. This is how the app also swaps between its video and audio streams.
     */
    public void playOrPause(String streamUrl, int repeat, String prerollLink) {
        // streamUrl must not be null, since equals is called on it. The same URL while paused or
        // stopped starts over through play, and a different URL while playing switches streams.
        if (streamUrl.equals(this.streamUrl) && isPlaying()) {
            pause();
        } else {
            play(streamUrl, isPrerollDue(repeat, prerollLink) ? prerollLink : null);
        }
    }

    /**
     * The preroll is due when there is one and at least repeat minutes have passed since it last
     * played; the time it plays is stored.
     */
    private boolean isPrerollDue(int repeat, String prerollLink) {
        // Null or empty means no preroll, and no timestamp is written.
        if (TextUtils.isEmpty(prerollLink)) {
            return false;
        }

        AppPreferences appPreferences = new AppPreferences(getApplicationContext());
        long now = System.currentTimeMillis();
        // Example: repeat 30 gives 1,800,000 ms; a preroll played 600,000 ms ago is not due. A
        // repeat of 0 makes it due on every call, and a missing key reads as 0.
        if (now - appPreferences.getLong(Config.KEY_PREROLL_LAST_PLAYED, 0) < repeat * 60000L) {
            return false;
        }

        // The time is stored when the preroll is chosen, before it actually plays.
        appPreferences.put(Config.KEY_PREROLL_LAST_PLAYED, now);
        return true;
    }

    private void play(String streamUrl, String prerollLink) {
        this.streamUrl = streamUrl;

        // The preroll comes first, so the player reaches the stream only after it.
        List<MediaSource> mediaSources = new ArrayList<>();
        if (prerollLink != null) {
            mediaSources.add(CommonRadioUtils.createMediaSource(prerollLink, this));
        }
        mediaSources.add(CommonRadioUtils.createMediaSource(streamUrl, this));

        // Replaces whatever was queued before, which is how a new stream replaces the current one.
        exoPlayer.setMediaSources(mediaSources);
        exoPlayer.prepare();
        // No status is set here; the listener reports LOADING and then PLAYING as the player
        // progresses.
        exoPlayer.setPlayWhenReady(true);
    }

    private void pause() {
        exoPlayer.setPlayWhenReady(false);
        // PAUSED is set directly because the listener does not map a stop in playback.
        setStatus(PlaybackStatus.PAUSED);
    }

    private void setStatus(String status) {
        // A repeated status is not posted again, so subscribers to String events see each change
        // once.
        if (!status.equals(this.status)) {
            this.status = status;
            EventBus.getDefault().post(status);
        }
    }

    public String getStatus() {
        return status;
    }

    public boolean isPlaying() {
        // LOADING counts as playing, so a tap while buffering pauses instead of restarting.
        return status.equals(PlaybackStatus.PLAYING) || status.equals(PlaybackStatus.LOADING);
    }

    public SimpleExoPlayer getExoPlayer() {
        return exoPlayer;
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    /**
     * Posts the notification for the current status and texts, except once playback is stopped.
     */
    public void startNotify() {
        if (!status.equals(PlaybackStatus.STOPPED)) {
            notificationManager.startNotify(status, author, track);
            notificationPosted = true;
        }
    }

    public void updateContentText(String author, String track) {
        this.author = author;
        this.track = track;
        // The texts are always stored, but they reach the notification only after it has been
        // posted.
        if (notificationPosted) {
            notificationManager.updateContentText(author, track);
        }
    }
}
