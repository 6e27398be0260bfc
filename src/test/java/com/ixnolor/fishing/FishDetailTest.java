/*
 * Tests the fish detail screens under Robolectric, both the pager opened from the list and the
 * single page opened by a link, by starting them with the same extras FishesList sends. The static
 * helpers build that intent, find the shown page, read text and visibility, tap a clickable span
 * directly, and read back the latest popup or the next started activity. Each test starts its own
 * activity, so tests share only the constant FISH table. Together they check the state-specific
 * rules, footnote and dictionary popups, fish links, the closed-season panel, the options menu and
 * which sections are hidden when empty.
 */
package com.ixnolor.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FishDetailTest {

	// the fish that the tested pages show or link to, with their codes and names as FishesList sends them
	static final String[] FISH = {
		"ABALB", "Abalone - Blacklip", "AUSBA", "Australian Bass", "AUSTS", "Australian Salmon",
		"BREAB", "Bream - Black", "BREAY", "Bream - Yellowfin", "CORAB", "Coral Trout - Barcheek",
		"CORAT", "Coral Trout - Common", "MORWR", "Morwong - Red", "SNAPR", "Snapper", "TARWH", "Tarwhine",
		"TERAG", "Teraglin", "TOADC", "Toadfish - Common", "WHITK", "Whiting - King George", "WHITO", "Whiting - Other",
	};

	/**
	 * Builds the intent for either detail screen: the fish, list and state codes, the starting
	 * position, and the current and full code and name lists, all taken from FISH. For example,
	 * FISH holds 28 strings, so each list gets 14 entries.
	 */
	static Intent detail(Class<?> screen, String list, String state, String fishCode, int position) {
		ArrayList<String> codes = new ArrayList<String>();
		ArrayList<String> names = new ArrayList<String>();
		// Steps by two so even indexes feed the codes and odd indexes feed the names; FISH must
		// keep an even length.
		for (int i = 0; i < FISH.length; i += 2) {
			codes.add(FISH[i]);
			names.add(FISH[i + 1]);
		}
		Intent in = new Intent(RuntimeEnvironment.getApplication(), screen);
		in.putExtra("listCode", list);
		in.putExtra("stateCode", state);
		in.putExtra("fishCode", fishCode);
		in.putExtra("position", position);
		in.putStringArrayListExtra("codeListCurrent", codes);
		in.putStringArrayListExtra("nameListCurrent", names);
		in.putStringArrayListExtra("codeListFull", codes);
		// The full name list is a separate ArrayList holding the same names, while the full code
		// list is the same object as the current code list.
		in.putStringArrayListExtra("nameListFull", new ArrayList<String>(names));
		return in;
	}

	/** The page of a fish shown alone, as a link or FishesList opens it. */
	static View single(String list, String state, String fishCode) {
		// setup() runs the activity through create, start and resume, so the page is laid out
		// before the fish_detail view is looked up.
		return Robolectric.buildActivity(FishDetailSingle.class, detail(FishDetailSingle.class, list, state, fishCode, 0)).setup().get()
				.findViewById(R.id.fish_detail);
	}

	/**
	 * Returns the view of the fragment the pager's adapter gives for its current position, which
	 * is how the tests read the page being shown after a swipe.
	 */
	static View page(FishDetailPager pager) {
		ViewPager vp = (ViewPager) pager.findViewById(R.id.fish_detail_pager);
		return ((Fragment) vp.getAdapter().instantiateItem(vp, vp.getCurrentItem())).getView();
	}

	/**
	 * Shared by most assertions; the id must name a TextView on the given root, otherwise the cast
	 * throws.
	 */
	static String text(View a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Counts only VISIBLE; both GONE and INVISIBLE read as not shown.
	 */
	static boolean shown(View a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Taps the link that starts at the given words, as LinkMovementMethod would. */
	static void tap(View a, int id, String words) {
		// The text must be a Spanned, so this works only on views whose text was built with spans.
		TextView view = (TextView) a.findViewById(id);
		Spanned text = (Spanned) view.getText();
		// Takes the first occurrence, so the words must first appear where the link starts. For
		// example, "2" first appears as the marker in "Size limit: 30 cm total length2" because
		// "30" has no 2.
		int at = text.toString().indexOf(words);
		// A zero-width range returns every span touching that index; the start check below keeps
		// only the span that begins there, not one that merely ends there.
		for (ClickableSpan link : text.getSpans(at, at, ClickableSpan.class)) {
			if (text.getSpanStart(link) == at) {
				link.onClick(view);
				return;
			}
		}
		// Fails the test when the words are not at the start of any link, rather than passing
		// silently.
		throw new AssertionError("no link at " + words);
	}

	/**
	 * Joins the title and text of the newest popup with "|" so one assertEquals checks both.
	 */
	static String popup() {
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		return ((TextView) content.findViewById(R.id.popup_title)).getText() + "|" + ((TextView) content.findViewById(R.id.popup_text)).getText();
	}

	/**
	 * Takes the next recorded activity start off Robolectric's queue, so successive calls see
	 * successive starts; it is null when nothing was started.
	 */
	static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Position 8 in the lists is SNAPR, so the pager opens on Snapper; moving to item 9 must show
	 * TARWH, Tarwhine, the next pair in FISH.
	 */
	@Test
	public void pagerOpensAtTheTappedFishAndSwipesThroughTheList() {
		FishDetailPager pager = Robolectric.buildActivity(FishDetailPager.class, detail(FishDetailPager.class, "SALTF", "NSW", "SNAPR", 8)).setup().get();
		assertEquals("Snapper", text(page(pager), R.id.titlebar));
		((ViewPager) pager.findViewById(R.id.fish_detail_pager)).setCurrentItem(9);
		assertEquals("Tarwhine", text(page(pager), R.id.titlebar));
	}

	/**
	 * recreate() destroys and rebuilds each activity; the titles and the QLD-only size limit show
	 * that both the fish and the state survive.
	 */
	@Test
	public void pagerAndSingleScreenKeepTheirFishWhenRecreated() {
		FishDetailPager pager = Robolectric.buildActivity(FishDetailPager.class, detail(FishDetailPager.class, "SALTF", "NSW", "SNAPR", 8))
				.setup().recreate().get();
		assertEquals("Snapper", text(page(pager), R.id.titlebar));
		Activity single = Robolectric.buildActivity(FishDetailSingle.class, detail(FishDetailSingle.class, "SALTF", "QLD", "SNAPR", 0))
				.setup().recreate().get();
		// 35 cm is the QLD value, unlike the NSW 30 cm checked below, so this line also proves the
		// state code came through the recreation.
		assertEquals("Size limit: 35 cm total length", text(single.findViewById(R.id.fish_detail), R.id.sizelimit_label));
	}

	/**
	 * The same fish shows different limits per state. A trailing digit such as the "1" after the
	 * scientific name or the "2" after the size limit is a footnote marker, tapped in
	 * footnoteMarkersOpenTheirFootnote.
	 */
	@Test
	public void pageShowsTheRulesOfTheChosenState() {
		View page = single("SALTF", "NSW", "SNAPR");
		assertEquals("Snapper", text(page, R.id.titlebar));
		assertEquals("Chrysophrys auratus1", text(page, R.id.scientificname_label));
		assertEquals(R.drawable.fish_snapper_adult_4, shadowOf(((ImageView) page.findViewById(R.id.fishimage)).getDrawable()).getCreatedFromResId());
		assertEquals("Adult Snapper - about 60 cm ", text(page, R.id.image_label));
		assertEquals(" \u2022 Pink Snapper\n \u2022 Squire\n \u2022 Cockney Bream\n \u2022 Red Bream", text(page, R.id.additionalname_text));
		assertEquals("Size limit: 30 cm total length2", text(page, R.id.sizelimit_label));
		assertEquals("Bag limit: 10|Possession limit: 20", text(page, R.id.baglimit_label) + "|" + text(page, R.id.possessionlimit_label));
		page = single("SALTF", "QLD", "SNAPR");
		assertEquals("Size limit: 35 cm total length", text(page, R.id.sizelimit_label));
		assertEquals("Possession limit: 4, only 1 of which may be over 70 cm", text(page, R.id.possessionlimit_label));
		assertEquals("Closed season:| \u2022 15 July to 15 August", text(page, R.id.closedseason_title) + "|" + text(page, R.id.closedseason_text));
		// QLD gives Snapper a possession limit but no bag limit, so both the bag limit line and
		// the mixed combo panel must be hidden.
		assertFalse(shown(page, R.id.baglimit_label) || shown(page, R.id.mixcombo_panel));
	}

	/**
	 * The closed-season section is an expandable panel: it starts collapsed, and each tap on the
	 * handle toggles the text and swaps the arrow image between down and up.
	 */
	@Test
	public void panelOpensAndClosesFromItsHandleAndTurnsItsArrow() {
		View page = single("SALTF", "QLD", "SNAPR");
		ImageButton handle = (ImageButton) page.findViewById(R.id.closedseason_button);
		assertFalse(shown(page, R.id.closedseason_text));
		handle.performClick();
		assertTrue(shown(page, R.id.closedseason_text));
		assertEquals(R.drawable.icon_up_arrow, shadowOf(handle.getDrawable()).getCreatedFromResId());
		handle.performClick();
		assertFalse(shown(page, R.id.closedseason_text));
		assertEquals(R.drawable.icon_down_arrow, shadowOf(handle.getDrawable()).getCreatedFromResId());
	}

	/**
	 * Tapping a dictionary word inside a label, or the label's own name, opens a popup with its
	 * definition. The bag limit definition names the chosen state in full. The close button must
	 * dismiss the window.
	 */
	@Test
	public void dictionaryWordsAndLimitLabelsOpenTheirDefinition() {
		View page = single("SALTF", "NSW", "SNAPR");
		tap(page, R.id.sizelimit_label, "total length");
		assertEquals("Total length|Measured from the tip of the snout to the end of the tail, with the mouth closed", popup());
		tap(page, R.id.baglimit_label, "Bag limit");
		assertEquals("Bag limit|The most of this species one person may take or keep in one day in New South Wales", popup());
		// Held before tapping close so the dismissed window itself can be checked afterwards.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		window.getContentView().findViewById(R.id.close_button).performClick();
		assertFalse(window.isShowing());
	}

	/**
	 * Each marker digit opens a popup titled with that number in brackets.
	 */
	@Test
	public void footnoteMarkersOpenTheirFootnote() {
		View page = single("SALTF", "NSW", "SNAPR");
		tap(page, R.id.scientificname_label, "1");
		assertEquals("Footnote [1]:|Formerly known as Pagrus auratus.", popup());
		tap(page, R.id.sizelimit_label, "2");
		assertEquals("Footnote [2]:|Measured from the tip of the snout to the end of the tail, with the mouth closed.", popup());
	}

	/**
	 * Fish names inside restriction, exclusion and bag-combo texts link to that fish alone in
	 * FishDetailSingle. The started intent keeps the list and state, sets position 0, and carries
	 * the full list of 14 fish.
	 */
	@Test
	public void fishLinksExcludedFishAndBagCombosOpenThatFishAlone() {
		tap(single("SALTF", "NSW", "TARWH"), R.id.restriction_text, "Snapper");
		Intent link = started();
		assertEquals(FishDetailSingle.class.getName(), link.getComponent().getClassName());
		assertEquals("SNAPR|SALTF|NSW|0|" + FISH.length / 2, link.getStringExtra("fishCode") + "|" + link.getStringExtra("listCode") + "|"
				+ link.getStringExtra("stateCode") + "|" + link.getIntExtra("position", -1) + "|" + link.getStringArrayListExtra("codeListFull").size());
		// The started intent is run as is, so the linked page must work from exactly the extras
		// the link supplies.
		View linked = Robolectric.buildActivity(FishDetailSingle.class, link).setup().get().findViewById(R.id.fish_detail);
		assertEquals("Snapper", text(linked, R.id.titlebar));
		tap(single("SALTF", "SA", "WHITO"), R.id.exclusion_text, "Whiting, King George");
		link = started();
		assertEquals("WHITK|10", link.getStringExtra("fishCode") + "|" + link.getIntExtra("position", -1));
		View page = single("SALTF", "NSW", "BREAB");
		// The asterisk after the bag limit points at the combo list, which names its partner fish
		// in the list screen's "Bream, Yellowfin" form, not FISH's dash form.
		assertEquals("Bag limit: 20*|   \u2022 Bream, Yellowfin\n   \u2022 Tarwhine", text(page, R.id.baglimit_label) + "|" + text(page, R.id.combo_text));
		tap(page, R.id.combo_text, "Tarwhine");
		assertEquals("TARWH", started().getStringExtra("fishCode"));
	}

	/**
	 * Both detail screens offer the same menu; the pager's Disclaimer item and the single screen's
	 * About item each start their screen.
	 */
	@Test
	public void optionsMenuOpensDisclaimerAndAbout() {
		FishDetailPager pager = Robolectric.buildActivity(FishDetailPager.class, detail(FishDetailPager.class, "SALTF", "NSW", "SNAPR", 8)).setup().get();
		shadowOf(pager).clickMenuItem(R.id.disclaimer);
		assertEquals(Disclaimer.class.getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
		Activity single = Robolectric.buildActivity(FishDetailSingle.class, detail(FishDetailSingle.class, "SALTF", "NSW", "SNAPR", 0)).setup().get();
		shadowOf(single).clickMenuItem(R.id.about);
		assertEquals(About.class.getName(), shadowOf(single).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * A page for the SALTF or FRESHF list also takes the rules a fish has under SALTI, but neither
	 * takes the other's rules. For example, ABALB under SALTI shows a bag limit of 2 on SALTF, and
	 * AUSTS under SALTF shows no restrictions on FRESHF, on SALTI or for ACT.
	 */
	@Test
	public void freshfAndSaltfListsTakeEveryListButTheOtherOne() {
		assertEquals("Bag limit: 2", text(single("SALTF", "NSW", "ABALB"), R.id.baglimit_label)); // listed under SALTI
		assertTrue(shown(single("FRESHF", "NSW", "ABALB"), R.id.restrictions_container));
		assertFalse(shown(single("SALTF", "NSW", "AUSBA"), R.id.restrictions_container)); // listed under FRESHF
		assertFalse(shown(single("FRESHF", "NSW", "AUSTS"), R.id.restrictions_container)); // listed under SALTF
		assertFalse(shown(single("SALTI", "NSW", "AUSTS"), R.id.restrictions_container));
		assertFalse(shown(single("SALTF", "ACT", "AUSTS"), R.id.restrictions_container));
	}

	/**
	 * The mixed limit title ends with "^", which the text below repeats before listing the partner
	 * fish, each linked.
	 */
	@Test
	public void mixedLimitComesFromMixComboAndListsThePartners() {
		View page = single("SALTF", "NSW", "SNAPR");
		assertEquals("Mixed daily limit: 10 in total^", text(page, R.id.mixcombo_title));
		assertEquals("^ in combination with other reef fish: \n   \u2022 Morwong, Red\n   \u2022 Teraglin", text(page, R.id.mixcombo_text));
		assertEquals(" \u2022 Reef fish must be landed whole or as a carcass with the skin on", text(page, R.id.restriction_text));
		tap(page, R.id.mixcombo_text, "Teraglin");
		assertEquals("TERAG", started().getStringExtra("fishCode"));
		// For QLD the mixed limit is a possession limit rather than a daily one, so the title
		// wording follows the kind of limit.
		assertEquals("Mixed possession limit: 7 in total^", text(single("SALTF", "QLD", "CORAB"), R.id.mixcombo_title));
	}

	/**
	 * A fish with no limits shows the no-limit label and its danger icons, while every limit,
	 * combo, season and restriction section and each icon that does not apply is hidden.
	 */
	@Test
	public void sectionsWithNothingToShowAreHidden() {
		View page = single("SALTF", "NSW", "TOADC");
		assertEquals("No size or bag limit", text(page, R.id.nolimit_label));
		assertTrue(shown(page, R.id.danger_panel) && shown(page, R.id.eatDeathIcon));
		for (int id : new int[] {R.id.exclusion_panel, R.id.sizelimit_label, R.id.daylimit_label, R.id.baglimit_label,
				R.id.possessionlimit_label, R.id.boatlimit_label, R.id.icon_protected, R.id.combo_panel, R.id.mixcombo_panel,
				R.id.openseason_panel, R.id.closedseason_panel, R.id.restriction_panel, R.id.touchDeathIcon, R.id.eatSickIcon}) {
			assertFalse(shown(page, id));
		}
		// A fish that does have limits must not show the no-limit label.
		assertFalse(shown(single("SALTF", "NSW", "AUSTS"), R.id.nolimit_label));
	}
}
