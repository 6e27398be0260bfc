/*
 * Shows a read-only summary card for one stored licence, chosen by a slot index held in the
 * fragment's arguments. onCreateView reads that licence's preference keys through Licence.context,
 * fills labels whose prefixes are bolded, and shows a cross if the expiry is before today or a
 * tick otherwise. The edit button opens LicenceDetail in edit mode for the same index. The card is
 * built from preferences only when its view is created, so edits show only after the view is
 * created again.
 */
package com.ixnolor.fishing;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Built through an argument constructor, so the lint warning is suppressed. The index is kept in
 * the arguments too, and the framework recreates the fragment through the empty constructor.
 */
@SuppressLint("ValidFragment")
public class LicenceFragment extends Fragment{
	
	String licenceNameInput = "";
	
	String licenceTypeInput = "";
	int licenceTypeSelection = 0;
	
	String licenceNumberInput = "";

	int licenceExpiryDayInput = 1;
	int licenceExpiryMonthInput = 1;
	int licenceExpiryYearInput = 2013;
	
	String licenceName, licenceState, licenceNumber, licenceType;
	int licenceStartDay, licenceStartMonth, licenceStartYear;
	int licenceExpiryDay, licenceExpiryMonth, licenceExpiryYear;
	int licenceDurationValue, licenceDurationUnit;
	
	private int year;
	private int month;
	private int day;
	private DatePicker dpResult;
	
	Calendar currentDateTime = Calendar.getInstance();
	Calendar licenceStartDateTime = Calendar.getInstance();
	Calendar licenceExpiryDateTime = Calendar.getInstance();

	////////////////////////////////////////////////////////////////////////////////
	private String initialDate = "01";
	private String initialMonth = "02";
	private String initialYear = "2013";

	////////////////////////////////////////////////////////////////////////////////
	private EditText licenceStartTV;
	private EditText licenceExpiryTV;
	private DatePickerDialog dialog = null;
	/**
	 * The slot index used as the suffix of every preference key read here, and passed on to
	 * LicenceDetail for editing.
	 */
	private Integer licenceCounter;

	////////////////////////////////////////////////////////////////////////////////
	/// My custom constructor
	////////////////////////////////////////////////////////////////////////////////
	public LicenceFragment() {
	}

	/**
	 * Stores the index in the arguments as well as the field, because onCreateView reads it only
	 * from the arguments.
	 */
	@SuppressLint("ValidFragment")
	public LicenceFragment(Integer licenceCounterItem) {
		this.licenceCounter = licenceCounterItem;
		Bundle args = new Bundle();
		args.putInt("licenceCounter", licenceCounterItem);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Reading from the arguments means a fragment recreated by the framework through the empty
		// constructor still finds its index.
		licenceCounter = getArguments().getInt("licenceCounter");
		
		// Inflate the layout containing a title and body text.
		View view = inflater.inflate(R.layout.licence_fragment, container, false);
		
		// To obtain/store user's preferences
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Licence.context);

	    licenceName = prefs.getString("LicenceName_" + licenceCounter, "");
	    licenceState = prefs.getString("LicenceState_" + licenceCounter, "");
	    licenceNumber = prefs.getString("LicenceNumber_" + licenceCounter, "");
	    licenceType = prefs.getString("LicenceType_" + licenceCounter, "");
	    
	    // Start and duration values are read with their own defaults, but the card shows only the
	    // name, state, type, number and expiry, and the duration text is hidden.
	    licenceStartDay = prefs.getInt("LicenceStartDay_" + licenceCounter, 1);
	    licenceStartMonth = prefs.getInt("LicenceStartMonth_" + licenceCounter, 1);
	    licenceStartYear = prefs.getInt("LicenceStartYear_" + licenceCounter, 2013);
	    
	    licenceExpiryDay = prefs.getInt("LicenceExpiryDay_" + licenceCounter, 1);
	    licenceExpiryMonth = prefs.getInt("LicenceExpiryMonth_" + licenceCounter, 1);
	    licenceExpiryYear = prefs.getInt("LicenceExpiryYear_" + licenceCounter, 2013);
	    
	    licenceDurationValue = prefs.getInt("LicenceDurationValue_" + licenceCounter, 1);
	    licenceDurationUnit = prefs.getInt("LicenceSDurationUnit_" + licenceCounter, 1);
	    
	    ////////////////////////////////////////////////////////////////////////////////
	    TextView licenceNameLbl = (TextView)view.findViewById(R.id.licenceNameTxt);
	    licenceNameLbl.setText("Name: " + licenceName);

	    Spannable licenceNameSpn = (Spannable)licenceNameLbl.getText();
	    // Each span end equals its prefix length, so changing a prefix also needs its number
	    // changed. "Name:" is 5 characters, "Licence:" is 8, "Number:" is 7, and 9 covers
	    // "Expires: " including its space.
	    licenceNameSpn.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

	    ////////////////////////////////////////////////////////////////////////////////
	    TextView licenceTypeLbl = (TextView)view.findViewById(R.id.licenceTypeTxt);
	    licenceTypeLbl.setText("Licence: " + licenceState + " " + licenceType );

	    Spannable licenceTypeSpn = (Spannable)licenceTypeLbl.getText();
	    licenceTypeSpn.setSpan(new StyleSpan(Typeface.BOLD), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    
	    ////////////////////////////////////////////////////////////////////////////////
	    TextView licenceNumberLbl = (TextView)view.findViewById(R.id.licenceNumberTxt);
	    licenceNumberLbl.setText("Number: " + licenceNumber );
	    
	    Spannable licenceNumberSpn = (Spannable)licenceNumberLbl.getText();
	    licenceNumberSpn.setSpan(new StyleSpan(Typeface.BOLD), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

	    ////////////////////////////////////////////////////////////////////////////////
	    TextView licenceTimespanLbl = (TextView)view.findViewById(R.id.lblTimespan);
	    // The stored 1-based month is shown as is, so this matches the d/m/yyyy text written by
	    // LicenceDetail.
	    licenceTimespanLbl.setText("Expires: " + licenceExpiryDay + "/" + licenceExpiryMonth + "/" + licenceExpiryYear + " ");
	    
	    Spannable licenceTimespanSpn = (Spannable)licenceTimespanLbl.getText();
	    licenceTimespanSpn.setSpan(new StyleSpan(Typeface.BOLD), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

	    ////////////////////////////////////////////////////////////////////////////////
	    final TextView licenceDurationTxt = (TextView)view.findViewById(R.id.licenceDurationTxt);
	    licenceDurationTxt.setVisibility(View.GONE);
	    
	    ////////////////////////////////////////////////////////////////////////////////
	    int currentDay = currentDateTime.get(Calendar.DAY_OF_MONTH);
	    int currentMonth = currentDateTime.get(Calendar.MONTH) ;
	    int currentYear = currentDateTime.get(Calendar.YEAR);
	    currentDateTime.set(currentYear, currentMonth, currentDay, 0, 0, 0);
		
		////////////////////////////////////////////////////////////////////////////////
		licenceExpiryDateTime.set(licenceExpiryYear, licenceExpiryMonth-1, licenceExpiryDay, 0, 0, 0);		
		// set() keeps the milliseconds of each Calendar's creation, so both are cleared.
		currentDateTime.set(Calendar.MILLISECOND, 0);
		licenceExpiryDateTime.set(Calendar.MILLISECOND, 0);
		
		ImageView licenceValidityImg = (ImageView)view.findViewById(R.id.licenceValidityImg);
		// The comparison is strict, so a licence expiring today still gets the tick. For example,
		// an expiry of 10/3/2014 shows a tick on 10/3/2014 and a cross from 11/3/2014.
		if (licenceExpiryDateTime.getTimeInMillis() < currentDateTime.getTimeInMillis())
			licenceValidityImg.setImageResource(R.drawable.icon_cross);
		else
			licenceValidityImg.setImageResource(R.drawable.icon_tick);
	        
		////////////////////////////////////////////////////////////////////////////////
	    ImageButton editButton = (ImageButton)view.findViewById(R.id.edit_button);
	    editButton.setOnClickListener(new View.OnClickListener() {
	    	
            @Override
            public void onClick(View clickedView) {
	
	            // Load LicenceDetail activity
	        	Intent inLicenceDetail = new Intent(getActivity().getApplicationContext(),
	        			LicenceDetail.class);
	        	
	        	// These are the same two extras that LicenceDetail reads; false selects edit mode,
	        	// which loads and can delete this slot.
	        	inLicenceDetail.putExtra("isNewLicence", false);
	        	inLicenceDetail.putExtra("licenceIdx", licenceCounter);
	        	startActivity(inLicenceDetail); 
            }
        });

	    return view;
	}	

	////////////////////////////////////////////////////////////////////////////////	
	private class PickExpiryDate implements DatePickerDialog.OnDateSetListener {

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {

			// Moves the picker to the chosen date, copies it into the expiry Calendar, and writes
			// it as day/month/year with the month shown 1-based.
			view.updateDate(year, month, day);

			licenceExpiryDateTime.set(Calendar.YEAR, year);
			licenceExpiryDateTime.set(Calendar.MONTH, month);
			licenceExpiryDateTime.set(Calendar.DAY_OF_MONTH, day);
			
			licenceExpiryTV.setText(new StringBuilder().append(day).append("/").append(month + 1)
					.append("/").append(year).toString());

		}

	}
	
	////////////////////////////////////////////////////////////////////////////////	
	private class PickStartDate implements DatePickerDialog.OnDateSetListener {

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			
			// Works like PickExpiryDate, but for the start Calendar and the start text field.
			view.updateDate(year, month, day);

			
			licenceStartDateTime.set(Calendar.YEAR, year);
			licenceStartDateTime.set(Calendar.MONTH, month);
			licenceStartDateTime.set(Calendar.DAY_OF_MONTH, day);
			
			licenceStartTV.setText(new StringBuilder().append(day).append("/").append(month + 1)
					.append("/").append(year).toString());
		}
	
	} 
	
}
