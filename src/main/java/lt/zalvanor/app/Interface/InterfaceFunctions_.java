/*
 * Subclass of InterfaceFunctions that supplies the threading its annotations ask for and binds
 * mainActivity from a Context. Each public get method wraps the superclass call in a
 * BackgroundExecutor task. Each response method wraps the superclass call in a Runnable queued on
 * the UI thread. The superclass's request methods call the response methods through this, so one
 * call runs: get override, background task, superclass request, response override, UI-thread post,
 * superclass response, MainActivity. Instances come from the getInstance_ factories, which run
 * init_ through the constructors.
 */
package lt.zalvanor.app.Interface;

import android.content.Context;
import android.util.Log;

import lt.zalvanor.app.Activities.MainActivity;
import lt.zalvanor.app.Models.OnAir;
import lt.zalvanor.app.Models.RadioInfo;
import lt.zalvanor.app.Models.Show;
import lt.zalvanor.app.Models.StreamLink;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class InterfaceFunctions_
    extends InterfaceFunctions
{

    /**
     * Context that init_ reads to fill mainActivity; rebind replaces it.
     */
    private Context context_;
    private Object rootFragment_;

    private InterfaceFunctions_(Context context) {
        context_ = context;
        init_();
    }

    private InterfaceFunctions_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Returns a new instance on each call rather than a shared one, so separate callers each bind
     * their own context.
     */
    public static InterfaceFunctions_ getInstance_(Context context) {
        return new InterfaceFunctions_(context);
    }

    public static InterfaceFunctions_ getInstance_(Context context, Object rootFragment) {
        return new InterfaceFunctions_(context, rootFragment);
    }

    /**
     * Copies the field to a local and fills the inherited mainActivity only when the context is a
     * MainActivity. For any other context it logs a warning and leaves mainActivity as it was,
     * which is null on a new instance.
     */
    private void init_() {
        Context context_ = this.context_;
        if (context_ instanceof MainActivity) {
            mainActivity = ((MainActivity) context_);
        } else {
            Log.w("InterfaceFunctions_", (("Due to Context class "+ this.context_ .getClass().getSimpleName())+", the @RootContext MainActivity won't be populated"));
        }
    }

    /**
     * Points the bean at a new context and re-runs init_. If the new context is not a
     * MainActivity, the previously bound activity is kept.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    void streamLinkResponseReceived(final StreamLink response) {
        {
            // Queues the superclass handler on the main thread with no delay. MainActivity is then
            // called from the UI thread rather than from the background thread that produced the
            // response.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // The qualified super call reaches the parent's handler. A plain call from
                    // inside the Runnable would dispatch back to this override and post again.
                    InterfaceFunctions_.super.streamLinkResponseReceived(response);
                }

            }
            , 0);
        }
    }

    @Override
    void videoStreamLinkResponseReceived(final String response) {
        {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    InterfaceFunctions_.super.videoStreamLinkResponseReceived(response);
                }

            }
            , 0);
        }
    }

    @Override
    void preRollResponseReceived(final String response, final boolean callGetStreamLink) {
        {
            // Same UI-thread hand-off as the other response methods. Both arguments are final so
            // the Runnable can capture them.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    InterfaceFunctions_.super.preRollResponseReceived(response, callGetStreamLink);
                }

            }
            , 0);
        }
    }

    @Override
    void getPrerollAndPlayOrPauseResponseReceived(final String response, final String streamUrl,
                                                  final int repeatPrerollInterval,
                                                  final String preroll) {
        {
            // The four values are captured unchanged, so the activity sees the same streamUrl,
            // interval and preroll that were given to getPrerollAndPlayOrPause.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    InterfaceFunctions_.super.getPrerollAndPlayOrPauseResponseReceived(response,
                            streamUrl, repeatPrerollInterval, preroll);
                }

            }
            , 0);
        }
    }

    @Override
    void radioInfoResponseReceived(final RadioInfo response) {
        {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    InterfaceFunctions_.super.radioInfoResponseReceived(response);
                }

            }
            , 0);
        }
    }

    @Override
    void onAirResponseReceived(final OnAir response) {
        {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    InterfaceFunctions_.super.onAirResponseReceived(response);
                }

            }
            , 0);
        }
    }

    @Override
    void showResponseReceived(final Show response) {
        {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    InterfaceFunctions_.super.showResponseReceived(response);
                }

            }
            , 0);
        }
    }

    @Override
    public void getStreamLink(final M1AppInterface m1AppInterface) {
        // Runs the superclass request on the BackgroundExecutor with no delay, so the caller
        // returns at once without waiting for the network.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    InterfaceFunctions_.super.getStreamLink(m1AppInterface);
                } catch (Throwable e) {
                    // The superclass already catches Exception around the request, so this catch
                    // only sees what escapes it, such as an Error. It hands that to the default
                    // uncaught-exception handler on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getVideoStreamLink(final M1AppInterfaceForcedStringConverter m1AppInterfaceForcedStringConverter) {
        // Same background wrapping for the plain-text client; the trim and the null handling stay
        // in the superclass.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    InterfaceFunctions_.super.getVideoStreamLink(m1AppInterfaceForcedStringConverter );
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getPreRoll(final M1AppInterface m1AppInterface, final boolean callGetStreamLink) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    InterfaceFunctions_.super.getPreRoll(m1AppInterface, callGetStreamLink);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getPrerollAndPlayOrPause(final M1AppInterface m1AppInterface,
                                         final String streamUrl,
                                         final int repeatPrerollInterval,
                                         final String preroll) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    InterfaceFunctions_.super.getPrerollAndPlayOrPause(m1AppInterface, streamUrl,
                            repeatPrerollInterval, preroll);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getRadioInfo(final M1AppInterface m1AppInterface) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    InterfaceFunctions_.super.getRadioInfo(m1AppInterface);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getOnAir(final M1AppInterface m1AppInterface) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    InterfaceFunctions_.super.getOnAir(m1AppInterface);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getShow(final M1AppInterface m1AppInterface) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    InterfaceFunctions_.super.getShow(m1AppInterface);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
