/*
 * Walks the location flow from LocationActivity through the country and city lists to
 * StartActivity, then tests the Settings pickers, tone dialog and day/night dialog. The location
 * screens share one comma-separated record under "text" in PreferenceStore, which CityActivity
 * writes and Settings reads back and rewrites. Its fields are country, city, latitude, longitude,
 * zone id, juristic school, UTC offset and calculation-method index. Settings keeps static state
 * that is reset before each test, and list rows are clicked through tap(), which idles the main
 * looper around each click.
 */
package com.calvino.muslimapp;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvino.muslimapp.activities.CityActivity;
import com.calvino.muslimapp.activities.CountryActivity;
import com.calvino.muslimapp.activities.LocationActivity;
import com.calvino.muslimapp.activities.PrayerTimeActivity;
import com.calvino.muslimapp.muslims.activities.StartActivity;
import com.calvino.muslimapp.muslims.settings.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import prefs.Preferences;
import storage.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class LocationSettingsTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/** Settings' static state as a fresh process has it, so no test depends on another's. */
	@Before
	public void freshSettingsStatics() throws Exception {
		Settings.prayerDb = null;
		Settings.prefs = null;
		// A new player, since the tone tests check isPlaying and the data source on this shared
		// static.
		Settings.mediaPlayer = new MediaPlayer();
		setStatic("pendingSave", false);
		setStatic("juristic", "Shafi");
	}

	private static void setStatic(String name, Object value) throws Exception {
		// Reaches private static fields of Settings by name; a null target is how Field.set
		// addresses a static field.
		Field f = Settings.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	private <T extends Activity> T open(Class<T> type, String country) {
		// The Country extra may be null for screens that need none.
		return Robolectric.buildActivity(type, new Intent(app, type).putExtra("Country", country)).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(ListView list, int row) {
		// Idling first lets pending main-looper work, such as filter results, reach the list
		// before the row is fetched. Idling afterwards runs whatever the click posted.
		idle();
		// The row's position doubles as its id.
		list.performItemClick(list.getChildAt(row), row, row);
		idle();
	}

	private static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<>();
		// Rows come from the adapter rather than the laid-out children, so the whole filtered list
		// is read. Each row view is cast to a TextView.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			texts.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		return texts;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String record() {
		return new PreferenceStore(app).getString("text");
	}

	/** Opens a Settings picker, types the query (if any) in its search box and returns it. */
	private static Dialog picker(Settings s, int layoutId, String query) {
		s.findViewById(layoutId).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// A null query leaves the search box untouched.
		if (query != null) ((EditText) d.findViewById(R.id.searchEt)).setText(query);
		return d;
	}

	private static ListView list(Dialog d) {
		// Every Settings picker, cities and methods included, uses this same list id.
		return d.findViewById(R.id.myCountrylist);
	}

	@Test
	public void locateMeOpensCountriesAndClosesItself() {
		LocationActivity a = Robolectric.buildActivity(LocationActivity.class).setup().get();
		a.findViewById(R.id.btnLocateMe).performClick();
		assertEquals(CountryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void countryListFiltersByContainsIgnoringCaseAndTapOpensItsCities() {
		CountryActivity a = open(CountryActivity.class, null);
		ListView list = a.findViewById(R.id.myCountrylist);
		// Countries appear in alphabetical order before any search.
		assertEquals(asList("Egypt", "Pakistan", "Saudi Arabia", "Turkey", "United Kingdom"), rows(list));
		tap(list, 3);
		assertEquals("Turkey", shadowOf(a).getNextStartedActivity().getStringExtra("Country"));
		((EditText) a.findViewById(R.id.search_input)).setText("KI");
		assertEquals(asList("Pakistan", "United Kingdom"), rows(list));
		// Row 1 here is United Kingdom, not the unfiltered row 1, so the tap follows the filter.
		tap(list, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CityActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("United Kingdom", next.getStringExtra("Country"));
		((EditText) a.findViewById(R.id.search_input)).setText("zz");
		assertEquals(0, rows(list).size());
	}

	@Test
	public void cityTapAfterSearchStoresRecordAndOpensStart() {
		CityActivity a = open(CityActivity.class, "Pakistan");
		ListView list = a.findViewById(R.id.myCityList);
		// Cities stay in data order here, unlike the sorted city picker in Settings.
		assertEquals(asList("Karachi", "Lahore", "Islamabad", "Peshawar"), rows(list));
		((EditText) a.findViewById(R.id.search_input)).setText("AR");
		// "AR" matches Karachi and Peshawar anywhere in the name, so row 1 is Peshawar.
		assertEquals(asList("Karachi", "Peshawar"), rows(list));
		tap(list, 1);
		// The record holds Peshawar's coordinates, zone, Shafi and the +5 offset; the trailing 2
		// is the method index.
		assertEquals("Pakistan,Peshawar,34.0151,71.5249,Asia/Karachi,Shafi,+5,2", record());
		assertEquals(StartActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	/** The record CityActivity writes is read back field by field by Settings. */
	@Test
	public void settingsReadsTheRecordCityActivityWrote() {
		// Row 2 of the United Kingdom list is Manchester.
		tap(open(CityActivity.class, "United Kingdom").findViewById(R.id.myCityList), 2);
		Settings s = open(Settings.class, null);
		// Settings shows the juristic school by name and the method by its name for the record's
		// index.
		assertEquals(asList("United Kingdom", "Manchester", "Shafi", "Muslim World League"),
				asList(text(s, R.id.countryTextView), text(s, R.id.cityTextView), text(s, R.id.shafitextView), text(s, R.id.calMethod)));
		assertEquals("United Kingdom,Manchester,53.4808,-2.2426,Europe/London,Shafi,+0,2", record());
	}

	@Test
	public void settingsPickersSearchByPrefixAndCountryPreselectsItsFirstCity() {
		Settings s = open(Settings.class, null);
		// With no stored record, Settings falls back to Saudi Arabia and Afif.
		assertEquals("Saudi Arabia/Afif", text(s, R.id.countryTextView) + "/" + text(s, R.id.cityTextView));
		// Settings' search matches by prefix and ignores case, so "u" finds only United Kingdom,
		// not Saudi Arabia.
		Dialog d = picker(s, R.id.selectCountryLayout, "u");
		assertEquals(asList("United Kingdom"), rows(list(d)));
		((EditText) d.findViewById(R.id.searchEt)).setText("x");
		// With no match, a placeholder row is shown. Tapping it leaves the dialog open and the
		// country unchanged.
		assertEquals(asList("No Country Found"), rows(list(d)));
		tap(list(d), 0);
		assertTrue(d.isShowing());
		assertEquals("Saudi Arabia", text(s, R.id.countryTextView));
		((EditText) d.findViewById(R.id.searchEt)).setText("T");
		tap(list(d), 0);
		assertFalse(d.isShowing());
		// Choosing a country also selects a city, Istanbul, even though the sorted city picker
		// lists Ankara first.
		assertEquals("Turkey/Istanbul", text(s, R.id.countryTextView) + "/" + text(s, R.id.cityTextView));
		Dialog c = picker(s, R.id.selectCityLayout, null);
		assertEquals(asList("Ankara", "Istanbul"), rows(list(c)));
		tap(list(c), 0);
		assertEquals("Ankara", text(s, R.id.cityTextView));
	}

	@Test
	public void backSavesRecordAndCoordinatesAnyKeySavesAndReopenRestores() {
		Settings s = open(Settings.class, null);
		// "pak" selects Pakistan and "LA" matches Lahore alone by prefix. Row 1 of the imam list
		// gives Hanfi, and row 1 of the methods stores 1.
		tap(list(picker(s, R.id.selectCountryLayout, "pak")), 0);
		tap(list(picker(s, R.id.selectCityLayout, "LA")), 0);
		tap(list(picker(s, R.id.selectImamLayout, null)), 1);
		tap(list(picker(s, R.id.selectCalMethodLayout, null)), 1);
		// Back saves the record and copies coordinates, offset, country and city into Preferences
		// before finishing.
		s.findViewById(R.id.backBtn).performClick();
		assertTrue(s.isFinishing());
		assertEquals("Pakistan,Lahore,31.5204,74.3587,Asia/Karachi,Hanfi,+5,1", record());
		Preferences p = new Preferences(app);
		assertEquals(asList("31.5204", "74.3587", "+5", "Pakistan", "Lahore"), asList(p.get(Preferences.KEY_LATITUDE),
				p.get(Preferences.KEY_LONGITUDE), p.get(Preferences.KEY_TIME_ZONE), p.get(Preferences.KEY_COUNTRY), p.get(Preferences.KEY_CITY)));

		Settings again = open(Settings.class, null);
		assertEquals(asList("Pakistan", "Lahore", "Hanfi", Settings.calcMethods[1]), asList(text(again, R.id.countryTextView),
				text(again, R.id.cityTextView), text(again, R.id.shafitextView), text(again, R.id.calMethod)));
		Dialog c = picker(again, R.id.selectCityLayout, null);
		// The city picker sorts alphabetically, unlike CityActivity's data order.
		assertEquals(asList("Islamabad", "Karachi", "Lahore", "Peshawar"), rows(list(c)));
		tap(list(c), 3);
		// A plain key event saves as well, updating both the record and the latitude.
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertEquals("Pakistan,Peshawar,34.0151,71.5249,Asia/Karachi,Hanfi,+5,1", record());
		assertEquals("34.0151", p.get(Preferences.KEY_LATITUDE));
	}

	@Test
	public void adhanDialogPreviewsTappedToneSaveStoresItCancelDoesNot() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Data sources are named by asset offset, so the tone being played can be matched to its
		// file.
		DataSource.setFileDescriptorTransform((fd, offset) -> "at" + offset);
		Settings s = open(Settings.class, null);
		s.findViewById(R.id.alarmLayout).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The row index is the tone number: row 3 plays adhan3.mp3 at once, before any button is
		// pressed.
		tap(d.getListView(), 3);
		assertTrue(Settings.mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource("at" + app.getAssets().openFd("adhan3.mp3").getStartOffset()),
				shadowOf(Settings.mediaPlayer).getDataSource());
		// Cancel stops the preview and leaves "Tone" unset.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(Settings.mediaPlayer.isPlaying());
		assertFalse(app.getSharedPreferences("sharePref", Context.MODE_PRIVATE).contains("Tone"));

		s.findViewById(R.id.alarmLayout).performClick();
		d = ShadowAlertDialog.getLatestAlertDialog();
		tap(d.getListView(), 5);
		assertTrue(Settings.mediaPlayer.isPlaying());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// OK stores the tapped row as the tone, and reopening checks that row.
		assertEquals(5, app.getSharedPreferences("sharePref", Context.MODE_PRIVATE).getInt("Tone", -1));
		s.findViewById(R.id.alarmLayout).performClick();
		assertEquals(5, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
	}

	@Test
	public void aToneTappedAfterAPreviewEndedPreviewsToo() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		DataSource.setFileDescriptorTransform((fd, offset) -> "at" + offset);
		open(Settings.class, null).findViewById(R.id.alarmLayout).performClick();
		ListView tones = ShadowAlertDialog.getLatestAlertDialog().getListView();
		tap(tones, 3);
		// The one-second preview finishes within 1100 ms of simulated time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertFalse(Settings.mediaPlayer.isPlaying());
		// A tone tapped after the player has finished still starts, this time from adhan4.mp3.
		tap(tones, 4);
		assertTrue(Settings.mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource("at" + app.getAssets().openFd("adhan4.mp3").getStartOffset()),
				shadowOf(Settings.mediaPlayer).getDataSource());
	}

	@Test
	public void cityChangedFromThePrayerScreensSettingsChangesItsTimes() {
		// Row 0 of the United Kingdom cities is stored as the starting record.
		tap(open(CityActivity.class, "United Kingdom").findViewById(R.id.myCityList), 0);
		ActivityController<PrayerTimeActivity> prayer = Robolectric.buildActivity(PrayerTimeActivity.class).setup();
		// The prayer screen's settings action starts Settings, and that intent is used to build
		// it.
		prayer.get().setting_Click(null);
		Settings s = Robolectric.buildActivity(Settings.class, shadowOf(prayer.get()).getNextStartedActivity()).setup().get();
		tap(list(picker(s, R.id.selectCityLayout, "man")), 0);
		s.findViewById(R.id.backBtn).performClick();
		// Cycling the prayer screen through restart shows that it reloads the record when it comes
		// back.
		prayer.pause().stop().restart().start().resume();
		assertEquals("Manchester , United Kingdom", text(prayer.get(), R.id.conturyText));
		// Expected times are computed from the record that Settings rewrote.
		assertEquals(PrayerTimesScreensTest.expected(PrayerTimesScreensTest.times(LocalDate.now(), record(), 2, false), 0),
				PrayerTimesScreensTest.sixTimes(prayer.get()));
	}

	private static Dialog dayNight(Settings s) {
		// Each call opens a new day/night dialog from the Settings row.
		s.findViewById(R.id.dayNightLayout).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void dayNightCheckedSavesMinutesAndReopenRestores() {
		Settings s = open(Settings.class, null);
		Dialog d = dayNight(s);
		((CheckBox) d.findViewById(R.id.dnCheckBox)).setChecked(true);
		((EditText) d.findViewById(R.id.dnEditView)).setText("45");
		d.findViewById(R.id.savebt).performClick();
		assertFalse(d.isShowing());
		// Stored under "dn" as the checkbox state followed by the minutes.
		assertEquals("true,45", new PreferenceStore(app).getString("dn"));
		d = dayNight(s);
		assertTrue(((CheckBox) d.findViewById(R.id.dnCheckBox)).isChecked());
		assertEquals("45", ((EditText) d.findViewById(R.id.dnEditView)).getText().toString());
	}

	@Test
	public void dayNightIgnoresEmptyRefusesOver120AndUncheckedStoresZero() {
		Settings s = open(Settings.class, null);
		Dialog d = dayNight(s);
		EditText minutes = d.findViewById(R.id.dnEditView);
		// Clicking the empty field and saving leaves the dialog open without storing anything.
		minutes.performClick();
		d.findViewById(R.id.savebt).performClick();
		assertTrue(d.isShowing());
		((CheckBox) d.findViewById(R.id.dnCheckBox)).setChecked(true);
		minutes.setText("121");
		// 121 is over the 120 limit, giving a toast, a cleared field and nothing stored, with the
		// dialog still open.
		d.findViewById(R.id.savebt).performClick();
		assertTrue(d.isShowing());
		assertEquals("Maximum Value show be 120", ShadowToast.getTextOfLatestToast());
		assertEquals("", minutes.getText().toString());
		assertEquals("", new PreferenceStore(app).getString("dn"));
		minutes.setText("120");
		// 120 itself is accepted.
		d.findViewById(R.id.savebt).performClick();
		assertEquals("true,120", new PreferenceStore(app).getString("dn"));
		d = dayNight(s);
		((CheckBox) d.findViewById(R.id.dnCheckBox)).setChecked(false);
		((EditText) d.findViewById(R.id.dnEditView)).setText("30");
		// When unchecked, the typed minutes are ignored and 0 is stored.
		d.findViewById(R.id.savebt).performClick();
		assertEquals("false,0", new PreferenceStore(app).getString("dn"));
	}
}
