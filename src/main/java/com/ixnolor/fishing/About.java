/*
 * Shows an information screen built from fixed HTML snippets, each rendered with Html.fromHtml
 * into its own TextView, plus three clickable regions added as spans: a page link, an email link
 * and a preview link. Clicking the preview region calls loadFishList, which walks the XML
 * resources fishes_0 to fishes_12 with a pull parser and fills parallel code and name lists, then
 * hands those lists to the single-fish detail screen. Some per-fish parse flags are fields, not
 * locals, so isNewFishFull and hasGotNameFull carry over between files and calls.
 * isFullArrayLoaded makes the full lists fill during only one call.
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class About extends Activity {
	
	// list of fish from full array for comparison to current array to get name
    ArrayList<String> codeListCurrent = new ArrayList<String>();
    /**
     * Parallel to codeListCurrent: index i in both lists belongs to the same fish, and each name
     * has " - " turned into ", ".
     */
    ArrayList<String> nameListCurrent = new ArrayList<String>();
    /**
     * Holds every fish from every file in file order, whatever its list or state. It fills only
     * during the first loadFishList call and is then passed to the detail screen as both the
     * current and the full list.
     */
    ArrayList<String> codeListFull = new ArrayList<String>();
    ArrayList<String> nameListFull = new ArrayList<String>();
    /**
     * Stays true after the first loadFishList call, so later calls skip appending to the full
     * lists instead of duplicating them.
     */
    boolean isFullArrayLoaded = false;
    
    /**
     * These are fields rather than locals, so they survive across files and calls; both are reset
     * at each closing fish tag.
     */
    boolean isNewFishFull = false;
    boolean hasGotNameFull = false;
	
    /**
     * Spliced into the first heading and into the email subject, so one change updates both.
     */
    String versionText = "1.10 ";
	
	String aboutTitle = "About My Fishing Mate";
	
	String aboutText1 = "<b>My Fishing Mate, version " + versionText + "</b>";
	String aboutText2 = "My Fishing Mate is the essential app for recreational fishing, anywhere in Australia. It shows the size, bag, and boat limits, open and closed seasons, and any other restrictions for each species of fish and invertebrate in every state and territory. The information is available even in offline mode, so you can use it anywhere where the fish are!";
	String aboutText3 = "We've been working hard to make this the best Aussie fishing app available, but there's always more to do! So if you find any errors in the app or the information, please send us an email with the details - we want to fix it for the next release. The app is continually improving and evolving - there are many great features coming, so please enable automatic updates in the Play Store, or check back often ... or better yet, join the Facebook page to keep up to date with the latest news. And if there are any features you would like in the app, we want to hear about them ... email us! Our goal is to make this the app that you can't go fishing without!";
	String aboutText4 = "<b>My Fishing Mate Pro v1.10 has now been released!</b>";
	String aboutText5 = "Upgrade to My Fishing Mate Pro for exclusive extra features and information:";
	/**
	 * Starts empty and gets the bullet list appended in onCreate; the &nbsp; entities indent the
	 * sub-bullets under the fourth bullet.
	 */
	String aboutText6 = "";
	String aboutText7 = "<b>Preview a fish in the Pro version</b><br /><br /><b><a href='https://play.google.com/store/apps/details?id=com.ixnolor.fishing.pro'>" +
			"Upgrade now!</a></b>";
	String aboutText8 = "Happy fishing!";
	String facebookText = "";
	String emailText = "";
	String copyrightText = "";
	String contactText = "";
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Must come before setContentView, because the window rejects feature requests once
		// content is added; setFeatureInt then attaches the custom title layout after the content
		// is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		aboutText6 = aboutText6 + " \u2022 no ads";
		aboutText6 = aboutText6 + "<br /> \u2022 over 650 species";
		aboutText6 = aboutText6 + "<br /> \u2022 detailed additional information for many species, including:";
		aboutText6 = aboutText6 + "<br /> &nbsp;&nbsp;&nbsp;\u2022 size range";
		aboutText6 = aboutText6 + "<br /> &nbsp;&nbsp;&nbsp;\u2022 identification";
		aboutText6 = aboutText6 + "<br /> &nbsp;&nbsp;&nbsp;\u2022 distribution";
		aboutText6 = aboutText6 + "<br /> &nbsp;&nbsp;&nbsp;\u2022 habitat";
		aboutText6 = aboutText6 + "<br /> &nbsp;&nbsp;&nbsp;\u2022 life cycle";
		aboutText6 = aboutText6 + "<br /> &nbsp;&nbsp;&nbsp;\u2022 diet";
		aboutText6 = aboutText6 + "<br /> &nbsp;&nbsp;&nbsp;\u2022 fishing tips";
		aboutText6 = aboutText6 + "<br /> &nbsp;&nbsp;&nbsp;\u2022 rigs";
		aboutText6 = aboutText6 + "<br /> &nbsp;&nbsp;&nbsp;\u2022 sport rating and info";
		aboutText6 = aboutText6 + "<br /> &nbsp;&nbsp;&nbsp;\u2022 eating rating and info";
		aboutText6 = aboutText6 + "<br /> &nbsp;&nbsp;&nbsp;\u2022 bait rating and info";
		aboutText6 = aboutText6 + "<br /> \u2022 and more exclusive features and additional species coming soon";
		aboutText6 = aboutText6 + "<br />... as well as all of the bag, size, open and closed season rules in the free version.";
		
		setContentView(R.layout.about);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title);
		
		// Set title text
		TextView titleName = (TextView) findViewById(R.id.titlebar);
		titleName.setText(aboutTitle);
		
		TextView aboutText1TV = (TextView) findViewById(R.id.aboutText1);
		// Html.fromHtml turns the b tags into bold spans; snippets without markup pass through as
		// plain text.
		aboutText1TV.setText(Html.fromHtml(aboutText1));
		
		TextView aboutText2TV = (TextView) findViewById(R.id.aboutText2);
		aboutText2TV.setText(Html.fromHtml(aboutText2));
		
		TextView aboutText3TV = (TextView) findViewById(R.id.aboutText3);
		aboutText3TV.setText(Html.fromHtml(aboutText3));
		
		facebookText += "<b>Facebook:</b>";
		facebookText += "<br />www.facebook.com/AnglerCompApp";
		TextView facebookTextTV = (TextView) findViewById(R.id.facebookText);
		facebookTextTV.setText(Html.fromHtml(facebookText));
		// Setting the movement method before reading the text makes the TextView keep a Spannable
		// buffer, which the cast on the next line needs, and it lets taps reach the ClickableSpan.
		facebookTextTV.setMovementMethod(LinkMovementMethod.getInstance());
		Spannable facebookSpannable = (Spannable)facebookTextTV.getText();
		ClickableSpan facebookClickableSpan = new ClickableSpan() {
	         @Override
	         public void onClick(View widget) {
	        	 // Inside the anonymous class, this refers to the ClickableSpan, which matches the
	        	 // parameter type of getOpenFacebookIntent.
	        	 Intent facebookIntent = getOpenFacebookIntent(this);
	        	 startActivity(facebookIntent);
	         }
	    };
	    // span covers the page address on the second line
	    facebookSpannable.setSpan(facebookClickableSpan, 10, 40, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
	    contactText += "<b>Contact:</b>";
		contactText += "<br />hello@angler.example";
		TextView contactTextTV = (TextView) findViewById(R.id.contactText);
		contactTextTV.setText(Html.fromHtml(contactText));
		contactTextTV.setMovementMethod(LinkMovementMethod.getInstance());
		Spannable emailSpannable = (Spannable)contactTextTV.getText();
		ClickableSpan emailClickableSpan = new ClickableSpan() {
	         @Override
	         public void onClick(View widget) {
	        	 // ACTION_SEND with a text/plain type lets any installed app that accepts sends
	        	 // take the request, prefilled with the recipient and a subject carrying
	        	 // versionText. If no app can handle it, ActivityNotFoundException is caught and
	        	 // the tap does nothing.
	        	 try {
	    			 Intent emailIntent = new Intent(Intent.ACTION_SEND);
	    			 String[] aEmailList = { "hello@angler.example" };
	    			 emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
	    			 emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "My Fishing Mate Android app v" + versionText);
	    			 emailIntent.setType("text/plain");
	    			 startActivity(emailIntent);
	    		 }
	    		 catch (ActivityNotFoundException anfe) {
	    			 // no email app available
	    		 } 
	         }
	    };
	    // span covers the email address on the second line
	    emailSpannable.setSpan(emailClickableSpan, 9, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    
	    TextView aboutText4TV = (TextView) findViewById(R.id.aboutText4);
		aboutText4TV.setText(Html.fromHtml(aboutText4));
		
		TextView aboutText5TV = (TextView) findViewById(R.id.aboutText5);
		aboutText5TV.setText(Html.fromHtml(aboutText5));
		
		TextView aboutText6TV = (TextView) findViewById(R.id.aboutText6);
		aboutText6TV.setText(Html.fromHtml(aboutText6));
		
		TextView aboutText7TV = (TextView) findViewById(R.id.aboutText7);
		aboutText7TV.setText(Html.fromHtml(aboutText7));
		// The anchor in aboutText7 becomes a URL span that LinkMovementMethod opens on tap,
		// separate from the preview span added below on the first line.
		aboutText7TV.setMovementMethod(LinkMovementMethod.getInstance());
		Spannable previewSpannable = (Spannable)aboutText7TV.getText();
		ClickableSpan previewClickableSpan = new ClickableSpan() {
	         @Override
	         public void onClick(View widget) {
	        	 // Rebuilds the current lists for SALTF in NSW on every click. The full lists fill
	        	 // only on the first call and are reused afterwards, because isFullArrayLoaded is
	        	 // already true.
	        	 loadFishList("", "SALTF", "NSW", "", false, false, false);
	        		
				 // Passes codeListFull and nameListFull under both the current and the full keys,
				 // with position 0 and the fixed fish code SNAPR.
				 Intent in = new Intent(getApplicationContext(), FishDetailSinglePro.class);
				 in.putExtra("fishCode", "SNAPR");
				 in.putExtra("listCode", "SALTF");
				 in.putExtra("stateCode", "NSW");
				 in.putExtra("position", 0);
				 in.putStringArrayListExtra("codeListCurrent", codeListFull);
				 in.putStringArrayListExtra("nameListCurrent", nameListFull);
				 in.putStringArrayListExtra("codeListFull", codeListFull);
				 in.putStringArrayListExtra("nameListFull", nameListFull);
				 startActivity(in);
	         }
	    };
	    // The bold first line is 33 characters long, so 0 to 33 ends just before the line break
	    // that precedes the upgrade link.
	    previewSpannable.setSpan(previewClickableSpan, 0, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    
	    TextView aboutText8TV = (TextView) findViewById(R.id.aboutText8);
		aboutText8TV.setText(Html.fromHtml(aboutText8));
		
		
		copyrightText += "Copyright \u00A9 Harbour Studio";
		TextView copyrightTextTV = (TextView) findViewById(R.id.copyrightText);
		copyrightTextTV.setText(Html.fromHtml(copyrightText));
		
	}
	
	/**
	 * getPackageInfo throws when the named package is not installed, so the catch picks the web
	 * address instead of the app's own URI scheme. Any other exception takes the same fallback.
	 */
	public Intent getOpenFacebookIntent(ClickableSpan clickableSpan) {

        Intent intent;
        try {
            // open in the Facebook app if it is installed, otherwise in the browser
            getPackageManager().getPackageInfo("com.facebook.katana", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/FACEBOOK_PAGE_ID"));
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/AnglerCompApp"));
        }

        return intent;
	}
	
	/**
	 * This scans the XML resources fishes_0 to fishes_12. codeListCurrent and nameListCurrent are
	 * cleared first and then hold the fish from listCode within stateCode. fishCode, searchText
	 * and the three search flags are not read. The full code and name lists are appended only
	 * until the first call finishes, because isFullArrayLoaded stays true after that.
	 */
	public void loadFishList(String fishCode, String listCode, String stateCode, String searchText, Boolean isSearchPriName, Boolean isSearchAddName, Boolean isSearchSciname) {
		
		// These hold the latest fish code and primary name and keep them across tags until the
		// next fish or priname tag overwrites them.
		String tempName, tempCode, currentState, currentList;
		tempCode = "";
		tempName = "";
		boolean isThisList = false;
		boolean isThisState = false;
		boolean isNewFish = false;
		// Only the current lists are reset here; the full lists keep their contents between calls.
		codeListCurrent.clear();
		nameListCurrent.clear();
		
		// array of the files to read
		int numXML = 13;
		String[] xmlFiles = new String[numXML];
		for (int i = 0; i < xmlFiles.length; i++) {
			xmlFiles[i] = "fishes_" + i;
		}
		
		for (int fileIndex = 0; fileIndex < xmlFiles.length; fileIndex++) {
			// getIdentifier returns 0 for an unknown name, and getXml then throws; the catch below
			// handles that and the loop moves on to the next file.
			int fileID = getResources().getIdentifier(xmlFiles[fileIndex], "xml", this.getPackageName());
			try
		        {
		                XmlResourceParser _xmlParser = getResources().getXml(fileID);
		                String strNode = "";
		                int eventType = _xmlParser.getEventType();
		                boolean isProcessed = false;
		                // isProcessed ends the loop at the closing fishes tag, even if the
		                // document has not reached its end.
		                while (eventType != XmlPullParser.END_DOCUMENT && !isProcessed)
		                {
		                        switch (eventType)
		                        {
		                        case XmlPullParser.START_TAG:
		                                strNode = _xmlParser.getName();
		                                
		                                if (strNode.equalsIgnoreCase("fish")) {
		                                	// The code is the first attribute of the fish tag,
		                                	// whatever that attribute is called.
		                                	tempCode = _xmlParser.getAttributeValue(0);
		                                	isNewFishFull = true;
		                                	isNewFish = true;
		                                }
		                
		                                if (strNode.equalsIgnoreCase("priname")) {
		                                	// nextText returns the element's text and leaves the
		                                	// parser on its end tag, so the following next call
		                                	// moves past priname.
		                                	tempName = _xmlParser.nextText();
		                                	hasGotNameFull = true;
		                                }
		                                
		                                // This check runs on every start tag. In a fish whose
		                                // priname follows its opening tag, both flags first hold
		                                // at priname, so that code and name are appended together
		                                // once; clearing isNewFishFull blocks repeats for that
		                                // fish.
		                                if (!isFullArrayLoaded && isNewFishFull && hasGotNameFull) {
			                                // if every combination of state and list, fill array with name and code so can later look up name from code
			                            		codeListFull.add(tempCode);
			                                	nameListFull.add(tempName);
			                            		isNewFishFull = false;
		                                }
		                                
		                                // A list tag whose first attribute matches listCode,
		                                // ignoring case, opens a matching section; a non-matching
		                                // list tag leaves the flag as it was.
		                                if (strNode.equalsIgnoreCase("list")) {
		                                	currentList = _xmlParser.getAttributeValue(0);
		                                	if (currentList.equalsIgnoreCase(listCode)) {
		                                		isThisList = true;
		                                	}
		                                }
		
		                                else if (isThisList) {
			                                if (strNode.equalsIgnoreCase("state")) {
			                                	currentState = _xmlParser.getAttributeValue(0);
			                                	if (currentState.equalsIgnoreCase(stateCode)) {
			                                		isThisState = true;
			                                	}
			                                }
		                                else if (isThisState) {
		                                	// A fish joins the current lists at the first start
		                                	// tag nested inside a matching state, and at most once
		                                	// per fish, so a matching state element with no child
		                                	// tags adds nothing. Example: the name "A - B" is
		                                	// stored as "A, B".
		                                	if (isNewFish) {
			                                	codeListCurrent.add(tempCode);
			                            		nameListCurrent.add(tempName.replace(" - ", ", "));
			                            		isNewFish = false;
		                                	}
		                                }
		                                }
		                          break;
		                        case XmlPullParser.END_TAG:
		                                strNode = _xmlParser.getName();
		                                
		                                // Closing tags unwind the scope, so a later state or list
		                                // in the same fish must match again before anything is
		                                // added.
		                                if (strNode.equalsIgnoreCase("state")) {
		                                	isThisState = false;
		                                }
		                                
		                                if (strNode.equalsIgnoreCase("list")) {
		                                	isThisState = false;
		                                	isThisList = false;
		                                }

		                                // Closing a fish resets every per-fish flag, including the
		                                // two fields, so nothing carries into the next fish.
		                                if (strNode.equalsIgnoreCase("fish")) {
		                                	isThisState = false;
		                                	isThisList = false;
		                                	isNewFish = false;
		                                	isNewFishFull = false;
		                                	hasGotNameFull = false;
		                                }

		                                if (strNode.equalsIgnoreCase("fishes")) {
		                                	isProcessed = true;
		                                	// This break leaves only the switch; the loop then
		                                	// ends on isProcessed after one more next call.
		                                	break;
		                                }
		                                
		                          break;
		                          // all events are ignored except for start tag, end tag, end document
		                          default:
		                        break;
		                        }
		                        eventType = _xmlParser.next();
		                }
		                _xmlParser.close();
		        }
		        catch (Throwable t)
		        {
		           // A failure in one file, such as a missing resource or malformed XML, shows a
		           // long toast with the error text, and the loop continues with the next file.
		           Toast.makeText(this, "Request failed: " + t.toString(),
		                 Toast.LENGTH_LONG).show();
		        }
		}
		// Set even when some files failed, so the full lists are not refilled by later calls.
		isFullArrayLoaded = true;
	}
}
