/*
 * Tests the fish list screen under Robolectric: the rows chosen for a list and state, the search
 * dialog with its three name scopes and its OK, Cancel and Clear buttons, the intent a row tap
 * sends to the pager, the menu, and each row's icons and thumbnail. The helpers open the screen
 * with list and state extras, read row items straight from the ListView's adapter, and drive the
 * search dialog the way a user would. Each test opens its own screen.
 */
package com.ixnolor.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FishesListTest {

	/**
	 * Sends only the list and state codes; the screen builds its rows from these alone.
	 */
	private static FishesList open(String listCode, String stateCode) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), FishesList.class)
				.putExtra("listCode", listCode).putExtra("stateCode", stateCode);
		return Robolectric.buildActivity(FishesList.class, in).setup().get();
	}

	/**
	 * Reads adapter items by position rather than child views, so rows not yet laid out on screen
	 * are counted as well.
	 */
	private static List<String> names(FishesList screen) {
		ListView list = (ListView) screen.findViewById(R.id.list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(((FishesListRowItem) list.getItemAtPosition(i)).getFishName());
		}
		return names;
	}

	/**
	 * The name must be in the current list; indexOf gives -1 for a missing name.
	 */
	private static FishesListRowItem row(FishesList screen, String name) {
		return ((FishesListRowItem) ((ListView) screen.findViewById(R.id.list))
				.getItemAtPosition(names(screen).indexOf(name)));
	}

	/**
	 * Tells the search icon apart by the drawable resource its background was made from, which
	 * switches between the off and on icons.
	 */
	private static int searchIcon(FishesList screen) {
		return Shadows.shadowOf(screen.findViewById(R.id.btnSearch).getBackground()).getCreatedFromResId();
	}

	/** Opens the search dialog, types text, sets the three scope boxes and taps the button. */
	private static void search(FishesList screen, String text, boolean main, boolean other, boolean sci, int button) {
		screen.findViewById(R.id.btnSearch).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.searchInput)).setText(text);
		((CheckBox) dialog.findViewById(R.id.chkMainName)).setChecked(main);
		((CheckBox) dialog.findViewById(R.id.chkAddName)).setChecked(other);
		((CheckBox) dialog.findViewById(R.id.chkSciName)).setChecked(sci);
		dialog.findViewById(button).performClick();
		// Every button checked here, OK, Cancel and Clear alike, must close the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void showsTheFishOfTheStateAndList() {
		FishesList screen = open("SALTF", "NSW");
		assertEquals("NSW saltwater fish", ((TextView) screen.findViewById(R.id.titlebar)).getText().toString());
		// The filter button is hidden on this list.
		assertEquals(View.GONE, screen.findViewById(R.id.btnFilter).getVisibility());
		List<String> names = names(screen);
		assertTrue(names.containsAll(Arrays.asList("Snapper", "Bream, Yellowfin", "Mulloway")));
		// King George whiting is SALTF only outside NSW, Australian bass is NSW only in FRESHF,
		// and the blue swimmer crab is NSW only in SALTI.
		assertFalse(names.contains("Whiting, King George"));
		assertFalse(names.contains("Australian Bass"));
		assertFalse(names.contains("Crab, Blue Swimmer"));
		// Checks that rows were actually laid out, not only that the adapter has items.
		assertTrue(((ListView) screen.findViewById(R.id.list)).getChildCount() > 0);
	}

	/**
	 * Each search uses one scope: the main name, the other names, then the scientific name. The
	 * icon turns on once a search is applied.
	 */
	@Test
	public void searchesEachScopeAndTurnsTheIconOn() {
		FishesList screen = open("SALTF", "NSW");
		assertEquals(R.drawable.icon_search_off, searchIcon(screen));
		// Hyphens and spaces are ignored on both sides.
		search(screen, " Yellow-fin ", true, false, false, R.id.dialogButtonOK);
		assertEquals(Arrays.asList("Bream, Yellowfin"), names(screen));
		assertEquals(R.drawable.icon_search_on, searchIcon(screen));
		search(screen, "squire", false, true, false, R.id.dialogButtonOK);
		assertEquals(Arrays.asList("Snapper"), names(screen));
		search(screen, "acanthopagrus", false, false, true, R.id.dialogButtonOK);
		// A scientific name search can match several fish; both breams share the searched genus.
		assertEquals(Arrays.asList("Bream, Black", "Bream, Yellowfin"), names(screen));
	}

	@Test
	public void searchMatchingNothingShowsAnEmptyList() {
		FishesList screen = open("SALTF", "NSW");
		// "Squire" is only another name of the snapper, and only the main name is searched.
		search(screen, "squire", true, false, false, R.id.dialogButtonOK);
		assertEquals(0, names(screen).size());
	}

	/**
	 * Cancel keeps the earlier "bream" filter and the on icon even though new text and boxes were
	 * set. Clear restores the whole list and turns the icon off whatever text was typed.
	 */
	@Test
	public void clearBringsBackTheWholeListAndCancelChangesNothing() {
		FishesList screen = open("SALTF", "NSW");
		List<String> all = names(screen);
		search(screen, "bream", true, false, false, R.id.dialogButtonOK);
		search(screen, "snapper", true, true, true, R.id.dialogButtonCancel);
		assertEquals(Arrays.asList("Bream, Black", "Bream, Yellowfin"), names(screen));
		assertEquals(R.drawable.icon_search_on, searchIcon(screen));
		search(screen, "snapper", true, false, false, R.id.dialogButtonClear);
		assertEquals(all, names(screen));
		assertEquals(R.drawable.icon_search_off, searchIcon(screen));
	}

	/**
	 * After filtering to the two breams, tapping position 1 sends BREAY with position 1. The
	 * current lists hold only the filtered rows, in list order, while the full lists are sent as
	 * well.
	 */
	@Test
	public void tappingARowOpensTheFishWithTheLists() {
		FishesList screen = open("SALTF", "NSW");
		search(screen, "bream", true, false, false, R.id.dialogButtonOK);
		ListView list = (ListView) screen.findViewById(R.id.list);
		// Uses child 1 as the clicked view, which relies on both filtered rows being laid out.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent in = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(FishDetailPager.class.getName(), in.getComponent().getClassName());
		assertEquals("BREAY", in.getStringExtra("fishCode"));
		assertEquals("SALTF", in.getStringExtra("listCode"));
		assertEquals("NSW", in.getStringExtra("stateCode"));
		assertEquals(1, in.getIntExtra("position", -1));
		assertEquals(Arrays.asList("BREAB", "BREAY"), in.getStringArrayListExtra("codeListCurrent"));
		assertEquals(Arrays.asList("Bream, Black", "Bream, Yellowfin"), in.getStringArrayListExtra("nameListCurrent"));
		List<String> codes = in.getStringArrayListExtra("codeListFull");
		List<String> fullNames = in.getStringArrayListExtra("nameListFull");
		// The full lists hold every fish of every list and state, with the names as written.
		assertEquals(fullNames.size(), codes.size());
		// BARRA is not in this SALTF NSW list, which shows that the full lists reach beyond the
		// current list and state.
		assertEquals("Barramundi", fullNames.get(codes.indexOf("BARRA")));
		// Full-list names keep the dash form, while the rows show the comma form.
		assertEquals("Bream - Yellowfin", fullNames.get(codes.indexOf("BREAY")));
	}

	@Test
	public void menuOpensDisclaimerAndAbout() {
		// Uses another list and state to show that the menu does not depend on them.
		FishesList screen = open("FRESHF", "ACT");
		Shadows.shadowOf(screen).clickMenuItem(R.id.disclaimer);
		assertEquals(Disclaimer.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		Shadows.shadowOf(screen).clickMenuItem(R.id.about);
		assertEquals(About.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Compares the six icon ids as one string so a failure prints all of them, in this fixed
	 * order: protected, touch death, touch injury, touch sick, eat death, eat sick.
	 */
	private static void assertIcons(FishesListRowItem row, int... icons) {
		assertEquals(Arrays.toString(icons), Arrays.toString(new int[] {row.getProtectedIcon(), row.getTouchDeathIcon(),
				row.getTouchInjuryIcon(), row.getTouchSickIcon(), row.getEatDeathIcon(), row.getEatSickIcon()}));
	}

	@Test
	public void rowsShowProtectedPerStateAndTheDangerIcons() {
		// The placeholder drawable stands for an icon that does not apply.
		int no = R.drawable._no_icon;
		// The freshwater catfish is protected in SA but not in NSW; its injury icon shows in both.
		assertIcons(row(open("FRESHF", "SA"), "Catfish, Freshwater"), R.drawable.icon_protected, no, R.drawable.icon_touch_injury, no, no, no);
		FishesList nsw = open("FRESHF", "NSW");
		assertIcons(row(nsw, "Catfish, Freshwater"), no, no, R.drawable.icon_touch_injury, no, no, no);
		assertIcons(row(nsw, "Bullrout"), no, no, no, R.drawable.icon_touch_sick, no, no);
		assertIcons(row(nsw, "Carp, European"), no, no, no, no, no, no);
		// A fish may carry both a touch and an eat icon; this octopus has the death icon for each.
		assertIcons(row(open("SALTI", "NSW"), "Octopus, Blue-ringed"), no, R.drawable.icon_touch_death, no, no, R.drawable.icon_eat_death, no);
		assertIcons(row(open("SALTF", "QLD"), "Mackerel, Spanish"), no, no, no, no, no, R.drawable.icon_eat_sick);
	}

	/**
	 * A row uses the fish's own thumbnail when it has one, otherwise a generic one. Cherabin gets
	 * the crab placeholder, Redclaw its own image, and SALTF's other whiting the fish placeholder.
	 */
	@Test
	public void fishWithoutImageGetsTheFishOrCrabThumbnail() {
		FishesList freshi = open("FRESHI", "QLD");
		assertEquals(R.drawable.thumb__crab, row(freshi, "Cherabin").getFishThumbnail());
		assertEquals(R.drawable.thumb_crayfish_queensland_redclaw_0, row(freshi, "Redclaw").getFishThumbnail());
		assertEquals(R.drawable.thumb__fish, row(open("SALTF", "SA"), "Whiting, Other").getFishThumbnail());
	}
}
