/*
 * Looks up this app's single MAIN/LAUNCHER activity through the package manager and starts it with
 * Robolectric. It then gathers the non-empty texts of visible TextViews by a depth-first walk of
 * the window, prints them, and requires "Locate me" among them.
 */
package com.calvino.muslimapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Starts the app: launches the manifest's MAIN/LAUNCHER activity and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launcherScreenShowsLocateMe() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		assertEquals(1, found.size());
		// asSubclass throws ClassCastException if the manifest's launcher is not an Activity.
		Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher).setup().get();
		List<String> texts = new ArrayList<>();
		collectTexts(activity.getWindow().getDecorView(), texts);
		System.out.println("Screen " + launcher.getSimpleName() + " shows: " + texts);
		assertTrue(texts.contains("Locate me"));
	}

	static void collectTexts(View view, List<String> texts) {
		// A view that is not VISIBLE is skipped with its whole subtree, so text inside GONE or
		// INVISIBLE containers is never collected.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out. Children are visited in index order, so texts come out in
		// layout order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
