/*
 * Shows a welcome screen whose text blocks are built as HTML strings in onCreate, rendered into
 * TextViews, and made tappable by attaching ClickableSpans at fixed character offsets. The preview
 * span calls loadFishList, which scans the fishes_0 to fishes_12 XML resources with a pull parser
 * to fill the code and name lists held in fields, then hands those lists to FishDetailSinglePro.
 * The Facebook span starts the intent from getOpenFacebookIntent, the contact span starts an email
 * send intent, and the dismiss button finishes the activity. isProVersion is fixed false, so the
 * upgrade blocks stay visible.
 */
package com.ixnolor.fishing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class Welcome extends Activity {

	/**
	 * Parallel lists: index i of a code list and of its name list describe the same fish, so each
	 * pair is cleared and appended together.
	 */
	ArrayList<String> codeListCurrent = new ArrayList<String>();
	ArrayList<String> nameListCurrent = new ArrayList<String>();
	/**
	 * Every fish across all resources in document order; filled only while isFullArrayLoaded is
	 * false, so the first loadFishList call builds these lists and later calls leave them as they
	 * are.
	 */
	ArrayList<String> codeListFull = new ArrayList<String>();
	ArrayList<String> nameListFull = new ArrayList<String>();
	boolean isFullArrayLoaded = false;
	/**
	 * Kept as fields, so this per-fish state lives across parser events; both flags are reset on
	 * each fish end tag.
	 */
	boolean isNewFishFull = false;
	boolean hasGotNameFull = false;
	/**
	 * Sent in the subject line of the contact email.
	 */
	String versionText = "1.10";
	
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		// The custom title feature must be requested before setContentView, and its layout is set
		// only after, through setFeatureInt.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.welcome);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
		
			// Fixed false, so proTxt stays empty and every setVisibility(View.GONE) below is
			// skipped.
			boolean isProVersion = false;
			String proTxt = "";
			if (isProVersion) {
				proTxt = " Pro";
			}
		
			String aboutTitle = "Welcome!!";
			String aboutText1 = "Welcome to <b>My Fishing Mate" + proTxt + "</b> - the essential app for fishing anywhere in Australia!";
			String aboutText2 = "We've been working hard to make this the best Aussie fishing app available, but there's always more to do! So if you find any errors in the app or the information, please send us an email with the details - we want to fix it for the next release. The app is continually improving and evolving - there are many great features coming, so please enable automatic updates in the Play Store, or check back often ... or better yet, join the Facebook page to keep up to date with the latest news. And if there are any features you would like in the app, we want to hear about them ... email us! Our goal is to make this the app that you can't go fishing without!";
			String facebookText = "";
			String contactText = "";
			String aboutText3 = "<b>My Fishing Mate Pro has now been released!</b>";
			String aboutText4 = "Upgrade to My Fishing Mate Pro for exclusive extra features and information:";
			String aboutText5 = "";
			
			String aboutText6 = "<b>Preview a fish in the Pro version</b><br /><br /><b><a href='https://play.google.com/store/apps/details?id=com.ixnolor.fishing.pro'>Upgrade now!</a></b>";
			// Builds a bullet list in HTML, with br tags for line breaks and nbsp runs to indent
			// the sub-items.
			aboutText5 += " \u2022 no ads";
			aboutText5 += "<br /> \u2022 over 650 species";
			aboutText5 += "<br /> \u2022 detailed additional information for many species, including:";
			aboutText5 += "<br /> &nbsp;&nbsp;&nbsp;\u2022 size range";
			aboutText5 += "<br /> &nbsp;&nbsp;&nbsp;\u2022 identification";
			aboutText5 += "<br /> &nbsp;&nbsp;&nbsp;\u2022 distribution";
			aboutText5 += "<br /> &nbsp;&nbsp;&nbsp;\u2022 habitat";
			aboutText5 += "<br /> &nbsp;&nbsp;&nbsp;\u2022 life cycle";
			aboutText5 += "<br /> &nbsp;&nbsp;&nbsp;\u2022 diet";
			aboutText5 += "<br /> &nbsp;&nbsp;&nbsp;\u2022 fishing tips";
			aboutText5 += "<br /> &nbsp;&nbsp;&nbsp;\u2022 rigs";
			aboutText5 += "<br /> &nbsp;&nbsp;&nbsp;\u2022 sport rating and info";
			aboutText5 += "<br /> &nbsp;&nbsp;&nbsp;\u2022 eating rating and info";
			aboutText5 += "<br /> &nbsp;&nbsp;&nbsp;\u2022 bait rating and info";
			aboutText5 += "<br /> \u2022 and more exclusive features and additional species coming soon";
			aboutText5 += "<br />... as well as all of the bag, size, open and closed season rules in the free version.";
			
			TextView titleName = (TextView) findViewById(R.id.titlebar);
    		titleName.setText(aboutTitle);
    		
			TextView aboutText1TV = (TextView) findViewById(R.id.aboutText1);
			aboutText1TV.setText(Html.fromHtml(aboutText1));

			TextView aboutText2TV = (TextView) findViewById(R.id.aboutText2);
			aboutText2TV.setText(Html.fromHtml(aboutText2));
			
			TextView aboutText3TV = (TextView) findViewById(R.id.aboutText3);
			aboutText3TV.setText(Html.fromHtml(aboutText3));
			if (isProVersion) aboutText3TV.setVisibility(View.GONE);
			
			TextView aboutText4TV = (TextView) findViewById(R.id.aboutText4);
			aboutText4TV.setText(Html.fromHtml(aboutText4));
			if (isProVersion) aboutText4TV.setVisibility(View.GONE);
			
			TextView aboutText5TV = (TextView) findViewById(R.id.aboutText5);
			aboutText5TV.setText(Html.fromHtml(aboutText5));
			if (isProVersion) aboutText5TV.setVisibility(View.GONE);
			
			TextView aboutText6TV = (TextView) findViewById(R.id.aboutText6);
			aboutText6TV.setText(Html.fromHtml(aboutText6));
			// LinkMovementMethod is what routes taps on the text to its ClickableSpans.
			aboutText6TV.setMovementMethod(LinkMovementMethod.getInstance());
			aboutText6TV.setMovementMethod(LinkMovementMethod.getInstance());
			
			// The cast relies on setMovementMethod having been called first, which makes the
			// TextView keep its text as a Spannable.
			Spannable previewSpannable = (Spannable) aboutText6TV.getText();
	    	ClickableSpan previewClickableSpan = new ClickableSpan() {
	      	  @Override
	      	  public void onClick(View widget) {
	      		// Loads with list SALTF and state NSW; on the first call this also builds the full
	      		// lists that the intent below sends.
	      		loadFishList("","SALTF","NSW","",false,false,false);
	      		Intent in = new Intent(getApplicationContext(), FishDetailSinglePro.class);
	      		in.putExtra("fishCode", "SNAPR");
	      		in.putExtra("listCode", "SALTF");	      	  
	      		in.putExtra("stateCode", "NSW");
	      		in.putExtra("position", 0);				      		
	      		// The full lists are passed as the current lists too, so the detail screen gets
	      		// every fish rather than only the SALTF and NSW subset.
	      		in.putStringArrayListExtra("codeListCurrent", codeListFull);
	      		in.putStringArrayListExtra("nameListCurrent", nameListFull);
	      		in.putStringArrayListExtra("codeListFull", codeListFull);
	      		in.putStringArrayListExtra("nameListFull", nameListFull);
	      		startActivity(in);
	      	  }
	      	};
	      	// the span covers the "Preview a fish in the Pro version" heading
	      	previewSpannable.setSpan(previewClickableSpan, 0, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	      	if (isProVersion) aboutText6TV.setVisibility(View.GONE);
			
			facebookText += "<b>Facebook:</b>";
			facebookText += "<br />www.anglerpage.example/fishing";
			
			TextView facebookTextTV = (TextView) findViewById(R.id.facebookText);
			facebookTextTV.setText(Html.fromHtml(facebookText));
			facebookTextTV.setMovementMethod(LinkMovementMethod.getInstance());
			
			Spannable facebookSpannable = (Spannable) facebookTextTV.getText();
	    	ClickableSpan facebookClickableSpan = new ClickableSpan() {
	      	  @Override
	      	  public void onClick(View widget) {
	      		Intent facebookIntent = getOpenFacebookIntent(this);
	      		startActivity(facebookIntent);
	      	  }
	      	};
	      	// Html.fromHtml turns the break into a newline, so "Facebook:" fills indices 0 to 8,
	      	// the newline is 9, and the 30-character address runs from 10 to 40.
	      	facebookSpannable.setSpan(facebookClickableSpan, 10, 40, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			contactText += "<b>Contact:</b>";
			contactText += "<br />mail@anglers.example";
			
			TextView contactTextTV = (TextView) findViewById(R.id.contactText);
			contactTextTV.setText(Html.fromHtml(contactText));
			contactTextTV.setMovementMethod(LinkMovementMethod.getInstance());
			
			Spannable emailSpannable = (Spannable) contactTextTV.getText();
	    	ClickableSpan emailClickableSpan = new ClickableSpan() {
	      	  @Override
	      	  public void onClick(View widget) {
	      		// If no app can handle the send intent, ActivityNotFoundException is caught and
	      		// the tap does nothing.
	      		try {
	                Intent emailIntent = new Intent(Intent.ACTION_SEND);
	                String[] aEmailList = { "mail@anglers.example" };
	                emailIntent.putExtra(Intent.EXTRA_EMAIL, aEmailList);
	                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "My Fishing Mate Android app v" + versionText);
	                emailIntent.setType("plain/text");
	                startActivity(emailIntent);
	            } catch (ActivityNotFoundException ex) {
	            	
	            }
	      	  }
	      	};
	      	// "Contact:" fills indices 0 to 7 and the newline is 8, so the 20-character email
	      	// address spans 9 to 29.
	      	emailSpannable.setSpan(emailClickableSpan, 9, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			Button btnDismiss = (Button) findViewById(R.id.btnDismiss);
			btnDismiss.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent in = new Intent(getApplicationContext(), Main.class);
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Finishing pops this screen, returning to whatever activity is beneath it.
					finish();
				}
			});
	}
	
	/**
	 * Returns an intent for the Facebook app when its package is installed, or else for the web
	 * page.
	 */
	public Intent getOpenFacebookIntent(ClickableSpan clickableSpan) {
		
		Intent intent;
		try {
		  // getPackageInfo throws NameNotFoundException when the package is absent, which the
		  // catch turns into the web fallback.
		  getPackageManager().getPackageInfo("com.facebook.katana", 0);
		  intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/000000000000000")); 
		}
		catch (Exception e) {
			  intent =  new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.anglerpage.example/fishing"));
		}
		
		return intent;
		
	}
	
	/**
	 * Builds the same intent, by the same installed-package check, as getOpenFacebookIntent.
	 */
	public Intent getOpenPlayIntent(ClickableSpan clickableSpan) {
		
		Intent intent;
		try {
		  getPackageManager().getPackageInfo("com.facebook.katana", 0);
		  intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/000000000000000")); 
		}
		catch (Exception e) {
			  intent =  new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.anglerpage.example/fishing"));
		}
		
		return intent;
		
	}
	
	/**
	 * Rebuilds codeListCurrent and nameListCurrent from the thirteen XML resources fishes_0 to fishes_12
	 * for the given list and state, and fills the full lists on the first call only. Only listCode
	 * and stateCode are used to filter.
	 */
	public void loadFishList(String fishCode, String listCode, String stateCode, String searchText, Boolean isSearchPriName, Boolean isSearchAddName, Boolean isSearchSciName) {
    		
		// These hold the latest fish code and name across parser events, so a name read in one tag
		// is still available when a later tag triggers the add.
		String tempCode = "";
		String tempName = "";
		boolean isThisList = false;
		boolean isThisState = false;
		boolean isNewFish = false;
    	
	    codeListCurrent.clear();
	    nameListCurrent.clear();
	    
	    // Produces resource names fishes_0 through fishes_12, which are looked up by name below.
	    int numXML = 13;
	    String[] xmlFiles = new String[numXML];
	    for (int i = 0; i < numXML; i++) {
	    	xmlFiles[i] = "fishes_" + i;
	    }
	    
    			for (int fileIndex = 0; fileIndex < xmlFiles.length; fileIndex++) {
    					
    					// getIdentifier returns 0 for a missing name; getXml then throws, and the
    					// catch shows a toast and moves to the next file.
    					int fileID = getResources().getIdentifier(xmlFiles[fileIndex], "xml", getPackageName());
    					
    					try {
    						
							XmlResourceParser fishesParser = getResources().getXml(fileID);
							boolean isProcessed = false;
							
							int eventType = fishesParser.getEventType();
							
							// Stops at the end of the document or, earlier, at the closing fishes
							// tag.
							while (eventType != XmlPullParser.END_DOCUMENT && !isProcessed) {
							
    							String elementName;
    							
								switch (eventType) {
	    							
		    						case XmlPullParser.END_DOCUMENT :						
		    							break;
		    							
		    						case XmlPullParser.START_TAG :
		    						      
		    							elementName = fishesParser.getName();

		    							if (elementName.equalsIgnoreCase("fish")) {
		    								// Takes the first attribute whatever its name, so the
		    								// code must be the first attribute of each fish tag.
		    								tempCode = fishesParser.getAttributeValue(0);
		    								isNewFishFull = true;
		    								isNewFish = true;
		    							}
		    							
		    							if (elementName.equalsIgnoreCase("priname")) {
		    								// nextText returns the element's text and leaves the
		    								// parser on the priname end tag, so the next() call at
		    								// the loop end moves past it.
		    								tempName = fishesParser.nextText();
		    								hasGotNameFull = true;
		    							}
		    							
		    							if (!isFullArrayLoaded) {
		    							// Fires on the priname start tag once both the fish code
		    							// and name have been seen; clearing isNewFishFull keeps it
		    							// to one add per fish.
		    							if (isNewFishFull && hasGotNameFull) {
		    								codeListFull.add(tempCode);
		    								nameListFull.add(tempName);
		    								isNewFishFull = false;
		    							}
		    							}
		    							
	        							if (elementName.equalsIgnoreCase("list")) {
	        								String currentList = fishesParser.getAttributeValue(0);
	        								if (currentList.equalsIgnoreCase(listCode)) {
	        									isThisList = true;
	        								}
	        								// This break leaves the switch, so a list tag is never
	        								// also tested as a state tag; the parser still
	        								// advances.
	        								break;
	        							}
	        							
	        							if (isThisList) {
	        								if (elementName.equalsIgnoreCase("state")) {
	        									String currentState = fishesParser.getAttributeValue(0);
	        									if (currentState.equalsIgnoreCase(stateCode)) {
	        										isThisState = true;
	        									}
		        								
	        									break;
	        								}
		        							
		        							// A fish joins the current lists at the first start
		        							// tag after a matching state tag inside a matching
		        							// list; clearing isNewFish stops any further add for
		        							// that fish.
		        							if (isThisState && isNewFish) {
		        								codeListCurrent.add(tempCode);
		        								// Display names are rewritten, for example "A - B"
		        								// becomes "A, B"; the full lists keep the raw name.
		        								nameListCurrent.add(tempName.replace(" - ", ", "));
		        								isNewFish = false;
		        							}
			        							
	        						
		    							}
		    						
		    						break;
			    							
		    						case XmlPullParser.END_TAG :
		    	
		    							elementName = fishesParser.getName();
		    							
		    							// Matching is scoped: leaving a state ends the state
		    							// match, and leaving a list or fish clears the flags below
		    							// so nothing carries into the next fish.
		    							if (elementName.equalsIgnoreCase("state")) {
		    								isThisState = false;
		    							}
		    							if (elementName.equalsIgnoreCase("list")) {
		    								isThisState = false;
		    								isThisList = false;
		    							}
		    							if (elementName.equalsIgnoreCase("fish")) {
		    								isThisState = false;
		    								isThisList = false;
		    								isNewFish = false;
		    								isNewFishFull = false;
		    								hasGotNameFull = false;
		    							}
		    							// Marks the file done so the loop exits even if trailing
		    							// events remain.
		    							if (elementName.equalsIgnoreCase("fishes")) {
		    								isProcessed = true;
		    							}
		    							
		    						break;
    							}
		    						eventType = fishesParser.next();
		    					}
							fishesParser.close();
							} catch (Throwable t) {
						    // Shows the exception text for this file only; the remaining files are
						    // still parsed.
						    Toast.makeText(this, "Request failed: " + t.toString(), Toast.LENGTH_LONG).show();
						}	
				}
    			// the full lists only need to be built once
    			isFullArrayLoaded = true;

    }

}
