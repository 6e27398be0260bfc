/*
 * Tests the static information screens, Welcome, About, ProAd and Disclaimer, under Robolectric.
 * Each test builds one screen, checks fixed texts, taps a clickable span and inspects the intent
 * it started, such as web views, mail, the Pro preview and the store page. MainJobsTest supplies
 * the shared checks for the preview intent and the preferences. It also covers what the ProAd
 * dismiss button writes and what a mail link does when no app handles mail.
 */
package com.ixnolor.fishing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

	/**
	 * Reads a TextView on a whole activity, unlike the view-rooted helper in FishDetailTest.
	 */
	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps the link over the given words in a text view and returns the intent it started. */
	static Intent tap(Activity screen, int id, String words) {
		TextView view = (TextView) screen.findViewById(id);
		Spanned text = (Spanned) view.getText();
		int at = text.toString().indexOf(words);
		// Fetches the spans overlapping the whole phrase, and the message names the words when the
		// count is not exactly one.
		ClickableSpan[] spans = text.getSpans(at, at + words.length(), ClickableSpan.class);
		assertEquals(words, 1, spans.length);
		// The single span must cover exactly the words, neither more nor less.
		assertEquals(words, text.getSpanEnd(spans[0]) - text.getSpanStart(spans[0]), words.length());
		spans[0].onClick(view);
		// Returns null when the tap started nothing, which mailLinkWithNoMailAppDoesNothing relies
		// on.
		return shadowOf(screen).getNextStartedActivity();
	}

	/**
	 * Every web or app link is checked as a VIEW action on an exact data string.
	 */
	static void assertView(String url, Intent in) {
		assertEquals(Intent.ACTION_VIEW, in.getAction());
		assertEquals(url, in.getDataString());
	}

	/**
	 * The store page of the Pro app, opened by each "Upgrade now!" link.
	 */
	static final String PLAY = "https://play.google.com/store/apps/details?id=com.ixnolor.fishing.pro";

	/**
	 * Welcome's links cover the Pro preview, the store page, a web page and a mail link. The mail
	 * is a SEND intent whose recipients are an array and whose subject carries the app version.
	 * Dismiss must finish the screen.
	 */
	@Test
	public void welcomeShowsItsTextsAndEachLinkOpensItsIntent() {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		assertEquals("Welcome!!", text(welcome, R.id.titlebar));
		assertTrue(text(welcome, R.id.aboutText1).startsWith("Welcome to My Fishing Mate - the essential app"));
		assertTrue(text(welcome, R.id.aboutText5).contains("over 650 species"));
		MainJobsTest.assertPreview(tap(welcome, R.id.aboutText6, "Preview a fish in the Pro version"));
		assertView(PLAY, tap(welcome, R.id.aboutText6, "Upgrade now!"));
		assertView("https://www.anglerpage.example/fishing", tap(welcome, R.id.facebookText, "www.anglerpage.example/fishing"));
		Intent mail = tap(welcome, R.id.contactText, "mail@anglers.example");
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"mail@anglers.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("My Fishing Mate Android app v1.10", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		welcome.findViewById(R.id.btnDismiss).performClick();
		assertTrue(welcome.isFinishing());
	}

	/**
	 * Once a package with that name is installed, the same link opens the app's own profile URI
	 * instead of the web address.
	 */
	@Test
	public void facebookLinkOpensTheAppWhenInstalled() {
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		assertView("fb://profile/000000000000000", tap(welcome, R.id.facebookText, "www.anglerpage.example/fishing"));
	}

	@Test
	public void mailLinkWithNoMailAppDoesNothing() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		// With activity checking on, Robolectric refuses starts that no installed activity
		// resolves. The test passes only if the mail tap starts nothing and the failure does not
		// escape.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertNull(tap(about, R.id.contactText, "hello@angler.example"));
	}

	/**
	 * ProAd's preview and upgrade links behave like those on Welcome and About.
	 */
	@Test
	public void proAdLinksOpenPreviewAndUpgrade() {
		ProAd ad = Robolectric.buildActivity(ProAd.class).setup().get();
		assertEquals("Upgrade to Pro!", text(ad, R.id.titlebar));
		assertTrue(text(ad, R.id.aboutText1).startsWith("Now with more than 650 species"));
		MainJobsTest.assertPreview(tap(ad, R.id.aboutText3, "Preview a fish in the Pro version"));
		assertView(PLAY, tap(ad, R.id.aboutText3, "Upgrade now!"));
	}

	/**
	 * Dismissing without ticking the box must leave the preference key absent, not false. Ticking
	 * it stores true under that key, and the screen finishes either way.
	 */
	@Test
	public void proAdDismissTickedStopsTheAdUntickedWritesNothing() {
		ProAd unticked = Robolectric.buildActivity(ProAd.class).setup().get();
		unticked.findViewById(R.id.btnDismiss).performClick();
		assertTrue(unticked.isFinishing());
		assertFalse(MainJobsTest.prefs().contains("ShowProAd1"));
		ProAd ticked = Robolectric.buildActivity(ProAd.class).setup().get();
		((CheckBox) ticked.findViewById(R.id.chkDontShowAgain)).setChecked(true);
		ticked.findViewById(R.id.btnDismiss).performClick();
		assertTrue(MainJobsTest.prefs().getBoolean("ShowProAd1", false));
		assertTrue(ticked.isFinishing());
	}

	@Test
	public void aboutShowsItsTextsAndEachLinkOpensItsIntent() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		assertEquals("About My Fishing Mate", text(about, R.id.titlebar));
		assertEquals("My Fishing Mate, version 1.10 ", text(about, R.id.aboutText1));
		assertEquals("Copyright \u00A9 Harbour Studio", text(about, R.id.copyrightText));
		assertView("https://www.facebook.com/AnglerCompApp", tap(about, R.id.facebookText, "www.facebook.com/AnglerCompApp"));
		assertEquals("hello@angler.example", tap(about, R.id.contactText, "hello@angler.example").getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		MainJobsTest.assertPreview(tap(about, R.id.aboutText7, "Preview a fish in the Pro version"));
		assertView(PLAY, tap(about, R.id.aboutText7, "Upgrade now!"));
	}

	/**
	 * The disclaimer's links text must carry exactly nine URL spans, and the New South Wales span
	 * opens the state's rules page.
	 */
	@Test
	public void disclaimerShowsItsTextAndStateLinks() {
		Disclaimer disclaimer = Robolectric.buildActivity(Disclaimer.class).setup().get();
		assertEquals("Disclaimer", text(disclaimer, R.id.titlebar));
		assertTrue(text(disclaimer, R.id.disclaimerText1).startsWith("The content of this app"));
		Spanned links = (Spanned) ((TextView) disclaimer.findViewById(R.id.disclaimerLinks)).getText();
		assertEquals(9, links.getSpans(0, links.length(), URLSpan.class).length);
		assertView("http://www.dpi.nsw.gov.au/fisheries/recreational/regulations", tap(disclaimer, R.id.disclaimerLinks, "New South Wales"));
	}
}
