/*
 * Robolectric tests for the FishDetailSinglePro page, opened from Main's preview button, from
 * Welcome's preview heading, or from an intent built by FishDetailTest.detail. open builds the
 * activity into the page field, which the text and star helpers then read, so open must run before
 * either helper. The tests check the title, which sections are shown or hidden, the rig list built
 * from the data, the names of mixed-limit partners, the star drawables for half ratings and that
 * the fish survives recreation.
 */
package com.ixnolor.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ProPreviewTest {

	/**
	 * Null until open runs; each test replaces it.
	 */
	private FishDetailSinglePro page;

	private void open(Intent in) {
		page = Robolectric.buildActivity(FishDetailSinglePro.class, in).setup().get();
	}

	/** Opens a fish with the extras that Welcome's "Preview a fish in the Pro version" heading sends. */
	private void openFromHeading(String fishCode) {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// tap returns the intent the heading starts; only fishCode is replaced, so any fish opens
		// with the heading's list and state extras.
		open(InfoScreensTest.tap(welcome, R.id.aboutText6, "Preview a fish in the Pro version").putExtra("fishCode", fishCode));
	}

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private int star(int id) {
		// Gives the drawable resource id the star image was created from, to compare with
		// icon_star_on, icon_star_half and icon_star_off.
		return Shadows.shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void previewButtonOpensSnappersProPage() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.btnPreview).performClick();
		Intent in = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(FishDetailSinglePro.class.getName(), in.getComponent().getClassName());
		assertEquals("SNAPR", in.getStringExtra("fishCode"));

		open(in);
		assertEquals("Snapper", text(R.id.titlebar));
		assertEquals(View.VISIBLE, page.findViewById(R.id.additionalinfo_container).getVisibility());
		page.findViewById(R.id.identification_button).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.identification_text).getVisibility());
		assertTrue(text(R.id.identification_text).startsWith("Pink to bronze body"));
		// three rigs from the data: image, text, divider between rigs and none after the last
		LinearLayout rigs = (LinearLayout) page.findViewById(R.id.rigs_text);
		// Three rigs take an image and a text each, plus two dividers: 3 × 2 + 2 = 8.
		assertEquals(8, rigs.getChildCount());
		assertEquals(R.drawable.rig_snapper_sinker_double_dropper_hook_swivel,
				Shadows.shadowOf(((ImageView) rigs.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertTrue(((TextView) rigs.getChildAt(1)).getText().toString().startsWith("Paternoster rig\nTwo dropper"));
		// Child 2 is the divider after the first rig, and child 7 is the last rig's text.
		assertTrue(rigs.getChildAt(2) instanceof ImageView);
		assertTrue(((TextView) rigs.getChildAt(7)).getText().toString().startsWith("Soft plastic\n"));
	}

	@Test
	public void previewHeadingNamesPartnersFromEveryDataFile() {
		openFromHeading("SNAPR");
		// the mixed-limit partners are defined in fishes_7 and fishes_11
		assertEquals("^ in combination with other reef fish: \n   \u2022 Morwong, Red\n   \u2022 Teraglin",
				text(R.id.mixcombo_text));
	}

	@Test
	public void starsShowWholeAndHalfRatings() {
		openFromHeading("SNAPR");
		// sporting 4.5: four on and a half; eating 4: four on, the fifth off; bait 1.5: one on and a half
		int[] sport = { R.id.sport1, R.id.sport2, R.id.sport3, R.id.sport4, R.id.sport5 };
		for (int i = 0; i < 4; i++) {
			assertEquals(R.drawable.icon_star_on, star(sport[i]));
		}
		assertEquals(R.drawable.icon_star_half, star(R.id.sport5));
		assertEquals(R.drawable.icon_star_on, star(R.id.eating4));
		assertEquals(R.drawable.icon_star_off, star(R.id.eating5));
		assertEquals(R.drawable.icon_star_on, star(R.id.bait1));
		assertEquals(R.drawable.icon_star_half, star(R.id.bait2));
		assertEquals(R.drawable.icon_star_off, star(R.id.bait3));
	}

	@Test
	public void fishWithoutProTagsHidesTheProSections() {
		openFromHeading("TERAG");
		assertEquals("Teraglin", text(R.id.titlebar));
		assertEquals(View.VISIBLE, page.findViewById(R.id.restrictions_container).getVisibility());
		// TERAG has no pro tags, so the additional-info section and its spacer are gone while
		// restrictions still show.
		assertEquals(View.GONE, page.findViewById(R.id.additionalinfo_container).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.additionalinfo_spacer).getVisibility());
	}

	@Test
	public void proPageKeepsItsFishWhenRecreated() {
		open(FishDetailTest.detail(FishDetailSinglePro.class, "SALTF", "NSW", "TERAG", 0));
		// recreate() destroys and rebuilds the activity, and the title must still come from the
		// same intent's fish.
		page = Robolectric.buildActivity(FishDetailSinglePro.class, page.getIntent()).setup().recreate().get();
		assertEquals("Teraglin", text(R.id.titlebar));
	}
}
