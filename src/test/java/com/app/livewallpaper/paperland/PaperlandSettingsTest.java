/*
 * Drives the PaperlandSettings preference screen under Robolectric and taps its list rows the way
 * a user does. clickRow finds a row by its preference key, clicks it, and returns the next
 * activity start the application recorded, so each test reads the intent that one row sent. Other
 * tests check four things: the background choice saved in default shared preferences, the
 * interstitial on back, the renderer's static reload flag across lifecycle steps, and the consent
 * notice shown for a locale. Static fields are read straight after the call that sets them.
 */
package com.app.livewallpaper.paperland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaperlandSettingsTest {

	/**
	 * setup() runs the whole start of the lifecycle through resume, so the list and the banner
	 * exist before a test reads them.
	 */
	private static PaperlandSettings start() {
		return Robolectric.buildActivity(PaperlandSettings.class).setup().get();
	}

	/** Clicks the list row of the preference with this key, as a user's tap does. */
	private static Intent clickRow(PaperlandSettings activity, String key) {
		ListView list = activity.getListView();
		// Every row whose key matches is clicked. If no key matches, nothing is clicked and the
		// returned intent is null unless an earlier start is still queued.
		for (int i = 0; i < list.getCount(); i++) {
			if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
				// performItemClick needs a row view, so the adapter builds a fresh one for that
				// position.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
			}
		}
		// This takes the oldest recorded start off the queue, so a test that clicks several rows
		// in turn reads each row's own intent.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void opensWithEveryRowAndTheBottomBanner() {
		PaperlandSettings activity = start();
		ListView list = activity.getListView();
		List<String> keys = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			keys.add(((Preference) list.getItemAtPosition(i)).getKey());
		}
		// The whole key list is compared in order, so adding, removing or reordering a preference
		// fails this test.
		assertEquals(Arrays.asList("app_wall", "bg_img", "more_app", "share_app", "rate", "feedback",
				"recommended_first", "recommended_second"), keys);
		ViewGroup adBox = activity.findViewById(R.id.adAdmob1);
		assertTrue(adBox.getChildAt(0) instanceof AdView);
	}

	@Test
	public void backgroundChoiceIsSavedWhereTheWallpaperReadsIt() {
		PaperlandSettings activity = start();
		clickRow(activity, "bg_img");
		// Running the main looper's pending work lets the click's dialog be shown before it is
		// fetched.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = dialog.getListView();
		// Item index 1, the second choice, is expected to be stored as "2".
		items.performItemClick(items.getAdapter().getView(1, null, items), 1, items.getItemIdAtPosition(1));
		shadowOf(Looper.getMainLooper()).idle();
		// The wallpaper test writes this same bg_img key to get data/bg2.png, so both tests hold
		// the screen and the renderer to one key.
		assertEquals("2", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("bg_img", null));
	}

	@Test
	public void linkRowsSendTheirIntents() {
		PaperlandSettings activity = start();

		Intent moreApps = clickRow(activity, "more_app");
		assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
		assertEquals(string(R.string.name), moreApps.getDataString());

		Intent share = clickRow(activity, "share_app");
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(string(R.string.recommended_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(string(R.string.url), share.getStringExtra(Intent.EXTRA_TEXT));

		Intent rate = clickRow(activity, "rate");
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(string(R.string.url), rate.getDataString());

		Intent feedback = clickRow(activity, "feedback");
		assertEquals(Intent.ACTION_SEND, feedback.getAction());
		// EXTRA_EMAIL holds an array, and only its first address is checked.
		assertEquals(string(R.string.email), feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(string(R.string.description), feedback.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void recommendedRowsOpenTheirApps() {
		PaperlandSettings activity = start();
		assertEquals(string(R.string.recommended_first), clickRow(activity, "recommended_first").getDataString());
		assertEquals(string(R.string.recommended_second), clickRow(activity, "recommended_second").getDataString());
	}

	@Test
	public void backShowsTheInterstitialOnEveryOtherExitAndFinishes() throws Exception {
		// The private interstitial field is swapped for a Mockito spy so calls to show() can be
		// counted while the real behaviour still runs.
		Field field = PaperlandSettings.class.getDeclaredField("interstitial");
		field.setAccessible(true);
		// Each pass builds a new activity, yet the expected shows run 1, 0, 1, so the count behind
		// the alternation has to outlive a single activity.
		for (int exit = 0; exit < 3; exit++) {
			PaperlandSettings activity = start();
			InterstitialAd ad = spy((InterstitialAd) field.get(activity));
			field.set(activity, ad);
			activity.onBackPressed();
			verify(ad, times(exit == 1 ? 0 : 1)).show();
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void openingPausingAndResumingAskTheRendererToReload() {
		// The static flag is cleared before each step so every assert sees only what that step
		// did.
		ParallaxBackgroundRenderer.setReloadRequested(false);
		// Only create() runs here, so the first raise of the flag comes from creation alone.
		ActivityController<PaperlandSettings> controller = Robolectric.buildActivity(PaperlandSettings.class).create();
		assertTrue(ParallaxBackgroundRenderer.reloadRequested);
		controller.start().resume();
		ParallaxBackgroundRenderer.setReloadRequested(false);
		controller.pause();
		assertTrue(ParallaxBackgroundRenderer.reloadRequested);
		ParallaxBackgroundRenderer.setReloadRequested(false);
		controller.resume();
		assertTrue(ParallaxBackgroundRenderer.reloadRequested);
	}

	@Test
	public void consentShowsInListedCountry() {
		// Switching the qualifiers to a French locale puts the device in a listed country before
		// the screen starts.
		RuntimeEnvironment.setQualifiers("fr-rFR");
		start();
		assertEquals("1", PaperlandSettings.extras.getString("npa"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
