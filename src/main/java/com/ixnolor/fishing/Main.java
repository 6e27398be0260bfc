/*
 * The app's main screen. On creation it reads and updates the default shared preferences (the
 * first-run flag, the run count and the saved state index), may start a welcome or promotion
 * screen, loads a banner ad, and wires a state spinner and buttons that start other activities
 * with list and state codes as extras. Each resume rebuilds a licence reminder panel from indexed
 * preference keys. loadFishList walks thirteen XML resources with a pull parser. It fills the
 * current code and name lists for one list and state, and fills the full lists only on its first
 * call. The preview button depends on that first call having run before the full lists are put
 * into its intent.
 */
package com.ixnolor.fishing;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;

public class Main extends Activity {

	// Global variables - START
	ArrayList<String> codeListCurrent = new ArrayList<String>();
	/**
	 * Filled in step with codeListCurrent by loadFishList, so the name at index i belongs to the
	 * code at index i. Both lists are cleared at the start of each load.
	 */
	ArrayList<String> nameListCurrent = new ArrayList<String>();
	
	/**
	 * Appended only while isFullArrayLoaded is false, so they are built once per activity instance
	 * and hold each fish that has a priname element, across all thirteen files.
	 */
	ArrayList<String> codeListFull = new ArrayList<String>();
	ArrayList<String> nameListFull = new ArrayList<String>();
	
	/**
	 * isNewFishFull and hasGotNameFull are fields rather than locals, but the closing fish tag
	 * resets both, so they never carry one fish's state into the next.
	 */
	boolean isFullArrayLoaded = false;
	boolean isNewFishFull = false;
	boolean hasGotNameFull = false;
	
	String listCode = "";
	/**
	 * Set from the spinner's selected state and sent as the stateCode extra by
	 * openFishSelectionList. It stays empty until the spinner listener reports a selection.
	 */
	String stateCode = "";

	/**
	 * Rebuilt from empty on every populateNotifications call, so reminders never pile up across
	 * resumes.
	 */
	String notificationsText = ""; 
	
	/**
	 * currentDateTime is replaced on each resume and reset to midnight per licence.
	 * licenceExpiryDateTime is reused for every licence in turn.
	 */
	Calendar currentDateTime = Calendar.getInstance();
	Calendar nearDateTime = Calendar.getInstance();
	Calendar licenceExpiryDateTime = Calendar.getInstance();
	
	// UI Elements
	LinearLayout notificationsContainer;
	TextView notificationLabel;
	
	// Global variables - END
	
	
	// Start: onCreate
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        
        // Preferences
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // This one editor is also captured by the spinner listener below, which commits through it
        // whenever the state changes.
        final SharedPreferences.Editor prefsEditor = prefs.edit();
        
    	// Welcome screen on first run
        boolean isFirstRun = prefs.getBoolean("FirstRun", false); 
        // A missing key reads as false, so the welcome screen opens over this one on the very
        // first launch. The flag is committed at once so it is shown only that time.
        if (!isFirstRun) {
  		  Intent in = new Intent(getApplicationContext(), Welcome.class);
  		  startActivity(in);
  		  prefsEditor.putBoolean("FirstRun", true);
          prefsEditor.commit();
        }
        
        // Pro ad one
        boolean showProAd1 = prefs.getBoolean("ShowProAd1", false);
        int runCount = prefs.getInt("RunCount", 0);
        // The promotion screen opens only while ShowProAd1 is false and the stored count is a
        // nonzero multiple of 5. The count is read before it is incremented, so the first launch
        // reads 0, and the screen first appears on the sixth launch (read value 5), then the
        // eleventh, and so on.
        if (!showProAd1) {
        	if (runCount != 0) {
	        	if (runCount % 5 == 0) {
	        		Intent in = new Intent(getApplicationContext(), ProAd.class);
	        		startActivity(in);
	        	}
        	}
        }

        // Increment the run count
        runCount++;
        // Incremented and committed on every onCreate, whether or not the promotion screen was
        // shown.
        prefsEditor.putInt("RunCount", runCount);
        prefsEditor.commit();
        
        setContentView(R.layout.main);
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
        
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this);
        
        // AdMob - START
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // AdMob - END
        
        // Title bar manipulation
        TextView titleName = (TextView) findViewById(R.id.titlebar);
        titleName.setText("My Fishing Mate");
    	
        // Retrieve current state
        int spinnerIdx = prefs.getInt("CurrentState", 0);
    	// Keep spinnerIdx within the states list
    	if(spinnerIdx > 7){
    		// Indexes above 7, the last of the eight states, are held at 7 so setSelection gets a
    		// position that exists in the adapter.
    		spinnerIdx = 7;
    	}
    	
        // List of states
        final StatesList[] states = new StatesList[] { 
        		new StatesList("Australian Capital Territory","ACT"),
        		new StatesList("New South Wales","NSW"),
        		new StatesList("Northern Territory","NT"),
        		new StatesList("Queensland","QLD"),
        		new StatesList("South Australia","SA"),
        		new StatesList("Tasmania","TAS"),
        		new StatesList("Victoria","VIC"),
        		new StatesList("Western Australia","WA")
        		};
        
        // State spinner
        final Spinner spinner = (Spinner) findViewById(R.id.spnState);
        // ArrayAdapter shows each item's toString, which StatesList returns as the full name,
        // while the code is read separately through getValue.
        ArrayAdapter<StatesList> adapter = new ArrayAdapter<StatesList> (this, android.R.layout.simple_spinner_item, states);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Restores the index saved by the listener on an earlier run. stateCode is filled only
        // when the listener reports a selection.
        spinner.setSelection(spinnerIdx);
        
        // Buttons
        final Button btnSaltFish = (Button) findViewById(R.id.btnSaltFish);
        final Button btnSaltInvert = (Button) findViewById(R.id.btnSaltInvert);
        final Button btnFreshFish = (Button) findViewById(R.id.btnFreshFish);
        final Button btnFreshInvert = (Button) findViewById(R.id.btnFreshInvert);
        final Button btnLicence = (Button) findViewById(R.id.btnLicence);
        final Button btnPreview = (Button) findViewById(R.id.btnPreview);
        final Button btnUpgrade = (Button) findViewById(R.id.btnUpgrade);
        final Button btnPrivacy = (Button) findViewById(R.id.btnPrivacy);
        
        final TextView SaltFreshSpacer = (TextView) findViewById(R.id.SaltFreshSpacer);
        
        // Setting click listeners
        spinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
        	@Override
        	public void onItemSelected (AdapterView<?> parent, View view, int position, long id) {
        		// The position indexes the same states array that backs the adapter, so the two
        		// stay aligned only while both use this array in this order.
        		StatesList selectedState = states[position];
        		stateCode = selectedState.getValue();
        		
        		// Save to shared prefs 
        		int selectedPosition = spinner.getSelectedItemPosition();
        		prefsEditor.putInt("CurrentState", selectedPosition);
        		prefsEditor.commit();

        		// Hide saltwater buttons for ACT
        		if (stateCode == "ACT") {
        			// For ACT, the spacer and both saltwater buttons are hidden. Any other state
        			// makes them visible again, so switching away from ACT restores them.
        			SaltFreshSpacer.setVisibility(View.GONE);
        			btnSaltFish.setVisibility(View.GONE);
        			btnSaltInvert.setVisibility(View.GONE);
        		} else {
        			SaltFreshSpacer.setVisibility(View.VISIBLE);
        			btnSaltFish.setVisibility(View.VISIBLE);
        			btnSaltInvert.setVisibility(View.VISIBLE);
        		}
        		
        	}
        	
        	@Override
        	public void onNothingSelected (AdapterView<?> parent) {
        		
        	}
        });
        
        // Saltwater Fish Button
        btnSaltFish.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View view) {
                // Each of the four list buttons passes its own list code. The state comes from the
                // stateCode field.
                openFishSelectionList(view, "SALTF");
        	}
        });
        
        // Saltwater Invert Button
        btnSaltInvert.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View view) {
                openFishSelectionList(view, "SALTI");
        	}
        });
        
        // Freshwater Fish Button
        btnFreshFish.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View view) {
                openFishSelectionList(view, "FRESHF");
        	}
        });
        
        // Freshwater Invert Button
        btnFreshInvert.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View view) {
        		openFishSelectionList(view, "FRESHI");
        	}
        });
        
        // Licence Button
        btnLicence.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View view) {
        	    Intent inLicence = new Intent(getApplicationContext(), Licence.class);
        	    startActivity(inLicence);
        	}
        }); 

        // Fish Preview Button
        btnPreview.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View view) {
       		
        		// Loads the NSW saltwater fish list
      		    Main.this.loadFishList("", "SALTF", "NSW", "", false, false, false);

      		    Intent in = new Intent(getApplicationContext(), FishDetailSinglePro.class);	

	        	// Open snapper from the saltwater fish list
      		    in.putExtra("fishCode", "SNAPR");
      		    in.putExtra("listCode", "SALTF");
      		    in.putExtra("stateCode", "NSW");

        		// Start fish at index 0
      		    in.putExtra("position", 0);
        		
        		// Prepare the fish arrays
      		    in.putStringArrayListExtra("codeListCurrent", codeListFull);
      		    in.putStringArrayListExtra("nameListCurrent", nameListFull);

      		    // Full list of fish codes and names
      		    in.putStringArrayListExtra("codeListFull", codeListFull);
      		    in.putStringArrayListExtra("nameListFull", nameListFull);
        		
        		startActivity(in);
        	}
        }); 
        
        
        // Upgrade Button
        btnUpgrade.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View view) {
        	    // An ACTION_VIEW intent with a web address is handled by whatever app the system
        	    // picks for that address, usually a browser.
        	    Intent in = new Intent(Intent.ACTION_VIEW);
        	    in.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ixnolor.fishing.pro"));
        	    startActivity(in);
        	}
        }); 
        

        // Privacy Policy
        btnPrivacy.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View view) {
        	    Intent in = new Intent(Intent.ACTION_VIEW);
        	    in.setData(Uri.parse("http://appreviewdesk.com/app/android-My-Fishing-Mate-Australia#seventh"));
        	    startActivity(in);
        	}
        }); 
    }
	// End: onCreate
	
	// Start: onResume 
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume, not only in onCreate, so licence changes made on another screen
		// show up when the user returns here.
		populateNotifications();
		
	}
	// End: onResume
	
	
	// Populate notifications about licences
	private void populateNotifications() {
		
        // The views are looked up again on each call and kept in fields.
        notificationsContainer = (LinearLayout) findViewById(R.id.notifications_container);
        notificationLabel = (TextView) findViewById(R.id.notification_label);
      
        // Licences
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences.Editor prefsEditor = prefs.edit();
        
        notificationsText = "";
        
        int licenceCount = prefs.getInt("LicenceCount", 0);
        
        // Today is read again on every resume, so a screen kept open past midnight counts from
        // the new day.
        currentDateTime = Calendar.getInstance();
        
        int currentDay = currentDateTime.get(Calendar.DAY_OF_MONTH);
        int currentMonth = currentDateTime.get(Calendar.MONTH);
        int currentYear = currentDateTime.get(Calendar.YEAR);
        
        int nearDay = nearDateTime.get(Calendar.DAY_OF_MONTH);
        int nearMonth = nearDateTime.get(Calendar.MONTH);
        int nearYear = nearDateTime.get(Calendar.YEAR);
        
        // Each index reads one licence's keys. An entry whose stored name is empty adds no
        // message.
        for (int i=0; i<=licenceCount; i++) {
        	int licenceExpiryDay = prefs.getInt("LicenceExpiryDay_"+i, 1);  // Last parameter is default value
        	int licenceExpiryMonth = prefs.getInt("LicenceExpiryMonth_"+i, 1);
        	int licenceExpiryYear = prefs.getInt("LicenceExpiryYear_"+i, 2013);
             	
        	String licenceName = prefs.getString("LicenceName_"+i, "");
    		String licenceState = prefs.getString("LicenceState_"+i, "");
        	String licenceType = prefs.getString("LicenceType_"+i, "");
        	
        	// Both dates are rebuilt at midnight of today for every licence, so the comparisons
        	// below are by calendar day, not by time of day.
        	currentDateTime.set(currentYear, currentMonth, currentDay, 0, 0, 0);
            nearDateTime.set(currentYear, currentMonth, currentDay, 0, 0, 0);
            nearDateTime.add(Calendar.DAY_OF_YEAR, 10);

            // Stored months are 1-based and Calendar months are 0-based, so a stored 3 (March)
            // becomes Calendar value 2.
            licenceExpiryDateTime.set(licenceExpiryYear, licenceExpiryMonth-1, licenceExpiryDay, 0, 0, 0);
            // set() keeps the milliseconds of each Calendar's creation, so both are cleared.
            currentDateTime.set(Calendar.MILLISECOND, 0);
            licenceExpiryDateTime.set(Calendar.MILLISECOND, 0);
            // Both times are at midnight, so the whole days between them are the difference
            // divided by 86,400,000 ms. Example: an expiry 3 days out gives 3. Rounded, so that a
            // daylight-saving change (a 23 or 25 hour day) still counts as a whole day.
            long numOfDays = Math.round((licenceExpiryDateTime.getTimeInMillis()-currentDateTime.getTimeInMillis())/86400000d);
          
        	String messageText = "";
        	
        	if (licenceName != "") {
        		// Compare by date
                if (licenceExpiryDateTime.getTimeInMillis() < currentDateTime.getTimeInMillis()) {	
                	// An expiry before today's midnight counts as expired, however many days ago
                	// it was.
                	messageText = "\u2022 The "+licenceState+" "+licenceType+" for "+licenceName+" has expired.\n";
                }

                if (licenceExpiryDateTime.getTimeInMillis() == currentDateTime.getTimeInMillis()) {	
                	messageText = "\u2022 The "+licenceState+" "+licenceType+" for "+licenceName+" expires today.\n";
                }
 
                if (licenceExpiryDateTime.getTimeInMillis() > currentDateTime.getTimeInMillis()) {
                	// A future expiry 1 day out reads "tomorrow", and 2 to 13 days out reads "in N
                	// days". For example, 5 days gives "will expire in 5 days." At 14 days or
                	// more, no message is added.
                	if (numOfDays == 1) {
                    	messageText = "\u2022 The "+licenceState+" "+licenceType+" for "+licenceName+" will expire tomorrow.\n";
                    } else if (numOfDays < 14) {
                    	messageText = "\u2022 The "+licenceState+" "+licenceType+" for "+licenceName+" will expire in "+numOfDays+" days.\n";
                    } else {
                    	messageText = "";
                    }
                	
                }

        	} 
	        
        	// Compile reminders
        	notificationsText += messageText;
      
        }
        
        if (notificationsText.isEmpty()) {
        	// Make container view gone
        	notificationsContainer.setVisibility(View.GONE);
        } else {
        	// Make container view visible
        	notificationsContainer.setVisibility(View.GONE);
        	// Each message ends in a newline, so trimCharacters removes the last one and the label
        	// has no trailing blank line.
        	notificationsContainer.setVisibility(View.VISIBLE);
        	// Print out notification
        	notificationLabel.setText(trimCharacters(notificationsText, 1));
        }
        
        
	}
	
	
	// Opens selection list
	public void openFishSelectionList(View view, String listCode) {
        // Open the fish list for the chosen list and state
        Intent in = new Intent(getApplicationContext(), FishesList.class);
        // The listCode parameter, not the field of the same name, goes into the extra. stateCode
        // is the field last set by the spinner.
        in.putExtra("listCode", listCode);
        in.putExtra("stateCode", stateCode);
        startActivity(in);
	}
	
    // Used to load options menu content
    @Override public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater inflater = getMenuInflater();
      // Inflates the options menu resource. Returning true makes the menu show.
      inflater.inflate(R.menu.options, menu);
      return true;
    }
    
    // Define what should happen when options menu is clicked
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Disclaimer and About each start their own activity and report the item as handled. Any
        // other id is passed to the superclass, and its result is returned.
        switch (item.getItemId()) {
      case R.id.disclaimer:
    	  Intent inDisclaimer = new Intent(getApplicationContext(), Disclaimer.class);
    	  startActivity(inDisclaimer);
    	  return true;
      case R.id.about:
    	  Intent inAbout = new Intent(getApplicationContext(), About.class);
    	  startActivity(inAbout);
    	  return true;
      default:
          result = super.onOptionsItemSelected(item);
      }
        return result;
    }
    
    // Trims selected number of characters from end of string
    public String trimCharacters(String inputStr, int numOfChars) {
	   // Keeps everything except the last numOfChars characters; for example, "ab\n" with 1 gives
	   // "ab". numOfChars must not exceed the length, or substring throws.
	   return inputStr.substring(0, inputStr.length()-numOfChars);
    }

    // Have a procedure to fill out fish list for loading and searching
    public void loadFishList(String fishCode, String listCode, String stateCode, String searchText
    		, Boolean isSearchPriName, Boolean isSearchAddName, Boolean isSearchSciname) {
    	  
    	// Values to populate
    	String tempCode = "";
    	String tempName = "";
    	
    	// Confirm that list and state require have been reached
    	boolean isThisList = false;
    	// isThisList and isThisState record whether the parser is inside a list and state element
    	// that match the requested codes. isNewFish makes sure a fish is added at most once per
    	// load.
    	boolean isThisState = false;
    	boolean isNewFish = false; // Keeps track if it was a new fish
    	
    	// Clear the arrays
    	codeListCurrent.clear();
    	nameListCurrent.clear();
    	
    	// Let's read the XML
    		int numXML = 13; // Number of fishes_N XML files (fishes_0 to fishes_12)
    	    // Builds the resource names fishes_0 through fishes_12.
    	    String[] xmlFiles = new String[numXML];  
    	    
    	    for (int i = 0; i < numXML; i++) {  
    	        xmlFiles[i] = "fishes_"+i;  
    	    }  
    	    
    	    for (int fileIndex = 0; fileIndex < xmlFiles.length; fileIndex++) {  
    	    	// Reference the resource based on our current index - considering both file name and res location
    	        int fileID = this.getResources().getIdentifier(xmlFiles[fileIndex], "xml", this.getPackageName());  
    	        
    	    	try{
    	    	      XmlResourceParser fishesParser = getResources().getXml(fileID);
    	    		        
    	    	      // Various processing booleans
    	    	      boolean isProcessed = false;
    	    	      
    	    	      // Loop through the whole thing
    	    	      int eventType = fishesParser.getEventType();
    	    	      // Stops at the end of the document or at the closing fishes tag, whichever
    	    	      // comes first.
    	    	      while (eventType != XmlPullParser.END_DOCUMENT && isProcessed == false){
    	    	    	  
    	    	    	  // Evaluate types
    	    	    	  String elementName;
    	    	    	  switch(eventType) {
    	    	    	  	case XmlPullParser.START_TAG:
    	    	    	  		elementName = fishesParser.getName();
    	    	    	  		
    	    	    	  		// New fish entry
    	    	    	  		if (elementName.equalsIgnoreCase("fish")) {
    	    	    	  			// The fish code is taken from the first attribute of the fish
    	    	    	  			// tag, whatever that attribute is named.
    	    	    	  			tempCode = fishesParser.getAttributeValue(0);
    	    	    	  			    	    	  			
    	    	    	  			isNewFishFull = true;
    	    	    	  			
    	    	    	  			// Getting names and full code array
    	    	    	  			isNewFish = true;	
    	    	    	  		}  	    	    	  		
    	    	    	  		if(elementName.equalsIgnoreCase("priname")) {
    	    	    	  			// nextText returns the element's text and moves the parser to
    	    	    	  			// its end tag.
    	    	    	  			tempName = fishesParser.nextText();
    	    	    	  			
    	    	    	  			hasGotNameFull = true;
    	    	    	  		}
    	    	    	  		
    	    	    	  		// Full array fish codes and names
    	    	    	  		if (!isFullArrayLoaded){
    	    	    	  			// A fish enters the full lists at the first start tag after
    	    	    	  			// both its fish tag and its priname have been seen. In
    	    	    	  			// practice that is the priname tag itself, so a fish with no
    	    	    	  			// priname is left out of the full lists.
    	    	    	  			if(isNewFishFull && hasGotNameFull) {
    	    	    	  				codeListFull.add(tempCode);
    	    	    	  				nameListFull.add(tempName);
    	    	    	  				
    	    	    	  				isNewFishFull = false;
    	    	    	  			}
    	    	    	  		}

    	    	    	  		if (elementName.equalsIgnoreCase("list")) {
    	    	    	  			String currentList = fishesParser.getAttributeValue(0);
    	    	    	  			
    	    	    	  			// Lists match by their first attribute, ignoring case, so
    	    	    	  			// "saltf" matches SALTF.
    	    	    	  			if (currentList.equalsIgnoreCase(listCode)){
    	    	    	  				isThisList = true;
    	    	    	  			}
    	    	    	  		} else {
    	    	    	  			if (isThisList) {
    	    	    	  				if (elementName.equalsIgnoreCase("state")) {
    	    	    	  					String currentState = fishesParser.getAttributeValue(0);
    	    	    	  					if (currentState.equalsIgnoreCase(stateCode)) {
    	    	    	  						isThisState = true;
    	    	    	  					}
    	    	    	  				} else {
    	    	    	  					if (isThisState) {
    	    	    	  						// Inside a matching list and state, the first child
    	    	    	  						// start tag adds the current fish, and isNewFish
    	    	    	  						// then blocks any more adds for it. A matching state
    	    	    	  						// with no child element adds nothing.
    	    	    	  						if (isNewFish) {
    	    	    	  							codeListCurrent.add(tempCode);
    	    	    	  							// Display names swap " - " for ", "; for example,
    	    	    	  							// "Bream - Black" becomes "Bream, Black".
    	    	    	  							nameListCurrent.add(tempName.replace(" - ", ", "));
    	    	    	  							isNewFish = false;		
    	    	    	  						}
    	    	    	  					}
    	    	    	  				}
    	    	    	  			}
    	    	    	  		}
    	    	    	  		break;
    	    	    	  	case XmlPullParser.END_TAG:
    	    	    	  		elementName = fishesParser.getName();
    	    	    	  		// Closing a state or a list clears the matching flags, so tags
    	    	    	  		// that come later under another state or list are not treated as
    	    	    	  		// matches.
    	    	    	  		if (elementName.equalsIgnoreCase("state")) {
    	    	    	  			isThisState = false;
    	    	    	  		}
     	    	    	  		if (elementName.equalsIgnoreCase("list")) {
       	    	    	  			isThisList = false;
       	    	    	  			isThisState = false;
    	    	    	  		}
     	    	    	  		// Closing a fish also resets the full-list flags. Without this, a
     	    	    	  		// next fish that has no priname would reuse this fish's name in
     	    	    	  		// the full lists.
     	    	    	  		if(elementName.equalsIgnoreCase("fish")) {
     	    	    	  			// Shortcut to break out of state and list quicker
      	    	    	  			isThisList = false;
      	    	    	  			isThisState = false;
      	    	    	  			isNewFish = false;
      	    	    	  			isNewFishFull = false;
      	    	    	  			hasGotNameFull = false;
    	    	    	  		}
     	    	    	  		if(elementName.equalsIgnoreCase("fishes")) {
     	    	    	  			isProcessed = true;
     	    	    	  		}
    	    	    	  }
    	    	    	  eventType = fishesParser.next();
    	    	      }
    	    	      // The parser is closed only on the normal path. If an exception is thrown,
    	    	      // it jumps straight to the catch.
    	    	      fishesParser.close();
    	    	      
    	    	}
    	    	catch(Throwable t){
    	    		// Any failure in one file shows a toast and moves on to the next file. Entries
    	    		// already added from earlier files stay in the lists.
    	    		Toast.makeText(this, "Request failed: " + t.toString(), Toast.LENGTH_LONG).show();
    	    		}
    	    }
    	    // The full lists are read once, so later calls do not append them again.
    	    isFullArrayLoaded = true;
    	
      }

	/**
	 * Pairs a state's display name with its code. toString returns the display name so the spinner
	 * adapter can show it.
	 */
	class StatesList {
		String spinnerText;
		String value;

		public StatesList(String spinnerText, String value) {
			this.spinnerText = spinnerText;
			this.value = value;
		}
		
		public String getSpinnerText(){ 
			return spinnerText; 
		}

		public String getValue() {
			return value; 
		}
		
		public String toString() {
			return spinnerText; 
		}
	}
	
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {

		}
		
	};


}
