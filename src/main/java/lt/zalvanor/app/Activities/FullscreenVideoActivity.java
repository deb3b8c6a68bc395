/*
 * Shows the shared ExoPlayer from RadioManager full-screen in a PlayerView with the system bars
 * hidden. The playerView field is filled in from outside before afterViews runs. afterViews then
 * either attaches the player or closes the screen when there is none. The player is detached from
 * the view on pause, stop, destroy and when the off button is pressed. A lifecycle observer also
 * finishes the activity on ON_PAUSE, so leaving the screen for any reason closes it instead of
 * letting it resume.
 */
package lt.zalvanor.app.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import lt.zalvanor.app.Utils.Radio.RadioManager;

public class FullscreenVideoActivity extends AppCompatActivity {

    PlayerView playerView;

    /**
     * Needs playerView to be set already. When RadioManager has no player, it logs a non-fatal
     * exception to Crashlytics and closes the screen, so no empty video view is shown.
     */
    void afterViews() {
        SimpleExoPlayer simpleExoPlayer = RadioManager.with(this, getApplicationContext()).getExoPlayer();
        if (simpleExoPlayer != null) {
            playerView.setPlayer(simpleExoPlayer);
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        } else {
            Crashlytics.logException(new Exception("simpleExoPlayer null in afterViews fullscreenVideoActivity"));
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();

        // The test is strictly greater than KITKAT, so KitKat itself takes the else branch. That
        // branch has no IMMERSIVE_STICKY, so the bars come back on the first touch there.
        if (android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.KITKAT){
            // Hide both the navigation bar and the status bar.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

            decorView.setSystemUiVisibility(uiOptions);
        } else {
            final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;

            decorView.setSystemUiVisibility(flags);
        }


        // Registered on this activity's lifecycle, so FullscreenLifecycleObserver.pause runs on
        // each ON_PAUSE and finishes the activity.
        new FullscreenLifecycleObserver().registerLifecycle(getLifecycle());
    }

    /**
     * Detaches the player before finishing, so the shared player stops rendering into this view
     * and stays free for other views.
     */
    void fullscreenOffButton() {
        playerView.setPlayer(null);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // detach the shared player from this view
        playerView.setPlayer(null);
    }


    @Override
    public void onStop() {
        super.onStop();
        playerView.setPlayer(null);
    }

    /**
     * Detaches before super.onDestroy, while the view is still intact.
     */
    @Override
    protected void onDestroy() {
        playerView.setPlayer(null);
        super.onDestroy();
    }

    class FullscreenLifecycleObserver implements LifecycleObserver {
        void registerLifecycle(Lifecycle lifecycle) {
            lifecycle.addObserver(this);
        }

        /**
         * Finishing on every pause means that backgrounding the app or covering this screen always
         * closes it rather than resuming it later.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        void pause() {
            Log.d(FullscreenVideoActivity.class.getSimpleName(), "ON_PAUSE");
            finish();
        }
    }
}
