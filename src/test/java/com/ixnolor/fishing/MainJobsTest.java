/*
 * Robolectric tests that launch the Main activity and check what it does on start-up and when its
 * buttons and menu are used, judging each path by the intent it starts and the extras it carries.
 * The tests share the app's default SharedPreferences, which prefs exposes and launch seeds before
 * building a new Main, so a preference only affects launches made after it is written. click and
 * the direct shadow calls read the next started activity, so each check consumes exactly one
 * started intent.
 */
package com.ixnolor.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

	/**
	 * Returns the store whose keys these tests read and write: FirstRun, RunCount, ShowProAd1 and
	 * CurrentState.
	 */
	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Launches Main with FirstRun already done and the given run count. */
	static Main launch(int runCount) {
		// commit() writes synchronously, so the values are stored before setup() runs Main;
		// FirstRun true keeps Welcome from opening, unlike the bare launch in
		// freshInstallOpensWelcomeOnce.
		prefs().edit().putBoolean("FirstRun", true).putInt("RunCount", runCount).commit();
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	/**
	 * getNextStartedActivity removes the intent it returns from the queue, so two clicks on the
	 * same button each yield their own intent, and a click that starts nothing yields null.
	 */
	static Intent click(Main main, int buttonId) {
		main.findViewById(buttonId).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/** The preview of Main, Welcome, ProAd and About: snapper from the NSW saltwater list. */
	static void assertPreview(Intent in) {
		assertEquals(FishDetailSinglePro.class.getName(), in.getComponent().getClassName());
		assertEquals("SNAPR", in.getStringExtra("fishCode"));
		assertEquals("SALTF", in.getStringExtra("listCode"));
		assertEquals("NSW", in.getStringExtra("stateCode"));
		assertEquals(0, in.getIntExtra("position", -1));
		// Only checks that the four lists are present; their contents are not compared here.
		for (String list : new String[] {"codeListCurrent", "nameListCurrent", "codeListFull", "nameListFull"}) {
			assertNotNull(list, in.getStringArrayListExtra(list));
		}
	}

	@Test
	public void freshInstallOpensWelcomeOnce() {
		// With empty preferences the first launch opens Welcome and stores FirstRun as true, so
		// the second launch starts nothing.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(Welcome.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(prefs().getBoolean("FirstRun", false));
		Main again = Robolectric.buildActivity(Main.class).setup().get();
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void everyFifthLaunchOpensProAdUntilSwitchedOff() {
		// RunCount 5 opens ProAd and the count is saved as 6; 4 opens nothing; once ShowProAd1 is
		// true, even 10 opens nothing.
		Main fifth = launch(5);
		assertEquals(ProAd.class.getName(), shadowOf(fifth).getNextStartedActivity().getComponent().getClassName());
		assertEquals(6, prefs().getInt("RunCount", 0));
		assertNull(shadowOf(launch(4)).getNextStartedActivity());
		prefs().edit().putBoolean("ShowProAd1", true).commit();
		assertNull(shadowOf(launch(10)).getNextStartedActivity());
	}

	@Test
	public void stateChoiceSurvivesRestartAndActHidesSaltwater() {
		// Stored before the launch so the spinner starts at position 3, where the saltwater
		// buttons are visible.
		prefs().edit().putInt("CurrentState", 3).commit();
		Main main = launch(1);
		Spinner states = (Spinner) main.findViewById(R.id.spnState);
		assertEquals(3, states.getSelectedItemPosition());
		assertEquals(View.VISIBLE, main.findViewById(R.id.btnSaltFish).getVisibility());
		states.setSelection(0);
		// The selection listener is posted to the main looper; idling it runs the listener so
		// CurrentState is saved before it is read back.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, prefs().getInt("CurrentState", -1));
		Main restarted = launch(2);
		assertEquals(0, ((Spinner) restarted.findViewById(R.id.spnState)).getSelectedItemPosition());
		// Position 0, the first state in MainTest's list, hides both saltwater buttons and their
		// spacer while the freshwater buttons stay visible.
		for (int id : new int[] {R.id.btnSaltFish, R.id.btnSaltInvert, R.id.SaltFreshSpacer}) {
			assertEquals(View.GONE, restarted.findViewById(id).getVisibility());
		}
		assertEquals(View.VISIBLE, restarted.findViewById(R.id.btnFreshFish).getVisibility());
	}

	@Test
	public void listButtonsOpenFishesListWithListAndState() {
		prefs().edit().putInt("CurrentState", 6).commit();
		Main main = launch(1);
		// buttons and lists are parallel by index; with CurrentState 6 every button must send
		// stateCode VIC.
		int[] buttons = {R.id.btnSaltFish, R.id.btnSaltInvert, R.id.btnFreshFish, R.id.btnFreshInvert};
		String[] lists = {"SALTF", "SALTI", "FRESHF", "FRESHI"};
		for (int i = 0; i < buttons.length; i++) {
			Intent in = click(main, buttons[i]);
			assertEquals(FishesList.class.getName(), in.getComponent().getClassName());
			assertEquals(lists[i], in.getStringExtra("listCode"));
			assertEquals("VIC", in.getStringExtra("stateCode"));
		}
	}

	@Test
	public void upgradeAndPrivacyOpenTheirPages() {
		Main main = launch(1);
		Intent upgrade = click(main, R.id.btnUpgrade);
		// Both buttons start VIEW intents with fixed web addresses rather than app activities.
		assertEquals(Intent.ACTION_VIEW, upgrade.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.ixnolor.fishing.pro", upgrade.getDataString());
		Intent privacy = click(main, R.id.btnPrivacy);
		assertEquals(Intent.ACTION_VIEW, privacy.getAction());
		assertEquals("http://appreviewdesk.com/app/android-My-Fishing-Mate-Australia#seventh", privacy.getDataString());
	}

	@Test
	public void previewOpensSnapperInProDetail() {
		Main main = launch(1);
		assertPreview(click(main, R.id.btnPreview));
		// A second click gives a fresh intent; the full code list must hold no duplicates, since a
		// set built from it keeps the same size.
		ArrayList<String> codes = click(main, R.id.btnPreview).getStringArrayListExtra("codeListFull");
		assertEquals(new HashSet<String>(codes).size(), codes.size());
	}

	@Test
	public void optionsMenuOpensDisclaimerAndAbout() {
		Main main = launch(1);
		// onCreateOptionsMenu fills the RoboMenu, so items can be selected directly without
		// showing the menu.
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.findItem(R.id.disclaimer));
		assertEquals(Disclaimer.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.onOptionsItemSelected(menu.findItem(R.id.about));
		assertEquals(About.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
