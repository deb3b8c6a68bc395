/*
 * Runs the radio screen: afterViews sets fonts and calls startGettingInfo, which asks
 * interfaceFunctions for a preroll link. preRollResponseReceived, when its flag is true, then
 * requests the audio and video stream links. streamLinkResponseReceived saves the audio URL,
 * creates and binds the RadioManager, and starts mRunnable polling radio info, on-air and show
 * data. The other response methods update the now-playing views and the RadioManager's content
 * text, while the play buttons go through getPrerollAndPlayOrPause. Playback status strings arrive
 * over EventBus between onStart and onStop and switch the play/pause icon.
 */
package lt.zalvanor.app.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.squareup.picasso.Picasso;

import lt.zalvanor.app.Interface.InterfaceFunctions;
import lt.zalvanor.app.Interface.M1AppInterface;
import lt.zalvanor.app.Interface.M1AppInterfaceForcedStringConverter;
import lt.zalvanor.app.Models.OnAir;
import lt.zalvanor.app.Models.RadioInfo;
import lt.zalvanor.app.Models.Show;
import lt.zalvanor.app.Models.StreamLink;
import lt.zalvanor.app.R;
import lt.zalvanor.app.Utils.Config;
import lt.zalvanor.app.Utils.Radio.PlaybackStatus;
import lt.zalvanor.app.Utils.Radio.RadioManager;

import net.grandcentrix.tray.AppPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";
    /**
     * Request code for the Play services error dialog; onActivityResult matches only
     * FULL_SCREEN_REQUEST_CODE, so this class does nothing with its result.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private RadioManager radioManager;

    /**
     * Both URLs stay null until their link responses arrive; the stream buttons check them with
     * TextUtils.isEmpty before playing.
     */
    private String audioStreamURL = null;
    private String videoStreamURL = null;
    private String prerollLink;
    /**
     * Taken from streamLink.getRepeat() and passed unchanged to every RadioManager play call.
     */
    private int repeatPrerollInterval;

    /**
     * True from the moment getPrerollAndPlayOrPause sends a preroll request until
     * getPrerollAndPlayOrPauseResponseReceived runs; while it is set, both stream buttons return
     * at once, so a second tap cannot send a second request.
     */
    private boolean fetchingPreroll = false;
    /**
     * Guards the startup chain. It is set before the preroll request and cleared only when there
     * is no network or the stream link comes back null, so a later startGettingInfo call can
     * retry.
     */
    private boolean gettingOrGotInfo = false;

    /**
     * Posted with a 5000 ms delay by showVideoDisclaimer and cancelled by hideVideoDisclaimer.
     */
    private Runnable hideVideoDisclaimerRunnable = new Runnable() {
        @Override
        public void run() {
            videoDisclaimerTextView.setVisibility(View.GONE);
        }
    };
    private Handler hideVideoDisclaimerHandler = new Handler();

    // Tags used for stream image view
    private static final int TAG_STREAM_IMAGEVIEW_PLAY = 1;
    private static final int TAG_STREAM_IMAGEVIEW_PAUSE = 2;
    /**
     * Passed to startActivityForResult in fullscreenOnButton; onActivityResult uses it to give the
     * player back to the inline view.
     */
    private static final int FULL_SCREEN_REQUEST_CODE = 9191;


    /**
     * A no-argument Handler binds to the Looper of the thread that creates it, which for an
     * activity is the main thread, so mRunnable runs on the UI thread.
     */
    Handler mHandler = new Handler();

    // Polls the radio info every 10 seconds
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // When the network is down, the tick skips its requests but still reschedules itself,
            // so polling picks up again once the network returns.
            if (MainActivity.this.isNetworkAvailable()) {
                interfaceFunctions.getRadioInfo(m1AppInterface);
                interfaceFunctions.getOnAir(m1AppInterface);
                interfaceFunctions.getShow(m1AppInterface);
            }
            // The runnable always re-posts itself; only removeCallbacks in onDestroy ends the
            // loop.
            mHandler.postDelayed(mRunnable, Config.INFO_INTERVAL);
        }
    };



    /**
     * setFonts dereferences the text view fields, so they must be set before this runs.
     * startGettingInfo then begins the preroll, stream link and polling chain.
     */
    void afterViews() {
        // Update the android security provider.
        updateAndroidSecurityProvider();

        setFonts();

        startGettingInfo();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered only while the activity is started, so onEvent never touches the views while
        // the activity is stopped.
        EventBus.getDefault().register(this);


    }

    /**
     * Both PLAYING and LOADING show the pause icon, and every other status shows play. startNotify
     * is called on every event, so this assumes radioManager has already been created by
     * streamLinkResponseReceived.
     */
    @Subscribe
    public void onEvent(String status) {
        switch (status){
            case PlaybackStatus.ERROR:
                break;
            case PlaybackStatus.LOADING:
                break;
        }

        if(status.equals(PlaybackStatus.PLAYING)
                || status.equals(PlaybackStatus.LOADING)) {
            playPauseButton.setImageResource( R.drawable.pause );
        }
        else {
            playPauseButton.setImageResource( R.drawable.play );
        }
        radioManager.startNotify();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }



    // Unbind the service
    @Override
    protected void onDestroy() {
        Log.v(TAG, radioManager == null ? "onDestroy. radioManager=null" : "onDestroy. radioManager!=null");

        // radioManager stays null if the stream link never arrived, and then there is no binding
        // to remove.
        if (radioManager != null) {
            // Remove the service binding when activity is going to finish
            radioManager.unbind(getApplicationContext());
        }

        // Stops the polling loop, which would otherwise keep re-posting itself after the activity
        // is gone.
        mHandler.removeCallbacks(mRunnable);

        // Remove disclaimer runnable if activity is destroyed too
        hideVideoDisclaimer();

        super.onDestroy();
    }

    // Bind the service again
    @Override
    protected void onResume() {
        super.onResume();

        Log.v(TAG, radioManager == null ? "onResume. radioManager=null" : "onResume. radioManager!=null");

        // The first bind happens in streamLinkResponseReceived; this call binds again each time
        // the activity comes back to the front.
        if (radioManager != null) {
            radioManager.bind(getApplicationContext());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Back from full screen, the inline view gets the shared player again.
        if (requestCode == FULL_SCREEN_REQUEST_CODE) {
            // Reads the player through RadioManager.with rather than the field, so this line does
            // not depend on radioManager having been set.
            playerView.setPlayer(RadioManager.with(this, getApplicationContext()).getExoPlayer());
        }
    }

    private void showVideoDisclaimer() {
        videoDisclaimerTextView.setVisibility(View.VISIBLE);

        // Each call posts another hide callback; hideVideoDisclaimer removes every pending copy at
        // once.
        hideVideoDisclaimerHandler.postDelayed(hideVideoDisclaimerRunnable, 5000);
    }

    private void hideVideoDisclaimer() {
        videoDisclaimerTextView.setVisibility(View.GONE);

        // Removing the pending callback keeps it from firing after onDestroy has run.
        hideVideoDisclaimerHandler.removeCallbacks(hideVideoDisclaimerRunnable);
    }

    /**
     * A connected network restarts the info chain, which is a no-op if gettingOrGotInfo is already
     * set. A missing or unconnected network shows a toast, and a null ConnectivityManager does
     * nothing.
     */
    void onConnectivityChange() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != cm) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            if (null != activeNetwork) {
                if (activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
                    // Start getting live and other info about radio.
                    startGettingInfo();
                } else {
                    Toast.makeText(this, R.string.no_network_connection, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.no_network_connection, Toast.LENGTH_LONG).show();
            }
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != cm) {
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();

            // Returns false when there is no active network or the active network is not
            // connected.
            return null != activeNetworkInfo && activeNetworkInfo.isConnected();
        }

        return false;
    }

    private void setFonts() {
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/SourceSansPro-Regular.otf");

        Typeface faceBold = Typeface.createFromAsset(getAssets(), "fonts/SourceSansPro-Bold.otf");

        nowPlayingTitleTextView.setTypeface(face);
        nowPlayingTextView.setTypeface(faceBold);
        // A TextView with marquee ellipsizing only scrolls while it is selected, so long artist
        // and title strings can scroll.
        nowPlayingTextView.setSelected(true);
    }

    public void startGettingInfo() {
        System.out.println("startGettingInfo");

        // Example: afterViews and then onConnectivityChange both call this while online; the
        // second call returns here, so only one preroll request is sent.
        if (gettingOrGotInfo) return;
        gettingOrGotInfo = true;
        System.out.println("startGettingInfo gettingOrGotInfo = true");
        if (isNetworkAvailable()) {
            // The true flag makes preRollResponseReceived go on to request the audio and video
            // stream links.
            interfaceFunctions.getPreRoll(m1AppInterface, true);
        } else {
            Toast.makeText(this, R.string.no_network_connection, Toast.LENGTH_LONG).show();
            gettingOrGotInfo = false;
            System.out.println("startGettingInfo gettingOrGotInfo = false");
        }
    }

    public void streamLinkResponseReceived(StreamLink streamLink) {
        if (streamLink != null) {
            gettingOrGotInfo = true;

            System.out.println("startGettingInfo streamLinkResponseReceived  gettingOrGotInfo = true");

            audioStreamURL = streamLink.getStreamlink();

            // Saved under Config.KEY_AUDIO_STREAM_URL so other components can read it without this
            // activity.
            new AppPreferences(getApplicationContext()).put(Config.KEY_AUDIO_STREAM_URL, audioStreamURL);

            repeatPrerollInterval = streamLink.getRepeat();

            // Create the instance of RadioManager
            radioManager = RadioManager.with(this, MainActivity.this.getApplicationContext());
            // prerollLink can still be null here if the preroll response carried none;
            // preRollResponseReceived pushes a later link through setPrerollLink.
            radioManager.setStreamUrl(audioStreamURL, repeatPrerollInterval, prerollLink);

            // Bind to the service
            radioManager.bind(MainActivity.this.getApplicationContext());
        } else {
            gettingOrGotInfo = false;
            System.out.println("startGettingInfo streamLinkResponseReceived  gettingOrGotInfo = false");
        }

        // This runs even when streamLink is null, so the now-playing info is fetched and polling
        // starts without a stream.
        if (isNetworkAvailable()) {
            interfaceFunctions.getRadioInfo(m1AppInterface);
            mHandler.postDelayed(mRunnable, Config.INFO_INTERVAL);
        }
    }

    public void videoStreamLinkResponseReceived(String videoStreamLink) {
        if (videoStreamLink != null) {
            videoStreamURL = videoStreamLink;

            new AppPreferences(getApplicationContext()).put(Config.KEY_VIDEO_STREAM_URL, videoStreamURL);
        }
    }

    public void radioInfoResponseReceived(RadioInfo radioInfo) {
        if (radioInfo != null) {
            // showResponseReceived loads into the same image view, so whichever response arrives
            // last sets the picture.
            Picasso.get().load(radioInfo.getImage_mobile()).into(nowPlayingImageView);

            // Set the title/artist
            String displayStr = constructedNowPlaying(radioInfo.getAuthor(), radioInfo.getTrack());

            // The view and the RadioManager are updated only when the text changes, so repeated
            // polls with the same track do nothing here.
            if (!nowPlayingTextView.getText().toString().equals(displayStr)) {
                nowPlayingTextView.setText(displayStr.trim());
                if (radioManager != null) {
                    radioManager.updateContentText(radioInfo.getAuthor(), radioInfo.getTrack());
                }
            }
        }
    }

    public void onAirResponseReceived(OnAir onAir) {
        if (onAir != null) {
            // Set the title/artist
            String displayStr = constructedNowPlaying(onAir.getArtist(), onAir.getTitle());

            // radioInfo and onAir responses both write nowPlayingTextView, so the last one to
            // arrive in a poll sets the shown text.
            if (!nowPlayingTextView.getText().toString().equals(displayStr)) {
                nowPlayingTextView.setText(displayStr);
                if (radioManager != null) {
                    radioManager.updateContentText(onAir.getArtist(), onAir.getTitle());
                }
            }
        }
    }

    public void showResponseReceived(Show show) {
        if (show != null) {
            String displayStr = show.getName();

            if (!nowPlayingShowTextView.getText().toString().equals(displayStr)) {
                nowPlayingShowTextView.setText(displayStr);
            }

            // image2 is used when present, and image is the fallback.
            String showImage = (show.getImage2() != null) ? show.getImage2() : show.getImage();
            Picasso.get().load(showImage).into(nowPlayingImageView);
        }
    }

    /**
     * Null and empty strings both count as missing. Examples: ("A","B") gives "A – B", ("A","A")
     * gives "A", ("A","") gives "A", and (null,"") gives the app name.
     */
    private String constructedNowPlaying(String artist, String title) {
        boolean artistValid = false;
        if (artist != null && !artist.isEmpty()) {
            artistValid = true;
        }

        boolean titleValid = false;
        if (title != null && !title.isEmpty()) {
            titleValid = true;
        }

        if (!artistValid && !titleValid) {
            return MainActivity.this.getString(R.string.app_name);
        } else if (artistValid && !titleValid) {
            return artist;
        } else if (!artistValid && titleValid) {
            return title;
        } else {
            String displayStr = artist + " – " + title;
            if (artist.equals(title)) {
                displayStr = artist;
            }
            return displayStr;
        }
    }

    public void preRollResponseReceived(String prerollLink, boolean getStreamLink) {
        // A null link keeps the previously stored one instead of clearing it.
        if (prerollLink != null) {
            this.prerollLink = prerollLink;

            if (radioManager != null) {
                radioManager.setPrerollLink(prerollLink);
            }
        }

        if (getStreamLink) {
            interfaceFunctions.getStreamLink(m1AppInterface);
            // The video link goes through the forced string converter interface, and its result
            // reaches videoStreamLinkResponseReceived as a plain String.
            interfaceFunctions.getVideoStreamLink(m1AppInterfaceForcedStringConverter);
        }
    }

    public void videoStreamButton() {
        if (fetchingPreroll) {
            System.out.println("videoStreamButton fetchingPreroll returning");
            return;
        }

        // The toast is only a notice and does not return; offline, getPrerollAndPlayOrPause skips
        // the preroll request and calls playOrPause directly.
        if (!isNetworkAvailable()) {
            Toast.makeText(this, R.string.no_network_connection, Toast.LENGTH_LONG).show();
        }

        // Nothing happens until both the RadioManager and a video URL exist. On success the inline
        // PlayerView gets the shared player and the disclaimer shows for 5 seconds.
        if (radioManager != null && !TextUtils.isEmpty(videoStreamURL)) {
            getPrerollAndPlayOrPause(videoStreamURL, repeatPrerollInterval, prerollLink);
            playerView.setPlayer(radioManager.getExoPlayer());
            showVideoDisclaimer();
        }
    }

    ImageView playPauseButton;

    public void audioStreamButton() {
        if (fetchingPreroll) {
            System.out.println("audioStreamButton fetchingPreroll returning");
            return;
        }

        if (!isNetworkAvailable()) {
            Toast.makeText(this, R.string.no_network_connection, Toast.LENGTH_LONG).show();
        }

        if (TextUtils.isEmpty(audioStreamURL)) {
            return;
        }

        getPrerollAndPlayOrPause(audioStreamURL, repeatPrerollInterval, prerollLink);
    }

    /**
     * The preroll is fetched first only when online and not already playing, and the response
     * method then starts playback. Otherwise playOrPause runs at once, so pausing a playing stream
     * never waits on a network request.
     */
    private void getPrerollAndPlayOrPause(String streamURL, int repeatPrerollInterval, String prerollLink) {

        if (isNetworkAvailable() && !radioManager.isPlaying()) {
            fetchingPreroll = true;
            interfaceFunctions.getPrerollAndPlayOrPause(
                    m1AppInterface,
                    streamURL,
                    repeatPrerollInterval,
                    prerollLink
            );
        } else {
            radioManager.playOrPause(streamURL, repeatPrerollInterval, prerollLink);
        }
    }

    /**
     * The last three parameters repeat the values given to the request. fetchingPreroll is cleared
     * before anything else, so the buttons work again even when radioManager is null.
     */
    public void getPrerollAndPlayOrPauseResponseReceived(String fetchedPrerollLink, String streamURL, int repeatPrerollInterval, String prerollLink) {
        fetchingPreroll = false;

        if (radioManager != null) {
            // A null fetch result falls back to the prerollLink passed in.
            if (fetchedPrerollLink != null) {
                radioManager.setPrerollLink(fetchedPrerollLink);
                prerollLink = fetchedPrerollLink;
            }

            radioManager.playOrPause(streamURL, repeatPrerollInterval, prerollLink);
        }
    }

    public void fullscreenOnButton() {
        // The player is detached from the inline view before the full screen activity starts;
        // onActivityResult attaches it again.
        playerView.setPlayer(null);

        Intent fullscreenIntent = new Intent(this, FullscreenVideoActivity_.class);
        startActivityForResult(fullscreenIntent, FULL_SCREEN_REQUEST_CODE);
    }

    TextView nowPlayingTitleTextView;

    TextView nowPlayingTextView;

    TextView nowPlayingShowTextView;

    ImageView nowPlayingImageView;

    ImageView audioStreamImageView;

    PlayerView playerView;

    ImageView videoStreamImageView;

    TextView videoDisclaimerTextView;

    RelativeLayout  playerViewWrapper;

    public void callButton() {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.phone)));
        // With no dialer to handle the intent, the toast shows the phone number string instead.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.phone, Toast.LENGTH_LONG).show();
        }
    }

    public void emailButton() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto",getResources().getString(R.string.mail), null));
        try {
            // Any failure to start the mail chooser is caught, and the toast shows the mail
            // address.
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.send_mail)));
        } catch (Exception e) {
            Toast.makeText(this, R.string.mail, Toast.LENGTH_LONG).show();
        }
    }

    public void fbButton() {
        try {
            // getPackageInfo throws when the package is not installed, and the catch block then
            // opens the web page URL.
            getPackageManager().getPackageInfo("com.facebook.katana", 0);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + getString(R.string.facebook_page_id)));
            startActivity(intent);

        }catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(getString(R.string.facebook)));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, R.string.facebook, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void webButton() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getResources().getString(R.string.website)));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.website, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Close finishes the activity, so onDestroy unbinds and stops polling. Minimize only moves
        // the task to the back, so the binding and polling stay active. Cancel simply dismisses
        // the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.choose)
                .setMessage(R.string.choose_message)
                .setNegativeButton(R.string.close, (d, i) -> {
                    finish();
                })
                .setNeutralButton(R.string.cancel, null)
                .setPositiveButton(R.string.minimize, (d, i) -> {
                    moveTaskToBack(true);
                })
                .setIcon(R.drawable.ic_touch_app_white_24dp)
                .show();
    }

    /**
     * These request objects are used by every network call in this class.
     */
    InterfaceFunctions interfaceFunctions;

    M1AppInterface m1AppInterface;

    M1AppInterfaceForcedStringConverter m1AppInterfaceForcedStringConverter;


    /**
     * Updates the Android Security Provider automatically if needed.
     */
    private void updateAndroidSecurityProvider() {
        try {
            // Called first in afterViews, before the info chain sends any requests.
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {
            // Thrown when Google Play Services is not installed, up-to-date, or enabled.

            // Prompts the user to install/update/enable Google Play services.
            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            // The error dialog is shown only when the result code is not SUCCESS and Play services
            // reports the error as user-resolvable.
            int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
            // The dialog is shown only for errors the user can resolve.
            if (resultCode != ConnectionResult.SUCCESS && apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
        } catch (GooglePlayServicesNotAvailableException e) {
            // Indicates a non-recoverable error.
            Log.e("SecurityException", "Google Play Services not available.");
        }
    }

}
