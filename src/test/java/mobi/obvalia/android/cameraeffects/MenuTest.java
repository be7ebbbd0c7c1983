/*
 * Checks the activity's menus under Robolectric: the zoom/brightness toggle and its persistence,
 * the sliding submenu and its five items, the rating prompt, and the ad and analytics calls. Ad
 * and analytics effects are read back from ShadowLog, as lines the app logs under tags such as
 * AnalyticsTracker and AdView. setUp prepares the device and grants permissions before every test.
 * launch keeps the controller so tests can drive lifecycle steps and relaunch.
 */
package mobi.obvalia.android.cameraeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import mobi.obvalia.android.cameraeffects.app.nvc.R;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Store page that the rating prompt must open for this app's package.
	 */
	private static final String STORE = "https://play.google.com/store/apps/details?id=mobi.obvalia.android.cameraeffects.app.nvc";

	private ActivityController<Activity> controller;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		Start.setUpDevice();
		Start.grantPermissions();
	}

	private void launch() throws Exception {
		controller = Start.launch();
		activity = controller.get();
	}

	private void click(final int id) {
		activity.findViewById(id).performClick();
		// Runs main-looper work due within the next second, so slide animations and delayed posts
		// have finished.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private String label() {
		return ((TextView) activity.findViewById(R.id.lbl_functionality)).getText().toString();
	}

	private Intent chooseItem(final int position) {
		click(R.id.btn_show_submenu);
		final ListView items = activity.findViewById(R.id.submenuItemList);
		// Taps the row at that position; the row view is null and the id equals the position.
		items.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// null when the item starts no activity, as with the about dialog.
		return shadowOf(activity).getNextStartedActivity();
	}

	private boolean logged(final String hit) {
		for (final ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsTracker")) {
			// Matches the whole message, unlike count below, which matches a prefix.
			if (item.msg.equals(hit)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void modeToggleSwitchesAndIsKeptWithTheSlider() throws Exception {
		Start.withZoom();
		launch();
		assertEquals("Zoom", label());
		click(R.id.btn_toggle_functionality);
		assertEquals("Brightness", label());
		// A drag to 70% of the bar's height from the top: brightness 30.
		final View slider = activity.findViewById(R.id.slider_functionality);
		final float y = slider.getHeight() * 0.7f;
		final long now = SystemClock.uptimeMillis();
		// DOWN at y 0 first sets the maximum. UP at 70% of the height then sets max - (int)(max *
		// 0.7), which is 30 for a max of 100.
		slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 0, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, y, 0));
		// Destroying and relaunching proves the mode and value were saved, not just kept in the
		// views.
		controller.pause().stop().destroy();

		launch();
		assertEquals("Brightness", label());
		assertEquals(30, ((android.widget.SeekBar) activity.findViewById(R.id.slider_functionality)).getProgress());
	}

	@Test
	public void noZoomForcesBrightness() throws Exception {
		launch();
		assertEquals("Brightness", label());
		// Without zoom the toggle is hidden but keeps its place in the layout.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_toggle_functionality).getVisibility());
	}

	@Test
	public void submenuSlidesInAndOut() throws Exception {
		launch();
		final View submenu = activity.findViewById(R.id.sub_menu_container);
		click(R.id.btn_show_submenu);
		assertEquals(View.VISIBLE, submenu.getVisibility());
		click(R.id.btn_hide_submenu);
		assertEquals(View.INVISIBLE, submenu.getVisibility());
		click(R.id.btn_show_submenu);
		// A tap on the menu view also hides an open submenu.
		click(R.id.menu_view);
		assertEquals(View.INVISIBLE, submenu.getVisibility());
	}

	@Test
	public void submenuItems() throws Exception {
		launch();
		final Intent share = chooseItem(0);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		final Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", sent.getType());
		assertEquals(activity.getString(R.string.share_body), sent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(activity.getString(R.string.share_subject), sent.getStringExtra(Intent.EXTRA_SUBJECT));

		assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", chooseItem(1).getDataString());

		final Intent howTo = chooseItem(2);
		// The third item's intent builds HowToActivity, whose close button must finish it.
		final HowToActivity howToActivity = Robolectric.buildActivity(HowToActivity.class, howTo).setup().get();
		howToActivity.findViewById(R.id.btn_close).performClick();
		assertTrue(howToActivity.isFinishing());

		// The fourth item opens a dialog instead of an activity.
		chooseItem(3);
		final AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		final String text = ((TextView) shadowOf(about).getView()).getText().toString();
		assertTrue(text.startsWith(activity.getString(R.string.about_text)));
		assertTrue(text.endsWith("Version 1.0"));

		assertEquals("https://sites.google.com/view/sample-privacy-policy/home", chooseItem(4).getDataString());
	}

	@Test
	public void ratingPromptAfterTwoStartsAndADay() throws Exception {
		// Seeds the rating helper's own preferences with a first launch two days ago and one
		// earlier launch, so this start counts as the second.
		RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit()
				.putLong("first_launch", System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L).putInt("launches", 1).commit();
		launch();
		// The first start played an ad, so the prompt waits for the next start.
		assertEquals(null, ShadowDialog.getLatestDialog());
		// The resume after pause is that next start, which brings up the prompt.
		controller.pause().resume();
		final AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		// Accepting must open the store page and log the rate event.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(logged("event dialog rate RATE"));
	}

	@Test
	public void adsAndAnalytics() throws Exception {
		launch();
		assertTrue(logged("screen default Effect Screen"));
		assertTrue(logged("event ad_event vungle ad_try_show"));
		assertTrue(logged("event ad_event vungle ad_unavailable"));
		// Two more pause/resume rounds: the interstitial is tried, while the banner loads once in
		// all and logs a resume twice.
		controller.pause().resume().pause().resume();
		assertTrue(logged("event ad_event admob_interstitial ad_try_show"));
		assertEquals(1, count("AdView", "loadAd"));
		assertEquals(2, count("AdView", "resume"));
		click(R.id.btn_show_submenu);
		assertTrue(logged("event menu show"));

		// On a second, fresh launch, back must finish the activity and log the exit interstitial.
		launch();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertTrue(logged("event ad_event appbrain show_interstitial 0"));
	}

	private int count(final String tag, final String prefix) {
		int count = 0;
		for (final ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Counts messages starting with prefix, so any arguments after it don't matter.
			count += item.msg.startsWith(prefix) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void plusOneButtonPointsAtTheStorePage() throws Exception {
		launch();
		// The button's tag holds the app's store URL in its older market form.
		assertEquals("https://market.android.com/details?id=mobi.obvalia.android.cameraeffects.app.nvc",
				activity.findViewById(R.id.plus_one_button).getTag());
	}
}
