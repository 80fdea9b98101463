/*
 * Tests the lists and pagers for the names of Allah, kalmas, four Qul and Hisnul Muslim, and how
 * each one plays, pauses and stops its audio. Before each test, a descriptor transform and a
 * media-info provider are installed. Every source a MediaPlayer opens is then recorded in opened
 * and reports a 1000 ms track that is ready at once. asset builds a source the same way, so tests
 * can compare opened with asset file names. The helpers read titles, icons, the play button and
 * private player fields.
 */
package com.calvino.muslimapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.calvino.muslimapp.activities.AllahNamesActivity;
import com.calvino.muslimapp.activities.FourQulActivity;
import com.calvino.muslimapp.activities.FourQulDisplayActivity;
import com.calvino.muslimapp.activities.HisnulMuslimActivity;
import com.calvino.muslimapp.activities.HisnulMuslimDisplayDuasActivity;
import com.calvino.muslimapp.activities.KalmaActivity;
import com.calvino.muslimapp.activities.KalmaDisplayActivity;
import com.calvino.muslimapp.activities.NameDisplayActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The reading screens: names of Allah, kalmas, four Qul and Hisnul Muslim, with their audio. */
@RunWith(RobolectricTestRunner.class)
public class ReadingScreensTest {
	/**
	 * Filled in the order that players set their data source, with a fresh list for each test
	 * instance.
	 */
	private final List<DataSource> opened = new ArrayList<>();

	@Before
	public void recordPlayedAssets() {
		// An asset is known by its offset in the apk, so the test can tell which file was played.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			opened.add(ds);
			// 1000 ms duration with no preparation delay, which is why idling 1100 ms later plays
			// a name to its end.
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
	}

	@Test
	public void allahNamesListsTheNamesAndOpensTheTappedOne() {
		AllahNamesActivity list = Robolectric.buildActivity(AllahNamesActivity.class).setup().get();
		ListView names = list.findViewById(R.id.nameList);
		assertEquals(5, names.getAdapter().getCount());
		// The visible child at index 2 is list position 2, the third name.
		View row = names.getChildAt(2);
		assertEquals("3 Al-Malik الملك", text(row, R.id.kalmaNo) + " " + text(row, R.id.engWord) + " " + text(row, R.id.arabicScript));
		// The Arabic text must use the urdu_font typeface.
		assertEquals(list.getResources().getFont(R.font.urdu_font), ((TextView) row.findViewById(R.id.arabicScript)).getTypeface());

		shadowOf(names).performItemClick(2);
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(NameDisplayActivity.class.getName(), started.getComponent().getClassName());
		// The extra is the zero-based position, while the name is shown numbered 3.
		assertEquals(2, started.getIntExtra("name", -1));
	}

	@Test
	public void nameDisplayShowsTheChosenPageAndPlaysItsAudio() throws Exception {
		NameDisplayActivity display = Robolectric.buildActivity(NameDisplayActivity.class, new Intent().putExtra("name", 2)).setup().get();
		// Idling lets the pager settle on the requested page before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		ViewPager2 pager = display.findViewById(R.id.namesViewPager);
		assertEquals(2, pager.getCurrentItem());
		// ViewPager2's first child is its RecyclerView, which holds the page view for position 2.
		View page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(2).itemView;
		assertEquals("3 Al-Malik Al-Malik The King and Owner of Dominion",
				text(page, R.id.kalmaNo) + " " + text(page, R.id.engWord) + " " + text(page, R.id.kalmaRoman) + " " + text(page, R.id.kalmaMean));

		ImageView play = page.findViewById(R.id.playBtn);
		play.performClick();
		// Position 2 plays Allah_Name/3.mp3, numbered like the shown name.
		assertEquals(List.of(asset("Allah_Name/3.mp3")), opened);
		MediaPlayer first = NameDisplayActivity.mediaPlayer;
		assertTrue(first.isPlaying());
		assertIcon(R.drawable.ic_pause_o, play);
		// Tapping while playing releases the player (state END) and clears the static field,
		// rather than only pausing.
		play.performClick();
		assertNull(NameDisplayActivity.mediaPlayer);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertIcon(R.drawable.ic_play, play);

		play.performClick();
		// A new tap opens the file again, so opened grows to two.
		assertEquals(2, opened.size());
		page.findViewById(R.id.stopBtn).performClick();
		assertNull(NameDisplayActivity.mediaPlayer);
		assertIcon(R.drawable.ic_play, play);

		// A name that plays to its end gives the play icon back and starts over on the next tap.
		play.performClick();
		// Past the 1000 ms track, so completion runs and must reset the icon and the player.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertIcon(R.drawable.ic_play, play);
		assertNull(NameDisplayActivity.mediaPlayer);
	}

	@Test
	public void namePrevNextMoveThePagerFromTheNameInViewAndStopAtTheEnds() {
		// Opened without extras, the pager stays on the first name.
		NameDisplayActivity plain = Robolectric.buildActivity(NameDisplayActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertEquals(0, ((ViewPager2) plain.findViewById(R.id.namesViewPager)).getCurrentItem());

		NameDisplayActivity display = Robolectric.buildActivity(NameDisplayActivity.class, new Intent().putExtra("name", 2)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		ViewPager2 pager = display.findViewById(R.id.namesViewPager);
		display.findViewById(R.id.nextBtn).performClick();
		assertEquals(3, pager.getCurrentItem());
		// Moving the pager directly checks that prev and next work from the page in view, not from
		// the opening extra.
		pager.setCurrentItem(0, false);
		// Back on the first page stays at 0, and later next on the last page (4) stays at 4.
		display.findViewById(R.id.backBtn).performClick();
		assertEquals(0, pager.getCurrentItem());
		display.findViewById(R.id.nextBtn).performClick();
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(4, false);
		display.findViewById(R.id.nextBtn).performClick();
		assertEquals(4, pager.getCurrentItem());
		display.findViewById(R.id.backBtn).performClick();
		assertEquals(3, pager.getCurrentItem());
	}

	@Test
	public void kalmaGridOpensAKalmaThatStepsThroughAllSixAndPlaysIt() throws Exception {
		KalmaActivity grid = Robolectric.buildActivity(KalmaActivity.class).setup().get();
		RecyclerView cells = grid.findViewById(R.id.rvKalma);
		// Two columns and six kalmas, so position 5 is the sixth.
		assertEquals(2, ((GridLayoutManager) cells.getLayoutManager()).getSpanCount());
		assertEquals(6, cells.getAdapter().getItemCount());
		View last = cells.findViewHolderForAdapterPosition(5).itemView;
		assertEquals("6th Kalma", text(last, R.id.kalmaName));
		last.performClick();
		Intent started = shadowOf(grid).getNextStartedActivity();
		assertEquals(KalmaDisplayActivity.class.getName(), started.getComponent().getClassName());

		KalmaDisplayActivity display = Robolectric.buildActivity(KalmaDisplayActivity.class, started).setup().get();
		// The sixth kalma is the last, so next is shown disabled.
		assertStep(display, "Sixth Kalma Radd-e-Kufr", R.drawable.ic_prev, R.drawable.ic_next_disabled);
		ImageView play = playButton(display);
		play.performClick();
		assertIcon(R.drawable.ic_pause_o, play);
		play.performClick();
		assertIcon(R.drawable.ic_play, play);
		// Next on the last kalma changes nothing.
		display.findViewById(R.id.nextBtn).performClick();
		assertStep(display, "Sixth Kalma Radd-e-Kufr", R.drawable.ic_prev, R.drawable.ic_next_disabled);
		// The display keeps its player in a private field named player, which is read by
		// reflection.
		MediaPlayer used = player(display, "player");

		for (int i = 0; i < 6; i++) {
			// Five taps reach the first kalma, and the sixth checks that back stops there.
			display.findViewById(R.id.backBtn).performClick();
		}
		// Moving away from the kalma released the player that played it.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(used).getState());
		assertStep(display, "First Kalma Tayyab", R.drawable.ic_prev_disabled, R.drawable.ic_next);
		assertEquals("Word of Purity", text(display.getWindow().getDecorView(), R.id.kalmaMean));
		play.performClick();
		// Pausing did not reopen the file, so only two sources were opened: kalma 6 and then kalma
		// 1.
		assertEquals(List.of(asset("kalma_6.mp3"), asset("kalma_1.mp3")), opened);
		assertIcon(R.drawable.ic_pause_o, play);
	}

	@Test
	public void fourQulButtonsOpenEachSurahThatStepsAndPlays() throws Exception {
		FourQulActivity menu = Robolectric.buildActivity(FourQulActivity.class).setup().get();
		String[] buttons = {"Surah Al-Kafirun", "Surah Al-Ikhlas", "Surah Al-Falaq", "Surah An-Nas"};
		Intent started = null;
		// Each button sends its zero-based index as the surah extra, and the last intent, for
		// An-Nas (3), opens the display.
		for (int i = 0; i < buttons.length; i++) {
			byText(menu.getWindow().getDecorView(), buttons[i]).performClick();
			started = shadowOf(menu).getNextStartedActivity();
			assertEquals(FourQulDisplayActivity.class.getName(), started.getComponent().getClassName());
			assertEquals(i, started.getIntExtra("surah", -1));
		}

		FourQulDisplayActivity display = Robolectric.buildActivity(FourQulDisplayActivity.class, started).setup().get();
		assertStep(display, "Surah An-Nas", R.drawable.ic_prev, R.drawable.ic_next_disabled);
		display.findViewById(R.id.nextBtn).performClick();
		assertStep(display, "Surah An-Nas", R.drawable.ic_prev, R.drawable.ic_next_disabled);
		display.findViewById(R.id.backBtn).performClick();
		assertStep(display, "Surah Al-Falaq", R.drawable.ic_prev, R.drawable.ic_next);
		assertEquals("The Daybreak", text(display.getWindow().getDecorView(), R.id.kalmaMean));
		ImageView play = playButton(display);
		play.performClick();
		// Surah index 2 plays Qul_3.mp3.
		assertEquals(List.of(asset("Qul_3.mp3")), opened);
		assertIcon(R.drawable.ic_pause_o, play);
		// On this screen the player field is named mediaPlayer.
		MediaPlayer used = player(display, "mediaPlayer");

		display.findViewById(R.id.backBtn).performClick();
		display.findViewById(R.id.backBtn).performClick();
		// From Al-Falaq, two backs reach Al-Kafirun and the third checks that back stops there.
		// Leaving the playing surah ends its player.
		display.findViewById(R.id.backBtn).performClick();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(used).getState());
		assertStep(display, "Surah Al-Kafirun", R.drawable.ic_prev_disabled, R.drawable.ic_next);
		assertIcon(R.drawable.ic_play, play);
		play.performClick();
		// Qul_1 is the second source opened, for the first surah.
		assertEquals(asset("Qul_1.mp3"), opened.get(1));
	}

	@Test
	public void hisnulMuslimListsSectionsAndShowsTheTappedOnesDuas() {
		HisnulMuslimActivity list = Robolectric.buildActivity(HisnulMuslimActivity.class).setup().get();
		ListView titles = list.findViewById(R.id.nameList);
		List<String> shown = new ArrayList<>();
		// Each child of this list is itself a TextView holding a section title.
		for (int i = 0; i < titles.getChildCount(); i++) {
			shown.add(((TextView) titles.getChildAt(i)).getText().toString());
		}
		assertEquals(List.of("When Waking Up", "Before Entering the Toilet", "When Leaving the Home"), shown);
		shadowOf(titles).performItemClick(2);
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(HisnulMuslimDisplayDuasActivity.class.getName(), started.getComponent().getClassName());

		HisnulMuslimDisplayDuasActivity display = Robolectric.buildActivity(HisnulMuslimDisplayDuasActivity.class, started).setup().get();
		ListView duas = display.findViewById(R.id.nameList);
		assertStep(display, "When Leaving the Home", R.drawable.ic_prev, R.drawable.ic_next_disabled);
		// The third section has two duas, and the second section has one.
		assertEquals(2, duas.getAdapter().getCount());
		assertTrue(duaText(duas, 0).startsWith("بسم الله، توكلت على الله"));
		assertTrue(duaText(duas, 1).endsWith("behave foolishly or be treated foolishly. (Abu Dawud, Tirmidhi)"));
		display.findViewById(R.id.nextBtn).performClick();
		assertStep(display, "When Leaving the Home", R.drawable.ic_prev, R.drawable.ic_next_disabled);

		display.findViewById(R.id.backBtn).performClick();
		assertStep(display, "Before Entering the Toilet", R.drawable.ic_prev, R.drawable.ic_next);
		assertEquals(1, duas.getAdapter().getCount());
		assertTrue(duaText(duas, 0).endsWith("male and female evil ones. (Bukhari, Muslim)"));
		display.findViewById(R.id.backBtn).performClick();
		// Two backs from the second section reach the first section and then stay there.
		display.findViewById(R.id.backBtn).performClick();
		assertStep(display, "When Waking Up", R.drawable.ic_prev_disabled, R.drawable.ic_next);
		assertTrue(duaText(duas, 0).startsWith("الحمد لله الذي أحيانا"));
	}

	/** Shown title (engWord, or duaTitle on Hisnul Muslim) and the prev/next icons. */
	private static void assertStep(Activity screen, String title, int prevIcon, int nextIcon) {
		// Display screens carry engWord and the Hisnul Muslim screen carries duaTitle, so
		// whichever is present is read.
		TextView heading = screen.findViewById(R.id.engWord) != null ? screen.findViewById(R.id.engWord) : screen.findViewById(R.id.duaTitle);
		assertEquals(title, heading.getText().toString());
		assertIcon(prevIcon, screen.findViewById(R.id.backBtn));
		assertIcon(nextIcon, screen.findViewById(R.id.nextBtn));
	}

	private static void assertIcon(int drawable, View image) {
		// Compares the resource id that the shown drawable was created from.
		assertEquals(drawable, shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId());
	}

	/** The play button sits between prev and next in the bottom bar. */
	private static ImageView playButton(Activity screen) {
		// Index 1 of the next button's parent, so this depends on the bar keeping that order.
		return (ImageView) ((ViewGroup) screen.findViewById(R.id.nextBtn).getParent()).getChildAt(1);
	}

	private static MediaPlayer player(Activity screen, String field) throws Exception {
		// getDeclaredField looks only at the activity's own class, not its superclasses, and
		// setAccessible opens the private field.
		java.lang.reflect.Field f = screen.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return (MediaPlayer) f.get(screen);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String duaText(ListView list, int position) {
		// Each dua row is a TextView built fresh by the adapter.
		return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
	}

	/**
	 * Depth-first search from view that returns the first TextView whose text equals text exactly,
	 * or null if none does.
	 */
	private static View byText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = byText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static DataSource asset(String name) throws Exception {
		// Built from the asset's offset and length, so with the transform installed it equals the
		// source the player recorded for that file. The descriptor is closed on return.
		try (AssetFileDescriptor fd = RuntimeEnvironment.getApplication().getAssets().openFd(name)) {
			return DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
		}
	}
}
