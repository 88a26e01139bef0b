/*
 * Launches MainActivity through EditorTestBase and checks the screen as a whole: the starting
 * layout and menu offsets, which permissions are requested, restart, the rate dialog across
 * repeated launches, the back-press dialog and the interstitial timer. Each call to launch()
 * builds a fresh activity, and some tests call it more than once to see what a later launch does.
 */
package libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.seldarex.montajes.MainActivity;
import com.seldarex.montajes.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The editor opens, restarts, asks for a rating, goes back and shows the interstitial. */
public class EditorScreenTest extends EditorTestBase {

    @Test
    public void opensWithLayoutMenusPermissionRequestAndBanner() {
        launch();
        idleFor(400);
        assertEquals(288, activity.findViewById(R.id.body).getWidth());
        // Before any button is pressed, the two menus start scrolled by opposite amounts of 390 px
        // each.
        assertEquals(-390, activity.findViewById(R.id.mainMenuRelative).getScrollY());
        assertEquals(390, activity.findViewById(R.id.topMenu).getScrollY());
        assertTrue(activity.directMainMenu && activity.directMenuColor && !activity.directTopMenu);
        assertSame(panel(R.id.photosortr), activity.photoSorter);
        // Only the latest request is read, so this shows that write storage was the last
        // permission asked for.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(((TextView) activity.findViewById(R.id.adView)).getText().toString().isEmpty());
    }

    @Test
    public void grantedPermissionsAreNotAskedAgain() {
        // With both permissions granted before launch, no request is recorded at all, unlike the
        // first test, where write storage was asked for.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch();
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void restartStartsTheScreenAgain() {
        launch();
        click(R.id.restart);
        assertTrue(activity.isFinishing());
        // The restart finishes this activity and queues an intent naming MainActivity, which
        // Robolectric records instead of starting.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void rateDialogShowsOnTheSecondLaunchOnlyAndYesOpensTheMarket() {
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The second launch in the same test is the one that brings up the dialog.
        launch();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.rate), shadowOf(rate).getMessage().toString());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper before the started intent is read.
        idleFor(0);
        assertEquals("market://details?id=com.seldarex.montajes",
                shadowOf(activity).getNextStartedActivity().getDataString());
        launch();
        // A third launch shows no new dialog, because the latest one is still the object from the
        // second launch.
        assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rateYesWithoutMarketAppShowsToast() {
        launch();
        launch();
        // With activity checking on, Robolectric's startActivity throws when nothing resolves the
        // intent, as on a device without a market app.
        shadowOf(activity.getApplication()).checkActivities(true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksToExitAndYesFinishes() {
        launch();
        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithLockedPhotoAndHiddenMainMenuClosesPanelsInstead() {
        launch();
        activity.photoSorter.setBlockFirst(true);
        click(R.id.selectColorSelect);
        activity.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Neither dialog appears, and the back press leaves the colour panel flag set and the main
        // menu flag cleared.
        assertTrue(activity.directColorMenu);
        assertFalse(activity.directMainMenu);
    }

    @Test
    public void interstitialIsLoadedAndShownAfter18Seconds() {
        launch();
        idleFor(17000);
        assertFalse(activity.mInterstitialAd.isLoaded());
        // 17000 plus 1500 ms puts the clock at 18.5 s after launch, past the 18 s in the test
        // name, while the earlier check at 17 s found nothing loaded.
        idleFor(1500);
        assertTrue(activity.mInterstitialAd.isLoaded());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
