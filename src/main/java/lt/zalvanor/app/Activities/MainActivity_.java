/*
 * Binds the main screen's layout to the base activity's view fields and click handlers, and feeds
 * connectivity broadcasts to it. onCreate makes this activity's notifier the current one, runs
 * init_ to fill the helper fields and register the receiver, runs the base onCreate, then restores
 * the previous notifier. setContentView then inflates the layout and fires the notifier, which
 * leads to onViewChanged: it looks up the views, wires the clicks and ends with afterViews. The
 * receiver is registered in init_ and unregistered in onDestroy, so it lives from create to
 * destroy.
 */
package lt.zalvanor.app.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerView;

import lt.zalvanor.app.Interface.InterfaceFunctions_;
import lt.zalvanor.app.Interface.M1AppInterfaceForcedStringConverter_;
import lt.zalvanor.app.Interface.M1AppInterface_;
import lt.zalvanor.app.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that creates the beans, registers the connectivity receiver, binds the views and the
 * click handlers and then calls afterViews. The launcher starts this class rather than the base one.
 */
public final class MainActivity_
    extends MainActivity
    implements HasViews, OnViewChangedListener
{


    /**
     * Collects the listeners registered while it is the current notifier; setContentView fires it
     * once the layout is inflated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts empty; init_ adds the single connectivity action before registering.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every broadcast matching intentFilter1_ to the base onConnectivityChange. It runs
     * on the main thread, so it cannot run before onCreate has returned and the views are bound.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.onConnectivityChange();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs onViewChangedNotifier_ as the static current notifier, so the
        // listener registration in init_ lands on it. The previous notifier is kept so it can be
        // put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the helper fields and the receiver are already set
        // if the base onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back, so later registrations elsewhere do not attach to this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call goes through the override below, so view binding and afterViews happen here,
        // still inside onCreate.
        setContentView(R.layout.activity_main);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which is onViewChangedNotifier_ because of
        // the swap in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        interfaceFunctions = InterfaceFunctions_.getInstance_(this);
        m1AppInterface = new M1AppInterface_(this);
        m1AppInterfaceForcedStringConverter = new M1AppInterfaceForcedStringConverter_(this);
        // Only connectivity changes reach the receiver.
        intentFilter1_.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onDestroy() {
        // Paired with the registration in init_; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        this.unregisterReceiver(onConnectivityChangeReceiver_);
        super.onDestroy();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Plain findViewById on this activity; onViewChanged does every lookup through it.
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every call of this overload re-runs onViewChanged, which rebinds the fields, re-wires
        // the clicks and calls afterViews again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view whose id is missing from the layout leaves its field null; a view of another type
        // throws ClassCastException here.
        playPauseButton = ((ImageView) hasViews.internalFindViewById(R.id.playPauseButton));
        nowPlayingTitleTextView = ((TextView) hasViews.internalFindViewById(R.id.nowPlayingTitleTextView));
        nowPlayingTextView = ((TextView) hasViews.internalFindViewById(R.id.nowPlayingTextView));
        nowPlayingShowTextView = ((TextView) hasViews.internalFindViewById(R.id.nowPlayingShowTextView));
        nowPlayingImageView = ((ImageView) hasViews.internalFindViewById(R.id.nowPlayingImageView));
        audioStreamImageView = ((ImageView) hasViews.internalFindViewById(R.id.audioStreamImageView));
        playerView = ((PlayerView) hasViews.internalFindViewById(R.id.playerView));
        videoStreamImageView = ((ImageView) hasViews.internalFindViewById(R.id.videoStreamImageView));
        videoDisclaimerTextView = ((TextView) hasViews.internalFindViewById(R.id.videoDisclaimerTextView));
        playerViewWrapper = ((RelativeLayout) hasViews.internalFindViewById(R.id.playerViewWrapper));
        // The buttons need only a click listener, so they stay local Views instead of fields.
        View view_audioStreamButton = hasViews.internalFindViewById(R.id.audioStreamButton);
        View view_videoStreamButton = hasViews.internalFindViewById(R.id.videoStreamButton);
        View view_fullscreenOnButton = hasViews.internalFindViewById(R.id.fullscreenOnButton);
        View view_callButton = hasViews.internalFindViewById(R.id.callButton);
        View view_emailButton = hasViews.internalFindViewById(R.id.emailButton);
        View view_fbButton = hasViews.internalFindViewById(R.id.fbButton);
        View view_webButton = hasViews.internalFindViewById(R.id.webButton);

        // When the layout lacks the button, no handler is wired and nothing fails.
        if (view_audioStreamButton!= null) {
            view_audioStreamButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The clicked view is ignored; the handler takes no arguments.
                    MainActivity_.this.audioStreamButton();
                }
            }
            );
        }
        if (view_videoStreamButton!= null) {
            view_videoStreamButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.videoStreamButton();
                }
            }
            );
        }
        if (view_fullscreenOnButton!= null) {
            view_fullscreenOnButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.fullscreenOnButton();
                }
            }
            );
        }
        if (view_callButton!= null) {
            view_callButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.callButton();
                }
            }
            );
        }
        if (view_emailButton!= null) {
            view_emailButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.emailButton();
                }
            }
            );
        }
        if (view_fbButton!= null) {
            view_fbButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.fbButton();
                }
            }
            );
        }
        if (view_webButton!= null) {
            view_webButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.webButton();
                }
            }
            );
        }
        // Runs last, so afterViews can use every bound field and wired button.
        afterViews();
    }

}
