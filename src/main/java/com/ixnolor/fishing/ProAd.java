/*
 * Shows an upgrade screen made of HTML-formatted text blocks, with a store link, a clickable
 * preview heading and a dismiss button. Tapping the preview heading runs loadFishList to parse the
 * thirteen bundled fishes_N XML resources into parallel code and name lists, then opens
 * FishDetailSinglePro with those lists. The list fields are shared state: the full lists are
 * filled on the first load only, while the current lists are cleared and rebuilt on every load.
 * Dismissing can save a preference flag and then closes the activity.
 */
package com.ixnolor.fishing;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class ProAd  extends Activity {
	
	/**
	 * Codes of the fish that matched the list and state of the latest loadFishList call; index i
	 * lines up with index i of nameListCurrent.
	 */
	ArrayList<String> codeListCurrent = new ArrayList<String>();
	ArrayList<String> nameListCurrent = new ArrayList<String>();
	/**
	 * Code and name of every parsed fish that has a priname, in file order; these are filled only
	 * while isFullArrayLoaded is false, so later calls do not append duplicates.
	 */
	ArrayList<String> codeListFull = new ArrayList<String>();
	ArrayList<String> nameListFull = new ArrayList<String>();
	boolean isFullArrayLoaded = false;
	/**
	 * Parse flags that persist across calls: isNewFishFull marks a fish start tag not yet recorded
	 * in the full lists, and hasGotNameFull marks that its priname was read. Both reset at each
	 * closing fish tag.
	 */
	boolean isNewFishFull = false;
	boolean hasGotNameFull = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	// requestWindowFeature must come before setContentView and setFeatureInt after it, or the
    	// custom title layout is not applied.
    	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.pro_ad);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
        
		// Pro upgrade text.
		String aboutTitle = "", aboutText1 = "", aboutText2 = "", aboutText3 ="", aboutText4 = "";
		
		aboutTitle = "Upgrade to Pro!";
		
		aboutText1 = "Now with more than 650 species, Pro is the way to go! My Fishing Mate Pro is the most comprehensive fishing app for Australian fishing. Upgrade to Pro for:";
    	
    	aboutText2 = "";
    	
    	// Each item starts with a line break and a bullet character; Html.fromHtml turns the
    	// &nbsp; entities into spaces that indent the sub-items.
    	aboutText2 += "<br /> \u2022 no ads";
    
    	aboutText2 += "<br /> \u2022 over 650 species with images";
    	
    	aboutText2 += "<br /> \u2022 detailed additional info for many fish, including:";
    	aboutText2 += "<br /> &nbsp;&nbsp;&nbsp;\u2022 size range";
    	aboutText2 += "<br /> &nbsp;&nbsp;&nbsp;\u2022 identification";
    	aboutText2 += "<br /> &nbsp;&nbsp;&nbsp;\u2022 distribution";
    	aboutText2 += "<br /> &nbsp;&nbsp;&nbsp;\u2022 habitat";
    	aboutText2 += "<br /> &nbsp;&nbsp;&nbsp;\u2022 life cycle";
    	aboutText2 += "<br /> &nbsp;&nbsp;&nbsp;\u2022 diet";
    	aboutText2 += "<br /> &nbsp;&nbsp;&nbsp;\u2022 fishing tips";
    	aboutText2 += "<br /> &nbsp;&nbsp;&nbsp;\u2022 rigs";
    	aboutText2 += "<br /> &nbsp;&nbsp;&nbsp;\u2022 sport rating and info";
    	aboutText2 += "<br /> &nbsp;&nbsp;&nbsp;\u2022 eating rating and info";
    	aboutText2 += "<br /> &nbsp;&nbsp;&nbsp;\u2022 bait rating and info";
    	aboutText2 += "<br /> &nbsp;&nbsp;&nbsp;\u2022 with more exclusive features and additional species coming soon ...";
    	aboutText2 += "<br />... as well as all of the bag, size, and open and closed season rules already in the free version.";
    	aboutText2 += "<br /><br />All of this for less than the price of a bag of frozen prawns. You can't go wrong.";
		
		aboutText3 = "<b>Preview a fish in the Pro version</b><br /><br /><b><a href='https://play.google.com/store/apps/details?id=com.ixnolor.fishing.pro'>Upgrade now!</a></b>";

		aboutText4 = "Happy fishing!";
        
        TextView titleName = (TextView)findViewById(R.id.titlebar);
        titleName.setText(aboutTitle);
        
        TextView aboutText1TV = (TextView)findViewById(R.id.aboutText1);
        aboutText1TV.setText(Html.fromHtml(aboutText1));
        
        TextView aboutText2TV = (TextView)findViewById(R.id.aboutText2);
        aboutText2TV.setText(Html.fromHtml(aboutText2));
        
        TextView aboutText3TV = (TextView)findViewById(R.id.aboutText3);
        // LinkMovementMethod lets taps on the anchor, and on the span attached below, reach their
        // click handlers.
        aboutText3TV.setMovementMethod(LinkMovementMethod.getInstance());
        aboutText3TV.setText(Html.fromHtml(aboutText3));
        
        aboutText3TV.setMovementMethod(LinkMovementMethod.getInstance());

        aboutText3TV.setMovementMethod(LinkMovementMethod.getInstance());
        // The text set from Html.fromHtml is read back as a Spannable so that a click span can be
        // attached over its start.
        Spannable previewSpannable = (Spannable) aboutText3TV.getText();
        ClickableSpan previewClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            	
                // The first tap fills codeListFull and nameListFull with every fish. Later taps
                // leave them unchanged and only rebuild the SALTF/NSW current lists, which are not
                // what gets sent.
                loadFishList("", "SALTF", "NSW", "", false, false, false);
            	
        		Intent in = new Intent(getApplicationContext(), FishDetailSinglePro.class);
				in.putExtra("fishCode", "SNAPR");
				in.putExtra("listCode", "SALTF");
				in.putExtra("stateCode", "NSW");
				in.putExtra("position", 0);
        		// The full lists are passed as both the current and the full lists, together with
        		// fishCode SNAPR at position 0.
        		in.putStringArrayListExtra("codeListCurrent", codeListFull);
        		in.putStringArrayListExtra("nameListCurrent", nameListFull);
        		in.putStringArrayListExtra("codeListFull", codeListFull);
        		in.putStringArrayListExtra("nameListFull", nameListFull);
				startActivity(in);
				
            }
        };
        // Make the "Preview a fish in the Pro version" heading clickable
        previewSpannable.setSpan(previewClickableSpan, 0, 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView aboutText4TV = (TextView)findViewById(R.id.aboutText4);
        aboutText4TV.setText(Html.fromHtml(aboutText4));	

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        
        Button btnDismiss = (Button)findViewById(R.id.btnDismiss);
        final CheckBox chkDontShowAgain = (CheckBox)findViewById(R.id.chkDontShowAgain);
  
        btnDismiss.setOnClickListener(new View.OnClickListener() {
              public void onClick(View view) {
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    // The flag is written only when the box is ticked; dismissing with the box
                    // unticked leaves any earlier value in place.
                    if (chkDontShowAgain.isChecked()) {
                    	prefsEditor.putBoolean("ShowProAd1", true);
                        prefsEditor.commit();
                    }
              	  	new Intent(getApplicationContext(), Main.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  	finish();
              }
        });
	}
    
    // Open page in FB or browser
	public Intent getOpenPlayIntent(ClickableSpan clickableSpan) {
    	// A successful package lookup yields an app-scheme profile URI. A failed lookup throws,
    	// and any exception falls back to a web page URI.
    	Intent intent = null;
        try {
            getPackageManager().getPackageInfo("com.facebook.katana", 0);
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("fb://profile/000000000000000"));
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/ExamplePage"));
        }
        return intent;
    }
	
	// Load the appropriate filtered list
	public void loadFishList(String fishCode, String listCode, String stateCode, String searchText, Boolean isSearchPriName, Boolean isSearchAddName, Boolean isSearchSciname) {
		// tempCode and tempName hold the current fish's code and priname and feed both lists.
		// isThisList and isThisState track whether parsing is inside a matching list and state
		// element. isNewFish stops a fish from being added to the current lists twice.
		String tempCode = "";
		String tempName = "";
		boolean isThisList = false;
		boolean isThisState = false;
		boolean isNewFish = false;
		
		// Only the current lists are cleared; the full lists keep their contents across calls.
		codeListCurrent.clear();
		nameListCurrent.clear();
		
		int numXML = 13;
		String xmlFiles[] = new String[numXML];
		for (int h = 0; h < numXML; h++) {
			// Builds the resource names fishes_0 through fishes_12, which are resolved by name at
			// run time.
			xmlFiles[h] = "fishes_" + h; 
		}
		
		for (int j = 0; j < xmlFiles.length; j++) {
			// getIdentifier returns 0 when no such resource exists, so getXml throws, the catch
			// below reports the error, and the loop moves on to the next file.
			int fileID = getResources().getIdentifier(xmlFiles[j], "xml", getPackageName());
			try {				
				XmlResourceParser fishesParser = getResources().getXml(fileID);
				boolean isProcessed = false;
				// The loop also stops at the closing "fishes" tag, so anything after it in a file
				// is ignored; each of the thirteen files is parsed until then or END_DOCUMENT.
				for (int eventType = fishesParser.getEventType(); (eventType != XmlPullParser.END_DOCUMENT && !isProcessed); eventType = fishesParser.next()) {
					String elementName;
					switch (eventType){
						case XmlPullParser.START_TAG:   
						elementName = fishesParser.getName();
						
						if (elementName.equalsIgnoreCase("fish")) {
							// getAttributeValue(0) reads the first attribute whatever its name, so
							// the code must be the first attribute of fish.
							tempCode = fishesParser.getAttributeValue(0);
							isNewFishFull = true;
							isNewFish = true;
						}
						if (elementName.equalsIgnoreCase("priname")) { 
							tempName = fishesParser.nextText();
							hasGotNameFull = true;
						}
						// A fish enters the full lists at the first start tag where both its fish
						// tag and its priname have been seen. That is the priname tag itself or a
						// later one, so a fish with no priname is never added.
						if (! isFullArrayLoaded && isNewFishFull && hasGotNameFull) {
							codeListFull.add(tempCode);
							nameListFull.add(tempName);
							isNewFishFull = false;
						}
						
						if (elementName.equalsIgnoreCase("list")) {
							String currentList = fishesParser.getAttributeValue(0);
							if (currentList.equalsIgnoreCase(listCode)) { isThisList = true; }
						} else if (isThisList) {
							if (elementName.equalsIgnoreCase("state")) {
								String currentState = fishesParser.getAttributeValue(0);
								if (currentState.equalsIgnoreCase(stateCode)) { isThisState = true; }
							} else if (isThisState && isNewFish) {
								codeListCurrent.add(tempCode);
								// Hyphen separators are shown as commas, so "A - B" is listed as
								// "A, B"; the full list keeps the original text.
								nameListCurrent.add(tempName.replace(" - ", ", "));
								isNewFish = false;
							}
						}
						break;
						case XmlPullParser.END_TAG:
						elementName = fishesParser.getName();
						// Closing tags clear the flags from inner to outer, so a match in one
						// state, list or fish never carries into the next.
						if (elementName.equalsIgnoreCase("state")) { isThisState = false; }
						if (elementName.equalsIgnoreCase("list")) { isThisState = false; isThisList = false; }
						if (elementName.equalsIgnoreCase("fish")) { isThisState = false; isThisList = false; isNewFish = false; 
																	isNewFishFull = false; hasGotNameFull = false; 
						}
						if (elementName.equalsIgnoreCase("fishes")) { isProcessed = true; }
						break;
					}
				}
				fishesParser.close();
			} catch (Throwable t) {
				// A failure skips only the rest of that file; the files before and after it are
				// still read.
				Toast.makeText(this, "Request failed: " + t.toString(), Toast.LENGTH_LONG).show();
			}
		}
		// Set after all thirteen files, so a file that fails to parse still leaves the full list partly
		// filled and it is never retried.
		if (! isFullArrayLoaded) { isFullArrayLoaded = true; }
	}
}
