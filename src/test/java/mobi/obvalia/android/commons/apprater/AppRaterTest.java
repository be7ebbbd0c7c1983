/*
 * Drives AppRater's launch and day counting through the shared preferences it keeps in the
 * "apprater" file. Each test builds a fresh activity and rater, and every asks call counts one
 * launch against a minimum of two launches and one day. Days are simulated by backdating the
 * stored first_launch time, not by waiting. A prompt counts as shown when ShadowDialog's list of
 * shown dialogs grows.
 */
package mobi.obvalia.android.commons.apprater;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

	private AppRater rater;
	private SharedPreferences preferences;

	@Before
	public void setUp() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		rater = new AppRater(activity, 0, "market://details?id=app", "Rate", "Please rate", "Rate", "Later", "No");
		// The same file and keys the rater uses, so the test can rewrite first_launch between
		// calls.
		preferences = activity.getSharedPreferences("apprater", 0);
	}

	/** Calls showIfNeeded(2, 1) and tells whether it asked. */
	private boolean asks() {
		final int shown = ShadowDialog.getShownDialogs().size();
		rater.showIfNeeded(2, 1);
		return ShadowDialog.getShownDialogs().size() > shown;
	}

	private void firstLaunchDaysAgo(final int days) {
		// The 24L makes the product a long, so five days gives 432,000,000 ms without int
		// overflow.
		preferences.edit().putLong("first_launch", System.currentTimeMillis() - days * 24L * 60 * 60 * 1000).commit();
	}

	private void choose(final int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// The button's click reaches its listener through a message, so the looper must run before
		// the preferences are read again.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void asksOnceBothLaunchesAndDaysAreReached() {
		// Launch 1 fails the count; launch 2 meets it but 0 days have passed; backdated one day,
		// launch 3 asks.
		assertEquals(false, asks());
		assertEquals(false, asks());
		firstLaunchDaysAgo(1);
		assertEquals(true, asks());
	}

	@Test
	public void rateAndNoEndTheAsking() {
		for (final int button : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
			// Clearing resets the done flag and counts, so each button starts from no launches.
			preferences.edit().clear().commit();
			asks();
			firstLaunchDaysAgo(1);
			assertEquals(true, asks());
			choose(button);
			// Five days and a fourth launch meet both minimums, so only the stored choice can stop
			// the prompt.
			firstLaunchDaysAgo(5);
			assertEquals(false, asks());
		}
	}

	@Test
	public void laterStartsTheCountAgain() {
		asks();
		firstLaunchDaysAgo(1);
		assertEquals(true, asks());
		choose(DialogInterface.BUTTON_NEUTRAL);
		// Later set the count to 0 and the first launch to now, so this is launch 1 and fails;
		// backdated, launch 2 asks again.
		assertEquals(false, asks());
		firstLaunchDaysAgo(1);
		assertEquals(true, asks());
	}
}
