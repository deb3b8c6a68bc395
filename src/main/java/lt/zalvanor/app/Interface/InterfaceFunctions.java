/*
 * Runs each REST client request off the main thread and hands the result to MainActivity on the UI
 * thread. Every public get method is a background task that calls one client method. If that call
 * throws an Exception, the method reports it to Crashlytics and prints it. It then passes the
 * result, or null on failure, to its matching response method. Each response method is a UI-thread
 * task that logs and forwards to the same-named MainActivity method, so each of those must accept
 * a null argument.
 */
package lt.zalvanor.app.Interface;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

import lt.zalvanor.app.Activities.MainActivity;
import lt.zalvanor.app.Models.OnAir;
import lt.zalvanor.app.Models.RadioInfo;
import lt.zalvanor.app.Models.Show;
import lt.zalvanor.app.Models.StreamLink;

@EBean
public class InterfaceFunctions {

    private final static String TAG = "InterfaceFunctions";

    /**
     * Filled from the root context only when that context is a MainActivity. Every response method
     * dereferences it, so it must be set before any result arrives.
     */
    @RootContext
    MainActivity mainActivity;

    @Background
    public void getStreamLink(M1AppInterface m1AppInterface) {
        Log.v(TAG, "getStreamLink");
        // Stays null if the request throws, so the activity then receives null instead of a link.
        StreamLink result = null;
        try {
            result = m1AppInterface.getStreamLink();
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        streamLinkResponseReceived(result);
    }

    @Background
    public void getVideoStreamLink(M1AppInterfaceForcedStringConverter m1AppInterfaceForcedStringConverter) {
        Log.v(TAG, "getVideoStreamLink");
        String result = null;
        try {
            // If the body is null, trim throws a NullPointerException that the catch below
            // absorbs, and result stays null. Otherwise surrounding whitespace, such as a trailing
            // newline, is stripped before the text is passed on.
            result = m1AppInterfaceForcedStringConverter.getVideoStreamLink().trim();
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        videoStreamLinkResponseReceived(result);
    }

    @UiThread
    void streamLinkResponseReceived(StreamLink response) {
        Log.v(TAG, "streamLinkResponseReceived");
        mainActivity.streamLinkResponseReceived(response);
    }

    @UiThread
    void videoStreamLinkResponseReceived(String response) {
        Log.v(TAG, "videoStreamLinkResponseReceived");
        mainActivity.videoStreamLinkResponseReceived(response);
    }

    @Background
    public void getPreRoll(M1AppInterface m1AppInterface, boolean callGetStreamLink) {
        Log.v(TAG, "getPreRoll");
        String response = null;
        try {
            response = m1AppInterface.getPreRoll();
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        preRollResponseReceived(response, callGetStreamLink);
    }

    /**
     * Makes the same pre-roll request as getPreRoll and carries streamUrl, repeatPrerollInterval
     * and preroll through untouched, so the activity gets the response together with the values it
     * passed in.
     */
    @Background
    public void getPrerollAndPlayOrPause(M1AppInterface m1AppInterface, String streamUrl,
                                         int repeatPrerollInterval, String preroll) {
        Log.v(TAG, "getPrerollAndPlayOrPause");
        String response = null;
        try {
            response = m1AppInterface.getPreRoll();
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        getPrerollAndPlayOrPauseResponseReceived(response, streamUrl,
                repeatPrerollInterval, preroll);
    }

    @UiThread
    void preRollResponseReceived(String response, boolean callGetStreamLink) {
        Log.v(TAG, "preRollResponseReceived");
        mainActivity.preRollResponseReceived(response, callGetStreamLink);
    }

    @UiThread
    void getPrerollAndPlayOrPauseResponseReceived(String response, String streamUrl,
                                                  int repeatPrerollInterval, String preroll) {
        Log.v(TAG, "getPrerollAndPlayOrPauseResponseReceived");
        mainActivity.getPrerollAndPlayOrPauseResponseReceived(response, streamUrl,
                repeatPrerollInterval, preroll);
    }

    @Background
    public void getRadioInfo(M1AppInterface m1AppInterface) {
        Log.v(TAG, "getRadioInfo");
        RadioInfo response = null;
        try {
            response = m1AppInterface.getRadioInfo();
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        radioInfoResponseReceived(response);
    }

    @UiThread
    void radioInfoResponseReceived(RadioInfo response) {
        Log.v(TAG, "radioInfoResponseReceived");
        mainActivity.radioInfoResponseReceived(response);
    }

    @Background
    public void getOnAir(M1AppInterface m1AppInterface) {
        Log.v(TAG, "getOnAir");
        OnAir response = null;
        try {
            response = m1AppInterface.getOnAir();
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        onAirResponseReceived(response);
    }

    @Background
    public void getShow(M1AppInterface m1AppInterface) {
        Log.v(TAG, "getShow");
        Show response = null;
        try {
            response = m1AppInterface.getShow();
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        showResponseReceived(response);
    }

    @UiThread
    void onAirResponseReceived(OnAir response) {
        Log.v(TAG, "onAirResponseReceived");
        mainActivity.onAirResponseReceived(response);
    }

    @UiThread
    void showResponseReceived(Show response) {
        Log.v(TAG, "showResponseReceived");
        mainActivity.showResponseReceived(response);
    }

}
