/*
 * Drives StartActivity's five buttons under Robolectric and reads the intent each click starts
 * through the activity's shadow. The InterstitialAd on this class path loads at once and closes at
 * once on show(). So when a button action waits on the ad, it runs inside the click. Consent tests
 * set a locale and check the notice, its dontshowagain flag in the windmillwallpaper preferences,
 * and the npa entry of the static StartActivity.extras.
 */
package com.app.livewallpaper.paperland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.spy;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.InOrder;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	/**
	 * The result is null when the click started nothing.
	 */
	private static Intent click(StartActivity activity, int buttonId) {
		activity.findViewById(buttonId).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void opensWithFiveButtonsAndTheBanner() {
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Only the type is checked, so each id has to resolve to a Button in the layout.
		int[] ids = {R.id.main_moreapp, R.id.main_setting, R.id.main_setwallpaper, R.id.main_sharethisapp, R.id.main_rate};
		for (int id : ids) {
			assertTrue(activity.findViewById(id) instanceof Button);
		}
		// The banner is expected as the first child of the adnative container.
		ViewGroup adBox = activity.findViewById(R.id.adnative);
		assertTrue(adBox.getChildAt(0) instanceof AdView);
	}

	@Test
	public void moreAppsOpensTheMoreAppsPage() {
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent intent = click(activity, R.id.main_moreapp);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(string(R.string.name), intent.getDataString());
	}

	@Test
	public void settingsOpensPaperlandSettings() {
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent intent = click(activity, R.id.main_setting);
		assertEquals(PaperlandSettings.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void setWallpaperOpensThePreviewOfThisWallpaper() {
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent intent = click(activity, R.id.main_setwallpaper);
		// This action with the component extra asks the system to preview one live wallpaper.
		assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", intent.getAction());
		ComponentName component = intent.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT");
		assertEquals(PaperlandWallpaper.class.getName(), component.getClassName());
		// the wallpaper branch does not fall through to the later buttons
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void shareSendsSubjectAndStoreUrl() {
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent intent = click(activity, R.id.main_sharethisapp);
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("text/plain", intent.getType());
		assertEquals(string(R.string.recommended_subject), intent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(string(R.string.url), intent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void rateOpensTheMarketPageOfThePackage() {
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent intent = click(activity, R.id.main_rate);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The market URI carries the app's package name as its id.
		assertEquals("market://details?id=com.app.livewallpaper.paperland", intent.getDataString());
	}

	@Test
	public void rateWithNoStoreInstalledLeavesTheScreenOpen() {
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		// With activity checking on, starting an intent that no installed activity resolves
		// throws. So passing means the click records no start and leaves the activity open.
		shadowOf(activity.getApplication()).checkActivities(true);
		assertNull(click(activity, R.id.main_rate));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void loadedInterstitialIsShownAndTheActionRunsWhenItCloses() throws Exception {
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		Field field = StartActivity.class.getDeclaredField("interstitialAd");
		field.setAccessible(true);
		// The spy wraps the activity's own ad, so its listener and loaded state carry over.
		InterstitialAd ad = spy((InterstitialAd) field.get(activity));
		field.set(activity, ad);

		activity.findViewById(R.id.main_setting).performClick();

		// The order check means the ad is shown first and loaded again afterwards. isLoaded is
		// true only because of that reload, since show() clears the loaded flag.
		InOrder order = inOrder(ad);
		order.verify(ad).show();
		order.verify(ad).loadAd(any(AdRequest.class));
		assertTrue(ad.isLoaded());
		// The settings screen is started inside the click, because show() fires onAdClosed
		// synchronously.
		assertEquals(PaperlandSettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void consentShowsInListedCountryUntilOkIsPressed() {
		RuntimeEnvironment.setQualifiers("de-rDE");
		Robolectric.buildActivity(StartActivity.class).setup();
		assertEquals("1", StartActivity.extras.getString("npa"));
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());

		// The OK button is expected to be the last child of the notice's content layout.
		ViewGroup content = (ViewGroup) ((ViewGroup) notice.findViewById(android.R.id.content)).getChildAt(0);
		content.getChildAt(content.getChildCount() - 1).performClick();
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("windmillwallpaper", Context.MODE_PRIVATE)
				.getBoolean("dontshowagain", false));

		// A second screen shows no new dialog, since the latest one is still the first notice, yet
		// npa is still set to "1".
		Robolectric.buildActivity(StartActivity.class).setup();
		assertSame(notice, ShadowDialog.getLatestDialog());
		assertEquals("1", StartActivity.extras.getString("npa"));
	}

	@Test
	public void noConsentAndNoNpaOutsideTheListedCountries() {
		// A US locale is outside the listed countries, so the test expects no dialog and no npa
		// entry.
		RuntimeEnvironment.setQualifiers("en-rUS");
		Robolectric.buildActivity(StartActivity.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(StartActivity.extras.getString("npa"));
	}
}
