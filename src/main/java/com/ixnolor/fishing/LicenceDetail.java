/*
 * Adds or edits one fishing licence stored in the default shared preferences, with each key
 * carrying the licence's slot index as a suffix. onCreate reads the new/edit flag and the index
 * from the launching intent, and in edit mode it loads the stored values into the form. Listeners
 * keep the fields in step with the widgets: the state spinner sets the type text, and for TAS it
 * shows a second spinner whose choice is copied into that text; the date picker writes the expiry
 * Calendar and its text field. Save checks the fields, writes the keys for the index and finishes,
 * delete removes them, and cancel only finishes.
 */
package com.ixnolor.fishing;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

public class LicenceDetail extends Activity {

	/**
	 * Both values come from the intent extras; licenceIdx is the suffix used for every preference
	 * key read, written or removed here.
	 */
	boolean isNewLicence;
	int licenceIdx, counter, licenceCount;
	
	int licenceStateIdx = 0;
	int licenceTypeIdx = 0; 
	
	String licenceName = "";
	String licenceNumber = "";
	String licenceState = "";
	String licenceType = "";
	String licenceExpiryDate = "";
	
	int licenceStartDay, licenceStartMonth, licenceStartYear;
	int licenceExpiryDay, licenceExpiryMonth, licenceExpiryYear;
	int licenceDurationValue, licenceDurationUnit;
	
	/**
	 * These default strings are only parsed to build the date dialog, which is then moved to
	 * licenceExpiryDateTime straight away, so they never decide the date shown.
	 */
	private String startDate = "01";
	private String startMonth = "02";
	private String startYear = "2013";

	private String expiryDate = "01";
	private String expiryMonth = "02";
	private String expiryYear = "2013";

	/**
	 * licenceExpiryDateTime is where the saved expiry comes from, not the text field. For a new
	 * licence it starts at the current time until a date is picked.
	 */
	Calendar licenceStartDateTime = Calendar.getInstance();
	Calendar licenceExpiryDateTime = Calendar.getInstance();
	
	/**
	 * Assigned in onCreate so that PickExpiryDate, a separate inner class, can write the chosen
	 * date into the same field.
	 */
	private EditText licenceStartTV;
	private EditText licenceExpiryTV;
	
    @Override
    public void onCreate(Bundle icicle) {
            super.onCreate(icicle);
            
            // Android requires custom-title features to be requested before setContentView; the
            // title layout is then set after the content view exists.
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    		
            // To obtain/store user's preferences
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            final SharedPreferences.Editor prefsEditor = prefs.edit();

            setContentView(R.layout.licence_detail);
            // Set custom title bar
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
    		
            // Create the adView
    		AdView mAdView = (AdView) findViewById(R.id.adView);
    	    AdRequest adRequest = new AdRequest.Builder().build();
    	    mAdView.loadAd(adRequest);         
    		
            // Retrieve intent for the layout to be loaded
            Intent intent = getIntent();
            // A missing extra defaults to a new licence in slot 0.
            isNewLicence = intent.getBooleanExtra("isNewLicence", true);
            licenceIdx = intent.getIntExtra("licenceIdx", 0);
            
            // Determine layout header
    		TextView titleName = (TextView) findViewById(R.id.titlebar);
    		if (isNewLicence) {
    			titleName.setText("Add fishing licence");
    		} else {
    			titleName.setText("Edit fishing licence");
    			licenceName = prefs.getString("LicenceName_" + licenceIdx, "");
    			licenceState = prefs.getString("LicenceState_" + licenceIdx, "");
    			licenceNumber = prefs.getString("LicenceNumber_" + licenceIdx, "");
    			licenceType = prefs.getString("LicenceType_" + licenceIdx, "");
    			// Months are stored 1-based but Calendar months are 0-based, so a stored 3 (March)
    			// becomes MONTH 2. Missing keys give 1/1/2013.
    			licenceExpiryDay = prefs.getInt("LicenceExpiryDay_" + licenceIdx, 1);
    			licenceExpiryMonth = prefs.getInt("LicenceExpiryMonth_" + licenceIdx, 1);
    			licenceExpiryYear = prefs.getInt("LicenceExpiryYear_" + licenceIdx, 2013);    			
    			licenceExpiryDateTime.set(licenceExpiryYear, licenceExpiryMonth - 1, licenceExpiryDay, 0, 0, 0);		
    		}
    		
    	    ////////////////////////////////////////////////////////////////////////////////
    	    final EditText licenceNameEditTxt = (EditText)findViewById(R.id.licenceNameTxt);
    	    licenceNameEditTxt.setText(licenceName);
    	    
    	    ////////////////////////////////////////////////////////////////////////////////
    	    final EditText licenceNumberEditTxt = (EditText)findViewById(R.id.licenceNumberTxt);
    	    licenceNumberEditTxt.setText(licenceNumber);
    			
    	    ////////////////////////////////////////////////////////////////////////////////
            Spinner licenceStateSpn = (Spinner) findViewById(R.id.licenceStateSpn);
    		ArrayAdapter<CharSequence> stateAdapter = ArrayAdapter.createFromResource(this, 
    				R.array.licence_state_list,	android.R.layout.simple_spinner_item );
    		stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		licenceStateSpn.setAdapter(stateAdapter);
    		if (isNewLicence) {
    			licenceStateSpn.setSelection(0);
    		} else {
        		// getIdxFromState maps an unknown or empty stored state to index 0, so such a
        		// record opens with the first state selected.
        		licenceStateSpn.setSelection(getIdxFromState(licenceState));
    		}
    		
    	    ////////////////////////////////////////////////////////////////////////////////
    	    final TextView licenceTypeTxt = (TextView)findViewById(R.id.licenceTypeTxt);
    	    licenceTypeTxt.setText(licenceType);    	    
    	    final Spinner licenceTypeSpn = (Spinner) findViewById(R.id.licenceTypeSpn);
    		ArrayAdapter<CharSequence> licenceTypeAdapter = ArrayAdapter.createFromResource(this, 
    				R.array.tasmania_licence_types,	android.R.layout.simple_spinner_item );
    		licenceTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		licenceTypeSpn.setAdapter(licenceTypeAdapter);
    		// A new licence has an empty state here, so it takes the else branch and the TAS type
    		// spinner starts hidden.
    		if (licenceState.equalsIgnoreCase("TAS"))
    		{
    			licenceTypeTxt.setVisibility(View.GONE);

    			if (isNewLicence) {
    				licenceTypeSpn.setSelection(0);
    			} else {
    				licenceTypeSpn.setSelection(getIdxFromLicenceType(licenceType));
    			}
    		} else {
    			licenceTypeSpn.setVisibility(View.GONE);
    		}

            ////////////////////////////////////////////////////////////////////////////////
    		licenceExpiryTV = 
	    		(EditText) findViewById(R.id.licenceExpiryDate);
            final EditText licenceExpiryDateTxt = (EditText) findViewById(R.id.licenceExpiryDate);    	
    	    // The text is built as day/month/year without zero padding, the same format
    	    // PickExpiryDate writes. A new licence leaves it empty, and an empty field blocks
    	    // saving until a date is picked.
    	    if (!isNewLicence) {
    	    	licenceExpiryDateTxt.setText(new StringBuilder().append(licenceExpiryDay).append("/")
    	    			.append(licenceExpiryMonth).append("/").append(licenceExpiryYear).toString());
    	    }
    			
        	licenceExpiryDateTxt.setOnClickListener(new View.OnClickListener() {
        
        		@Override
                public void onClick(View v) {
        
        			// With the defaults, the constructor gets 2013, month index 1 and day 1.
        			// updateDate then replaces that with the stored expiry in edit mode, or
        			// today's date for a new licence.
        			DatePickerDialog licenceExpiryDate = new DatePickerDialog(v.getContext(), 
        					new PickExpiryDate(), Integer.parseInt(expiryYear),
        					Integer.parseInt(expiryMonth) - 1, Integer.parseInt(expiryDate));
        
        			licenceExpiryDate.updateDate(licenceExpiryDateTime.get(Calendar.YEAR), 
        					licenceExpiryDateTime.get(Calendar.MONTH), licenceExpiryDateTime.get(Calendar.DAY_OF_MONTH ));
        
        			licenceExpiryDate.show();
        		}
        
        	});
            
        	////////////////////////////////////////////////////////////////////////////////
            /// Add onItemSelectedListener to licenceStateSpn
            licenceStateSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

    			// Positions are taken to follow the order used by getStateFromIdx: NSW, QLD, SA,
    			// TAS, VIC, WA. Every state except TAS shows a fixed type in the text view and
    			// hides the type spinner. A position outside 0 to 5 changes no visibility.
    			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    				licenceStateIdx = position;
    				licenceState = getStateFromIdx(licenceStateIdx);
    				
    				if (position == 0) {
            			licenceTypeTxt.setVisibility(View.VISIBLE);
    	    			licenceTypeTxt.setText("Recreational Fishing Licence");
    	    			licenceTypeSpn.setVisibility(View.GONE);
            		}
            		if (position == 1) {
            			licenceTypeTxt.setVisibility(View.VISIBLE);
    	    			licenceTypeTxt.setText("Stocked Impoundment Permit");
    	    			licenceTypeSpn.setVisibility(View.GONE);
            		}
            		if (position == 2) {
            			licenceTypeTxt.setVisibility(View.VISIBLE);
    	    			licenceTypeTxt.setText("Rock Lobster Pot Registration");
    	    			licenceTypeSpn.setVisibility(View.GONE);
            		}
    				if (position == 3) {
    					licenceTypeSpn.setVisibility(View.VISIBLE);
    					licenceTypeTxt.setVisibility(View.GONE);
    					// Although the text view is hidden for TAS, the spinner's current choice
    					// is copied into it, because saving reads the type only from this text.
    					licenceTypeTxt.setText(getLicenceTypeFromIdx(licenceTypeSpn.getSelectedItemPosition()));
    				}    		
    	    		if (position == 4) {
            			licenceTypeTxt.setVisibility(View.VISIBLE);
    	    			licenceTypeTxt.setText("Recreational Fishing Licence");
    	    			licenceTypeSpn.setVisibility(View.GONE);
            		}
    	    		if (position == 5) {
            			licenceTypeTxt.setVisibility(View.VISIBLE);
    	    			licenceTypeTxt.setText("Recreational Fishing Licence");
    	    			licenceTypeSpn.setVisibility(View.GONE);
            		}
              }

    			public void onNothingSelected(AdapterView<?> parent) {
    			}

        	});
            
        	////////////////////////////////////////////////////////////////////////////////
            /// Add onItemSelectedListener to licenceTypeSpn
        	licenceTypeSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

    			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    				// Keeps the field and the text view in step, so a later save stores the TAS
    				// type shown in the spinner.
    				licenceTypeIdx = position;
    				licenceType = getLicenceTypeFromIdx(licenceTypeIdx);
	    			licenceTypeTxt.setText(licenceType);
              }

    			public void onNothingSelected(AdapterView<?> parent) {
        		}

        	});
        	
        	////////////////////////////////////////////////////////////////////////////////
        	/// saveDialogBtn clicked
        	Button saveDialogBtn = (Button)findViewById(R.id.saveDialogBtn); 
        	saveDialogBtn.setOnClickListener(new View.OnClickListener()
        	{
        		public void onClick(View v)
        		{
        			licenceName = licenceNameEditTxt.getText().toString().trim();
    	    	
        			// If the state listener has never run, licenceStateIdx is still 0 and the
        			// state saved is NSW.
        			licenceState = getStateFromIdx(licenceStateIdx);

        			licenceNumber = licenceNumberEditTxt.getText().toString().trim();

        			// The type is read from the text view whether it is visible or not; for TAS it
        			// holds the spinner choice, copied in whenever TAS or a type is chosen.
        			licenceType = licenceTypeTxt.getText().toString().trim();

        			licenceExpiryDate = licenceExpiryDateTxt.getText().toString().trim();

        			// The checks run in order and stop at the first empty field: a toast explains
        			// it, nothing is written, and the activity stays open for correction.
        			if (licenceName.equalsIgnoreCase("")) {
        				Toast.makeText(getApplicationContext(), "You must enter the licence holder's name.", Toast.LENGTH_LONG).show();
        			} else if (licenceNumber.equalsIgnoreCase("")) {
        				Toast.makeText(getApplicationContext(), "You must enter a licence number.", Toast.LENGTH_LONG).show();
        			} else if (licenceExpiryDate.equalsIgnoreCase("")) {
        				Toast.makeText(getApplicationContext(), "You must enter the licence's expiry date.", Toast.LENGTH_LONG).show();
        			} else {   	    	
        				prefsEditor.putString("LicenceName_" + licenceIdx, licenceName);
        				prefsEditor.putString("LicenceState_" + licenceIdx, licenceState);
        				prefsEditor.putString("LicenceType_" + licenceIdx, licenceType);
        	    	
        				prefsEditor.putString("LicenceNumber_" + licenceIdx, licenceNumber);
        	    	
        				// The date is taken from the Calendar, and the month is turned back to
        				// 1-based. For example, a December pick has MONTH 11 and is stored as 12.
        				prefsEditor.putInt("LicenceExpiryDay_" + licenceIdx, licenceExpiryDateTime.get(Calendar.DAY_OF_MONTH));
        				prefsEditor.putInt("LicenceExpiryMonth_" + licenceIdx, licenceExpiryDateTime.get(Calendar.MONTH) + 1);
        				prefsEditor.putInt("LicenceExpiryYear_" + licenceIdx, licenceExpiryDateTime.get(Calendar.YEAR));     

        				// For a new licence the count is set to this index, so the caller is
        				// expected to pass the next free index; for example, with licences stored
        				// in slots 1 and 2 (count 2) it passes 3.
        				if (isNewLicence)
        					prefsEditor.putInt("LicenceCount", licenceIdx);

        				// commit writes synchronously before finish, so the screen shown next
        				// reads the new values.
        				prefsEditor.commit();
        				
        				finish();
        			}
        		}
        	});            
            
        	////////////////////////////////////////////////////////////////////////////////
        	/// deleteDialogBtn clicked
        	Button deleteDialogBtn = (Button)findViewById(R.id.deleteDialogBtn); 
        	// A new licence has nothing stored to delete, so the button is hidden and gets no
        	// listener.
        	if (isNewLicence) {
        		deleteDialogBtn.setVisibility(View.GONE);
        	} else {
        		deleteDialogBtn.setOnClickListener(new View.OnClickListener()
        		{
        			public void onClick(View v)
        			{
        				// Removes the seven per-index keys that save writes. LicenceCount is left
        				// unchanged.
        				prefsEditor.remove("LicenceName_" + licenceIdx);
        				prefsEditor.remove("LicenceState_" + licenceIdx);
        				prefsEditor.remove("LicenceNumber_" + licenceIdx);
        				prefsEditor.remove("LicenceType_" + licenceIdx);
        				prefsEditor.remove("LicenceExpiryDay_" + licenceIdx);
        				prefsEditor.remove("LicenceExpiryMonth_" + licenceIdx);
        				prefsEditor.remove("LicenceExpiryYear_" + licenceIdx);
        				prefsEditor.commit();
        				
        				finish();
        			}
        		});            
        	}
        	
        	////////////////////////////////////////////////////////////////////////////////
        	/// CancelDialogBtn cancelled
        	Button cancelDialogBtn = (Button)findViewById(R.id.cancelDialogBtn); 
        	cancelDialogBtn.setOnClickListener(new View.OnClickListener()
        	{
        		public void onClick(View v)
        		{
    				// Close the activity without saving
    				finish();
        		}
        	});           
            

    }
    
	////////////////////////////////////////////////////////////////////////////////
	/// Support functions
	////////////////////////////////////////////////////////////////////////////////
	public String getStateFromIdx(int stateIdx) {
		
		String stateName;
		
		// Turns a spinner position into the stored state code. Any index outside 0 to 5 falls back
		// to NSW, matching the fallback in getIdxFromState.
		if (stateIdx == 0)
			stateName = "NSW";
		else if (stateIdx == 1)
			stateName = "QLD";
		else if (stateIdx == 2)
			stateName = "SA";
		else if (stateIdx == 3)
			stateName = "TAS";
		else if (stateIdx == 4)
			stateName = "VIC";
		else if (stateIdx == 5)
			stateName = "WA";
		else
			stateName = "NSW";
		
		return stateName;
	}

	////////////////////////////////////////////////////////////////////////////////	
	public int getIdxFromState(String stateName) {
		
		int stateIdx;
		
		// This is the inverse of getStateFromIdx, matched without regard to case. For example,
		// "tas" gives 3, and an unknown or empty name gives 0.
		if (stateName.equalsIgnoreCase("NSW"))
			stateIdx = 0;
		else if (stateName.equalsIgnoreCase("QLD"))
			stateIdx = 1;
		else if (stateName.equalsIgnoreCase("SA"))
			stateIdx = 2;
		else if (stateName.equalsIgnoreCase("TAS"))
			stateIdx = 3;
		else if (stateName.equalsIgnoreCase("VIC"))
			stateIdx = 4;
		else if (stateName.equalsIgnoreCase("WA"))
			stateIdx = 5;
		else
			stateIdx = 0;
		
		return stateIdx;
	}

	////////////////////////////////////////////////////////////////////////////////	
	public String getLicenceTypeFromIdx(int licenceTypeIdx) {
		
		String licenceType;
		
		// Index 0 and 1 are the two TAS licence types; any other index falls back to the sea
		// licence.
		if (licenceTypeIdx == 0)
			licenceType = "Recreational Sea Fishing Licence";
		else if (licenceTypeIdx == 1)
			licenceType = "Inland Recreational Fishing Licence";
		else
			licenceType = "Recreational Sea Fishing Licence";
		
		return licenceType;
	}

	////////////////////////////////////////////////////////////////////////////////	
	public int getIdxFromLicenceType(String licenceType) {
		
		int licenceTypeIdx;
		
		// This is the inverse of getLicenceTypeFromIdx. A stored type that is not one of the two
		// TAS names, such as a fixed type saved under another state, selects index 0.
		if (licenceType.equalsIgnoreCase("Recreational Sea Fishing Licence"))
			licenceTypeIdx = 0;
		else if (licenceType.equalsIgnoreCase("Inland Recreational Fishing Licence"))
			licenceTypeIdx = 1;
		else
			licenceTypeIdx = 0;
		
		return licenceTypeIdx;
	}

	////////////////////////////////////////////////////////////////////////////////	
	private class PickExpiryDate implements DatePickerDialog.OnDateSetListener {

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {

			// DatePicker gives a 0-based month, which is kept as is in the Calendar and shown
			// 1-based in the text. For example, day 5, month 0, year 2014 is shown as "5/1/2014".
			licenceExpiryDateTime.set(Calendar.YEAR, year);
			licenceExpiryDateTime.set(Calendar.MONTH, month);
			licenceExpiryDateTime.set(Calendar.DAY_OF_MONTH, day);
			
			licenceExpiryTV.setText(new StringBuilder().append(day).append("/").append(month + 1)
					.append("/").append(year).toString());

			view.updateDate(year, month, day);

		}

	}
	
	////////////////////////////////////////////////////////////////////////////////	
	private class PickStartDate implements DatePickerDialog.OnDateSetListener {

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			
			// Sets the start Calendar from the picker and shows the date as day/month/year, with
			// the month shown 1-based as in PickExpiryDate.
			view.updateDate(year, month, day);

			
			licenceStartDateTime.set(Calendar.YEAR, year);
			licenceStartDateTime.set(Calendar.MONTH, month);
			licenceStartDateTime.set(Calendar.DAY_OF_MONTH, day);
			
			licenceStartTV.setText(new StringBuilder().append(day).append("/").append(month + 1)
					.append("/").append(year).toString());
		}
	
	} 
	
}
