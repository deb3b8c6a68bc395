/*
 * Checks that getDefaultTracker builds the tracker from the ga_trackingId string and returns the
 * same one on later calls.
 */
package lt.zalvanor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.android.gms.analytics.Tracker;

import org.junit.Test;

/** The application's analytics tracker. */
public class AnalyticsTest extends HostedAppTest {

    @Test
    public void defaultTrackerIsMadeOnceFromTheTrackingId() {
        M1Application application = (M1Application) app;

        Tracker tracker = application.getDefaultTracker();
        // "&tid" is the Tracker's field key for the tracking id.
        assertEquals(app.getString(R.string.ga_trackingId), tracker.get("&tid"));
        assertSame(tracker, application.getDefaultTracker());
    }
}
