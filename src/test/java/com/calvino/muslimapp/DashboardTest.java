/*
 * Opens StartActivity over a stored Makkah location record before each test and checks its tiles,
 * the exit dialog raised by back, and the remove-ads button. Tile and screen arrays are paired by
 * index. Started activities are taken from the shadow's queue one click at a time.
 */
package com.calvino.muslimapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.calvino.muslimapp.activities.AllahNamesActivity;
import com.calvino.muslimapp.activities.FourQulActivity;
import com.calvino.muslimapp.activities.HisnulMuslimActivity;
import com.calvino.muslimapp.activities.KalmaActivity;
import com.calvino.muslimapp.activities.PrayerTimeActivity;
import com.calvino.muslimapp.activities.RamadanCalenderActivity;
import com.calvino.muslimapp.activities.TasbiPageActivity;
import com.calvino.muslimapp.muslims.activities.StartActivity;
import com.calvino.muslimapp.muslims.settings.Settings;
import com.calvino.muslimapp.qiblacompass.QiblaCompassFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import prefs.Preferences;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
	private StartActivity start;

	@Before
	public void openDashboard() {
		// The record is stored before the activity is built, so the dashboard starts with a
		// location already set.
		RuntimeEnvironment.getApplication().getSharedPreferences("Silent", Context.MODE_PRIVATE).edit()
				.putString("text", "Saudi Arabia,Makkah,21.4225,39.8262,Asia/Riyadh,Shafi,+3,0").commit();
		start = Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	/** Presses back and returns the exit dialog after it is shown. */
	private Dialog exitDialog() {
		// Each call presses back again and returns the dialog that press showed.
		start.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void eachTileOpensItsScreen() {
		int[] tiles = {R.id.prayer_img, R.id.allah_img, R.id.compass_img, R.id.quran_img, R.id.kalma_img,
				R.id.dua_img, R.id.calemder_img, R.id.taseebi_img, R.id.setting_img};
		Class<?>[] screens = {PrayerTimeActivity.class, AllahNamesActivity.class, QiblaCompassFragment.class,
				FourQulActivity.class, KalmaActivity.class, HisnulMuslimActivity.class,
				RamadanCalenderActivity.class, TasbiPageActivity.class, Settings.class};
		for (int i = 0; i < tiles.length; i++) {
			start.findViewById(tiles[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass of the loop sees
			// only its own tile's launch.
			Intent opened = shadowOf(start).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
		}
	}

	@Test
	public void backShowsExitDialogWhoseButtonsCancelRateAndExit() {
		Dialog dialog = exitDialog();
		dialog.findViewById(R.id.Cancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(start.isFinishing());
		// Cancel only closes the dialog: nothing starts and the activity keeps running.
		assertNull(shadowOf(start).getNextStartedActivity());

		dialog = exitDialog();
		dialog.findViewById(R.id.Rate).performClick();
		// Without activity checking, Robolectric lets any intent start, so the market link goes
		// through as is.
		assertEquals(Uri.parse("market://details?id=com.calvino.muslimapp"), shadowOf(start).getNextStartedActivity().getData());
		assertFalse(dialog.isShowing());

		// Without a store app the market link cannot start, so the web address is opened.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.calvino.muslimapp");
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// Only the web ACTION_VIEW intent resolves, so the market intent fails and the fallback
		// has somewhere to go.
		shadowOf(start.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
		dialog = exitDialog();
		dialog.findViewById(R.id.Rate).performClick();
		assertEquals(web, shadowOf(start).getNextStartedActivity().getData());
		assertFalse(dialog.isShowing());

		dialog = exitDialog();
		dialog.findViewById(R.id.ok).performClick();
		assertTrue(start.isFinishing());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void removeAdsBuysUnlessAlreadySubscribedAndNoBannerShows() {
		// Consent and banner pass through their stand-ins: onCreate goes on to the Hijri date, and
		// with no ad loaded the banner stays hidden.
		assertTrue(((TextView) start.findViewById(R.id.islmaicTime)).getText().length() > 0);
		assertEquals(View.GONE, start.findViewById(R.id.adView).getVisibility());
		start.findViewById(R.id.ivRemoveAds).performClick();
		// The billing stand-in answers unpaid: no message and the flag stays unset.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(new Preferences(start).getBoolean(Preferences.ADS_REMOVED_KEY, false));

		// The flag is written straight into the "settings" file, which the test expects
		// Preferences to read. The next tap then finds the purchase already recorded.
		start.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean(Preferences.ADS_REMOVED_KEY, true).commit();
		start.findViewById(R.id.ivRemoveAds).performClick();
		assertEquals("Already subscribed", ShadowToast.getTextOfLatestToast());
	}
}
