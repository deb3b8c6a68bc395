/*
 * Checks the contact buttons and the back dialog. With nothing able to handle them, the call,
 * Facebook and website buttons show a toast and start nothing. Once handlers are registered and
 * the Facebook app is installed, each button starts an intent with the expected data. Back shows a
 * dialog whose negative button finishes the activity.
 */
package lt.zalvanor.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import lt.zalvanor.app.HostedAppTest;
import lt.zalvanor.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The call, e-mail, Facebook and website links, and the back dialog. */
public class LinksAndBackTest extends HostedAppTest {

    private void click(MainActivity_ activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Gives Robolectric's PackageManager a resolver entry for this intent; without one the intent
     * has no handler.
     */
    private void handle(Intent intent) {
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "handler";
        handler.activityInfo.name = "handler.HandlerActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, handler);
    }

    @Test
    public void linksToastWhenNothingHandlesThem() {
        // No handler is registered in this test, so each button takes its fallback path.
        MainActivity_ activity = startApp();

        click(activity, R.id.callButton);
        // Each fallback shows a toast with the text that the intent would have used.
        assertEquals(app.getString(R.string.phone), ShadowToast.getTextOfLatestToast());
        click(activity, R.id.fbButton);
        assertEquals(app.getString(R.string.facebook), ShadowToast.getTextOfLatestToast());
        click(activity, R.id.webButton);
        assertEquals(app.getString(R.string.website), ShadowToast.getTextOfLatestToast());
        // Confirms that none of the three clicks started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void linksStartTheirIntents() {
        handle(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + app.getString(R.string.phone))));
        handle(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.website))));
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebook);
        MainActivity_ activity = startApp();
        ShadowActivity shadow = shadowOf(activity);

        click(activity, R.id.callButton);
        assertEquals("tel:" + app.getString(R.string.phone), shadow.getNextStartedActivity().getDataString());
        click(activity, R.id.emailButton);
        // The started intent carries the mail intent in EXTRA_INTENT, the way a chooser intent
        // does.
        Intent mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // For a mailto URI the scheme-specific part is the address.
        assertEquals(app.getString(R.string.mail), mail.getData().getSchemeSpecificPart());
        click(activity, R.id.fbButton);
        assertEquals("fb://page/" + app.getString(R.string.facebook_page_id), shadow.getNextStartedActivity().getDataString());
        click(activity, R.id.webButton);
        assertEquals(app.getString(R.string.website), shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void backShowsTheDialogAndCloseFinishes() {
        MainActivity_ activity = startApp();

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button is the one that closes the app.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Gives any finish posted by the click time to run.
        run(0.02);
        assertTrue(activity.isFinishing());
    }
}
