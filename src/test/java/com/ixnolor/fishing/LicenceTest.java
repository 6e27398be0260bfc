/*
 * Tests the licence list (Licence), its cards (LicenceFragment) and the add, edit and delete form
 * (LicenceDetail) under Robolectric. Licences live in the default shared preferences as indexed
 * keys plus LicenceCount, which store writes directly. The tests drive the form's fields,
 * spinners, date picker and buttons, then read the preferences and the rebuilt list. The main
 * looper is idled after clicks and selections so posted work, such as fragment commits, has run
 * before views are read.
 */
package com.ixnolor.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

	/**
	 * The preferences Licence and LicenceDetail read and write; each test starts with them empty,
	 * as the isEmpty check in saveRefusesAnEmptyNameNumberOrDateAndStoresNothing shows.
	 */
	private final SharedPreferences prefs =
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/**
	 * Writes slot i and sets LicenceCount to i. The licence number is "N" plus the slot, so cards
	 * can be matched to slots.
	 */
	private void store(int i, String name, String state, String type, int day, int month, int year) {
		prefs.edit().putString("LicenceName_" + i, name).putString("LicenceState_" + i, state)
				.putString("LicenceType_" + i, type).putString("LicenceNumber_" + i, "N" + i)
				.putInt("LicenceExpiryDay_" + i, day).putInt("LicenceExpiryMonth_" + i, month)
				.putInt("LicenceExpiryYear_" + i, year).putInt("LicenceCount", i).commit();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Runs every task queued on the main looper; without it, spinner callbacks and fragment
	 * transactions may not have run when the test checks the views.
	 */
	private static void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens the form directly, either for a new licence in slot idx or to edit slot idx.
	 */
	private static LicenceDetail detail(boolean isNew, int idx) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), LicenceDetail.class)
				.putExtra("isNewLicence", isNew).putExtra("licenceIdx", idx);
		return Robolectric.buildActivity(LicenceDetail.class, in).setup().get();
	}

	/**
	 * Spinner positions used here are 0, 2, 3 and 4, and the tests show that 3 saves TAS and 4
	 * saves VIC.
	 */
	private static void selectState(LicenceDetail d, int position) {
		((Spinner) d.findViewById(R.id.licenceStateSpn)).setSelection(position);
		idle();
	}

	private static void click(LicenceDetail d, int id) {
		d.findViewById(id).performClick();
		idle();
	}

	/**
	 * Slots 1 and 3 are filled while slot 2 is empty, so exactly two cards appear. A licence
	 * expiring next year gets the tick, and one from 2013 gets the cross. Dates show as
	 * day/month/year without zero padding.
	 */
	@Test
	public void listShowsOneCardPerLicenceWithTickWhileValidAndCrossOnceExpired() {
		int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
		store(1, "Ann Lee", "NSW", "Recreational Fishing Licence", 3, 4, nextYear);
		store(3, "Bo Tan", "VIC", "Recreational Fishing Licence", 1, 2, 2013);
		Licence licence = Robolectric.buildActivity(Licence.class).setup().get();
		idle();

		LinearLayout cards = (LinearLayout) licence.findViewById(R.id.licence_fragment_container);
		assertEquals(2, cards.getChildCount());
		View valid = cards.getChildAt(0);
		assertEquals("Name: Ann Lee", text(valid, R.id.licenceNameTxt));
		assertEquals("Licence: NSW Recreational Fishing Licence", text(valid, R.id.licenceTypeTxt));
		assertEquals("Number: N1", text(valid, R.id.licenceNumberTxt));
		// The expiry label ends with a trailing space.
		assertEquals("Expires: 3/4/" + nextYear + " ", text(valid, R.id.lblTimespan));
		// Drawables are compared by their constant state, since each getDrawable call returns a
		// new object.
		assertEquals(licence.getDrawable(R.drawable.icon_tick).getConstantState(),
				((ImageView) valid.findViewById(R.id.licenceValidityImg)).getDrawable().getConstantState());
		assertEquals(licence.getDrawable(R.drawable.icon_cross).getConstantState(),
				((ImageView) cards.getChildAt(1).findViewById(R.id.licenceValidityImg)).getDrawable().getConstantState());
		assertTrue(text(licence.getWindow().getDecorView(), R.id.licenceLinks).contains("Inland Recreational Fishing Licence"));
	}

	@Test
	public void licenceExpiringTodayKeepsItsTick() {
		Calendar today = Calendar.getInstance();
		store(1, "Ann Lee", "NSW", "Recreational Fishing Licence", today.get(Calendar.DAY_OF_MONTH),
				today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR));
		Licence licence = Robolectric.buildActivity(Licence.class).setup().get();
		// The card is built and its calendars adjusted before it is attached, so these values are
		// in place when its view is created.
		LicenceFragment card = new LicenceFragment(1);
		card.currentDateTime.set(Calendar.MILLISECOND, 999);
		card.licenceExpiryDateTime.set(Calendar.MILLISECOND, 0);
		licence.getSupportFragmentManager().beginTransaction().add(R.id.licence_fragment_container, card).commit();
		idle();
		assertEquals(licence.getDrawable(R.drawable.icon_tick).getConstantState(),
				((ImageView) card.getView().findViewById(R.id.licenceValidityImg)).getDrawable().getConstantState());
	}

	/**
	 * With only slot 2 stored, Add asks for slot 3, count plus one. The new-licence form hides
	 * Delete. After saving, the count is 3 and the list shows two cards, the new one second, once
	 * it resumes.
	 */
	@Test
	public void addSavesTheNewLicenceAndTheListShowsItOnReturn() {
		store(2, "Ann Lee", "NSW", "Recreational Fishing Licence", 3, 4, 2030);
		ActivityController<Licence> list = Robolectric.buildActivity(Licence.class).setup();
		list.get().findViewById(R.id.btn_add).performClick();
		Intent add = Shadows.shadowOf(list.get()).getNextStartedActivity();
		assertTrue(add.getBooleanExtra("isNewLicence", false));
		assertEquals(3, add.getIntExtra("licenceIdx", 0));

		LicenceDetail d = Robolectric.buildActivity(LicenceDetail.class, add).setup().get();
		assertEquals(View.GONE, d.findViewById(R.id.deleteDialogBtn).getVisibility());
		((EditText) d.findViewById(R.id.licenceNameTxt)).setText("Cy Ng");
		((EditText) d.findViewById(R.id.licenceNumberTxt)).setText("V77");
		selectState(d, 4);
		click(d, R.id.licenceExpiryDate);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The date picker's month starts at 0, so month 0 shows as 15/1/2031 and is stored as
		// month 1.
		picker.updateDate(2031, 0, 15);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("15/1/2031", text(d.getWindow().getDecorView(), R.id.licenceExpiryDate));
		click(d, R.id.saveDialogBtn);

		assertTrue(d.isFinishing());
		assertEquals(3, prefs.getInt("LicenceCount", 0));
		assertEquals("VIC", prefs.getString("LicenceState_3", ""));
		assertEquals("Recreational Fishing Licence", prefs.getString("LicenceType_3", ""));
		assertEquals(1, prefs.getInt("LicenceExpiryMonth_3", 0));
		list.pause().resume();
		idle();
		LinearLayout cards = (LinearLayout) list.get().findViewById(R.id.licence_fragment_container);
		assertEquals(2, cards.getChildCount());
		assertEquals("Name: Cy Ng", text(cards.getChildAt(1), R.id.licenceNameTxt));
	}

	/**
	 * Save checks the name, then the number, then the date, and stops at the first one missing. A
	 * name of spaces around text passes. Nothing is written and the form stays open.
	 */
	@Test
	public void saveRefusesAnEmptyNameNumberOrDateAndStoresNothing() {
		LicenceDetail d = detail(true, 1);
		click(d, R.id.saveDialogBtn);
		assertEquals("You must enter the licence holder's name.", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.licenceNameTxt)).setText("  Ann  ");
		click(d, R.id.saveDialogBtn);
		assertEquals("You must enter a licence number.", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.licenceNumberTxt)).setText("N1");
		click(d, R.id.saveDialogBtn);
		assertEquals("You must enter the licence's expiry date.", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isFinishing());
		assertTrue(prefs.getAll().isEmpty());
	}

	/**
	 * The count is raised to 4 with only slot 1 filled. Editing opens that slot's values, with TAS
	 * at state position 3 and the inland type at type position 1. Saving keeps the count at 4
	 * while updating the slot.
	 */
	@Test
	public void editButtonOpensTheLicenceFilledInAndSaveKeepsTheCount() {
		store(1, "Ann Lee", "TAS", "Inland Recreational Fishing Licence", 9, 10, 2030);
		prefs.edit().putInt("LicenceCount", 4).commit();
		Licence licence = Robolectric.buildActivity(Licence.class).setup().get();
		idle();
		licence.findViewById(R.id.edit_button).performClick();
		Intent edit = Shadows.shadowOf(licence).getNextStartedActivity();
		assertFalse(edit.getBooleanExtra("isNewLicence", true));

		LicenceDetail d = Robolectric.buildActivity(LicenceDetail.class, edit).setup().get();
		idle();
		View form = d.getWindow().getDecorView();
		assertEquals("Edit fishing licence", text(form, R.id.titlebar));
		assertEquals("Ann Lee", text(form, R.id.licenceNameTxt));
		assertEquals("N1", text(form, R.id.licenceNumberTxt));
		assertEquals("9/10/2030", text(form, R.id.licenceExpiryDate));
		assertEquals(3, ((Spinner) d.findViewById(R.id.licenceStateSpn)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) d.findViewById(R.id.licenceTypeSpn)).getSelectedItemPosition());
		((EditText) d.findViewById(R.id.licenceNameTxt)).setText("Ann Low");
		click(d, R.id.saveDialogBtn);

		assertEquals("Ann Low", prefs.getString("LicenceName_1", ""));
		assertEquals("Inland Recreational Fishing Licence", prefs.getString("LicenceType_1", ""));
		assertEquals(9, prefs.getInt("LicenceExpiryDay_1", 0));
		assertEquals(4, prefs.getInt("LicenceCount", 0));
	}

	/**
	 * Deleting removes the slot's keys but leaves LicenceCount at 1.
	 */
	@Test
	public void deleteRemovesTheLicence() {
		store(1, "Ann Lee", "NSW", "Recreational Fishing Licence", 3, 4, 2030);
		LicenceDetail d = detail(false, 1);
		click(d, R.id.deleteDialogBtn);
		assertTrue(d.isFinishing());
		assertFalse(prefs.contains("LicenceName_1"));
		assertFalse(prefs.contains("LicenceExpiryYear_1"));
		assertEquals(1, prefs.getInt("LicenceCount", 0));
	}

	/**
	 * Changes in the form, including a new state, are dropped on Cancel.
	 */
	@Test
	public void cancelChangesNothing() {
		store(1, "Ann Lee", "NSW", "Recreational Fishing Licence", 3, 4, 2030);
		LicenceDetail d = detail(false, 1);
		((EditText) d.findViewById(R.id.licenceNameTxt)).setText("Other");
		selectState(d, 2);
		click(d, R.id.cancelDialogBtn);
		assertTrue(d.isFinishing());
		assertEquals("Ann Lee", prefs.getString("LicenceName_1", ""));
		assertEquals("NSW", prefs.getString("LicenceState_1", ""));
	}

	/**
	 * Choosing TAS, then another state, then TAS again must show the type spinner and save the sea
	 * licence type rather than the slot's earlier type.
	 */
	@Test
	public void tasChosenAgainAfterAnotherStateSavesTheTasType() {
		store(1, "Ann Lee", "NSW", "Recreational Fishing Licence", 3, 4, 2030);
		LicenceDetail d = detail(false, 1);
		idle();
		selectState(d, 3);
		selectState(d, 0);
		selectState(d, 3);
		assertEquals(View.VISIBLE, d.findViewById(R.id.licenceTypeSpn).getVisibility());
		click(d, R.id.saveDialogBtn);
		assertEquals("TAS", prefs.getString("LicenceState_1", ""));
		assertEquals("Recreational Sea Fishing Licence", prefs.getString("LicenceType_1", ""));
	}

	/**
	 * After a resume and a recreation there must still be exactly two cards in order, and exactly
	 * two LicenceFragments among the fragment manager's added fragments.
	 */
	@Test
	public void cardsSurviveRecreationAndEachResumeReplacesThem() {
		store(1, "Ann Lee", "NSW", "Recreational Fishing Licence", 3, 4, 2030);
		store(2, "Bo Tan", "VIC", "Recreational Fishing Licence", 1, 2, 2031);
		ActivityController<Licence> list = Robolectric.buildActivity(Licence.class).setup();
		list.pause().resume();
		list.recreate();
		idle();
		LinearLayout cards = (LinearLayout) list.get().findViewById(R.id.licence_fragment_container);
		assertEquals(2, cards.getChildCount());
		assertEquals("Name: Bo Tan", text(cards.getChildAt(1), R.id.licenceNameTxt));
		StringWriter dump = new StringWriter();
		list.get().getSupportFragmentManager().dump("", null, new PrintWriter(dump), null);
		// Cuts the dump at the added-fragments section so fragments listed elsewhere in it are not
		// counted.
		String added = dump.toString().substring(dump.toString().indexOf("Added Fragments:"));
		// Splitting on the fragment name's prefix yields one more piece than there are matches, so
		// two fragments give three pieces.
		assertEquals(2, added.split("LicenceFragment\\{").length - 1);
	}
}
