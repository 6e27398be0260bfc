/*
 * Shows the fishing-licence screen: a custom title bar, an ad banner, a fixed intro text, a
 * clickable HTML list of licence links for each state or territory, and a disclaimer. Saved
 * licences live in the default SharedPreferences under "LicenceCount" and "LicenceName_<i>", and
 * loadFragments turns them into one LicenceFragment card each time the activity resumes. The Add
 * button opens LicenceDetail to create a new licence, and the options menu opens Disclaimer or
 * About. The two date listeners and translateState are helpers that other code in the class can
 * call.
 */
package com.ixnolor.fishing;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

public class Licence extends FragmentActivity  {

	/**
	 * Static reference to the most recently created instance, assigned in onCreate.
	 */
	public static Context context;
	
	// Objects for app settings
	String licenceTitle = "Fishing licence";	
	String licenceText = "If you do not already have the required licence for the type of fishing you are doing, you can purchase one online for your state or territory at the following websites*:";
	String licenceLinks = "";
	String licenceDisclaimer = "* Please note that the websites listed are external websites and all payment processes therein are the responsibility of the relevant state or territory department.";
	
	// Objects for licence add
	private EditText licenceStartTV;
	private EditText licenceExpiryTV;
	/**
	 * The starting value of 4 is replaced by the stored "LicenceCount" (default 0) in onCreate and
	 * again in loadFragments on every resume.
	 */
	int licenceCount = 4;
	int licenceStateIdx = 0;
	String licenceNameInput = "";
	String licenceNumberInput = "";
	String licenceStateInput = "";
	String licenceTypeInput = "";
	
	String licenceName;
	
	// Objects for date pickers
	private String startDate = "01";
	private String startMonth = "02";
	private String startYear = "2013";
	private String expiryDate = "01";
	private String expiryMonth = "02";
	private String expiryYear = "2013";
	/**
	 * getInstance holds the current date and time; the date listeners overwrite only year, month
	 * and day, so the time of day stays as it was at creation.
	 */
	Calendar licenceStartDateTime = Calendar.getInstance();
	Calendar licenceExpiryDateTime = Calendar.getInstance();
	
	
	
	@SuppressWarnings("unused")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Android needs window features requested before setContentView, so this comes first and
		// the custom title layout is applied only after the content view is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		context = this;
	
		// settings
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor prefsEditor = prefs.edit();
						
		setContentView(R.layout.licence);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.licence_titlebar);

		// Get ad banner
	 	AdView mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build(); // Create an ad request
	    mAdView.loadAd(adRequest); // Start loading the ad
	    
		// Set title bar of this activity
	    TextView titleName = (TextView) findViewById(R.id.titlebar);		
	    titleName.setText(licenceTitle);

	    // get references to layout fields
	    Button btnAdd = (Button) findViewById(R.id.btn_add);
	    
	    // Display licence links
	    licenceLinks += "<b>ACT:</b> no licence required";
	    licenceLinks += "<br /><br /><b>NSW:</b> <a href='https://www.licence.nsw.gov.au/gls_portal/LicenceForm.mvc/NewApplication?formId=ecfa7925-86a8-411b-81e8-725d05491d2e&agencyID=23adb6eb-2c36-4169-b365-bf26ef2367f8'>Recreational Fishing Licence</a> for all forms of fishing";
	    licenceLinks += "<br /><br /><b>NT:</b> no licence required";
	    licenceLinks += "<br /><br /><b>QLD:</b>";
	    licenceLinks += "<br /> \u2022 no licence required for tidal waters fishing";
	    licenceLinks += "<br /> \u2022 <a href='https://www.smartservice.qld.gov.au/services/permits/fishing/apply'>Stocked Impoundment Permit</a> for freshwater dam fishing";
	    licenceLinks += "<br /><br /><b>SA:</b>";
	    licenceLinks += "<br /> \u2022 no licence required except for the following equipment:";
	    licenceLinks += "<br /> \u2022 <a href='https://egate.pir.sa.gov.au/FishNet/new/au/gov/sa/pir/piims/html/service/ServiceInsertPage/gui'>Rock Lobster Pot Registration (new)</a>";
	    licenceLinks += "<br /> \u2022 <a href='https://egate.pir.sa.gov.au/FishNet/new/au/gov/sa/pir/fishnet/payment/QuickPay/gui'>Rock Lobster Pot Registration (renewal)</a>";
	    licenceLinks += "<br /><br /><b>TAS:</b>";
	    licenceLinks += "<br /> \u2022 no licence required for line and rod saltwater fishing";
	    licenceLinks += "<br /> \u2022 <a href='https://www.fishing.tas.gov.au/reclicence/'>Recreational Sea Fishing Licence</a> for abalone, rock lobster, scallop, mullet net, beach seine net, graball net, and set line";
	    licenceLinks += "<br /> \u2022 <a href='https://www.ifs.tas.gov.au/ols/purchase-transaction'>Inland Recreational Fishing Licence</a> for inland waters, which includes some river mouths and estuaries";
	    licenceLinks += "<br /><br /><b>VIC:</b> <a href='https://checkout.payments.com.au/dpi_fishing/'>Recreational Fishing Licence</a> for all forms of fishing";
	    licenceLinks += "<br /><br /><b>WA:</b>";
	    licenceLinks += "<br /> \u2022 no licence required for land based saltwater fishing";
	    licenceLinks += "<br /> \u2022 <a href='https://secure.fish.wa.gov.au/fisheries/TCForm.jsp'>Recreational Fishing Licence</a> for boat fishing, rock lobster, abalone, marron, freshwater fishing, and net fishing";
	    
	    TextView licenceTextTV = (TextView) findViewById(R.id.licenceText);
	    licenceTextTV.setText(licenceText);

	    TextView licenceLinksTV = (TextView) findViewById(R.id.licenceLinks);
	    licenceLinksTV.setMovementMethod(LinkMovementMethod.getInstance());	// required to make links clickable
	    // Html.fromHtml turns the anchor tags into link spans, which the movement method set above
	    // makes respond to taps.
	    licenceLinksTV.setText(Html.fromHtml(licenceLinks));
	    
	    TextView licenceDisclaimerTV = (TextView) findViewById(R.id.licenceDisclaimer);
	    licenceDisclaimerTV.setMovementMethod(LinkMovementMethod.getInstance());
	    // The disclaimer is passed as a plain string with no HTML, so it contains no link spans.
	    licenceDisclaimerTV.setText(licenceDisclaimer);
	    
	    // Number of stored licences
	    licenceCount = prefs.getInt("LicenceCount", 0);

	    // Add button functionality
	    btnAdd.setOnClickListener(new View.OnClickListener() {
	    	// Reads licenceCount when the button is clicked, so it sees the value loadFragments
	    	// refreshed on the last resume; with 3 stored licences the new one gets index 4.
	    	public void onClick(View arg0) {

	    		// Create new licence
	    		Intent inLicenceDetail = new Intent(getApplicationContext(), LicenceDetail.class);
	    		inLicenceDetail.putExtra("isNewLicence", true);
	    		inLicenceDetail.putExtra("licenceIdx", licenceCount + 1);
   		
	    		startActivity(inLicenceDetail);
	    	}
	    });
	}

	/**
	 * Runs after onCreate and again on returning from LicenceDetail, so the cards show whatever
	 * was saved there.
	 */
	public void onResume() {
		super.onResume();
		
		loadFragments();
	}
	
	/**
	 * Rebuilds all licence cards from preferences in one transaction, removing earlier cards by
	 * their "licence_<i>" tag so repeated resumes do not stack duplicates.
	 */
	private void loadFragments() {
	    // settings
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    
		licenceCount = prefs.getInt("LicenceCount", 0);

		LinearLayout licenceContainer = (LinearLayout) findViewById(R.id.licence_fragment_container);
		// Clears the container's views before the new fragments are added to it.
		licenceContainer.removeAllViews();
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTrans = fragmentManager.beginTransaction();
		
		// The bound is inclusive, so a count of 2 checks indices 0, 1 and 2.
		for(int i = 0; i<= licenceCount; i++) {			

			licenceName = prefs.getString("LicenceName_" + i, "");
			
			// The card added on an earlier resume, or restored with the activity, is removed.
			Fragment oldFragment = fragmentManager.findFragmentByTag("licence_" + i);
			if (oldFragment != null)
				fragmentTrans.remove(oldFragment);

			// An index with no stored name gets no card; a missing or blank slot is skipped.
			if (!"".equals(licenceName)) {
				LicenceFragment licenceFragment = new LicenceFragment(i);
				fragmentTrans.add(licenceContainer.getId(), licenceFragment, "licence_" + i);
			}
		}
		
		// A single commit applies every remove and add together.
		fragmentTrans.commit();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
	    getMenuInflater().inflate(R.menu.options, menu);
	    return true;
	}
	    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
				
		// Stays true for the two handled menu items; any other item takes its result from the
		// superclass.
		boolean returnVal = true;

	    switch (item.getItemId()) {
	    	 	
	    	case R.id.disclaimer:
	    		
	    		Intent inDisclaimer = new Intent(getApplicationContext(), Disclaimer.class);
	    		
	    	 	startActivity(inDisclaimer);
	    	 	
	    	 	break;
	    		    	 	
	    	case R.id.about:
	    		
	    	 	Intent inAbout = new Intent(getApplicationContext(), About.class);
	    	 	
	    	 	startActivity(inAbout);
	    	 	
	    	 	break;
	    	 	
	    	default:
		        returnVal = super.onOptionsItemSelected(item);
	    }
	    
	    return returnVal;
	}
	

	/**
	 * Date listener for the start date; it stores the chosen date in licenceStartDateTime and
	 * shows it in licenceStartTV.
	 */
	private class PickStartDate implements DatePickerDialog.OnDateSetListener {	
		public void onDateSet(DatePicker datePicker, int year, int month, int day) {
			datePicker.updateDate(year, month, day);
			
			licenceStartDateTime.set(Calendar.YEAR, (year));
			
			licenceStartDateTime.set(Calendar.MONTH, (month));
			
			licenceStartDateTime.set(Calendar.DAY_OF_MONTH, (day));
			
			// Calendar months are zero-based, so the display adds 1: year 2013, month 0, day 5
			// shows as "5/1/2013".
			licenceStartTV.setText(day + "/" + (month + 1) + "/" + year);
		}
	}	

	/**
	 * Same as PickStartDate, but fills licenceExpiryDateTime and licenceExpiryTV.
	 */
	private class PickExpiryDate implements DatePickerDialog.OnDateSetListener {
		public void onDateSet(DatePicker datePicker, int year, int month, int day) {
			datePicker.updateDate(year, month, day);

			licenceExpiryDateTime.set(Calendar.YEAR, (year));
			
			licenceExpiryDateTime.set(Calendar.MONTH, (month));
			
			licenceExpiryDateTime.set(Calendar.DAY_OF_MONTH, (day));

			licenceExpiryTV.setText(day + "/" + (month + 1) + "/" + year);
		}
	}
	
	/**
	 * Maps a state index to its abbreviation: 0 to 5 give NSW, QLD, SA, TAS, VIC and WA, and 10
	 * gives ACT, as the first matching branch wins.
	 */
	public String translateState(int stateIdx) {
		String stateName = "";
		
		if(stateIdx == 10) { stateName = "ACT"; }
		else if(stateIdx == 0) { stateName = "NSW"; }
		else if(stateIdx == 10) { stateName = "NT"; }
		else if(stateIdx == 1) { stateName = "QLD"; }
		else if(stateIdx == 2) { stateName = "SA"; }
		else if(stateIdx == 3) { stateName = "TAS"; }
		else if(stateIdx == 4) { stateName = "VIC"; }
		else if(stateIdx == 5) { stateName = "WA"; }
		
		// Any index without a matching branch returns an empty string.
		return stateName;
	}

}
