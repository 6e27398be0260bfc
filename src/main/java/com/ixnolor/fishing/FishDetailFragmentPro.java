/*
 * Scans thirteen bundled XML resources for one fish code, merges its fish-level fields with the
 * data of the requested list and state, and turns the result into the sections of one detail view.
 * All the work happens in onCreateView. A pull-parser pass fills local strings, lists and flags, a
 * matching mix_combo entry adds shared limits, and a second pass over the same files finds the
 * other fishes that share that combination. Text carries inline markup of the form
 * {CODE:item}text{/}, which parseForIntentLinks strips while recording offsets, so each section
 * displays the stripped text and then lays clickable spans over those offsets. Taps open
 * FishDetailSingle for another fish, or a popup showing a glossary entry from getDefinition or a
 * numbered footnote. The codes and lists arrive in the arguments Bundle built by the constructor
 * and are read back in onCreate, which must run before onCreateView.
 */
package com.ixnolor.fishing;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;

// Fragment that builds the fish detail screen from the fish XML resources, filling in the
// names, restrictions, seasons, ratings and other sections with clickable links.
@SuppressLint("ValidFragment")
public class FishDetailFragmentPro extends Fragment {
	// Fish parameters
	private String fishCode;
	/**
	 * listCode selects which <list> blocks of the fish apply, and stateCode selects which <state>
	 * inside them. stateCode also builds glossary keys such as "BAG" + stateCode, and the value
	 * "QLD" switches the mixed-limit label. Both are passed unchanged to each fish page opened
	 * from a link.
	 */
	private String listCode;
	private String stateCode;
	
	// Full List parameters
	ArrayList<String> codeListCurrent = new ArrayList<String>();
	/**
	 * nameListCurrent is what getFishNameAt reads. The current code and name lists are otherwise
	 * handed on, together with the two full lists, to the FishDetailSingle pages opened from links
	 * on this screen.
	 */
	ArrayList<String> nameListCurrent = new ArrayList<String>();
	/**
	 * codeListFull and nameListFull are parallel lists. getFishName finds a code's index in
	 * codeListFull and returns the name at that index in nameListFull, so both must hold the same
	 * fishes in the same order and have the same length. The exclusion, bag-combination and
	 * mixed-combination names on this screen all come from them.
	 */
	ArrayList<String> codeListFull = new ArrayList<String>();
	ArrayList<String> nameListFull = new ArrayList<String>();
	ArrayList<String> mixcomboListFull = new ArrayList<String>();
   
    /**
     * The framework calls this when it recreates the fragment; onCreate then reads the values
     * back from the arguments.
     */
    public FishDetailFragmentPro() {
    }

    /**
     * Keeps the caller's list objects rather than copies. Any later change the caller makes to
     * them shows up in the extras sent from links on this screen. They are kept in the arguments
     * too, which the framework saves.
     */
    public FishDetailFragmentPro(String fishCode
								 ,String listCode
								 ,String stateCode
								 ,ArrayList<String> codeListCurrentTemp
								 ,ArrayList<String> nameListCurrentTemp
								 ,ArrayList<String> codeListFullTemp
								 ,ArrayList<String> nameListFullTemp
								 ,ArrayList<String> mixcomboListFullTemp) {
    	// Fish parameters
    	this.fishCode = fishCode;
    	this.listCode = listCode;
    	this.stateCode = stateCode;
    	
    	// Full List parameters
    	this.codeListCurrent = codeListCurrentTemp;
    	this.nameListCurrent = nameListCurrentTemp;
    	this.codeListFull = codeListFullTemp;
    	this.nameListFull = nameListFullTemp;
    	this.mixcomboListFull = mixcomboListFullTemp;
    	Bundle args = new Bundle();
    	args.putString("fishCode", fishCode);
    	args.putString("listCode", listCode);
    	args.putString("stateCode", stateCode);
    	args.putStringArrayList("codeListCurrent", codeListCurrentTemp);
    	args.putStringArrayList("nameListCurrent", nameListCurrentTemp);
    	args.putStringArrayList("codeListFull", codeListFullTemp);
    	args.putStringArrayList("nameListFull", nameListFullTemp);
    	args.putStringArrayList("mixcomboListFull", mixcomboListFullTemp);
    	setArguments(args);
    }
      
    @Override
    public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // Restores every value from the arguments Bundle, so the fragment must carry the
         // arguments set by the eight-argument constructor. The framework keeps that Bundle when
         // it recreates the fragment through the no-argument constructor, which is why that
         // constructor can stay empty. A fragment created with no arguments at all would have a
         // null Bundle here.
         Bundle args = getArguments();
         fishCode = args.getString("fishCode");
         listCode = args.getString("listCode");
         stateCode = args.getString("stateCode");
         codeListCurrent = args.getStringArrayList("codeListCurrent");
         nameListCurrent = args.getStringArrayList("nameListCurrent");
         codeListFull = args.getStringArrayList("codeListFull");
         nameListFull = args.getStringArrayList("nameListFull");
         mixcomboListFull = args.getStringArrayList("mixcomboListFull");
    }
     
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
         super.onActivityCreated(savedInstanceState);
    }
     
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        // Every findViewById below searches this inflated tree.
        View view = inflater.inflate(R.layout.fish_detail_fragment_pro, container, false);

		// Single-value texts start as the "" literal. Each section below compares its string with
		// "" to decide whether the scan assigned it, and hides the section when it did not.
		String commonName = "";
		String scientificName = "";
		String exclusionText = "";
		String additionalNameTxt = "";
		String mainImage = "";
		String mainImageDesc = "";
		String nolimitText = "";
		String comboText = "";
		String mixComboDesc = "";
		String openSeasonTxt = "";
		String closedSeasonTxt = "";
		String restrictionTxt = "";
		String mixComboCode = "";
		String sizeTxt = "";
		String identificationTxt = "";
		String lifeCycleTxt = "";
		String habitatTxt = "";
		String distributionTxt = "";
		String dietTxt = "";
		String tipsTxt = "";
		String dangerTxt = "";
		String sportRatingTxt = "";
		String sportDescTxt = "";
		String eatingRatingTxt = "";
		String eatingDescTxt = "";
		String baitRatingTxt = "";
		String baitDescTxt = "";
		
		// Repeatable elements collect in these lists in the order they are met. The limit, season,
		// restriction and footnote lists also receive the entries of a matching mix combination,
		// appended at the moment the state's mixcombo element is read.
		ArrayList<String> additionalName = new ArrayList<String>();
    	ArrayList<String> exclusion = new ArrayList<String>();
    	ArrayList<String> sizeLimit = new ArrayList<String>();
    	ArrayList<String> bagLimit = new ArrayList<String>();
    	ArrayList<String> possessionLimit = new ArrayList<String>();
    	ArrayList<String> boatLimit = new ArrayList<String>();
    	ArrayList<String> dayLimit = new ArrayList<String>();
    	ArrayList<String> bagCombo = new ArrayList<String>();
    	ArrayList<String> mixLimit = new ArrayList<String>();
    	ArrayList<String> mixComboList = new ArrayList<String>();
    	ArrayList<String> mixComboListName = new ArrayList<String>();
    	ArrayList<String> openSeason = new ArrayList<String>();
    	ArrayList<String> closedSeason = new ArrayList<String>();
    	ArrayList<String> restriction = new ArrayList<String>();
    	ArrayList<String> filter = new ArrayList<String>();
    	ArrayList<String> rigText = new ArrayList<String>();
    	ArrayList<String> rigImage = new ArrayList<String>();
    	ArrayList<String> footnote = new ArrayList<String>();
    	// isThisFish, isThisList and isThisState mark being inside the requested fish, list and
    	// state. isInList and isInState mark being inside any list or state, matching or not,
    	// which keeps fish-level tags from being read inside a list and lets a non-matching list
    	// hide its states. End tags clear them again.
    	boolean isThisFish = false;
    	boolean isThisList = false;
    	boolean isThisState = false;
    	boolean isInList = false;
    	boolean isInState = false;
    	boolean hasIDs = true;
    	// hasRestrictions and hasAddInfo become true as soon as one element of their group is
    	// read. They decide whether the whole restrictions group and the whole
    	// additional-information group are shown at all. Footnote and filter elements do not set
    	// them.
    	boolean hasRestrictions = false;
    	boolean hasAddInfo = false;
    	// Filter codes turn these flags on: PROT at fish or state level, and the five handling
    	// codes only at fish level. isProtected later hides the tips, rigs, eating and bait
    	// sections and shows the protected icon.
    	boolean isProtected = false;
    	boolean isTouchDeath = false;
    	boolean isTouchInjury = false;
    	boolean isTouchSick = false;
    	boolean isEatDeath = false;
    	boolean isEatSick = false;
		String startChar = "S";
		
		getStartFile(startChar);
		
		Calendar fishDetailStartTime = Calendar.getInstance();

		// Fish list XML file array
		String[] fishesFile = new String[13];
		
		// Names run from fishes_0 to fishes_12. The length of this array also fixes how many files
		// the mixed-combination scan further down reads.
		for (int i = 0; i < fishesFile.length; i++) {
			fishesFile[i] = "fishes_" + i;
		}
		
		// Cycle through fish list XML files
		for (int i = 0; i < fishesFile.length; i++) {
			// getIdentifier returns 0 when no such XML resource exists. getXml(0) then throws, and
			// the empty catch below moves on to the next file, so a missing file only removes its
			// fishes from the search.
			int fishesFileID = getResources().getIdentifier(fishesFile[i], "xml", "com.ixnolor.fishing");
			
			// Each file is read to its end even after the fish has been found. A fish code present
			// in two files would be matched twice, with later single values overwriting earlier
			// ones and list entries appending.
			try {
				XmlResourceParser fishesParser = getResources().getXml(fishesFileID);
				boolean flgFishProcessed = false;
				int eventType = fishesParser.getEventType();
	
				// The loop ends at END_DOCUMENT or once </fishes> sets flgFishProcessed, so
				// content after the root element is never read.
				while (eventType != XmlPullParser.END_DOCUMENT && !flgFishProcessed) {
					switch (eventType) {
						case XmlPullParser.START_TAG:
							String elementName = fishesParser.getName();
							if (elementName.equalsIgnoreCase("fish")) {
								// getAttributeValue(0) takes the first attribute whatever its
								// name, so the fish code must be the first attribute of <fish>.
								// The break then leaves the switch, which skips the other checks
								// for this tag.
								String currentFish = fishesParser.getAttributeValue(0);
								if (currentFish.equalsIgnoreCase(fishCode)) {
									isThisFish = true;
								}			
								break;
							}
							
							// Everything below applies only inside the requested fish. Tags of
							// other fishes fall through to the break after this block; only the
							// end-tag handling still sees them, to reset flags.
							if (isThisFish) {
								// A primary name is read here only at fish level. A matching
								// state can later replace it with its own primary name.
								if (elementName.equalsIgnoreCase("priname") && !isInList && !isInState) {
									// nextText returns the element's text and leaves the parser on
									// its end tag, so the following next() steps past the element.
									// End tags of these leaf elements therefore never reach the
									// END_TAG case.
									commonName = fishesParser.nextText();
								}
								
								// Look for additional details if not in a list/state
								if (!isInList && !isInState) {
									// Fish-level descriptive fields are read only outside any list
									// or state. The same tag names inside a state are handled by
									// the state branch instead, where they count only if the state
									// matches.
									if (elementName.equalsIgnoreCase("priimage")) {
										try {
											// getAttributeValue(null, "desc") returns null when
											// the attribute is missing. mainImageDesc then stays
											// null, and the caption is hidden later unless the
											// image itself fails to load.
											mainImageDesc = fishesParser.getAttributeValue(null, "desc");
										} catch (Throwable t) {
											
										}
										mainImage = fishesParser.nextText();							
										hasIDs = true;
									}
						
									if (elementName.equalsIgnoreCase("sciname")) {
										scientificName = fishesParser.nextText();
										hasIDs = true;
									}
						
									// Each addname appends, so the Other names panel lists them in
									// document order: fish-level names first, then any added by
									// the matching state.
									if (elementName.equalsIgnoreCase("addname")) {
										additionalName.add(fishesParser.nextText());
										hasIDs = true;
									}
									
									// Fish-level, state-level and mix-combination footnotes all
									// land in this one list. A {FOOT:n} marker therefore means the
									// nth footnote met in document order across all three sources,
									// counting from 1.
									if (elementName.equalsIgnoreCase("footnote")) {
										footnote.add(fishesParser.nextText());
									}
									
									if (elementName.equalsIgnoreCase("size")) {
										// size, identification, distribution, habitat, lifecycle,
										// diet, tips and danger each keep only their last
										// occurrence, because a later element overwrites the
										// string rather than appending to it.
										sizeTxt = fishesParser.nextText();
										hasAddInfo = true;
									}
									
									if (elementName.equalsIgnoreCase("identification")) {
										identificationTxt = fishesParser.nextText();
										hasAddInfo = true;
									}
									
									if (elementName.equalsIgnoreCase("distribution")) {
										distributionTxt = fishesParser.nextText();
										hasAddInfo = true;
									}
									
									if (elementName.equalsIgnoreCase("habitat")) {
										habitatTxt = fishesParser.nextText();
										hasAddInfo = true;
									}
									
									if (elementName.equalsIgnoreCase("lifecycle")) {
										lifeCycleTxt = fishesParser.nextText();
										hasAddInfo = true;
									}
									
									if (elementName.equalsIgnoreCase("diet")) {
										dietTxt = fishesParser.nextText();
										hasAddInfo = true;
									}
									
									if (elementName.equalsIgnoreCase("tips")) {
										tipsTxt = fishesParser.nextText();
										hasAddInfo = true;
									}
									
									if (elementName.equalsIgnoreCase("rig")) {
										try {
											// Caption and image are appended as a pair, so index i
											// of rigText and rigImage describes the same rig. A
											// rig element without desc adds null to rigText.
											rigText.add(fishesParser.getAttributeValue(null, "desc"));
										} catch (Throwable t) {
											
										}
										rigImage.add(fishesParser.nextText());
										hasAddInfo = true;
									}
									
									if (elementName.equalsIgnoreCase("danger")) {
										dangerTxt = fishesParser.nextText();
										hasAddInfo = true;
									}
									
									if (elementName.equalsIgnoreCase("sportrating")) {
										// Ratings are stored as text and parsed with
										// Float.parseFloat only when the stars are drawn, so they
										// must hold a plain number such as 3 or 3.5.
										sportRatingTxt = fishesParser.nextText();
										hasAddInfo = true;
									}
									
									if (elementName.equalsIgnoreCase("sportdesc")) {
										sportDescTxt = fishesParser.nextText();
										hasAddInfo = true;
									}
									
									if (elementName.equalsIgnoreCase("eatingrating")) {
										eatingRatingTxt = fishesParser.nextText();
										hasAddInfo = true;
									}
									if (elementName.equalsIgnoreCase("eatingdesc")) {
										eatingDescTxt = fishesParser.nextText();
										hasAddInfo = true;
									}
									
									if (elementName.equalsIgnoreCase("baitrating")) {
										baitRatingTxt = fishesParser.nextText();
										hasAddInfo = true;
									}
									if (elementName.equalsIgnoreCase("baitdesc")) {
										baitDescTxt = fishesParser.nextText();
										hasAddInfo = true;
									}
									
									if (elementName.equalsIgnoreCase("filter")) {
										// Matching is case-insensitive, and each value can set at
										// most one flag. The value is kept in filter whether or
										// not it matches one of the codes tested here.
										String thisFilter = fishesParser.nextText();
										filter.add(thisFilter);
										if (thisFilter.equalsIgnoreCase("PROT")) {
											isProtected = true;
										}
										if (thisFilter.equalsIgnoreCase("TDIE")) {
											isTouchDeath = true;
										}											
										if (thisFilter.equalsIgnoreCase("TINJ")) {
											isTouchInjury = true;
										}
										if (thisFilter.equalsIgnoreCase("TSIC")) {
											isTouchSick = true;
										}
										if (thisFilter.equalsIgnoreCase("EDIE")) {
											isEatDeath = true;
										}
										if (thisFilter.equalsIgnoreCase("ESIC")) {
											isEatSick = true;
										}	
									}
								}
								
								// Found requested list
								if (elementName.equalsIgnoreCase("list")) {
									// Opening any list sets isInList, matching or not, so
									// descriptive tags nested inside a list are never mistaken for
									// fish-level data.
									isInList = true;
									// The list code is the first attribute of <list>.
									String currentList = fishesParser.getAttributeValue(0);
									if (currentList.equalsIgnoreCase(listCode)) {
										isThisList = true;
									}
									
									// Account for combined salt/freshwater lists
									if (listCode.equalsIgnoreCase("FRESHF")) {
										// With listCode FRESHF, a list coded SALTF is rejected but
										// any other list, including FRESHF itself, is accepted;
										// with SALTF the reverse holds. For any other listCode
										// only the exact match above counts.
										if (!currentList.equalsIgnoreCase("SALTF")) {
											isThisList = true;
										}
									}
									if (listCode.equalsIgnoreCase("SALTF")) {
										if (!currentList.equalsIgnoreCase("FRESHF")) {
											isThisList = true;
										}
									}
									// The break stops the list tag itself from reaching the state
									// checks below.
									break;
								}
								
								// Found requested state
								if (isThisList) {
									// States are examined only inside a matching list. A
									// non-matching list leaves isThisList false, so its states and
									// everything inside them are skipped.
									if (elementName.equalsIgnoreCase("state")) {
										// isInState is set for any state, matching or not, which
										// keeps the fish-level branch from reading tags nested
										// inside it.
										isInState = true;
										String currentState = fishesParser.getAttributeValue(0);							
										if (currentState.equalsIgnoreCase(stateCode)) {
											isThisState = true;
										}
										break;
									}
									
									// Load state if requested
									if (isThisState) {
										if (elementName.equalsIgnoreCase("priname")) {
											// A state's priname, priimage and sciname are read
											// after the fish-level values and overwrite them,
											// while its addname and exclusion entries append.
											commonName = fishesParser.nextText();
										}
										
										if (elementName.equalsIgnoreCase("priimage")) {
											try {
												mainImageDesc = fishesParser.getAttributeValue(null, "desc");
											} catch (Throwable t) {
												
											}
											mainImage = fishesParser.nextText();							
											hasIDs = true;
										}
							
										if (elementName.equalsIgnoreCase("sciname")) {
											scientificName = fishesParser.nextText();
											hasIDs = true;
										}
							
										if (elementName.equalsIgnoreCase("addname")) {
											additionalName.add(fishesParser.nextText());
											hasIDs = true;
										}
										
										// Exclusions exist only at state level. Each value is a
										// fish code, later shown through getFishName as a linked
										// name in the exclusion panel.
										if (elementName.equalsIgnoreCase("exclusion")) {
											exclusion.add(fishesParser.nextText());
											hasIDs = true;
										}
										
										if (elementName.equalsIgnoreCase("sizelimit")) {
											// Each limit element appends one entry. The
											// restrictions section prints one line per entry,
											// bulleted when there are several.
											sizeLimit.add(fishesParser.nextText());
											hasRestrictions = true;
										}
						
										if (elementName.equalsIgnoreCase("daylimit")) {
											dayLimit.add(fishesParser.nextText());
											hasRestrictions = true;
										}
							
										if (elementName.equalsIgnoreCase("baglimit")) {
											bagLimit.add(fishesParser.nextText());
											hasRestrictions = true;
										}
						
										if (elementName.equalsIgnoreCase("boatlimit")) {
											boatLimit.add(fishesParser.nextText());
											hasRestrictions = true;
										}
						
										if (elementName.equalsIgnoreCase("posslimit")) {
											possessionLimit.add(fishesParser.nextText());
											hasRestrictions = true;
										}
						
										if (elementName.equalsIgnoreCase("bagcombo")) {
											// bagcombo values are fish codes. Having any of them
											// adds "*" to every day, bag, possession and boat
											// limit line, and shows the "* in combination with"
											// panel that lists those fishes.
											bagCombo.add(fishesParser.nextText());
											hasRestrictions = true;
										}
						
										if (elementName.equalsIgnoreCase("nolimit")) {
											// nolimit keeps only its latest text, so a mix
											// combination read later in the same state can replace
											// it.
											nolimitText = fishesParser.nextText();
											hasRestrictions = true;
										}
							
										if (elementName.equalsIgnoreCase("openseason")) {
											openSeason.add(fishesParser.nextText());
											hasRestrictions = true;
										}
										
										if (elementName.equalsIgnoreCase("closedseason")) {
											closedSeason.add(fishesParser.nextText());
											hasRestrictions = true;
										}
										
										if (elementName.equalsIgnoreCase("restriction")) {
											restriction.add(fishesParser.nextText());
											hasRestrictions = true;
										}
										
										if (elementName.equalsIgnoreCase("footnote")) {
											footnote.add(fishesParser.nextText());
										}
										
										if (elementName.equalsIgnoreCase("filter")) {
											// At state level only PROT sets a flag. Handling codes
											// placed here are kept in filter but do not turn on
											// the handling icons.
											String thisFilter = fishesParser.nextText();
											filter.add(thisFilter);
											if (thisFilter.equalsIgnoreCase("PROT")) {
												isProtected = true;
											}
										}
										
										if (elementName.equalsIgnoreCase("mixcombo")) {
											// The text is a combination code looked up in the
											// separate mix_combo resource. Its limits are appended
											// to this state's lists right here: after whatever the
											// state listed before its mixcombo element and before
											// what it lists after. The code is also kept for the
											// second scan, which finds the other fishes sharing
											// it.
											mixComboCode = fishesParser.nextText();
											hasRestrictions = true;
											
											// Cycle through mixcombo list
											boolean flgmixcomboProcessed = false;
											boolean isThisMixCombo = false;
											// Any failure in this inner parse is swallowed.
											// Entries read before it stay in the lists, and the
											// outer scan carries on.
											try {
												// mix_combo is read from its start each time a
												// matching state's mixcombo element is met.
												XmlResourceParser mixcombolistParser = getResources().getXml(R.xml.mix_combo);
												int eventType2 = mixcombolistParser.getEventType();
									
												// Ends at </mixcombos> or at the end of the
												// document, whichever comes first.
												while (eventType2 != XmlPullParser.END_DOCUMENT && !flgmixcomboProcessed) {
													String elementName2;
													
													switch (eventType2) {
														case XmlPullParser.START_TAG:
															elementName2 = mixcombolistParser.getName();
															if (elementName2.equalsIgnoreCase("mixcombo")) {
																// The combination code is the first attribute. A
																// match turns on collection until the entry's end
																// tag.
																String currentMixCombo = mixcombolistParser.getAttributeValue(0);
																if (currentMixCombo.equalsIgnoreCase(mixComboCode)) {
																	isThisMixCombo = true;
																	try {
																		// A missing desc gives null and leaves the name empty.
																		String desc = mixcombolistParser.getAttributeValue(null, "desc");
																		if (desc != null)
																			mixComboDesc = desc;
																	} catch (Throwable t) {
																		
																	}
																}
																break;
															}
															
															if (isThisMixCombo) {
																// Inside the matching entry, the same limit, season,
																// restriction and footnote tags used by a state feed
																// the same lists. mixlimit is added too, and it
																// comes only from here.
																if (elementName2.equalsIgnoreCase("mixlimit")) {
																	mixLimit.add(mixcombolistParser.nextText());
																}
																
																if (elementName2.equalsIgnoreCase("sizelimit")) {
																	sizeLimit.add(mixcombolistParser.nextText());
																}
																
																if (elementName2.equalsIgnoreCase("daylimit")) {
																	dayLimit.add(mixcombolistParser.nextText());
																}
												
																if (elementName2.equalsIgnoreCase("baglimit")) {
																	bagLimit.add(mixcombolistParser.nextText());
																}
												
																if (elementName2.equalsIgnoreCase("boatlimit")) {
																	boatLimit.add(mixcombolistParser.nextText());
																}
												
																if (elementName2.equalsIgnoreCase("posslimit")) {
																	possessionLimit.add(mixcombolistParser.nextText());
																}
												
																if (elementName2.equalsIgnoreCase("bagcombo")) {
																	bagCombo.add(mixcombolistParser.nextText());
																}
												
																if (elementName2.equalsIgnoreCase("nolimit")) {
																	nolimitText = mixcombolistParser.nextText();
																}
																
																if (elementName2.equalsIgnoreCase("openseason")) {
																	openSeason.add(mixcombolistParser.nextText());
																}
																
																if (elementName2.equalsIgnoreCase("closedseason")) {
																	closedSeason.add(mixcombolistParser.nextText());
																}
																
																if (elementName2.equalsIgnoreCase("restriction")) {
																	restriction.add(mixcombolistParser.nextText());
																}

																if (elementName2.equalsIgnoreCase("footnote")) {
																	footnote.add(mixcombolistParser.nextText());
																}
															}
															break;
														case XmlPullParser.END_TAG:
															elementName2 = mixcombolistParser.getName();
															if (elementName2.equalsIgnoreCase("mixcombo")) {
																// Closing the entry stops collection, so tags of
																// later entries are not added even though the scan
																// continues to </mixcombos>.
																isThisMixCombo = false;								
															}
															if (elementName2.equalsIgnoreCase("mixcombos")) {
																flgmixcomboProcessed = true;
															}
															break;
													}
													
													eventType2 = mixcombolistParser.next();
												}
												mixcombolistParser.close();
											} catch (Throwable t) {
												
											}
										}
									}
								}
								
							}
							
							break;
						case XmlPullParser.END_TAG:
							// Closing a state clears the state flags. Closing a list also clears
							// the list flags, and closing a fish clears everything, so the next
							// fish and list start from a clean state.
							elementName = fishesParser.getName();
							if (elementName.equalsIgnoreCase("state")) {
								isThisState = false;
								isInState = false;								
							}
							if (elementName.equalsIgnoreCase("list")) {
								isThisState = false;
								isThisList = false;
								isInState = false;
								isInList = false;
							}
							if (elementName.equalsIgnoreCase("fish")) {
								isThisState = false;
								isThisList = false;
								isThisFish = false;
								isInState = false;
								isInList = false;
							}
							if (elementName.equalsIgnoreCase("fishes")) {
								// </fishes> ends the loop for this file, and the outer loop then
								// opens the next one.
								flgFishProcessed = true;
							}
							break;		
					}
					
					eventType = fishesParser.next();
				}
				fishesParser.close();
			} catch (Throwable t) {
				
			}
		}
		
		// Title
		TextView pageTitle = (TextView) view.findViewById(R.id.titlebar);
		// The title uses the chosen primary name with " - " shown as ", ", e.g. "Bream -
		// Yellowfin" becomes "Bream, Yellowfin". If the fish was not found, the title is empty.
		String pageTitleTxt = commonName.replace(" - ", ", ");
        pageTitle.setText(pageTitleTxt);
		
        
        LinearLayout iDContainer = (LinearLayout) view.findViewById(R.id.ids_container);
        if (hasIDs) {
    		TextView scientificNameText = (TextView) view.findViewById(R.id.scientificname_label);
    		
        	scientificNameText.setText(Html.fromHtml(convertToHTML(scientificName)));
        	// Link offsets are measured on the name after [i] tags become <i> and are then removed
        	// again. That leaves the same characters Html.fromHtml displays, so the offsets match
        	// the screen. Example: "[i]Xus{FOOT:1}1{/}[/i]" shows "Xus1" with a footnote span from
        	// 3 to 4.
        	Object[] array = parseForIntentLinks(stripFakeHTML(convertToHTML(scientificName)));
        	Object[] startIndexIntentObject = ((ArrayList) array[0]).toArray();
        	Object[] endIndexIntentObject = ((ArrayList) array[1]).toArray();
        	Object[] linkObject = ((ArrayList) array[2]).toArray();
        	Object[] codeObject = ((ArrayList) array[3]).toArray();
        	Object[] outputArray = ((ArrayList) array[4]).toArray();

        	// stripIntent drops the footnote markers and the closing {/} but keeps the linked
        	// characters, so the displayed text has the same length as the parsed output used for
        	// the offsets.
        	scientificNameText.setText(Html.fromHtml(convertToHTML(stripIntent(scientificName))));
        	scientificNameText.setMovementMethod(LinkMovementMethod.getInstance());
			// The movement method set just before makes the TextView keep its text as a Spannable,
			// which this cast and the setSpan calls need. It is also what routes taps to the
			// ClickableSpans.
			Spannable spans = (Spannable) scientificNameText.getText();
			ArrayList<Integer> startFootIdx = new ArrayList<Integer>();
			ArrayList<Integer> endFootIdx = new ArrayList<Integer>();
			
			// One ClickableSpan is created per parsed link, covering [start, end) of the displayed
			// text. Each anonymous span captures this iteration's intentCode, itemCode and
			// offsets, so it acts on its own link only.
			for (int idx = 0; idx < linkObject.length; idx++) {
				int startIdx = (Integer) startIndexIntentObject[idx];
				int endIdx = (Integer) endIndexIntentObject[idx];
				String intentCode = (String) linkObject[idx];
				String itemCode = (String) codeObject[idx];
				
				ClickableSpan clickableSpan = new ClickableSpan() {
					public void onClick(View widget) {
				    	// Load next fish detail activity
						if (intentCode.equalsIgnoreCase("FISH")) {
							// getActivity() must be non-null when the link is tapped, so the
							// fragment has to still be attached. The new page gets the same list
							// and state, the linked fish code and position 0.
							Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
							in.putExtra("listCode", listCode);
							in.putExtra("stateCode", stateCode);
							in.putExtra("fishCode", itemCode);
							// Full List parameters
							in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
							in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
							in.putStringArrayListExtra("codeListFull", codeListFull);
							in.putStringArrayListExtra("nameListFull", nameListFull);
							in.putExtra("position", 0);
							startActivity(in);
						}
						
						//Load dictionary definition list popup
						if (intentCode.equalsIgnoreCase("DICT")) {
							// A definition is stored as "title:text", and only the part before the
							// second colon becomes the text. A code with no definition gives ":",
							// and no popup is shown.
							String tempStr = getDefinition(itemCode);
							if (!tempStr.equals(":")) {
								// split with limit -1 keeps an empty trailing part. "word:"
								// therefore still gives two elements, and the popup shows the word
								// with empty text; without the -1, tempArray[1] would not exist.
								String[] tempArray = tempStr.split(":", -1);
								String thisTitle = tempArray[0];
								String thisText = tempArray[1];

								LayoutInflater layoutInflater
								 = getActivity()
								 .getLayoutInflater();  
								View popupView = layoutInflater.inflate(R.layout.popup, null);  
								// The popup is focusable (last argument true) so it takes touch
								// input. It is full width, as tall as its content, shown at the
								// bottom of the screen and closed through its close button.
								final PopupWindow popupWindow = new PopupWindow(
									popupView, 
									LayoutParams.MATCH_PARENT,  
									LayoutParams.WRAP_CONTENT,
									true);     

								TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
						        pageTitle.setText(thisTitle);
								TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
						        definitionText.setText(thisText);
						        // The dialog animation is set before showAtLocation, so it is used
						        // when the popup appears.
						        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
								popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
								ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
								closeButton.setOnClickListener(new OnClickListener(){
									@Override
									public void onClick(View v) {
										popupWindow.dismiss();

									}});	
							}
						}
						
						// Load footnote popup
						if (intentCode.equalsIgnoreCase("FOOT")) {
							// A footnote link does nothing when the scan collected no footnotes.
							if (!footnote.isEmpty()) {
								startFootIdx.add(startIdx);
								endFootIdx.add(endIdx);
								// Load footnote list
								String thisTitle;

								Object[] tempObject = footnote.toArray();
								int codePrefix = 0;
								// Marker numbers are 1-based: {FOOT:2} reads footnote index 1. The
								// item must be digits between 1 and the number of footnotes;
								// anything else throws inside the click handler.
								int itemCodeInt = Integer.parseInt(itemCode) - 1;
								
								LayoutInflater layoutInflater
								 = getActivity()
								 .getLayoutInflater();  
								View popupView = layoutInflater.inflate(R.layout.popup, null);  
								final PopupWindow popupWindow = new PopupWindow(
									popupView, 
									LayoutParams.MATCH_PARENT,  
									LayoutParams.WRAP_CONTENT,
									true);     

								TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
								// The title repeats the marker number as written, e.g. "Footnote
								// [2]:".
								thisTitle = "Footnote [" + itemCode + "]:";
						        pageTitle.setText(thisTitle);
								TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
								// Only this identification block passes footnote text through
								// convertToHTML and Html.fromHtml, so [i] tags render as italics
								// here. The other sections show footnote text as plain strings.
								definitionText.setText(Html.fromHtml(convertToHTML((String) tempObject[itemCodeInt - codePrefix])));
						        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
								popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
								ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
								closeButton.setOnClickListener(new OnClickListener(){
									@Override
									public void onClick(View v) {
										popupWindow.dismiss();

									}});	
							}
						}
						
					}
			    };
			    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the link.
			    spans.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			    if (intentCode.equalsIgnoreCase("FOOT")) {
			    	// Footnote markers are also raised and drawn at 75% size, over the same range
			    	// as the click span, so they read as reference numbers.
			    	spans.setSpan(new SuperscriptSpan(), startIdx, endIdx,
		                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		            spans.setSpan(new RelativeSizeSpan(.75f), startIdx, endIdx,
		                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			    
			}
        } else {
        	iDContainer.setVisibility(LinearLayout.GONE);
        }
        
        // Exclusions
        TextView exclusionLabel = (TextView) view.findViewById(R.id.exclusion_title);
        // The heading is set unconditionally, but the exclusion panel is hidden further down when
        // no exclusion was read.
        exclusionLabel.setText("excluding: ");   
        if (!exclusion.isEmpty()) {
        	Object[] tempObject = exclusion.toArray();
        	for (int exclusionCount=0;exclusionCount<tempObject.length;exclusionCount++){ 
    			// Each line is " • " + name + "\n", the layout the offsets below depend on. An
    			// unknown code gives an empty name, and so a bullet with nothing after it.
    			exclusionText = exclusionText + " \u2022 " + getFishName((String) tempObject[exclusionCount]) + "\n";  			
    		}
        	
        	TextView exclusionFeedText = (TextView) view.findViewById(R.id.exclusion_text);        	
        	// trimCharacters removes only the final newline, which lies after the last link, so no
        	// link offset changes.
        	exclusionFeedText.setText(trimCharacters(exclusionText,1));
        	exclusionFeedText.setMovementMethod(LinkMovementMethod.getInstance());
    		Spannable exclusionSpans = (Spannable) exclusionFeedText.getText();
    		// The first name starts at offset 3, after " • ", and each later one starts 4 past the
    		// end of the previous name, for "\n • ". Names of length 5 and 8 give spans 3..8 and
    		// 12..20.
    		int exclusionCount = 3;
    		
    		for (int idx = 0; idx < tempObject.length; idx++) {
    			final String linkCode = (String) tempObject[idx];
    			// The length is taken from getFishName again, so it matches the name written into
    			// the text above.
    			final int linkNameLength = getFishName((String) tempObject[idx]).length();
    			
    			ClickableSpan exclusionClickableSpan = new ClickableSpan() {
					public void onClick(View widget) {
				    	// Load next fish detail activity
						Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
						in.putExtra("listCode", listCode);
						in.putExtra("stateCode", stateCode);
						in.putExtra("fishCode", linkCode);
						// Full List parameters
						in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
						in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
						in.putStringArrayListExtra("codeListFull", codeListFull);
						in.putStringArrayListExtra("nameListFull", nameListFull);
						// Exclusion links pass position 10, while the other links built in this
						// method pass 0.
						in.putExtra("position", 10);
						startActivity(in);
					}
			    };
			    exclusionSpans.setSpan(exclusionClickableSpan, exclusionCount, exclusionCount + linkNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			    exclusionCount = exclusionCount + linkNameLength + 4;
    		}		    		
        }
		final ExpandablePanel exclusionPanel = (ExpandablePanel) view.findViewById(R.id.exclusion_panel);
		exclusionPanel.setOnExpandListener(new ExpandablePanel.OnExpandListener() {
			public void onCollapse(View handle, View content) {
				// The handle cast requires each panel's handle to be an ImageButton. Expanding
				// shows the up arrow and collapsing shows the down arrow, and the same listener
				// shape is used for every expandable panel below.
				ImageButton toolbarButton = (ImageButton) handle;
				toolbarButton.setImageResource(R.drawable.icon_down_arrow);
				
			}

			public void onExpand(View handle, View content) {
				ImageButton toolbarButton = (ImageButton) handle;
				toolbarButton.setImageResource(R.drawable.icon_up_arrow);
			}
        });
        if (exclusion.isEmpty()) {
        	exclusionPanel.setVisibility(LinearLayout.GONE);
        }
        
        // Fish image
        ImageView fishImage = (ImageView) view.findViewById(R.id.fishimage);
        
        if (mainImage != "") {
	        try {
		        // The image value keeps a four-character extension, which trimCharacters removes
		        // after "fish_" is prefixed: "x1.jpg" gives the drawable name "fish_x1".
		        fishImage.setImageDrawable(getResources().getDrawable(getResources().getIdentifier(trimCharacters(("fish_" + mainImage), 4), "drawable", "com.ixnolor.fishing")));
	        } catch (Throwable t) {
				// An unknown name gives identifier 0, and getDrawable throws. The catch shows a
				// placeholder and replaces the caption with "No image available".
				mainImageDesc = "No image available";
	        	// Lists SALTF and FRESHF fall back to the fish placeholder, and every other list
	        	// to the crab placeholder. The branch below applies the same rule when no image
	        	// was named at all.
	        	if (listCode.equalsIgnoreCase("SALTF") || listCode.equalsIgnoreCase("FRESHF")) {
	        		fishImage.setImageResource(R.drawable.fish__fish);
	        	} else {
	        		fishImage.setImageResource(R.drawable.fish__crab);
	        	}
	        }
        } else {
        	mainImageDesc = "No image available";
        	if (listCode.equalsIgnoreCase("SALTF") || listCode.equalsIgnoreCase("FRESHF")) {
        		fishImage.setImageResource(R.drawable.fish__fish);
        	} else {
        		fishImage.setImageResource(R.drawable.fish__crab);
        	}
        }
		TextView fishImageDesc = (TextView) view.findViewById(R.id.image_label);
		// The caption is null when priimage had no desc attribute, and the label is then hidden. A
		// trailing space is appended to any caption that is shown.
		if (mainImageDesc != null) {
			fishImageDesc.setText(mainImageDesc + " ");
			int deliminatorIdx = mainImageDesc.indexOf(" - ");
			
			// Only apply styling when " - " delimitor is found
			if (deliminatorIdx > 0) {
				Spannable spans = (Spannable) fishImageDesc.getText();
				// Italics run from the " - " to the end of the caption, e.g. "Adult - juvenile "
				// is italic from index 5. A caption that starts with " - " gives index 0 and stays
				// plain.
				spans.setSpan(
					new StyleSpan(Typeface.ITALIC), 
					deliminatorIdx + 0, 
					fishImageDesc.length(), 
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} else {
			fishImageDesc.setVisibility(LinearLayout.GONE);
		}
		
        // Additional names
        if (!additionalName.isEmpty()) {
        	// The Other names heading and text are filled only when names exist; otherwise the
        	// panel itself is hidden further down.
        	TextView additionalNameLabel = (TextView) view.findViewById(R.id.additionalname_title);
        	additionalNameLabel.setText("Other names:");
        	Object[] tempObject;
        	tempObject = additionalName.toArray();
        	for (int addNameCount=0;addNameCount<tempObject.length;addNameCount++){    			  			
        		// transformFishName swaps the two halves of "A - B", e.g. "Bream - Yellowfin"
        		// becomes "Yellowfin Bream". These names carry no links, so no offsets are
        		// tracked.
        		additionalNameTxt = additionalNameTxt + " \u2022 " + transformFishName((String) tempObject[addNameCount]) + "\n";    		
        	}
        	
        	TextView additionalNameFeedText = (TextView) view.findViewById(R.id.additionalname_text);
        	// Dropping the final newline avoids an empty last line under the bullets.
        	additionalNameFeedText.setText(trimCharacters(additionalNameTxt,1));
        }
	    final ExpandablePanel additionalNamePanel = (ExpandablePanel) view.findViewById(R.id.additionalname_panel);
	    additionalNamePanel.setOnExpandListener(new ExpandablePanel.OnExpandListener() {
			public void onCollapse(View handle, View content) {
				ImageButton toolbarButton = (ImageButton) handle;
				toolbarButton.setImageResource(R.drawable.icon_down_arrow);			
			}
			public void onExpand(View handle, View content) {
				ImageButton toolbarButton = (ImageButton) handle;
				toolbarButton.setImageResource(R.drawable.icon_up_arrow);
			}
	    });
	    if (additionalName.isEmpty()) {
	    	additionalNamePanel.setVisibility(LinearLayout.GONE);
	    }
	    
        // The spacer and container of the restrictions group are hidden together in the else
        // branch when the scan read no restriction data. The protected icon also lives inside this
        // group.
        TextView restrictionsSpacer = (TextView) view.findViewById(R.id.restrictions_spacer);
        LinearLayout restrictionsContainer = (LinearLayout) view.findViewById(R.id.restrictions_container);

        if (hasRestrictions) {
	        TextView noLimitRestrictions = (TextView) view.findViewById(R.id.nolimit_label);
	        // The nolimit text is shown as read, with no link parsing and no heading.
	        if (nolimitText != "") {
	        	noLimitRestrictions.setText(nolimitText);
	        } else {
	        	noLimitRestrictions.setVisibility(LinearLayout.GONE);
	        }
	        
	        // Size restrictions
	        TextView sizeLimitRestrictions = (TextView) view.findViewById(R.id.sizelimit_label);
	        if (!sizeLimit.isEmpty()) {
	        	// Append a line break if multiple items
	        	boolean sizeMultipleItems = false;
	        	// With more than one entry, the heading sits on its own line and each entry gets a
	        	// bullet. A single entry follows the heading on the same line.
	        	if (sizeLimit.size() > 1) {
	        		sizeMultipleItems = true;
	        	}
	
	        	// Examples after trimming: one entry gives "Size limit: 30cm", and two give "Size
	        	// limit: \n • 30cm\n • 45cm".
	        	String sizeLimitTextTxt = "Size limit: ";
	        	if (sizeMultipleItems) {
	        		sizeLimitTextTxt = sizeLimitTextTxt + "\n";
	        	}
	        	
	        	Object[] tempObject = sizeLimit.toArray();
	        	for (int sizeLimitCount=0;sizeLimitCount<tempObject.length;sizeLimitCount++){     
	        		if (sizeMultipleItems) {
	        			sizeLimitTextTxt = sizeLimitTextTxt + " \u2022 ";
	        		}
	        		// Size entries get no "*" combination marker, unlike the day, bag, possession
	        		// and boat entries.
	        		sizeLimitTextTxt = sizeLimitTextTxt + tempObject[sizeLimitCount] + "\n";			
	        	}
	        	        	
	        	// Links are parsed over the whole block, heading included. The heading holds no
	        	// markup, so it keeps offsets 0 to 11 for the bold and glossary spans set below.
	        	Object[] array = parseForIntentLinks(sizeLimitTextTxt);
	        	Object[] startIndexIntentObject = ((ArrayList) array[0]).toArray();
	        	Object[] endIndexIntentObject = ((ArrayList) array[1]).toArray();
	        	Object[] linkObject = ((ArrayList) array[2]).toArray();
	        	Object[] codeObject = ((ArrayList) array[3]).toArray();
	        	Object[] outputArray = ((ArrayList) array[4]).toArray();
	        	// outputArray[0] is the block with every marker removed. The link offsets refer to
	        	// this string, so it is what must be displayed.
	        	sizeLimitTextTxt = (String) outputArray[0];

	        	sizeLimitRestrictions.setText(trimCharacters(sizeLimitTextTxt,1));
	        	sizeLimitRestrictions.setMovementMethod(LinkMovementMethod.getInstance());
	    		Spannable spans = (Spannable) sizeLimitRestrictions.getText();
	    		// Bold covers "Size limit:", the first 11 characters.
	    		spans.setSpan(
	    				new StyleSpan(Typeface.BOLD), 
	    				0, 
	    				11, 
	    				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	
				ArrayList<Integer> startFootIdx = new ArrayList<Integer>();
				ArrayList<Integer> endFootIdx = new ArrayList<Integer>();
	
				// Links in limit text behave as in the identification block, except that footnote
				// popups show their text without HTML conversion.
				for (int idx = 0; idx < linkObject.length; idx++) {
					int startIdx = (Integer) startIndexIntentObject[idx];
					int endIdx = (Integer) endIndexIntentObject[idx];
					String intentCode = (String) linkObject[idx];
					String itemCode = (String) codeObject[idx];
					
					ClickableSpan clickableSpan = new ClickableSpan() {
						public void onClick(View widget) {
							// Load next fish detail activity
							if (intentCode.equalsIgnoreCase("FISH")) {
								Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
								in.putExtra("listCode", listCode);
								in.putExtra("stateCode", stateCode);
								in.putExtra("fishCode", itemCode);
								// Full List parameters
								in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
								in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
								in.putStringArrayListExtra("codeListFull", codeListFull);
								in.putStringArrayListExtra("nameListFull", nameListFull);
								in.putExtra("position", 0);
								startActivity(in);
							}
							
							// Load dictionary definition popup
							if (intentCode.equalsIgnoreCase("DICT")) {
								// A glossary link whose code has no definition gets ":" back and
								// opens nothing.
								String tempStr = getDefinition(itemCode);
								if (!tempStr.equals(":")) {
									String[] tempArray = tempStr.split(":", -1);
									String thisTitle = tempArray[0];
									String thisText = tempArray[1];

									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     

									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
							        definitionText.setText(thisText);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
							// Load footnote popup
							if (intentCode.equalsIgnoreCase("FOOT")) {
								if (!footnote.isEmpty()) {
									startFootIdx.add(startIdx);
									endFootIdx.add(endIdx);
									// Load footnote list
									String thisTitle;
	
									Object[] tempObject = footnote.toArray();
									int codePrefix = 0;
									// The 1-based marker number is turned into a list index, so
									// {FOOT:3} shows the third footnote collected by the scan.
									int itemCodeInt = Integer.parseInt(itemCode) - 1;
									
									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     
	
									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
									thisTitle = "Footnote [" + itemCode + "]:";
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
									// Footnote text is set here as a plain string, so any [i] tags
									// in it appear as written.
									definitionText.setText((String) tempObject[itemCodeInt - codePrefix]);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
						}
				    };
				    spans.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    if (intentCode.equalsIgnoreCase("FOOT")) {
				    	spans.setSpan(new SuperscriptSpan(), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			            spans.setSpan(new RelativeSizeSpan(.75f), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
	        	
				// Glossary for size limit range
				String tempStr = getDefinition("SIZ" + stateCode);
				// The glossary key is "SIZ" plus the state code. getDefinition returns ":" when no
				// such definition exists, and the heading then stays plain text.
				if (!tempStr.equals(":")) {
		    		ClickableSpan clickableSpan = new ClickableSpan() {
						public void onClick(View widget) {
							
							// The definition is looked up again when the link is tapped instead of
							// reusing tempStr.
							String[] tempArray = getDefinition("SIZ" + stateCode).split(":", -1);
							String thisTitle = tempArray[0];
							String thisText = tempArray[1];
	
							LayoutInflater layoutInflater
							 = getActivity()
							 .getLayoutInflater();  
							View popupView = layoutInflater.inflate(R.layout.popup, null);  
							final PopupWindow popupWindow = new PopupWindow(
								popupView, 
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT,
								true
							);     
	
							TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
					        pageTitle.setText(thisTitle);
							TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
					        definitionText.setText(thisText);
					        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
							popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
							ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
							closeButton.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									popupWindow.dismiss();
	
								}});	
						}
				    };
				    // This link covers "Size limit" (0..10), leaving the colon out. It overlaps
				    // the bold span, so the heading is both bold and clickable.
				    spans.setSpan(clickableSpan, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    	}
	        	// End glossary feature
	        } else {
	        	sizeLimitRestrictions.setVisibility(LinearLayout.GONE);
	        }
	
	        // When any bagcombo code exists, "*" is appended to every day, bag, possession and
	        // boat entry, pointing to the "* in combination with" panel.
	        String bagComboWildCard = "";
	        if (!bagCombo.isEmpty()) {
	        	bagComboWildCard = "*";
	        }
	                
	        // Day restrictions
	        TextView dayLimitRestrictions = (TextView) view.findViewById(R.id.daylimit_label);
	        if (!dayLimit.isEmpty()) {
	        	// Append a line break if multiple items
	        	boolean dayMultipleItems = false;
	        	// Uses the same single-or-several layout as the size limit.
	        	if (dayLimit.size() > 1) {
	        		dayMultipleItems = true;
	        	}
	
	        	String dayLimitTextTxt = "Day limit: ";
	        	if (dayMultipleItems) {
	        		dayLimitTextTxt = dayLimitTextTxt + "\n";
	        	}
	        	
	        	Object[] tempObject = dayLimit.toArray();
	        	for (int dayLimitCount=0;dayLimitCount<tempObject.length;dayLimitCount++){
	        		if (dayMultipleItems) {
	        			dayLimitTextTxt = dayLimitTextTxt + " \u2022 ";
	        		}
	        		// Example with bagcombo codes and a single entry "4": the text becomes "Day
	        		// limit: 4*" once the last newline is trimmed.
	        		dayLimitTextTxt = dayLimitTextTxt + tempObject[dayLimitCount]  + bagComboWildCard + "\n";			
	        	}
	        	
	        	// The "*" is added before link parsing, so it is counted in the offsets like any
	        	// other visible character.
	        	Object[] array = parseForIntentLinks(dayLimitTextTxt);
	        	Object[] startIndexIntentObject = ((ArrayList) array[0]).toArray();
	        	Object[] endIndexIntentObject = ((ArrayList) array[1]).toArray();
	        	Object[] linkObject = ((ArrayList) array[2]).toArray();
	        	Object[] codeObject = ((ArrayList) array[3]).toArray();
	        	Object[] outputArray = ((ArrayList) array[4]).toArray();
	        	dayLimitTextTxt = (String) outputArray[0];
	
	        	dayLimitRestrictions.setText(trimCharacters(dayLimitTextTxt,1));
	        	dayLimitRestrictions.setMovementMethod(LinkMovementMethod.getInstance());
	    		Spannable spans = (Spannable) dayLimitRestrictions.getText();
	    		// Bold covers "Day limit:", 10 characters.
	    		spans.setSpan(
	    				new StyleSpan(Typeface.BOLD), 
	    				0, 
	    				10, 
	    				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	
				ArrayList<Integer> startFootIdx = new ArrayList<Integer>();
				ArrayList<Integer> endFootIdx = new ArrayList<Integer>();
	
				// Day-limit entries can link fishes, glossary words or footnotes like any other
				// text, and each link gets its own span.
				for (int idx = 0; idx < linkObject.length; idx++) {
					int startIdx = (Integer) startIndexIntentObject[idx];
					int endIdx = (Integer) endIndexIntentObject[idx];
					String intentCode = (String) linkObject[idx];
					String itemCode = (String) codeObject[idx];
					
					ClickableSpan clickableSpan = new ClickableSpan() {
						public void onClick(View widget) {
							// Load next fish detail activity
							if (intentCode.equalsIgnoreCase("FISH")) {
								Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
								in.putExtra("listCode", listCode);
								in.putExtra("stateCode", stateCode);
								in.putExtra("fishCode", itemCode);
								// Full List parameters
								in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
								in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
								in.putStringArrayListExtra("codeListFull", codeListFull);
								in.putStringArrayListExtra("nameListFull", nameListFull);
								in.putExtra("position", 0);
								startActivity(in);
							}
							
							// Load dictionary definition popup
							if (intentCode.equalsIgnoreCase("DICT")) {
								String tempStr = getDefinition(itemCode);
								if (!tempStr.equals(":")) {
									String[] tempArray = tempStr.split(":", -1);
									String thisTitle = tempArray[0];
									String thisText = tempArray[1];

									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     

									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
							        definitionText.setText(thisText);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
							// Load footnote popup
							if (intentCode.equalsIgnoreCase("FOOT")) {
								if (!footnote.isEmpty()) {
									startFootIdx.add(startIdx);
									endFootIdx.add(endIdx);
									// Load footnote list
									String thisTitle;
	
									Object[] tempObject = footnote.toArray();
									int codePrefix = 0;
									int itemCodeInt = Integer.parseInt(itemCode) - 1;
									
									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     
	
									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
									thisTitle = "Footnote [" + itemCode + "]:";
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
									definitionText.setText((String) tempObject[itemCodeInt - codePrefix]);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
						}
				    };
				    spans.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    if (intentCode.equalsIgnoreCase("FOOT")) {
				    	spans.setSpan(new SuperscriptSpan(), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			            spans.setSpan(new RelativeSizeSpan(.75f), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
	        	
				// Glossary for day limit range
				String tempStr = getDefinition("DAY" + stateCode);
				// The key is "DAY" plus the state code. When that definition exists, "Day limit"
				// (0..9) becomes a glossary link.
				if (!tempStr.equals(":")) {
		    		ClickableSpan clickableSpan = new ClickableSpan() {
						public void onClick(View widget) {
							
							String[] tempArray = getDefinition("DAY" + stateCode).split(":", -1);
							String thisTitle = tempArray[0];
							String thisText = tempArray[1];
	
							LayoutInflater layoutInflater
							 = getActivity()
							 .getLayoutInflater();  
							View popupView = layoutInflater.inflate(R.layout.popup, null);  
							final PopupWindow popupWindow = new PopupWindow(
								popupView, 
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT,
								true
							);     
	
							TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
					        pageTitle.setText(thisTitle);
							TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
					        definitionText.setText(thisText);
					        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
							popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
							ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
							closeButton.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									popupWindow.dismiss();
	
								}});	
						}
					};
					// Offsets 0..9 cover "Day limit" without the colon.
					spans.setSpan(clickableSpan, 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// End glossary feature
	        } else {
	        	dayLimitRestrictions.setVisibility(LinearLayout.GONE);
	        }
	       
	        // Protected symbol	        
	        ImageView isProtectedIcon = (ImageView) view.findViewById(R.id.icon_protected);
	        // The protected icon sits inside the restrictions group, so it can only appear when
	        // restriction data was read.
	        if (!isProtected) {
	        	isProtectedIcon.setVisibility(ImageView.GONE);
	        }
	        
	        // Bag restrictions
	        TextView bagLimitRestrictions = (TextView) view.findViewById(R.id.baglimit_label);
	        if (!bagLimit.isEmpty()) {
	        	// Append a line break if multiple items
	        	boolean bagMultipleItems = false;
	        	// Follows the same layout rules as the day limit.
	        	if (bagLimit.size() > 1) {
	        		bagMultipleItems = true;
	        	}
	
	        	String bagLimitTextTxt = "Bag limit: ";
	        	if (bagMultipleItems) {
	        		bagLimitTextTxt = bagLimitTextTxt + "\n";
	        	}
	        	
	        	Object[] tempObject = bagLimit.toArray();
	        	for (int bagLimitCount=0;bagLimitCount<tempObject.length;bagLimitCount++){    
	        		if (bagMultipleItems) {
	        			bagLimitTextTxt = bagLimitTextTxt + " \u2022 ";
	        		}
	        		// Example with two entries "5" and "10" and a bagcombo: "Bag limit: \n • 5*\n
	        		// • 10*" after trimming.
	        		bagLimitTextTxt = bagLimitTextTxt + tempObject[bagLimitCount]  + bagComboWildCard + "\n";			
	        	}
	        	
	        	Object[] array = parseForIntentLinks(bagLimitTextTxt);
	        	Object[] startIndexIntentObject = ((ArrayList) array[0]).toArray();
	        	Object[] endIndexIntentObject = ((ArrayList) array[1]).toArray();
	        	Object[] linkObject = ((ArrayList) array[2]).toArray();
	        	Object[] codeObject = ((ArrayList) array[3]).toArray();
	        	Object[] outputArray = ((ArrayList) array[4]).toArray();
	        	bagLimitTextTxt = (String) outputArray[0];
	
	        	bagLimitRestrictions.setText(trimCharacters(bagLimitTextTxt,1));
	        	bagLimitRestrictions.setMovementMethod(LinkMovementMethod.getInstance());
	    		Spannable spans = (Spannable) bagLimitRestrictions.getText();
	    		// Bold covers "Bag limit:", 10 characters.
	    		spans.setSpan(
	    				new StyleSpan(Typeface.BOLD), 
	    				0, 
	    				10, 
	    				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	
				ArrayList<Integer> startFootIdx = new ArrayList<Integer>();
				ArrayList<Integer> endFootIdx = new ArrayList<Integer>();
	
				// Bag-limit links come in the same three kinds: fish page, glossary popup and
				// footnote popup.
				for (int idx = 0; idx < linkObject.length; idx++) {
					int startIdx = (Integer) startIndexIntentObject[idx];
					int endIdx = (Integer) endIndexIntentObject[idx];
					String intentCode = (String) linkObject[idx];
					String itemCode = (String) codeObject[idx];
					
					ClickableSpan clickableSpan = new ClickableSpan() {
						public void onClick(View widget) {
							// Load next fish detail activity
							if (intentCode.equalsIgnoreCase("FISH")) {
								Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
								in.putExtra("listCode", listCode);
								in.putExtra("stateCode", stateCode);
								in.putExtra("fishCode", itemCode);
								// Full List parameters
								in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
								in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
								in.putStringArrayListExtra("codeListFull", codeListFull);
								in.putStringArrayListExtra("nameListFull", nameListFull);
								in.putExtra("position", 0);
								startActivity(in);
							}
							
							// Load dictionary definition popup
							if (intentCode.equalsIgnoreCase("DICT")) {
								String tempStr = getDefinition(itemCode);
								if (!tempStr.equals(":")) {
									String[] tempArray = tempStr.split(":", -1);
									String thisTitle = tempArray[0];
									String thisText = tempArray[1];

									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     

									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
							        definitionText.setText(thisText);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
							// Load footnote popup
							if (intentCode.equalsIgnoreCase("FOOT")) {
								if (!footnote.isEmpty()) {
									startFootIdx.add(startIdx);
									endFootIdx.add(endIdx);
									// Load footnote list
									String thisTitle;
	
									Object[] tempObject = footnote.toArray();
									int codePrefix = 0;
									// {FOOT:1} maps to index 0, the first footnote met in the
									// scan.
									int itemCodeInt = Integer.parseInt(itemCode) - 1;
									
									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     
	
									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
									thisTitle = "Footnote [" + itemCode + "]:";
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
									definitionText.setText((String) tempObject[itemCodeInt - codePrefix]);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
						}
				    };
				    spans.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    if (intentCode.equalsIgnoreCase("FOOT")) {
				    	spans.setSpan(new SuperscriptSpan(), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			            spans.setSpan(new RelativeSizeSpan(.75f), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
	        	
				// Glossary for bag limit range
				String tempStr = getDefinition("BAG" + stateCode);
				// The key is "BAG" plus the state code. A definition that is found makes "Bag
				// limit" (0..9) a glossary link.
				if (!tempStr.equals(":")) {
		    		ClickableSpan clickableSpan = new ClickableSpan() {
						public void onClick(View widget) {
							
							String[] tempArray = getDefinition("BAG" + stateCode).split(":", -1);
							String thisTitle = tempArray[0];
							String thisText = tempArray[1];
	
							LayoutInflater layoutInflater
							 = getActivity()
							 .getLayoutInflater();  
							View popupView = layoutInflater.inflate(R.layout.popup, null);  
							final PopupWindow popupWindow = new PopupWindow(
								popupView, 
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT,
								true
							);     
	
							TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
					        pageTitle.setText(thisTitle);
							TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
					        definitionText.setText(thisText);
					        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
							popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
							ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
							closeButton.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									popupWindow.dismiss();
	
								}});	
						}
					};
					spans.setSpan(clickableSpan, 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// End glossary feature
	        } else {
	        	bagLimitRestrictions.setVisibility(LinearLayout.GONE);
	        }
	        
	        // Possession restrictions
	        TextView possessionLimitRestrictions = (TextView) view.findViewById(R.id.possessionlimit_label);
	        if (!possessionLimit.isEmpty()) {
	        	// Append a line break if multiple items
	        	boolean possessionMultipleItems = false;
	        	if (possessionLimit.size() > 1) {
	        		possessionMultipleItems = true;
	        	}
	
	        	// Possession lines use the same layout and "*" marker as bag lines.
	        	String possessionLimitTextTxt = "Possession limit: ";
	        	if (possessionMultipleItems) {
	        		possessionLimitTextTxt = possessionLimitTextTxt + "\n";
	        	}
	        	Object[] tempObject = possessionLimit.toArray();
	        	for (int possessionLimitCount=0;possessionLimitCount<tempObject.length;possessionLimitCount++){   
	        		if (possessionMultipleItems) {
	        			possessionLimitTextTxt = possessionLimitTextTxt + " \u2022 ";
	        		}
	        		// With one entry "20" and no bagcombo, the text reads "Possession limit: 20".
	        		possessionLimitTextTxt = possessionLimitTextTxt + tempObject[possessionLimitCount]  + bagComboWildCard + "\n";			
	        	}
	        	
	        	Object[] array = parseForIntentLinks(possessionLimitTextTxt);
	        	Object[] startIndexIntentObject = ((ArrayList) array[0]).toArray();
	        	Object[] endIndexIntentObject = ((ArrayList) array[1]).toArray();
	        	Object[] linkObject = ((ArrayList) array[2]).toArray();
	        	Object[] codeObject = ((ArrayList) array[3]).toArray();
	        	Object[] outputArray = ((ArrayList) array[4]).toArray();
	        	possessionLimitTextTxt = (String) outputArray[0];
	
	        	possessionLimitRestrictions.setText(trimCharacters(possessionLimitTextTxt,1));
	        	possessionLimitRestrictions.setMovementMethod(LinkMovementMethod.getInstance());
	    		Spannable spans = (Spannable) possessionLimitRestrictions.getText();
	    		// 17 is the length of "Possession limit:", the bold heading.
	    		spans.setSpan(
	    				new StyleSpan(Typeface.BOLD), 
	    				0, 
	    				17, 
	    				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	
				ArrayList<Integer> startFootIdx = new ArrayList<Integer>();
				ArrayList<Integer> endFootIdx = new ArrayList<Integer>();
	
				// The offsets here count the 18-character "Possession limit: " heading, since it
				// was part of the parsed text.
				for (int idx = 0; idx < linkObject.length; idx++) {
					int startIdx = (Integer) startIndexIntentObject[idx];
					int endIdx = (Integer) endIndexIntentObject[idx];
					String intentCode = (String) linkObject[idx];
					String itemCode = (String) codeObject[idx];
					
					ClickableSpan clickableSpan = new ClickableSpan() {
						public void onClick(View widget) {
							// Load next fish detail activity
							if (intentCode.equalsIgnoreCase("FISH")) {
								Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
								in.putExtra("listCode", listCode);
								in.putExtra("stateCode", stateCode);
								in.putExtra("fishCode", itemCode);
								// Full List parameters
								in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
								in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
								in.putStringArrayListExtra("codeListFull", codeListFull);
								in.putStringArrayListExtra("nameListFull", nameListFull);
								in.putExtra("position", 0);
								startActivity(in);
							}
							
							// Load dictionary definition popup
							if (intentCode.equalsIgnoreCase("DICT")) {
								String tempStr = getDefinition(itemCode);
								if (!tempStr.equals(":")) {
									String[] tempArray = tempStr.split(":", -1);
									String thisTitle = tempArray[0];
									String thisText = tempArray[1];

									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     

									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
							        definitionText.setText(thisText);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
							// Load footnote popup
							if (intentCode.equalsIgnoreCase("FOOT")) {
								if (!footnote.isEmpty()) {
									startFootIdx.add(startIdx);
									endFootIdx.add(endIdx);
									// Load footnote list
									String thisTitle;
	
									Object[] tempObject = footnote.toArray();
									int codePrefix = 0;
									int itemCodeInt = Integer.parseInt(itemCode) - 1;
									
									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     
	
									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
									thisTitle = "Footnote [" + itemCode + "]:";
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
									definitionText.setText((String) tempObject[itemCodeInt - codePrefix]);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
						}
				    };
				    spans.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    if (intentCode.equalsIgnoreCase("FOOT")) {
				    	spans.setSpan(new SuperscriptSpan(), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			            spans.setSpan(new RelativeSizeSpan(.75f), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
	        	
				// Glossary for possession limit range
				String tempStr = getDefinition("POS" + stateCode);
				// The key is "POS" plus the state code, and the link covers "Possession limit"
				// (0..16).
				if (!tempStr.equals(":")) {
		    		ClickableSpan clickableSpan = new ClickableSpan() {
						public void onClick(View widget) {
							
							String[] tempArray = getDefinition("POS" + stateCode).split(":", -1);
							String thisTitle = tempArray[0];
							String thisText = tempArray[1];
	
							LayoutInflater layoutInflater
							 = getActivity()
							 .getLayoutInflater();  
							View popupView = layoutInflater.inflate(R.layout.popup, null);  
							final PopupWindow popupWindow = new PopupWindow(
								popupView, 
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT,
								true
							);     
	
							TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
					        pageTitle.setText(thisTitle);
							TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
					        definitionText.setText(thisText);
					        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
							popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
							ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
							closeButton.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									popupWindow.dismiss();
	
								}});	
						}
					};
					spans.setSpan(clickableSpan, 0, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// End glossary feature
	        } else {
	        	possessionLimitRestrictions.setVisibility(LinearLayout.GONE);
	        }
	
	        // Boat restrictions
	        TextView boatLimitRestrictions = (TextView) view.findViewById(R.id.boatlimit_label);
	        if (!boatLimit.isEmpty()) {
	        	// Append a line break if multiple items
	        	boolean boatMultipleItems = false;
	        	if (boatLimit.size() > 1) {
	        		boatMultipleItems = true;
	        	}
	
	        	// Boat lines use the same layout and "*" marker.
	        	String boatLimitTextTxt = "Boat limit: ";
	        	if (boatMultipleItems) {
	        		boatLimitTextTxt = boatLimitTextTxt + "\n";
	        	}
	        	Object[] tempObject = boatLimit.toArray();
	        	for (int boatLimitCount=0;boatLimitCount<tempObject.length;boatLimitCount++){ 
	        		if (boatMultipleItems) {
	        			boatLimitTextTxt = boatLimitTextTxt + " \u2022 ";
	        		}
	        		boatLimitTextTxt = boatLimitTextTxt + tempObject[boatLimitCount]  + bagComboWildCard + "\n";			
	        	}
	        	
	        	Object[] array = parseForIntentLinks(boatLimitTextTxt);
	        	Object[] startIndexIntentObject = ((ArrayList) array[0]).toArray();
	        	Object[] endIndexIntentObject = ((ArrayList) array[1]).toArray();
	        	Object[] linkObject = ((ArrayList) array[2]).toArray();
	        	Object[] codeObject = ((ArrayList) array[3]).toArray();
	        	Object[] outputArray = ((ArrayList) array[4]).toArray();
	        	boatLimitTextTxt = (String) outputArray[0];
	
	        	boatLimitRestrictions.setText(trimCharacters(boatLimitTextTxt,1));
	        	boatLimitRestrictions.setMovementMethod(LinkMovementMethod.getInstance());
	    		Spannable spans = (Spannable) boatLimitRestrictions.getText();
	    		// Bold covers "Boat limit:", 11 characters.
	    		spans.setSpan(
	    				new StyleSpan(Typeface.BOLD), 
	    				0, 
	    				11, 
	    				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	
				ArrayList<Integer> startFootIdx = new ArrayList<Integer>();
				ArrayList<Integer> endFootIdx = new ArrayList<Integer>();
	
				for (int idx = 0; idx < linkObject.length; idx++) {
					int startIdx = (Integer) startIndexIntentObject[idx];
					int endIdx = (Integer) endIndexIntentObject[idx];
					String intentCode = (String) linkObject[idx];
					String itemCode = (String) codeObject[idx];
					
					ClickableSpan clickableSpan = new ClickableSpan() {
						public void onClick(View widget) {
							// Load next fish detail activity
							if (intentCode.equalsIgnoreCase("FISH")) {
								Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
								in.putExtra("listCode", listCode);
								in.putExtra("stateCode", stateCode);
								in.putExtra("fishCode", itemCode);
								// Full List parameters
								in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
								in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
								in.putStringArrayListExtra("codeListFull", codeListFull);
								in.putStringArrayListExtra("nameListFull", nameListFull);
								in.putExtra("position", 0);
								startActivity(in);
							}
							
							// Load dictionary definition popup
							if (intentCode.equalsIgnoreCase("DICT")) {
								String tempStr = getDefinition(itemCode);
								if (!tempStr.equals(":")) {
									String[] tempArray = tempStr.split(":", -1);
									String thisTitle = tempArray[0];
									String thisText = tempArray[1];

									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     

									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
							        definitionText.setText(thisText);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
							// Load footnote popup
							if (intentCode.equalsIgnoreCase("FOOT")) {
								if (!footnote.isEmpty()) {
									startFootIdx.add(startIdx);
									endFootIdx.add(endIdx);
									// Load footnote list
									String thisTitle;
	
									Object[] tempObject = footnote.toArray();
									int codePrefix = 0;
									int itemCodeInt = Integer.parseInt(itemCode) - 1;
									
									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     
	
									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
									thisTitle = "Footnote [" + itemCode + "]:";
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
									definitionText.setText((String) tempObject[itemCodeInt - codePrefix]);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
						}
				    };
				    spans.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    if (intentCode.equalsIgnoreCase("FOOT")) {
				    	spans.setSpan(new SuperscriptSpan(), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			            spans.setSpan(new RelativeSizeSpan(.75f), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
	        	
				// Glossary for boat limit range
				String tempStr = getDefinition("BOA" + stateCode);
				// The key is "BOA" plus the state code, and the link covers "Boat limit" (0..10).
				if (!tempStr.equals(":")) {
		    		ClickableSpan clickableSpan = new ClickableSpan() {
						public void onClick(View widget) {
							
							String[] tempArray = getDefinition("BOA" + stateCode).split(":", -1);
							String thisTitle = tempArray[0];
							String thisText = tempArray[1];
	
							LayoutInflater layoutInflater
							 = getActivity()
							 .getLayoutInflater();  
							View popupView = layoutInflater.inflate(R.layout.popup, null);  
							final PopupWindow popupWindow = new PopupWindow(
								popupView, 
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT,
								true
							);     
	
							TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
					        pageTitle.setText(thisTitle);
							TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
					        definitionText.setText(thisText);
					        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
							popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
							ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
							closeButton.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									popupWindow.dismiss();
	
								}});	
						}
					};
					spans.setSpan(clickableSpan, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// End glossary feature
	        } else {
	        	boatLimitRestrictions.setVisibility(LinearLayout.GONE);
	        }
	
	        // Bag combo
	        if (!bagCombo.isEmpty()) {
	        	TextView comboTitle = (TextView) view.findViewById(R.id.combo_title);
	        	// Each combination fish is one line of "   • " (three spaces, a bullet and a
	        	// space) plus its name, indented further than the other bullets.
	        	comboTitle.setText("* in combination with: ");
	        	Object[] tempObject = bagCombo.toArray();
	        	for (int comboCount=0;comboCount<tempObject.length;comboCount++){ 
	        		// Names come from getFishName, so codes missing from codeListFull give empty
	        		// lines.
	        		comboText = comboText + "   \u2022 " + getFishName((String) tempObject[comboCount]) + "\n";  			
	        	}
	        	TextView comboFeedText = (TextView) view.findViewById(R.id.combo_text);
	        	comboFeedText.setText(trimCharacters(comboText,1));
	        	comboFeedText.setMovementMethod(LinkMovementMethod.getInstance());
	    		Spannable bagComboSpans = (Spannable) comboFeedText.getText();
	    		// The first name starts at 5, after "   • ". Each later one starts 6 past the end
	    		// of the previous name, for "\n   • ". Names of length 6 and 4 give spans 5..11
	    		// and 17..21.
	    		int bagComboCount = 5;
	    		
	    		for (int idx = 0; idx < tempObject.length; idx++) {
	    			final String linkCode = (String) tempObject[idx];
	    			// The length is recomputed with getFishName, so it matches the written text.
	    			final int linkNameLength = getFishName((String) tempObject[idx]).length();
	    			
	    			ClickableSpan bagComboClickableSpan = new ClickableSpan() {
						public void onClick(View widget) {
					    	// Load next fish detail activity
							Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
							in.putExtra("listCode", listCode);
							in.putExtra("stateCode", stateCode);
							in.putExtra("fishCode", linkCode);
							// Full List parameters
							in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
							in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
							in.putStringArrayListExtra("codeListFull", codeListFull);
							in.putStringArrayListExtra("nameListFull", nameListFull);
							in.putExtra("position", 0);
							startActivity(in);
						}
				    };
				    // The span ends at start plus name length, exclusive, so the newline after the
				    // name is not clickable.
				    bagComboSpans.setSpan(bagComboClickableSpan, bagComboCount, bagComboCount + linkNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    bagComboCount = bagComboCount + linkNameLength + 6;
	    		}		    		
	        }
	        final ExpandablePanel combolPanel = (ExpandablePanel) view.findViewById(R.id.combo_panel);
			combolPanel.setOnExpandListener(new ExpandablePanel.OnExpandListener() {
				public void onCollapse(View handle, View content) {
					ImageButton toolbarButton = (ImageButton) handle;
					toolbarButton.setImageResource(R.drawable.icon_down_arrow);
					
				}
	
				public void onExpand(View handle, View content) {
					ImageButton toolbarButton = (ImageButton) handle;
					toolbarButton.setImageResource(R.drawable.icon_up_arrow);
				}
	        });
	        if (bagCombo.isEmpty()) {
	        	combolPanel.setVisibility(LinearLayout.GONE);
	        }
	        
	        // Mix restrictions
	        if (!mixLimit.isEmpty()) {
	        	TextView mixComboTitle = (TextView) view.findViewById(R.id.mixcombo_title);
	        	// ^ marks each mixed-limit entry and ties it to the "^ in combination with" list
	        	// of fishes sharing the combination.
	        	String mixComboWildCard = "^";
	        	String mixComboTitleTxt = "^ in combination with " + mixComboDesc + ": ";
	        	String mixLimitTxt;
	        	String mixLimitTitleTxt;
	        	int mixedTxtLength;

	        	boolean mixMultipleItems = false;
	        	// Uses the same single-or-several layout as the other limits.
	        	if (mixLimit.size() > 1) {
	        		mixMultipleItems = true;
	        	}
	
	        	// QLD mixed limits are shown as possession limits and all other states as daily
	        	// limits. mixedTxtLength is the label length without the trailing space: "Mixed
	        	// possession limit:" is 23 and "Mixed daily limit:" is 18.
	        	if (stateCode.equalsIgnoreCase("QLD")) {
	        		mixedTxtLength = 23;
		        	mixLimitTitleTxt = "Mixed possession limit: ";
		        	mixLimitTxt = mixLimitTitleTxt;
	        	} else {
	        		mixedTxtLength = 18;
	        		mixLimitTitleTxt = "Mixed daily limit: ";
	        		mixLimitTxt = mixLimitTitleTxt;
	        	}
	        	
	        	if (mixMultipleItems) {
	        		mixLimitTxt = mixLimitTxt + "\n";
	        	}
	        	
	        	Object[] tempObject = mixLimit.toArray();
	        	for (int mixLimitCount=0;mixLimitCount<tempObject.length;mixLimitCount++){    
	        		if (mixMultipleItems) {
	        			mixLimitTxt = mixLimitTxt + " \u2022 ";
	        		}
	        		// Example outside QLD with entries "5" and "10": "Mixed daily limit: \n • 5^\n
	        		// • 10^" after the final newline is trimmed.
	        		mixLimitTxt = mixLimitTxt + tempObject[mixLimitCount]  + mixComboWildCard + "\n";			
	        	}
	        	
	        	Object[] array = parseForIntentLinks(mixLimitTxt);
	        	Object[] startIndexIntentObject = ((ArrayList) array[0]).toArray();
	        	Object[] endIndexIntentObject = ((ArrayList) array[1]).toArray();
	        	Object[] linkObject = ((ArrayList) array[2]).toArray();
	        	Object[] codeObject = ((ArrayList) array[3]).toArray();
	        	Object[] outputArray = ((ArrayList) array[4]).toArray();
	        	mixLimitTxt = (String) outputArray[0];
	
	        	// The mixed-limit text goes into the mixcombo_title view, and the fish list goes
	        	// into mixcombo_text below.
	        	mixComboTitle.setText(trimCharacters(mixLimitTxt,1));
	        	mixComboTitle.setMovementMethod(LinkMovementMethod.getInstance());
	    		Spannable spans = (Spannable) mixComboTitle.getText();
	    		spans.setSpan(
	    				new StyleSpan(Typeface.BOLD), 
	    				0, 
	    				mixedTxtLength, 
	    				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	
				ArrayList<Integer> startFootIdx = new ArrayList<Integer>();
				ArrayList<Integer> endFootIdx = new ArrayList<Integer>();
	
				// Links inside mixed-limit entries get the same handling as the other limit lines.
				for (int idx = 0; idx < linkObject.length; idx++) {
					int startIdx = (Integer) startIndexIntentObject[idx];
					int endIdx = (Integer) endIndexIntentObject[idx];
					String intentCode = (String) linkObject[idx];
					String itemCode = (String) codeObject[idx];
					
					ClickableSpan clickableSpan = new ClickableSpan() {
						public void onClick(View widget) {
							// Load next fish detail activity
							if (intentCode.equalsIgnoreCase("FISH")) {
								Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
								in.putExtra("listCode", listCode);
								in.putExtra("stateCode", stateCode);
								in.putExtra("fishCode", itemCode);
								// Full List parameters
								in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
								in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
								in.putStringArrayListExtra("codeListFull", codeListFull);
								in.putStringArrayListExtra("nameListFull", nameListFull);
								in.putExtra("position", 0);
								startActivity(in);
							}
							
							// Load dictionary definition popup
							if (intentCode.equalsIgnoreCase("DICT")) {
								String tempStr = getDefinition(itemCode);
								if (!tempStr.equals(":")) {
									String[] tempArray = tempStr.split(":", -1);
									String thisTitle = tempArray[0];
									String thisText = tempArray[1];

									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     

									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
							        definitionText.setText(thisText);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
							// Load footnote popup
							if (intentCode.equalsIgnoreCase("FOOT")) {
								if (!footnote.isEmpty()) {
									startFootIdx.add(startIdx);
									endFootIdx.add(endIdx);
									// Load footnote list
									String thisTitle;
	
									Object[] tempObject = footnote.toArray();
									int codePrefix = 0;
									int itemCodeInt = Integer.parseInt(itemCode) - 1;
									
									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     
	
									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
									thisTitle = "Footnote [" + itemCode + "]:";
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
									definitionText.setText((String) tempObject[itemCodeInt - codePrefix]);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
						}
				    };
				    spans.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    if (intentCode.equalsIgnoreCase("FOOT")) {
				    	spans.setSpan(new SuperscriptSpan(), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			            spans.setSpan(new RelativeSizeSpan(.75f), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
	        	
	        	// Find all the fish that may be included within selected combo
				String tempCode = "";
				// A second pass over the same files, this time across every fish, gathers the
				// fishes whose matching list and state carry the same mixcombo code. tempCode and
				// tempName hold the code of the last <fish> and the last priname read, and the
				// list and state flags are cleared before reuse.
				String tempName = "";
				isThisList = false;
				isThisState = false;
				
				for (int fileIdx = 0; fileIdx < fishesFile.length; fileIdx++) {
					int fishesFileID = getResources().getIdentifier(fishesFile[fileIdx], "xml", "com.ixnolor.fishing");
		        	try {
						XmlResourceParser fishesParser = getResources().getXml(fishesFileID);
						boolean flgFishProcessed = false;
						int eventType = fishesParser.getEventType();
		
						while (eventType != XmlPullParser.END_DOCUMENT && !flgFishProcessed) {
							switch (eventType) {
								case XmlPullParser.START_TAG:
									String elementName = fishesParser.getName();
									if (elementName.equalsIgnoreCase("fish")) {
										// The code stays in tempCode until the next <fish> tag.
										tempCode = fishesParser.getAttributeValue(0);										
										break;
									}
									
									if (elementName.equalsIgnoreCase("priname")) {
										// Any priname, at fish or state level, replaces tempName,
										// so the name recorded is the last one read before the
										// mixcombo element.
										tempName = fishesParser.nextText();
									}
									
									// Found requested list
									if (elementName.equalsIgnoreCase("list")) {
										String currentList = fishesParser.getAttributeValue(0);
										// Here a list matches only on an exact code; the
										// FRESHF/SALTF widening used in the first scan is not
										// applied.
										if (currentList.equalsIgnoreCase(listCode)) {
											isThisList = true;
										}
										break;
									}
									
									// Found requested state
									if (isThisList) {
										if (elementName.equalsIgnoreCase("state")) {
											String currentState = fishesParser.getAttributeValue(0);							
											if (currentState.equalsIgnoreCase(stateCode)) {
												// A matching state turns on the mixcombo check until
												// </state>, </list> or </fish>.
												isThisState = true;
											}
											break;
										}
										
										// Load state if requested
										if (isThisState) {
											// Add fish item if it has the selected mixcombo code
											if (elementName.equalsIgnoreCase("mixcombo")) {
												// nextText consumes the element, so its end tag is
												// skipped, as in the first scan.
												String tempMixComboCode = fishesParser.nextText();
												if (tempMixComboCode.equalsIgnoreCase(mixComboCode)) {
													// The fish being shown is left out, so the list
													// names only the other members of the combination.
													if (!tempCode.equalsIgnoreCase(fishCode)) {
														mixComboList.add(tempCode);
														// Swap hyphen delimiters for commas
														tempName = tempName.replace(" - ", ", ");
														mixComboListName.add(tempName);
													}
												}
											}
										}
									}
									
									break;
								case XmlPullParser.END_TAG:
									elementName = fishesParser.getName();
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
									}
									if (elementName.equalsIgnoreCase("fishes")) {
										flgFishProcessed = true;
									}	
									break;
							}
							
							eventType = fishesParser.next();
						}
						fishesParser.close();
		    		} catch (Throwable t) {
		    			
		    		}
				}
	    		
	    		Object[] mixComboCodeTemp = mixComboList.toArray();
	    		Object[] mixComboNameTemp = mixComboListName.toArray();
	    		
	    		// Header text
	    		mixComboTitleTxt = "^ in combination with " + mixComboDesc + ": ";
	    		
	    		// Concatenate fish list
	    		for (int mixComboCount=0;mixComboCount<mixComboCodeTemp.length;mixComboCount++){   
	    			// Each member goes on its own line as "\n   • " + name, with the shown name
	    			// taken from getFishName.
	    			mixComboTitleTxt = mixComboTitleTxt + "\n   \u2022 " + getFishName((String) mixComboCodeTemp[mixComboCount]);
	    		}
	    		
	    		TextView mixComboText = (TextView) view.findViewById(R.id.mixcombo_text);
	    		mixComboText.setText(mixComboTitleTxt);
	    		mixComboText.setMovementMethod(LinkMovementMethod.getInstance());
	    		Spannable mixComboSpans = (Spannable) mixComboText.getText();
	    		// Header length plus the bullet prefix of the first item
	    		int mixComboCount = mixComboDesc.length() + 24 + 6;
	    		
	    		// "^ in combination with " is 22 characters and ": " adds 2, which gives 24; the
	    		// first "\n   • " adds 6 more. A 10-character description puts the first name at
	    		// 40. Each later name starts 6 past the end of the previous one.
	    		for (int idx = 0; idx < mixComboCodeTemp.length; idx++) {
	    			final String linkCode = (String) mixComboCodeTemp[idx];
	    			// The span length uses the name collected in the scan, while the text shows
	    			// getFishName's name. Both swap " - " for ", ", and they must match in length
	    			// for the spans to stay aligned.
	    			final int linkNameLength = ((String) mixComboNameTemp[idx]).length();
	    			
	    			ClickableSpan mixComboClickableSpan = new ClickableSpan() {
						public void onClick(View widget) {
					    	// Load the fish details
							Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
							in.putExtra("listCode", listCode);
							in.putExtra("stateCode", stateCode);
							in.putExtra("fishCode", linkCode);
							// Full List parameters
							in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
							in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
							in.putStringArrayListExtra("codeListFull", codeListFull);
							in.putStringArrayListExtra("nameListFull", nameListFull);
							in.putExtra("position", 0);
							startActivity(in);
						}
				    };
				    // Each span covers just the name, so the bullet prefix and line break stay
				    // outside it.
				    mixComboSpans.setSpan(mixComboClickableSpan, mixComboCount, mixComboCount + linkNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    mixComboCount = mixComboCount + linkNameLength + 6;
	    		}		    		
	        }
	        final ExpandablePanel mixcomboPanel = (ExpandablePanel) view.findViewById(R.id.mixcombo_panel);
			mixcomboPanel.setOnExpandListener(new ExpandablePanel.OnExpandListener() {
				public void onCollapse(View handle, View content) {
					ImageButton toolbarButton = (ImageButton) handle;
					toolbarButton.setImageResource(R.drawable.icon_down_arrow);
					
				}
	
				public void onExpand(View handle, View content) {
					ImageButton toolbarButton = (ImageButton) handle;
					toolbarButton.setImageResource(R.drawable.icon_up_arrow);
				}
	        });
	        if (mixLimit.isEmpty()) {
	        	mixcomboPanel.setVisibility(LinearLayout.GONE);
	        }
	
	        // Open season restrictions
	        if (!openSeason.isEmpty()) {
		    	// The season heading goes into the title view; the text view gets only the
		    	// entries.
		    	TextView openSeasonLabel = (TextView) view.findViewById(R.id.openseason_title);
		    	openSeasonLabel.setText("Open season:");
		    	Object[] tempObject = openSeason.toArray();
		    	for (int openSeasonCount=0;openSeasonCount<tempObject.length;openSeasonCount++){  			  			
		    		// Every entry is bulleted, even a lone one, and carries no combination marker.
		    		// Seasons from a mix combination appear after any read before the mixcombo
		    		// element.
		    		openSeasonTxt = openSeasonTxt + " \u2022 " + tempObject[openSeasonCount] + "\n";    		
		    	}
		    	
		    	TextView openSeasonFeedText = (TextView) view.findViewById(R.id.openseason_text);
		    	
	        	// The bullets are part of the parsed text, so a link at the start of an entry
	        	// begins 3 characters into that line.
	        	Object[] array = parseForIntentLinks(openSeasonTxt);
	        	Object[] startIndexIntentObject = ((ArrayList) array[0]).toArray();
	        	Object[] endIndexIntentObject = ((ArrayList) array[1]).toArray();
	        	Object[] linkObject = ((ArrayList) array[2]).toArray();
	        	Object[] codeObject = ((ArrayList) array[3]).toArray();
	        	Object[] outputArray = ((ArrayList) array[4]).toArray();
	        	openSeasonTxt = (String) outputArray[0];

		    	// The trailing newline of the last entry is trimmed after parsing, so the offsets
		    	// are unaffected.
		    	openSeasonFeedText.setText(trimCharacters(openSeasonTxt,1));
		    	openSeasonFeedText.setMovementMethod(LinkMovementMethod.getInstance());
	    		Spannable spans = (Spannable) openSeasonFeedText.getText();
	    		
				ArrayList<Integer> startFootIdx = new ArrayList<Integer>();
				ArrayList<Integer> endFootIdx = new ArrayList<Integer>();
	
				for (int idx = 0; idx < linkObject.length; idx++) {
					int startIdx = (Integer) startIndexIntentObject[idx];
					int endIdx = (Integer) endIndexIntentObject[idx];
					String intentCode = (String) linkObject[idx];
					String itemCode = (String) codeObject[idx];
					
					ClickableSpan clickableSpan = new ClickableSpan() {
						public void onClick(View widget) {
							// Load next fish detail activity
							if (intentCode.equalsIgnoreCase("FISH")) {
								Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
								in.putExtra("listCode", listCode);
								in.putExtra("stateCode", stateCode);
								in.putExtra("fishCode", itemCode);
								// Full List parameters
								in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
								in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
								in.putStringArrayListExtra("codeListFull", codeListFull);
								in.putStringArrayListExtra("nameListFull", nameListFull);
								in.putExtra("position", 0);
								startActivity(in);
							}
							
							// Load dictionary definition popup
							if (intentCode.equalsIgnoreCase("DICT")) {
								String tempStr = getDefinition(itemCode);
								if (!tempStr.equals(":")) {
									String[] tempArray = tempStr.split(":", -1);
									String thisTitle = tempArray[0];
									String thisText = tempArray[1];

									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     

									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
							        definitionText.setText(thisText);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
							// Load footnote popup
							if (intentCode.equalsIgnoreCase("FOOT")) {
								if (!footnote.isEmpty()) {
									startFootIdx.add(startIdx);
									endFootIdx.add(endIdx);
									// Load footnote list
									String thisTitle;
	
									Object[] tempObject = footnote.toArray();
									int codePrefix = 0;
									int itemCodeInt = Integer.parseInt(itemCode) - 1;
									
									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     
	
									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
									thisTitle = "Footnote [" + itemCode + "]:";
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
									definitionText.setText((String) tempObject[itemCodeInt - codePrefix]);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
						}
				    };
				    spans.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    if (intentCode.equalsIgnoreCase("FOOT")) {
				    	spans.setSpan(new SuperscriptSpan(), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			            spans.setSpan(new RelativeSizeSpan(.75f), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
		    }
			final ExpandablePanel openSeasonPanel = (ExpandablePanel) view.findViewById(R.id.openseason_panel);
			openSeasonPanel.setOnExpandListener(new ExpandablePanel.OnExpandListener() {
				public void onCollapse(View handle, View content) {
					ImageButton toolbarButton = (ImageButton) handle;
					toolbarButton.setImageResource(R.drawable.icon_down_arrow);
					
				}
	
				public void onExpand(View handle, View content) {
					ImageButton toolbarButton = (ImageButton) handle;
					toolbarButton.setImageResource(R.drawable.icon_up_arrow);
				}
	        });
	        if (openSeason.isEmpty()) {
	        	openSeasonPanel.setVisibility(LinearLayout.GONE);
	        }
	        
	        // Closed season restrictions
	        if (!closedSeason.isEmpty()) {
		    	// Closed seasons use the same layout as open seasons.
		    	TextView closedSeasonLabel = (TextView) view.findViewById(R.id.closedseason_title);
		    	closedSeasonLabel.setText("Closed season:");
		    	Object[] tempObject = closedSeason.toArray();
		    	for (int closedSeasonCount=0;closedSeasonCount<tempObject.length;closedSeasonCount++){    			  			
		    		// Example: entries "June" and "July" give " • June\n • July" after trimming.
		    		closedSeasonTxt = closedSeasonTxt + " \u2022 " + tempObject[closedSeasonCount] + "\n";    		
		    	}
		    	
		    	TextView closedSeasonFeedText = (TextView) view.findViewById(R.id.closedseason_text);
		    	
	        	Object[] array = parseForIntentLinks(closedSeasonTxt);
	        	Object[] startIndexIntentObject = ((ArrayList) array[0]).toArray();
	        	Object[] endIndexIntentObject = ((ArrayList) array[1]).toArray();
	        	Object[] linkObject = ((ArrayList) array[2]).toArray();
	        	Object[] codeObject = ((ArrayList) array[3]).toArray();
	        	Object[] outputArray = ((ArrayList) array[4]).toArray();
	        	closedSeasonTxt = (String) outputArray[0];

		    	closedSeasonFeedText.setText(trimCharacters(closedSeasonTxt,1));
		    	closedSeasonFeedText.setMovementMethod(LinkMovementMethod.getInstance());
	    		Spannable spans = (Spannable) closedSeasonFeedText.getText();
	    		
				ArrayList<Integer> startFootIdx = new ArrayList<Integer>();
				ArrayList<Integer> endFootIdx = new ArrayList<Integer>();
	
				for (int idx = 0; idx < linkObject.length; idx++) {
					int startIdx = (Integer) startIndexIntentObject[idx];
					int endIdx = (Integer) endIndexIntentObject[idx];
					String intentCode = (String) linkObject[idx];
					String itemCode = (String) codeObject[idx];
					
					ClickableSpan clickableSpan = new ClickableSpan() {
						public void onClick(View widget) {
							// Load next fish detail activity
							if (intentCode.equalsIgnoreCase("FISH")) {
								Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
								in.putExtra("listCode", listCode);
								in.putExtra("stateCode", stateCode);
								in.putExtra("fishCode", itemCode);
								// Full List parameters
								in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
								in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
								in.putStringArrayListExtra("codeListFull", codeListFull);
								in.putStringArrayListExtra("nameListFull", nameListFull);
								in.putExtra("position", 0);
								startActivity(in);
							}
							
							// Load dictionary definition popup
							if (intentCode.equalsIgnoreCase("DICT")) {
								String tempStr = getDefinition(itemCode);
								if (!tempStr.equals(":")) {
									String[] tempArray = tempStr.split(":", -1);
									String thisTitle = tempArray[0];
									String thisText = tempArray[1];

									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     

									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
							        definitionText.setText(thisText);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
							// Load footnote popup
							if (intentCode.equalsIgnoreCase("FOOT")) {
								if (!footnote.isEmpty()) {
									startFootIdx.add(startIdx);
									endFootIdx.add(endIdx);
									// Load footnote list
									String thisTitle;
	
									Object[] tempObject = footnote.toArray();
									int codePrefix = 0;
									int itemCodeInt = Integer.parseInt(itemCode) - 1;
									
									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     
	
									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
									thisTitle = "Footnote [" + itemCode + "]:";
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
									definitionText.setText((String) tempObject[itemCodeInt - codePrefix]);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
						}
				    };
				    spans.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    if (intentCode.equalsIgnoreCase("FOOT")) {
				    	spans.setSpan(new SuperscriptSpan(), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			            spans.setSpan(new RelativeSizeSpan(.75f), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
		    }
			final ExpandablePanel closedSeasonPanel = (ExpandablePanel) view.findViewById(R.id.closedseason_panel);
			closedSeasonPanel.setOnExpandListener(new ExpandablePanel.OnExpandListener() {
				public void onCollapse(View handle, View content) {
					ImageButton toolbarButton = (ImageButton) handle;
					toolbarButton.setImageResource(R.drawable.icon_down_arrow);
					
				}
	
				public void onExpand(View handle, View content) {
					ImageButton toolbarButton = (ImageButton) handle;
					toolbarButton.setImageResource(R.drawable.icon_up_arrow);
				}
	        });
	        if (closedSeason.isEmpty()) {
	        	closedSeasonPanel.setVisibility(LinearLayout.GONE);
	        }
	        
	        // Other restrictions
	        if (!restriction.isEmpty()) {
		    	// Other restrictions use the same bulleted layout, and entries can come from the
		    	// state or from the mix combination.
		    	TextView restrictionLabel = (TextView) view.findViewById(R.id.restriction_title);
		    	restrictionLabel.setText("Other restrictions:");
		    	Object[] tempObject = restriction.toArray();
		    	for (int restrictionCount=0;restrictionCount<tempObject.length;restrictionCount++){     			  			
		    		restrictionTxt = restrictionTxt + " \u2022 " + tempObject[restrictionCount]  + "\n";    		
		    	}
		    	
		    	TextView restrictionFeedText = (TextView) view.findViewById(R.id.restriction_text);
		    	
	        	Object[] array = parseForIntentLinks(restrictionTxt);
	        	Object[] startIndexIntentObject = ((ArrayList) array[0]).toArray();
	        	Object[] endIndexIntentObject = ((ArrayList) array[1]).toArray();
	        	Object[] linkObject = ((ArrayList) array[2]).toArray();
	        	Object[] codeObject = ((ArrayList) array[3]).toArray();
	        	Object[] outputArray = ((ArrayList) array[4]).toArray();
	        	restrictionTxt = (String) outputArray[0];

		    	restrictionFeedText.setText(trimCharacters(restrictionTxt,1));
		    	restrictionFeedText.setMovementMethod(LinkMovementMethod.getInstance());
	    		Spannable spans = (Spannable) restrictionFeedText.getText();
	    		
				ArrayList<Integer> startFootIdx = new ArrayList<Integer>();
				ArrayList<Integer> endFootIdx = new ArrayList<Integer>();
	
				for (int idx = 0; idx < linkObject.length; idx++) {
					int startIdx = (Integer) startIndexIntentObject[idx];
					int endIdx = (Integer) endIndexIntentObject[idx];
					String intentCode = (String) linkObject[idx];
					String itemCode = (String) codeObject[idx];
					
					ClickableSpan clickableSpan = new ClickableSpan() {
						public void onClick(View widget) {
							// Load next fish detail activity
							if (intentCode.equalsIgnoreCase("FISH")) {
								Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
								in.putExtra("listCode", listCode);
								in.putExtra("stateCode", stateCode);
								in.putExtra("fishCode", itemCode);
								// Full List parameters
								in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
								in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
								in.putStringArrayListExtra("codeListFull", codeListFull);
								in.putStringArrayListExtra("nameListFull", nameListFull);
								in.putExtra("position", 0);
								startActivity(in);
							}
							
							// Load dictionary definition popup
							if (intentCode.equalsIgnoreCase("DICT")) {
								String tempStr = getDefinition(itemCode);
								if (!tempStr.equals(":")) {
									String[] tempArray = tempStr.split(":", -1);
									String thisTitle = tempArray[0];
									String thisText = tempArray[1];

									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     

									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
							        definitionText.setText(thisText);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
							// Load footnote popup
							if (intentCode.equalsIgnoreCase("FOOT")) {
								if (!footnote.isEmpty()) {
									startFootIdx.add(startIdx);
									endFootIdx.add(endIdx);
									// Load footnote list
									String thisTitle;
	
									Object[] tempObject = footnote.toArray();
									int codePrefix = 0;
									int itemCodeInt = Integer.parseInt(itemCode) - 1;
									
									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     
	
									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
									thisTitle = "Footnote [" + itemCode + "]:";
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
									definitionText.setText((String) tempObject[itemCodeInt - codePrefix]);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
						}
				    };
				    spans.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    if (intentCode.equalsIgnoreCase("FOOT")) {
				    	spans.setSpan(new SuperscriptSpan(), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			            spans.setSpan(new RelativeSizeSpan(.75f), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
		    }
			final ExpandablePanel restrictionPanel = (ExpandablePanel) view.findViewById(R.id.restriction_panel);
			restrictionPanel.setOnExpandListener(new ExpandablePanel.OnExpandListener() {
				public void onCollapse(View handle, View content) {
					ImageButton toolbarButton = (ImageButton) handle;
					toolbarButton.setImageResource(R.drawable.icon_down_arrow);
					
				}
	
				public void onExpand(View handle, View content) {
					ImageButton toolbarButton = (ImageButton) handle;
					toolbarButton.setImageResource(R.drawable.icon_up_arrow);
				}
	        });
	        if (restriction.isEmpty()) {
	        	restrictionPanel.setVisibility(LinearLayout.GONE);
	        }
	        
        } else {
        	restrictionsSpacer.setVisibility(LinearLayout.GONE);
            restrictionsContainer.setVisibility(LinearLayout.GONE);
        }
        
        TextView additionalInfoSpacer = (TextView) view.findViewById(R.id.additionalinfo_spacer);
        // The additional-information group is shown only when the scan read at least one
        // descriptive field.
        LinearLayout additionalInfoContainer = (LinearLayout) view.findViewById(R.id.additionalinfo_container);
        
        if (hasAddInfo) {
	        // Size textbox
	        TextView sizeTxtRestrictions = (TextView) view.findViewById(R.id.size_label);
	        if (sizeTxt != "") {
	        	// The heading is joined to the text before link parsing, so the offsets already
	        	// count the 12 characters of "Size range: ". Bold covers the first 11, "Size
	        	// range:".
	        	String sizeRangeTxt = "Size range: " + sizeTxt;
	        	Object[] array = parseForIntentLinks(sizeRangeTxt);
	        	Object[] startIndexIntentObject = ((ArrayList) array[0]).toArray();
	        	Object[] endIndexIntentObject = ((ArrayList) array[1]).toArray();
	        	Object[] linkObject = ((ArrayList) array[2]).toArray();
	        	Object[] codeObject = ((ArrayList) array[3]).toArray();
	        	Object[] outputArray = ((ArrayList) array[4]).toArray();
	        	sizeRangeTxt = (String) outputArray[0];
	
	        	// No newline was appended here, so nothing is trimmed.
	        	sizeTxtRestrictions.setText(sizeRangeTxt);
	        	sizeTxtRestrictions.setMovementMethod(LinkMovementMethod.getInstance());
	    		Spannable spans = (Spannable) sizeTxtRestrictions.getText();
	    		spans.setSpan(
	    				new StyleSpan(Typeface.BOLD), 
	    				0, 
	    				11, 
	    				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	
				ArrayList<Integer> startFootIdx = new ArrayList<Integer>();
				ArrayList<Integer> endFootIdx = new ArrayList<Integer>();
	
				for (int idx = 0; idx < linkObject.length; idx++) {
					int startIdx = (Integer) startIndexIntentObject[idx];
					int endIdx = (Integer) endIndexIntentObject[idx];
					String intentCode = (String) linkObject[idx];
					String itemCode = (String) codeObject[idx];
					
					ClickableSpan clickableSpan = new ClickableSpan() {
						public void onClick(View widget) {
							// Load next fish detail activity
							if (intentCode.equalsIgnoreCase("FISH")) {
								Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
								in.putExtra("listCode", listCode);
								in.putExtra("stateCode", stateCode);
								in.putExtra("fishCode", itemCode);
								// Full List parameters
								in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
								in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
								in.putStringArrayListExtra("codeListFull", codeListFull);
								in.putStringArrayListExtra("nameListFull", nameListFull);
								in.putExtra("position", 0);
								startActivity(in);
							}
							
							// Load dictionary definition popup
							if (intentCode.equalsIgnoreCase("DICT")) {
								String tempStr = getDefinition(itemCode);
								if (!tempStr.equals(":")) {
									String[] tempArray = tempStr.split(":", -1);
									String thisTitle = tempArray[0];
									String thisText = tempArray[1];

									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     

									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
							        definitionText.setText(thisText);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
							// Load footnote popup
							if (intentCode.equalsIgnoreCase("FOOT")) {
								if (!footnote.isEmpty()) {
									startFootIdx.add(startIdx);
									endFootIdx.add(endIdx);
									// Load footnote list
									String thisTitle;
	
									Object[] tempObject = footnote.toArray();
									int codePrefix = 0;
									int itemCodeInt = Integer.parseInt(itemCode) - 1;
									
									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     
	
									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
									thisTitle = "Footnote [" + itemCode + "]:";
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
									definitionText.setText((String) tempObject[itemCodeInt - codePrefix]);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
						}
				    };
				    spans.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    if (intentCode.equalsIgnoreCase("FOOT")) {
				    	spans.setSpan(new SuperscriptSpan(), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			            spans.setSpan(new RelativeSizeSpan(.75f), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
	        } else {
	        	// Without size text only this label is hidden; it has no expandable panel of its
	        	// own.
	        	sizeTxtRestrictions.setVisibility(LinearLayout.GONE);
	        }
	        
	     // identification textbox
	        if (identificationTxt != "") {
		    	// The heading goes into its own view and only the body is parsed, so link offsets
		    	// in the body start at 0.
		    	TextView identificationTitle = (TextView) view.findViewById(R.id.identification_title);
		    	identificationTitle.setText("Identification:");
		        TextView identificationTxtRestrictions = (TextView) view.findViewById(R.id.identification_text);
	        	Object[] array = parseForIntentLinks(identificationTxt);
	        	Object[] startIndexIntentObject = ((ArrayList) array[0]).toArray();
	        	Object[] endIndexIntentObject = ((ArrayList) array[1]).toArray();
	        	Object[] linkObject = ((ArrayList) array[2]).toArray();
	        	Object[] codeObject = ((ArrayList) array[3]).toArray();
	        	Object[] outputArray = ((ArrayList) array[4]).toArray();
	        	identificationTxt = (String) outputArray[0];
	
	        	identificationTxtRestrictions.setText(identificationTxt);
	        	identificationTxtRestrictions.setMovementMethod(LinkMovementMethod.getInstance());
	    		Spannable spans = (Spannable) identificationTxtRestrictions.getText();
	    		
				ArrayList<Integer> startFootIdx = new ArrayList<Integer>();
				ArrayList<Integer> endFootIdx = new ArrayList<Integer>();
	
				for (int idx = 0; idx < linkObject.length; idx++) {
					int startIdx = (Integer) startIndexIntentObject[idx];
					int endIdx = (Integer) endIndexIntentObject[idx];
					String intentCode = (String) linkObject[idx];
					String itemCode = (String) codeObject[idx];
					
					ClickableSpan clickableSpan = new ClickableSpan() {
						public void onClick(View widget) {
							// Load next fish detail activity
							if (intentCode.equalsIgnoreCase("FISH")) {
								Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
								in.putExtra("listCode", listCode);
								in.putExtra("stateCode", stateCode);
								in.putExtra("fishCode", itemCode);
								// Full List parameters
								in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
								in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
								in.putStringArrayListExtra("codeListFull", codeListFull);
								in.putStringArrayListExtra("nameListFull", nameListFull);
								in.putExtra("position", 0);
								startActivity(in);
							}
							
							// Load dictionary definition popup
							if (intentCode.equalsIgnoreCase("DICT")) {
								String tempStr = getDefinition(itemCode);
								if (!tempStr.equals(":")) {
									String[] tempArray = tempStr.split(":", -1);
									String thisTitle = tempArray[0];
									String thisText = tempArray[1];

									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     

									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
							        definitionText.setText(thisText);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
							// Load footnote popup
							if (intentCode.equalsIgnoreCase("FOOT")) {
								if (!footnote.isEmpty()) {
									startFootIdx.add(startIdx);
									endFootIdx.add(endIdx);
									// Load footnote list
									String thisTitle;
	
									Object[] tempObject = footnote.toArray();
									int codePrefix = 0;
									int itemCodeInt = Integer.parseInt(itemCode) - 1;
									
									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     
	
									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
									thisTitle = "Footnote [" + itemCode + "]:";
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
									definitionText.setText((String) tempObject[itemCodeInt - codePrefix]);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
						}
				    };
				    spans.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    if (intentCode.equalsIgnoreCase("FOOT")) {
				    	spans.setSpan(new SuperscriptSpan(), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			            spans.setSpan(new RelativeSizeSpan(.75f), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
	        }
	        final ExpandablePanel identificationPanel = (ExpandablePanel) view.findViewById(R.id.identification_panel);
			identificationPanel.setOnExpandListener(new ExpandablePanel.OnExpandListener() {
				public void onCollapse(View handle, View content) {
					ImageButton toolbarButton = (ImageButton) handle;
					toolbarButton.setImageResource(R.drawable.icon_down_arrow);
					
				}
	
				public void onExpand(View handle, View content) {
					ImageButton toolbarButton = (ImageButton) handle;
					toolbarButton.setImageResource(R.drawable.icon_up_arrow);
				}
	        });
	        if (identificationTxt == "") {
	        	identificationPanel.setVisibility(LinearLayout.GONE);
	        }
	        
	        
	        // distribution textbox
	        if (distributionTxt != "") {
		    	// Distribution follows the identification pattern: heading in the title view,
		    	// parsed body with links in the text view, and the panel hidden when no text was
		    	// read.
		    	TextView distributionTitle = (TextView) view.findViewById(R.id.distribution_title);
		    	distributionTitle.setText("Distribution:");
		        TextView distributionTxtRestrictions = (TextView) view.findViewById(R.id.distribution_text);
	        	Object[] array = parseForIntentLinks(distributionTxt);
	        	Object[] startIndexIntentObject = ((ArrayList) array[0]).toArray();
	        	Object[] endIndexIntentObject = ((ArrayList) array[1]).toArray();
	        	Object[] linkObject = ((ArrayList) array[2]).toArray();
	        	Object[] codeObject = ((ArrayList) array[3]).toArray();
	        	Object[] outputArray = ((ArrayList) array[4]).toArray();
	        	distributionTxt = (String) outputArray[0];
	
	        	distributionTxtRestrictions.setText(distributionTxt);
	        	distributionTxtRestrictions.setMovementMethod(LinkMovementMethod.getInstance());
	    		Spannable spans = (Spannable) distributionTxtRestrictions.getText();
	    		
				ArrayList<Integer> startFootIdx = new ArrayList<Integer>();
				ArrayList<Integer> endFootIdx = new ArrayList<Integer>();
	
				for (int idx = 0; idx < linkObject.length; idx++) {
					int startIdx = (Integer) startIndexIntentObject[idx];
					int endIdx = (Integer) endIndexIntentObject[idx];
					String intentCode = (String) linkObject[idx];
					String itemCode = (String) codeObject[idx];
					
					ClickableSpan clickableSpan = new ClickableSpan() {
						public void onClick(View widget) {
							// Load next fish detail activity
							if (intentCode.equalsIgnoreCase("FISH")) {
								Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
								in.putExtra("listCode", listCode);
								in.putExtra("stateCode", stateCode);
								in.putExtra("fishCode", itemCode);
								// Full List parameters
								in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
								in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
								in.putStringArrayListExtra("codeListFull", codeListFull);
								in.putStringArrayListExtra("nameListFull", nameListFull);
								in.putExtra("position", 0);
								startActivity(in);
							}
							
							// Load dictionary definition popup
							if (intentCode.equalsIgnoreCase("DICT")) {
								String tempStr = getDefinition(itemCode);
								if (!tempStr.equals(":")) {
									String[] tempArray = tempStr.split(":", -1);
									String thisTitle = tempArray[0];
									String thisText = tempArray[1];

									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     

									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
							        definitionText.setText(thisText);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
							// Load footnote popup
							if (intentCode.equalsIgnoreCase("FOOT")) {
								if (!footnote.isEmpty()) {
									startFootIdx.add(startIdx);
									endFootIdx.add(endIdx);
									// Load footnote list
									String thisTitle;
	
									Object[] tempObject = footnote.toArray();
									int codePrefix = 0;
									int itemCodeInt = Integer.parseInt(itemCode) - 1;
									
									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     
	
									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
									thisTitle = "Footnote [" + itemCode + "]:";
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
									definitionText.setText((String) tempObject[itemCodeInt - codePrefix]);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
						}
				    };
				    spans.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    if (intentCode.equalsIgnoreCase("FOOT")) {
				    	spans.setSpan(new SuperscriptSpan(), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			            spans.setSpan(new RelativeSizeSpan(.75f), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
	        }
	        final ExpandablePanel distributionPanel = (ExpandablePanel) view.findViewById(R.id.distribution_panel);
			distributionPanel.setOnExpandListener(new ExpandablePanel.OnExpandListener() {
				public void onCollapse(View handle, View content) {
					ImageButton toolbarButton = (ImageButton) handle;
					toolbarButton.setImageResource(R.drawable.icon_down_arrow);
					
				}
	
				public void onExpand(View handle, View content) {
					ImageButton toolbarButton = (ImageButton) handle;
					toolbarButton.setImageResource(R.drawable.icon_up_arrow);
				}
	        });
	        if (distributionTxt == "") {
	        	distributionPanel.setVisibility(LinearLayout.GONE);
	        }
	        
	        
	     // habitat textbox
	        if (habitatTxt != "") {
		    	// Habitat uses the same heading, body and link pattern.
		    	TextView habitatTitle = (TextView) view.findViewById(R.id.habitat_title);
		    	habitatTitle.setText("Habitat:");
		        TextView habitatTxtRestrictions = (TextView) view.findViewById(R.id.habitat_text);
	        	Object[] array = parseForIntentLinks(habitatTxt);
	        	Object[] startIndexIntentObject = ((ArrayList) array[0]).toArray();
	        	Object[] endIndexIntentObject = ((ArrayList) array[1]).toArray();
	        	Object[] linkObject = ((ArrayList) array[2]).toArray();
	        	Object[] codeObject = ((ArrayList) array[3]).toArray();
	        	Object[] outputArray = ((ArrayList) array[4]).toArray();
	        	habitatTxt = (String) outputArray[0];
	
	        	habitatTxtRestrictions.setText(habitatTxt);
	        	habitatTxtRestrictions.setMovementMethod(LinkMovementMethod.getInstance());
	    		Spannable spans = (Spannable) habitatTxtRestrictions.getText();
	
				ArrayList<Integer> startFootIdx = new ArrayList<Integer>();
				ArrayList<Integer> endFootIdx = new ArrayList<Integer>();
	
				for (int idx = 0; idx < linkObject.length; idx++) {
					int startIdx = (Integer) startIndexIntentObject[idx];
					int endIdx = (Integer) endIndexIntentObject[idx];
					String intentCode = (String) linkObject[idx];
					String itemCode = (String) codeObject[idx];
					
					ClickableSpan clickableSpan = new ClickableSpan() {
						public void onClick(View widget) {
							// Load next fish detail activity
							if (intentCode.equalsIgnoreCase("FISH")) {
								Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
								in.putExtra("listCode", listCode);
								in.putExtra("stateCode", stateCode);
								in.putExtra("fishCode", itemCode);
								// Full List parameters
								in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
								in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
								in.putStringArrayListExtra("codeListFull", codeListFull);
								in.putStringArrayListExtra("nameListFull", nameListFull);
								in.putExtra("position", 0);
								startActivity(in);
							}
							
							// Load dictionary definition popup
							if (intentCode.equalsIgnoreCase("DICT")) {
								String tempStr = getDefinition(itemCode);
								if (!tempStr.equals(":")) {
									String[] tempArray = tempStr.split(":", -1);
									String thisTitle = tempArray[0];
									String thisText = tempArray[1];

									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     

									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
							        definitionText.setText(thisText);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
							// Load footnote popup
							if (intentCode.equalsIgnoreCase("FOOT")) {
								if (!footnote.isEmpty()) {
									startFootIdx.add(startIdx);
									endFootIdx.add(endIdx);
									// Load footnote list
									String thisTitle;
	
									Object[] tempObject = footnote.toArray();
									int codePrefix = 0;
									int itemCodeInt = Integer.parseInt(itemCode) - 1;
									
									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     
	
									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
									thisTitle = "Footnote [" + itemCode + "]:";
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
									definitionText.setText((String) tempObject[itemCodeInt - codePrefix]);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
						}
				    };
				    spans.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    if (intentCode.equalsIgnoreCase("FOOT")) {
				    	spans.setSpan(new SuperscriptSpan(), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			            spans.setSpan(new RelativeSizeSpan(.75f), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
	        }
	        final ExpandablePanel habitatPanel = (ExpandablePanel) view.findViewById(R.id.habitat_panel);
			habitatPanel.setOnExpandListener(new ExpandablePanel.OnExpandListener() {
				public void onCollapse(View handle, View content) {
					ImageButton toolbarButton = (ImageButton) handle;
					toolbarButton.setImageResource(R.drawable.icon_down_arrow);
					
				}
	
				public void onExpand(View handle, View content) {
					ImageButton toolbarButton = (ImageButton) handle;
					toolbarButton.setImageResource(R.drawable.icon_up_arrow);
				}
	        });
	        if (habitatTxt == "") {
	        	habitatPanel.setVisibility(LinearLayout.GONE);
	        }
	        
	     // life cycle textbox
	        if (lifeCycleTxt != "") {
		    	// Life cycle uses the same heading, body and link pattern.
		    	TextView lifeCycleTitle = (TextView) view.findViewById(R.id.lifecycle_title);
		    	lifeCycleTitle.setText("Life cycle:");
		        TextView lifeCycleTxtRestrictions = (TextView) view.findViewById(R.id.lifecycle_text);
	        	Object[] array = parseForIntentLinks(lifeCycleTxt);
	        	Object[] startIndexIntentObject = ((ArrayList) array[0]).toArray();
	        	Object[] endIndexIntentObject = ((ArrayList) array[1]).toArray();
	        	Object[] linkObject = ((ArrayList) array[2]).toArray();
	        	Object[] codeObject = ((ArrayList) array[3]).toArray();
	        	Object[] outputArray = ((ArrayList) array[4]).toArray();
	        	lifeCycleTxt = (String) outputArray[0];
	
	        	lifeCycleTxtRestrictions.setText(lifeCycleTxt);
	        	lifeCycleTxtRestrictions.setMovementMethod(LinkMovementMethod.getInstance());
	    		Spannable spans = (Spannable) lifeCycleTxtRestrictions.getText();
	
				ArrayList<Integer> startFootIdx = new ArrayList<Integer>();
				ArrayList<Integer> endFootIdx = new ArrayList<Integer>();
	
				for (int idx = 0; idx < linkObject.length; idx++) {
					int startIdx = (Integer) startIndexIntentObject[idx];
					int endIdx = (Integer) endIndexIntentObject[idx];
					String intentCode = (String) linkObject[idx];
					String itemCode = (String) codeObject[idx];
					
					ClickableSpan clickableSpan = new ClickableSpan() {
						public void onClick(View widget) {
							// Load next fish detail activity
							if (intentCode.equalsIgnoreCase("FISH")) {
								Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
								in.putExtra("listCode", listCode);
								in.putExtra("stateCode", stateCode);
								in.putExtra("fishCode", itemCode);
								// Full List parameters
								in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
								in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
								in.putStringArrayListExtra("codeListFull", codeListFull);
								in.putStringArrayListExtra("nameListFull", nameListFull);
								in.putExtra("position", 0);
								startActivity(in);
							}
							
							// Load dictionary definition popup
							if (intentCode.equalsIgnoreCase("DICT")) {
								String tempStr = getDefinition(itemCode);
								if (!tempStr.equals(":")) {
									String[] tempArray = tempStr.split(":", -1);
									String thisTitle = tempArray[0];
									String thisText = tempArray[1];

									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     

									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
							        definitionText.setText(thisText);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
							// Load footnote popup
							if (intentCode.equalsIgnoreCase("FOOT")) {
								if (!footnote.isEmpty()) {
									startFootIdx.add(startIdx);
									endFootIdx.add(endIdx);
									// Load footnote list
									String thisTitle;
	
									Object[] tempObject = footnote.toArray();
									int codePrefix = 0;
									int itemCodeInt = Integer.parseInt(itemCode) - 1;
									
									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     
	
									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
									thisTitle = "Footnote [" + itemCode + "]:";
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
									definitionText.setText((String) tempObject[itemCodeInt - codePrefix]);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
						}
				    };
				    spans.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    if (intentCode.equalsIgnoreCase("FOOT")) {
				    	spans.setSpan(new SuperscriptSpan(), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			            spans.setSpan(new RelativeSizeSpan(.75f), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
	        }
	        final ExpandablePanel lifeCyclePanel = (ExpandablePanel) view.findViewById(R.id.lifecycle_panel);
			lifeCyclePanel.setOnExpandListener(new ExpandablePanel.OnExpandListener() {
				public void onCollapse(View handle, View content) {
					ImageButton toolbarButton = (ImageButton) handle;
					toolbarButton.setImageResource(R.drawable.icon_down_arrow);
					
				}
	
				public void onExpand(View handle, View content) {
					ImageButton toolbarButton = (ImageButton) handle;
					toolbarButton.setImageResource(R.drawable.icon_up_arrow);
				}
	        });
	        if (lifeCycleTxt == "") {
	        	lifeCyclePanel.setVisibility(LinearLayout.GONE);
	        }
	        
	     // diet textbox
	        if (dietTxt != "") {
		    	// Diet uses the same heading, body and link pattern.
		    	TextView dietTitle = (TextView) view.findViewById(R.id.diet_title);
		    	dietTitle.setText("Diet:");
		        TextView dietTxtRestrictions = (TextView) view.findViewById(R.id.diet_text);
	        	Object[] array = parseForIntentLinks(dietTxt);
	        	Object[] startIndexIntentObject = ((ArrayList) array[0]).toArray();
	        	Object[] endIndexIntentObject = ((ArrayList) array[1]).toArray();
	        	Object[] linkObject = ((ArrayList) array[2]).toArray();
	        	Object[] codeObject = ((ArrayList) array[3]).toArray();
	        	Object[] outputArray = ((ArrayList) array[4]).toArray();
	        	dietTxt = (String) outputArray[0];
	
	        	dietTxtRestrictions.setText(dietTxt);
	        	dietTxtRestrictions.setMovementMethod(LinkMovementMethod.getInstance());
	    		Spannable spans = (Spannable) dietTxtRestrictions.getText();
	
				ArrayList<Integer> startFootIdx = new ArrayList<Integer>();
				ArrayList<Integer> endFootIdx = new ArrayList<Integer>();
	
				for (int idx = 0; idx < linkObject.length; idx++) {
					int startIdx = (Integer) startIndexIntentObject[idx];
					int endIdx = (Integer) endIndexIntentObject[idx];
					String intentCode = (String) linkObject[idx];
					String itemCode = (String) codeObject[idx];
					
					ClickableSpan clickableSpan = new ClickableSpan() {
						public void onClick(View widget) {
							// Load next fish detail activity
							if (intentCode.equalsIgnoreCase("FISH")) {
								Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
								in.putExtra("listCode", listCode);
								in.putExtra("stateCode", stateCode);
								in.putExtra("fishCode", itemCode);
								// Full List parameters
								in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
								in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
								in.putStringArrayListExtra("codeListFull", codeListFull);
								in.putStringArrayListExtra("nameListFull", nameListFull);
								in.putExtra("position", 0);
								startActivity(in);
							}
							
							// Load dictionary definition popup
							if (intentCode.equalsIgnoreCase("DICT")) {
								String tempStr = getDefinition(itemCode);
								if (!tempStr.equals(":")) {
									String[] tempArray = tempStr.split(":", -1);
									String thisTitle = tempArray[0];
									String thisText = tempArray[1];

									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     

									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
							        definitionText.setText(thisText);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
							// Load footnote popup
							if (intentCode.equalsIgnoreCase("FOOT")) {
								if (!footnote.isEmpty()) {
									startFootIdx.add(startIdx);
									endFootIdx.add(endIdx);
									// Load footnote list
									String thisTitle;
	
									Object[] tempObject = footnote.toArray();
									int codePrefix = 0;
									int itemCodeInt = Integer.parseInt(itemCode) - 1;
									
									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     
	
									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
									thisTitle = "Footnote [" + itemCode + "]:";
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
									definitionText.setText((String) tempObject[itemCodeInt - codePrefix]);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
						}
				    };
				    spans.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    if (intentCode.equalsIgnoreCase("FOOT")) {
				    	spans.setSpan(new SuperscriptSpan(), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			            spans.setSpan(new RelativeSizeSpan(.75f), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
	        }
	        final ExpandablePanel dietPanel = (ExpandablePanel) view.findViewById(R.id.diet_panel);
			dietPanel.setOnExpandListener(new ExpandablePanel.OnExpandListener() {
				public void onCollapse(View handle, View content) {
					ImageButton toolbarButton = (ImageButton) handle;
					toolbarButton.setImageResource(R.drawable.icon_down_arrow);
					
				}
	
				public void onExpand(View handle, View content) {
					ImageButton toolbarButton = (ImageButton) handle;
					toolbarButton.setImageResource(R.drawable.icon_up_arrow);
				}
	        });
	        if (dietTxt == "") {
	        	dietPanel.setVisibility(LinearLayout.GONE);
	        }
	        
	        // Tips are shown only for fish without the PROT filter. The panel test below uses the
	        // same two conditions, inverted.
	        if (tipsTxt != "" && !isProtected) {
		    	TextView tipsTitle = (TextView) view.findViewById(R.id.tips_title);
		    	tipsTitle.setText("Fishing tips:");
		        TextView tipstxtRestrictions = (TextView) view.findViewById(R.id.tips_text);
	        	Object[] array = parseForIntentLinks(tipsTxt);
	        	Object[] startIndexIntentObject = ((ArrayList) array[0]).toArray();
	        	Object[] endIndexIntentObject = ((ArrayList) array[1]).toArray();
	        	Object[] linkObject = ((ArrayList) array[2]).toArray();
	        	Object[] codeObject = ((ArrayList) array[3]).toArray();
	        	Object[] outputArray = ((ArrayList) array[4]).toArray();
	        	tipsTxt = (String) outputArray[0];
	
	        	tipstxtRestrictions.setText(tipsTxt);
	        	tipstxtRestrictions.setMovementMethod(LinkMovementMethod.getInstance());
	    		Spannable spans = (Spannable) tipstxtRestrictions.getText();
	
				ArrayList<Integer> startFootIdx = new ArrayList<Integer>();
				ArrayList<Integer> endFootIdx = new ArrayList<Integer>();
	
				for (int idx = 0; idx < linkObject.length; idx++) {
					int startIdx = (Integer) startIndexIntentObject[idx];
					int endIdx = (Integer) endIndexIntentObject[idx];
					String intentCode = (String) linkObject[idx];
					String itemCode = (String) codeObject[idx];
					
					ClickableSpan clickableSpan = new ClickableSpan() {
						public void onClick(View widget) {
							// Load next fish detail activity
							if (intentCode.equalsIgnoreCase("FISH")) {
								Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
								in.putExtra("listCode", listCode);
								in.putExtra("stateCode", stateCode);
								in.putExtra("fishCode", itemCode);
								// Full List parameters
								in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
								in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
								in.putStringArrayListExtra("codeListFull", codeListFull);
								in.putStringArrayListExtra("nameListFull", nameListFull);
								in.putExtra("position", 0);
								startActivity(in);
							}
							
							// Load dictionary definition popup
							if (intentCode.equalsIgnoreCase("DICT")) {
								String tempStr = getDefinition(itemCode);
								if (!tempStr.equals(":")) {
									String[] tempArray = tempStr.split(":", -1);
									String thisTitle = tempArray[0];
									String thisText = tempArray[1];

									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     

									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
							        definitionText.setText(thisText);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
							// Load footnote popup
							if (intentCode.equalsIgnoreCase("FOOT")) {
								if (!footnote.isEmpty()) {
									startFootIdx.add(startIdx);
									endFootIdx.add(endIdx);
									// Load footnote list
									String thisTitle;
	
									Object[] tempObject = footnote.toArray();
									int codePrefix = 0;
									int itemCodeInt = Integer.parseInt(itemCode) - 1;
									
									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     
	
									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
									thisTitle = "Footnote [" + itemCode + "]:";
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
									definitionText.setText((String) tempObject[itemCodeInt - codePrefix]);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
						}
				    };
				    spans.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    if (intentCode.equalsIgnoreCase("FOOT")) {
				    	spans.setSpan(new SuperscriptSpan(), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			            spans.setSpan(new RelativeSizeSpan(.75f), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
	        }
	        final ExpandablePanel tipsPanel = (ExpandablePanel) view.findViewById(R.id.tips_panel);
			tipsPanel.setOnExpandListener(new ExpandablePanel.OnExpandListener() {
				public void onCollapse(View handle, View content) {
					ImageButton toolbarButton = (ImageButton) handle;
					toolbarButton.setImageResource(R.drawable.icon_down_arrow);
					
				}
	
				public void onExpand(View handle, View content) {
					ImageButton toolbarButton = (ImageButton) handle;
					toolbarButton.setImageResource(R.drawable.icon_up_arrow);
				}
	        });
	        if (tipsTxt == "" || isProtected) {
	        	tipsPanel.setVisibility(LinearLayout.GONE);
	        }
	        
	        
	        final ExpandablePanel rigsPanel = (ExpandablePanel) view.findViewById(R.id.rigs_panel);
	        // Rigs are built as views at run time. For each rig an image, a caption and, between
	        // rigs, a divider are added to the rigs_text layout.
	        if (!rigText.isEmpty()) {
	        	LinearLayout rigTextFeedText = (LinearLayout) view.findViewById(R.id.rigs_text);
	        	TextView rigTitleLabel = (TextView) view.findViewById(R.id.rigs_title);
	        	rigTitleLabel.setText("Rigs:");
	        	// Images and captions are read by the same index, which relies on both lists
	        	// having been filled in pairs during the scan.
	        	Object[] rigImageObject = rigImage.toArray();
	        	Object[] rigTextObject = rigText.toArray();
	        	for (int rigCount=0;rigCount<rigTextObject.length;rigCount++){
	        		ImageView imgRig = new ImageView(getActivity()); 
	        		String tempRig = (String) rigImageObject[rigCount];
	        		try {
	        			// The last four characters, the file extension, are removed to form the
	        			// drawable name. If setting the image throws, the image view is hidden and
	        			// the caption still shows.
	        			imgRig.setImageResource(getResources().getIdentifier(trimCharacters(tempRig, 4), "drawable", "com.ixnolor.fishing"));
	        			imgRig.setAdjustViewBounds(true);
	        		} catch (Throwable t) {
		        		imgRig.setVisibility(ImageView.GONE);
					}
	        		rigTextFeedText.addView(imgRig);
	
	        		TextView rigDescText = new TextView(getActivity());
	        		// Captions mark line breaks with [br /], which transformBR turns into
	        		// newlines. Caption text gets no link parsing.
	        		rigDescText.setText(transformBR((String) rigTextObject[rigCount]));
	        		rigDescText.setTextColor(Color.parseColor("#000000"));
	        		rigDescText.setBackgroundColor(Color.parseColor("#FFFFFF"));
	        		rigDescText.setPadding(0, 0, 0, 0);
	        		// Captions are black on white with no padding, at text size 17, which
	        		// setTextSize reads in scaled pixels.
	        		rigDescText.setTextSize(17); 
	        		rigTextFeedText.addView(rigDescText);
	        		
	        		// The divider goes only between rigs, never after the last one.
	        		if (rigCount < (rigTextObject.length -1)) {
		        		// Add divider element		        		
		        		ImageView dividerIV = new ImageView(getActivity());
		        		dividerIV.setBackgroundColor(Color.BLACK);
		        		int height = 1;
		        		// A 1-pixel, full-width line, with margins in pixels of 40 on the left and
		        		// right and 10 above and below.
		        		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		        		params.setMargins(40, 10, 40, 10);
		        		dividerIV.setLayoutParams(params);
	        			rigTextFeedText.addView(dividerIV);		    
	        		}
	        	}	    		
	        }
			rigsPanel.setOnExpandListener(new ExpandablePanel.OnExpandListener() {
				public void onCollapse(View handle, View content) {
					ImageButton toolbarButton = (ImageButton) handle;
					toolbarButton.setImageResource(R.drawable.icon_down_arrow);
					
				}
	
				public void onExpand(View handle, View content) {
					ImageButton toolbarButton = (ImageButton) handle;
					toolbarButton.setImageResource(R.drawable.icon_up_arrow);
				}
	        });
	        // Rigs are hidden when none were read or when the fish is protected, even though the
	        // views were built above.
	        if (rigText.isEmpty() || isProtected) {
	        	rigsPanel.setVisibility(LinearLayout.GONE);
	        }
	        
        
	        // Danger text has its own panel. The handling icons below are shown from the filter
	        // flags, independently of it.
	        if (dangerTxt != "") {
		    	TextView dangerTitle = (TextView) view.findViewById(R.id.danger_title);
		    	dangerTitle.setText("Danger: ");
		        TextView dangerTxtRestrictions = (TextView) view.findViewById(R.id.danger_text);
	        	Object[] array = parseForIntentLinks(dangerTxt);
	        	Object[] startIndexIntentObject = ((ArrayList) array[0]).toArray();
	        	Object[] endIndexIntentObject = ((ArrayList) array[1]).toArray();
	        	Object[] linkObject = ((ArrayList) array[2]).toArray();
	        	Object[] codeObject = ((ArrayList) array[3]).toArray();
	        	Object[] outputArray = ((ArrayList) array[4]).toArray();
	        	dangerTxt = (String) outputArray[0];
	
	        	dangerTxtRestrictions.setText(dangerTxt);
	        	dangerTxtRestrictions.setMovementMethod(LinkMovementMethod.getInstance());
	    		Spannable spans = (Spannable) dangerTxtRestrictions.getText();
	
				ArrayList<Integer> startFootIdx = new ArrayList<Integer>();
				ArrayList<Integer> endFootIdx = new ArrayList<Integer>();
	
				for (int idx = 0; idx < linkObject.length; idx++) {
					int startIdx = (Integer) startIndexIntentObject[idx];
					int endIdx = (Integer) endIndexIntentObject[idx];
					String intentCode = (String) linkObject[idx];
					String itemCode = (String) codeObject[idx];
					
					ClickableSpan clickableSpan = new ClickableSpan() {
						public void onClick(View widget) {
							// Load next fish detail activity
							if (intentCode.equalsIgnoreCase("FISH")) {
								Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
								in.putExtra("listCode", listCode);
								in.putExtra("stateCode", stateCode);
								in.putExtra("fishCode", itemCode);
								// Full List parameters
								in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
								in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
								in.putStringArrayListExtra("codeListFull", codeListFull);
								in.putStringArrayListExtra("nameListFull", nameListFull);
								in.putExtra("position", 0);
								startActivity(in);
							}
							
							// Load dictionary definition popup
							if (intentCode.equalsIgnoreCase("DICT")) {
								String tempStr = getDefinition(itemCode);
								if (!tempStr.equals(":")) {
									String[] tempArray = tempStr.split(":", -1);
									String thisTitle = tempArray[0];
									String thisText = tempArray[1];

									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     

									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
							        definitionText.setText(thisText);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
							// Load footnote popup
							if (intentCode.equalsIgnoreCase("FOOT")) {
								if (!footnote.isEmpty()) {
									startFootIdx.add(startIdx);
									endFootIdx.add(endIdx);
									// Load footnote list
									String thisTitle;
	
									Object[] tempObject = footnote.toArray();
									int codePrefix = 0;
									int itemCodeInt = Integer.parseInt(itemCode) - 1;
									
									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     
	
									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
									thisTitle = "Footnote [" + itemCode + "]:";
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
									definitionText.setText((String) tempObject[itemCodeInt - codePrefix]);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
						}
				    };
				    spans.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    if (intentCode.equalsIgnoreCase("FOOT")) {
				    	spans.setSpan(new SuperscriptSpan(), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			            spans.setSpan(new RelativeSizeSpan(.75f), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}

	        }
	        final ExpandablePanel dangerPanel = (ExpandablePanel) view.findViewById(R.id.danger_panel);
			dangerPanel.setOnExpandListener(new ExpandablePanel.OnExpandListener() {
				public void onCollapse(View handle, View content) {
					ImageButton toolbarButton = (ImageButton) handle;
					toolbarButton.setImageResource(R.drawable.icon_down_arrow);
					
				}
	
				public void onExpand(View handle, View content) {
					ImageButton toolbarButton = (ImageButton) handle;
					toolbarButton.setImageResource(R.drawable.icon_up_arrow);
				}
	        });

			// Handling
			ImageView touchDeath = (ImageView) view.findViewById(R.id.touchDeathIcon);
	        // Each handling icon shows only when its fish-level filter code was read: TDIE, TINJ
	        // and TSIC for the touch icons, EDIE and ESIC for the eating icons.
	        if (!isTouchDeath) {
	        	touchDeath.setVisibility(ImageView.GONE);
	        }
	        ImageView touchInjury = (ImageView) view.findViewById(R.id.touchInjuryIcon);
	        if (!isTouchInjury) {
	        	touchInjury.setVisibility(ImageView.GONE);
	        }
	        ImageView touchSick = (ImageView) view.findViewById(R.id.touchSickIcon);
	        if (!isTouchSick) {
	        	touchSick.setVisibility(ImageView.GONE);
	        }
	        ImageView eatDeath = (ImageView) view.findViewById(R.id.eatDeathIcon);
	        if (!isEatDeath) {
	        	eatDeath.setVisibility(ImageView.GONE);
	        }
	        ImageView eatSick = (ImageView) view.findViewById(R.id.eatSickIcon);
	        if (!isEatSick) {
	        	eatSick.setVisibility(ImageView.GONE);
	        }	

	    	if (dangerTxt == "") {
	    		dangerPanel.setVisibility(LinearLayout.GONE);
	        }
	    	
	    	// hasHalfStar serves both sporting star rows and is reset before the eating and bait
	    	// rows.
	    	boolean hasHalfStar = false;
	    	
	    	// Sporting
	        TextView sportaratingTitle = (TextView) view.findViewById(R.id.sportarating_label);
	    	// Each rating has two forms: a compact row (the "a" views), used when there is a
	    	// rating but no description, and a row inside the expandable panel, used when a
	    	// description exists.
	    	if (sportRatingTxt != "") {
		    	sportaratingTitle.setText("Sporting: ");
	    		Spannable spans = (Spannable) sportaratingTitle.getText();
	            // Bold covers "Sporting:", 9 characters.
	            spans.setSpan(
	                    new StyleSpan(Typeface.BOLD), 
	                    0, 
	                    9, 
	                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    	} else {
	    		sportaratingTitle.setVisibility(LinearLayout.GONE);
	    	}
	    	
	    	// Sport rating
	        ImageView Sport_a1 = (ImageView) view.findViewById(R.id.sporta1);
			ImageView Sport_a2 = (ImageView) view.findViewById(R.id.sporta2);
			ImageView Sport_a3 = (ImageView) view.findViewById(R.id.sporta3);
			ImageView Sport_a4 = (ImageView) view.findViewById(R.id.sporta4);
			ImageView Sport_a5 = (ImageView) view.findViewById(R.id.sporta5); 
			
	    	if (sportRatingTxt != "") {
		    	// The rating text must parse as a float; other text throws NumberFormatException.
		    	float sportRating = Float.parseFloat(sportRatingTxt);
		    	// A fractional part means a half star. Each threshold fills its own star and puts
		    	// a half star on the next one, which the next threshold overwrites. For 3.5: star
		    	// 1 half, then full with star 2 half, and so on until stars 1-3 are full and star
		    	// 4 is half. 0.5 gives one half star; 5 fills all five.
		    	if ((sportRating % 1) != 0) {
		    		hasHalfStar = true;
		    	}
		    	if (hasHalfStar) {
		    		Sport_a1.setImageResource(R.drawable.icon_star_half);
		    	}
		    	if (sportRating >= 1) {
		    		Sport_a1.setImageResource(R.drawable.icon_star_on);
					if (hasHalfStar) {
						Sport_a2.setImageResource(R.drawable.icon_star_half);
					}
		    	}
		    	if (sportRating >= 2) {
		    		Sport_a2.setImageResource(R.drawable.icon_star_on);
					if (hasHalfStar) {
						Sport_a3.setImageResource(R.drawable.icon_star_half);
					}
		    	}
		    	if (sportRating >= 3) {
		    		Sport_a3.setImageResource(R.drawable.icon_star_on);
					if (hasHalfStar) {
						Sport_a4.setImageResource(R.drawable.icon_star_half);
					}
		    	}
		    	if (sportRating >= 4) {
		    		Sport_a4.setImageResource(R.drawable.icon_star_on);
					if (hasHalfStar) {
						Sport_a5.setImageResource(R.drawable.icon_star_half);
					}
		    	}
		    	if (sportRating >= 5) {
		    		Sport_a5.setImageResource(R.drawable.icon_star_on);
		    	}
	    	} else {
	    		Sport_a1.setVisibility(ImageView.GONE);
	    		Sport_a2.setVisibility(ImageView.GONE);
	    		Sport_a3.setVisibility(ImageView.GONE);
	    		Sport_a4.setVisibility(ImageView.GONE);
	    		Sport_a5.setVisibility(ImageView.GONE);
	    	}
	    	
	    	RelativeLayout sporta_Panel = (RelativeLayout) view.findViewById(R.id.sporta_panel);
	    	// The compact row is hidden when there is no rating, or when a description exists and
	    	// the panel shows the rating instead.
	    	if (sportRatingTxt == "" || sportDescTxt != "") {
	    		sporta_Panel.setVisibility(LinearLayout.GONE);
	        }
	    	
	    	// Sporting
	        TextView sportratingTitle = (TextView) view.findViewById(R.id.sportrating_label);
	    	// The panel heading shows when either a rating or a description exists.
	    	if (sportRatingTxt == "" && sportDescTxt == "") {
	    		sportratingTitle.setVisibility(LinearLayout.GONE);		    		
	    	} else {
		    	sportratingTitle.setText("Sporting: ");
	    		Spannable spans = (Spannable) sportratingTitle.getText();
	            spans.setSpan(
	                    new StyleSpan(Typeface.BOLD), 
	                    0, 
	                    9, 
	                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    	}
	    	
	    	// Sport rating
	        ImageView Sport_1 = (ImageView) view.findViewById(R.id.sport1);
			ImageView Sport_2 = (ImageView) view.findViewById(R.id.sport2);
			ImageView Sport_3 = (ImageView) view.findViewById(R.id.sport3);
			ImageView Sport_4 = (ImageView) view.findViewById(R.id.sport4);
			ImageView Sport_5 = (ImageView) view.findViewById(R.id.sport5); 
			
	    	if (sportRatingTxt != "") {
		    	float sportRating = Float.parseFloat(sportRatingTxt);
		    	// hasHalfStar already holds the same result from the compact row, so recomputing
		    	// it does not change it.
		    	if ((sportRating % 1) != 0) {
		    		hasHalfStar = true;
		    	}
		    	if (hasHalfStar) {
		    		Sport_1.setImageResource(R.drawable.icon_star_half);
		    	}
		    	if (sportRating >= 1) {
		    		Sport_1.setImageResource(R.drawable.icon_star_on);
					if (hasHalfStar) {
						Sport_2.setImageResource(R.drawable.icon_star_half);
					}
		    	}
		    	if (sportRating >= 2) {
		    		Sport_2.setImageResource(R.drawable.icon_star_on);
					if (hasHalfStar) {
						Sport_3.setImageResource(R.drawable.icon_star_half);
					}
		    	}
		    	if (sportRating >= 3) {
		    		Sport_3.setImageResource(R.drawable.icon_star_on);
					if (hasHalfStar) {
						Sport_4.setImageResource(R.drawable.icon_star_half);
					}
		    	}
		    	if (sportRating >= 4) {
		    		Sport_4.setImageResource(R.drawable.icon_star_on);
					if (hasHalfStar) {
						Sport_5.setImageResource(R.drawable.icon_star_half);
					}
		    	}
		    	if (sportRating >= 5) {
		    		Sport_5.setImageResource(R.drawable.icon_star_on);
		    	}
	    	} else {
	    		Sport_1.setVisibility(ImageView.GONE);
	    		Sport_2.setVisibility(ImageView.GONE);
	    		Sport_3.setVisibility(ImageView.GONE);
	    		Sport_4.setVisibility(ImageView.GONE);
	    		Sport_5.setVisibility(ImageView.GONE);
	    	}
	    	
	        TextView sportDesc = (TextView) view.findViewById(R.id.sport_desc);
	        // Description links come in the same three kinds as elsewhere.
	        if (sportDescTxt != "") {
	        	Object[] array = parseForIntentLinks(sportDescTxt);
	        	Object[] startIndexIntentObject = ((ArrayList) array[0]).toArray();
	        	Object[] endIndexIntentObject = ((ArrayList) array[1]).toArray();
	        	Object[] linkObject = ((ArrayList) array[2]).toArray();
	        	Object[] codeObject = ((ArrayList) array[3]).toArray();
	        	Object[] outputArray = ((ArrayList) array[4]).toArray();
	        	sportDescTxt = (String) outputArray[0];

	        	sportDesc.setText(sportDescTxt);
	        	sportDesc.setMovementMethod(LinkMovementMethod.getInstance());
	    		Spannable spans = (Spannable) sportDesc.getText();
	    		
				ArrayList<Integer> startFootIdx = new ArrayList<Integer>();
				ArrayList<Integer> endFootIdx = new ArrayList<Integer>();
	
				for (int idx = 0; idx < linkObject.length; idx++) {
					int startIdx = (Integer) startIndexIntentObject[idx];
					int endIdx = (Integer) endIndexIntentObject[idx];
					String intentCode = (String) linkObject[idx];
					String itemCode = (String) codeObject[idx];
					
					ClickableSpan clickableSpan = new ClickableSpan() {
						public void onClick(View widget) {
							// Load next fish detail activity
							if (intentCode.equalsIgnoreCase("FISH")) {
								Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
								in.putExtra("listCode", listCode);
								in.putExtra("stateCode", stateCode);
								in.putExtra("fishCode", itemCode);
								// Full List parameters
								in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
								in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
								in.putStringArrayListExtra("codeListFull", codeListFull);
								in.putStringArrayListExtra("nameListFull", nameListFull);
								in.putExtra("position", 0);
								startActivity(in);
							}
							
							// Load dictionary definition popup
							if (intentCode.equalsIgnoreCase("DICT")) {
								String tempStr = getDefinition(itemCode);
								if (!tempStr.equals(":")) {
									String[] tempArray = tempStr.split(":", -1);
									String thisTitle = tempArray[0];
									String thisText = tempArray[1];

									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     

									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
							        definitionText.setText(thisText);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
							// Load footnote popup
							if (intentCode.equalsIgnoreCase("FOOT")) {
								if (!footnote.isEmpty()) {
									startFootIdx.add(startIdx);
									endFootIdx.add(endIdx);
									// Load footnote list
									String thisTitle;
	
									Object[] tempObject = footnote.toArray();
									int codePrefix = 0;
									int itemCodeInt = Integer.parseInt(itemCode) - 1;
									
									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     
	
									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
									thisTitle = "Footnote [" + itemCode + "]:";
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
									definitionText.setText((String) tempObject[itemCodeInt - codePrefix]);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
						}
				    };
				    spans.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    if (intentCode.equalsIgnoreCase("FOOT")) {
				    	spans.setSpan(new SuperscriptSpan(), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			            spans.setSpan(new RelativeSizeSpan(.75f), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
	        }
	        final ExpandablePanel sportPanel = (ExpandablePanel) view.findViewById(R.id.sport_panel);
			sportPanel.setOnExpandListener(new ExpandablePanel.OnExpandListener() {
				public void onCollapse(View handle, View content) {
					ImageButton toolbarButton = (ImageButton) handle;
					toolbarButton.setImageResource(R.drawable.icon_down_arrow);
					
				}
	
				public void onExpand(View handle, View content) {
					ImageButton toolbarButton = (ImageButton) handle;
					toolbarButton.setImageResource(R.drawable.icon_up_arrow);
				}
	        });
	        if (sportDescTxt == "") {
	        	sportDesc.setVisibility(LinearLayout.GONE);
	        }
	    	// Without a description the expandable sporting panel is hidden, which leaves the
	    	// compact row as the only display.
	    	if (sportDescTxt == "") {
				sportPanel.setVisibility(LinearLayout.GONE);
	        }
	        
	    	// Each rating has its own half star
	    	hasHalfStar = false;
	    	TextView eatingaratingTitle = (TextView) view.findViewById(R.id.eatingarating_label);
	    	// Bold covers "Eating:", 7 characters.
	    	if (eatingRatingTxt != "") {
	    		eatingaratingTitle.setText("Eating: ");
	    		Spannable spans = (Spannable) eatingaratingTitle.getText();
	            spans.setSpan(
	                    new StyleSpan(Typeface.BOLD), 
	                    0, 
	                    7, 
	                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    	} else {
	    		eatingaratingTitle.setVisibility(LinearLayout.GONE);
			}
	    	
	    	// Eating rating
	        ImageView Eating_a1 = (ImageView) view.findViewById(R.id.eatinga1);
			ImageView Eating_a2 = (ImageView) view.findViewById(R.id.eatinga2);
			ImageView Eating_a3 = (ImageView) view.findViewById(R.id.eatinga3);
			ImageView Eating_a4 = (ImageView) view.findViewById(R.id.eatinga4);
			ImageView Eating_a5 = (ImageView) view.findViewById(R.id.eatinga5); 
			
	    	if (eatingRatingTxt != "") {
		    	float eatingRating = Float.parseFloat(eatingRatingTxt);
		    	// Same star rule as sporting, e.g. 2.5 gives two full stars and a half third.
		    	if ((eatingRating % 1) != 0) {
		    		hasHalfStar = true;
		    	}
		    	if (hasHalfStar) {
		    		Eating_a1.setImageResource(R.drawable.icon_star_half);
		    	}
		    	if (eatingRating >= 1) {
		    		Eating_a1.setImageResource(R.drawable.icon_star_on);
					if (hasHalfStar) {
						Eating_a2.setImageResource(R.drawable.icon_star_half);
					}
		    	}
		    	if (eatingRating >= 2) {
		    		Eating_a2.setImageResource(R.drawable.icon_star_on);
					if (hasHalfStar) {
						Eating_a3.setImageResource(R.drawable.icon_star_half);
					}
		    	}
		    	if (eatingRating >= 3) {
		    		Eating_a3.setImageResource(R.drawable.icon_star_on);
					if (hasHalfStar) {
						Eating_a4.setImageResource(R.drawable.icon_star_half);
					}
		    	}
		    	if (eatingRating >= 4) {
		    		Eating_a4.setImageResource(R.drawable.icon_star_on);
					if (hasHalfStar) {
						Eating_a5.setImageResource(R.drawable.icon_star_half);
					}
		    	}
		    	if (eatingRating >= 5) {
		    		Eating_a5.setImageResource(R.drawable.icon_star_on);
		    	}
	    	} else {
	    		Eating_a1.setVisibility(ImageView.GONE);
	    		Eating_a2.setVisibility(ImageView.GONE);
	    		Eating_a3.setVisibility(ImageView.GONE);
	    		Eating_a4.setVisibility(ImageView.GONE);
	    		Eating_a5.setVisibility(ImageView.GONE);
	    	}
	    	
	    	RelativeLayout eatinga_Panel = (RelativeLayout) view.findViewById(R.id.eatinga_panel);
	    	if (eatingRatingTxt == "" || eatingDescTxt != "") {
	    		eatinga_Panel.setVisibility(LinearLayout.GONE);
	        }
	    	
	    	// Eating
	        TextView eatingratingTitle = (TextView) view.findViewById(R.id.eatingrating_label);
	    	// Operator precedence makes this (no rating and no description) or protected.
	    	if (eatingRatingTxt == "" && eatingDescTxt == "" || isProtected) {
	    		eatingratingTitle.setVisibility(LinearLayout.GONE);		    		
	    	} else {
	    		eatingratingTitle.setText("Eating: ");
	    		Spannable spans = (Spannable) eatingratingTitle.getText();
	            spans.setSpan(
	                    new StyleSpan(Typeface.BOLD), 
	                    0, 
	                    7, 
	                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    	}
	    	
	    	// Eating rating
	        ImageView Eating_1 = (ImageView) view.findViewById(R.id.eating1);
			ImageView Eating_2 = (ImageView) view.findViewById(R.id.eating2);
			ImageView Eating_3 = (ImageView) view.findViewById(R.id.eating3);
			ImageView Eating_4 = (ImageView) view.findViewById(R.id.eating4);
			ImageView Eating_5 = (ImageView) view.findViewById(R.id.eating5); 
			
	    	// Panel stars are drawn only for fish without the PROT filter.
	    	if (eatingRatingTxt != "" && !isProtected) {
		    	float eatingRating = Float.parseFloat(eatingRatingTxt);
		    	if ((eatingRating % 1) != 0) {
		    		hasHalfStar = true;
		    	}
		    	if (hasHalfStar) {
		    		Eating_1.setImageResource(R.drawable.icon_star_half);
		    	}
		    	if (eatingRating >= 1) {
		    		Eating_1.setImageResource(R.drawable.icon_star_on);
					if (hasHalfStar) {
						Eating_2.setImageResource(R.drawable.icon_star_half);
					}
		    	}
		    	if (eatingRating >= 2) {
		    		Eating_2.setImageResource(R.drawable.icon_star_on);
					if (hasHalfStar) {
						Eating_3.setImageResource(R.drawable.icon_star_half);
					}
		    	}
		    	if (eatingRating >= 3) {
		    		Eating_3.setImageResource(R.drawable.icon_star_on);
					if (hasHalfStar) {
						Eating_4.setImageResource(R.drawable.icon_star_half);
					}
		    	}
		    	if (eatingRating >= 4) {
		    		Eating_4.setImageResource(R.drawable.icon_star_on);
					if (hasHalfStar) {
						Eating_5.setImageResource(R.drawable.icon_star_half);
					}
		    	}
		    	if (eatingRating >= 5) {
		    		Eating_5.setImageResource(R.drawable.icon_star_on);
		    	}
	    	} else {
	    		Eating_1.setVisibility(ImageView.GONE);
	    		Eating_2.setVisibility(ImageView.GONE);
	    		Eating_3.setVisibility(ImageView.GONE);
	    		Eating_4.setVisibility(ImageView.GONE);
	    		Eating_5.setVisibility(ImageView.GONE);
	    	}
	    	
	        TextView eatingDesc = (TextView) view.findViewById(R.id.eating_desc);
	        // Eating descriptions are kept off for protected fish, both by skipping this block and
	        // by hiding the panel below.
	        if (eatingDescTxt != "" && !isProtected) {
	        	Object[] array = parseForIntentLinks(eatingDescTxt);
	        	Object[] startIndexIntentObject = ((ArrayList) array[0]).toArray();
	        	Object[] endIndexIntentObject = ((ArrayList) array[1]).toArray();
	        	Object[] linkObject = ((ArrayList) array[2]).toArray();
	        	Object[] codeObject = ((ArrayList) array[3]).toArray();
	        	Object[] outputArray = ((ArrayList) array[4]).toArray();
	        	eatingDescTxt = (String) outputArray[0];

	        	eatingDesc.setText(eatingDescTxt);
	        	eatingDesc.setMovementMethod(LinkMovementMethod.getInstance());
	    		Spannable spans = (Spannable) eatingDesc.getText();
	    		
				ArrayList<Integer> startFootIdx = new ArrayList<Integer>();
				ArrayList<Integer> endFootIdx = new ArrayList<Integer>();
	
				for (int idx = 0; idx < linkObject.length; idx++) {
					int startIdx = (Integer) startIndexIntentObject[idx];
					int endIdx = (Integer) endIndexIntentObject[idx];
					String intentCode = (String) linkObject[idx];
					String itemCode = (String) codeObject[idx];
					
					ClickableSpan clickableSpan = new ClickableSpan() {
						public void onClick(View widget) {
							// Load next fish detail activity
							if (intentCode.equalsIgnoreCase("FISH")) {
								Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
								in.putExtra("listCode", listCode);
								in.putExtra("stateCode", stateCode);
								in.putExtra("fishCode", itemCode);
								// Full List parameters
								in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
								in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
								in.putStringArrayListExtra("codeListFull", codeListFull);
								in.putStringArrayListExtra("nameListFull", nameListFull);
								in.putExtra("position", 0);
								startActivity(in);
							}
							
							// Load dictionary definition popup
							if (intentCode.equalsIgnoreCase("DICT")) {
								String tempStr = getDefinition(itemCode);
								if (!tempStr.equals(":")) {
									String[] tempArray = tempStr.split(":", -1);
									String thisTitle = tempArray[0];
									String thisText = tempArray[1];

									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     

									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
							        definitionText.setText(thisText);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
							// Load footnote popup
							if (intentCode.equalsIgnoreCase("FOOT")) {
								if (!footnote.isEmpty()) {
									startFootIdx.add(startIdx);
									endFootIdx.add(endIdx);
									// Load footnote list
									String thisTitle;
	
									Object[] tempObject = footnote.toArray();
									int codePrefix = 0;
									int itemCodeInt = Integer.parseInt(itemCode) - 1;
									
									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     
	
									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
									thisTitle = "Footnote [" + itemCode + "]:";
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
									definitionText.setText((String) tempObject[itemCodeInt - codePrefix]);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
						}
				    };
				    spans.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    if (intentCode.equalsIgnoreCase("FOOT")) {
				    	spans.setSpan(new SuperscriptSpan(), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			            spans.setSpan(new RelativeSizeSpan(.75f), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
	        }

	        final ExpandablePanel eatingPanel = (ExpandablePanel) view.findViewById(R.id.eating_panel);
			eatingPanel.setOnExpandListener(new ExpandablePanel.OnExpandListener() {
				public void onCollapse(View handle, View content) {
					ImageButton toolbarButton = (ImageButton) handle;
					toolbarButton.setImageResource(R.drawable.icon_down_arrow);
					
				}
	
				public void onExpand(View handle, View content) {
					ImageButton toolbarButton = (ImageButton) handle;
					toolbarButton.setImageResource(R.drawable.icon_up_arrow);
				}
	        });
	        if (eatingDescTxt == "") {
	        	eatingDesc.setVisibility(LinearLayout.GONE);
	        }
	    	if (eatingDescTxt == "") {
				eatingPanel.setVisibility(LinearLayout.GONE);
	        }
	    	// Protected fish lose the eating panel even when a description exists.
	    	if (isProtected) {
	    		eatingPanel.setVisibility(LinearLayout.GONE);
	    	}
	    	hasHalfStar = false;
	    	TextView baitaratingTitle = (TextView) view.findViewById(R.id.baitarating_label);
	    	if (baitRatingTxt != "") {
	    		// Bold covers "Bait:", 5 characters.
	    		baitaratingTitle.setText("Bait: ");
	    		Spannable spans = (Spannable) baitaratingTitle.getText();
	            spans.setSpan(
	                    new StyleSpan(Typeface.BOLD), 
	                    0, 
	                    5, 
	                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    	} else {
	    		baitaratingTitle.setVisibility(LinearLayout.GONE);
			}
	    	
	    	// Bait rating
	        ImageView Bait_a1 = (ImageView) view.findViewById(R.id.baita1);
			ImageView Bait_a2 = (ImageView) view.findViewById(R.id.baita2);
			ImageView Bait_a3 = (ImageView) view.findViewById(R.id.baita3);
			ImageView Bait_a4 = (ImageView) view.findViewById(R.id.baita4);
			ImageView Bait_a5 = (ImageView) view.findViewById(R.id.baita5); 
			
	    	if (baitRatingTxt != "") {
		    	float baitRating = Float.parseFloat(baitRatingTxt);
		    	// Same star rule, e.g. 1.5 gives one full and one half star.
		    	if ((baitRating % 1) != 0) {
		    		hasHalfStar = true;
		    	}
		    	if (hasHalfStar) {
		    		Bait_a1.setImageResource(R.drawable.icon_star_half);
		    	}
		    	if (baitRating >= 1) {
		    		Bait_a1.setImageResource(R.drawable.icon_star_on);
					if (hasHalfStar) {
						Bait_a2.setImageResource(R.drawable.icon_star_half);
					}
		    	}
		    	if (baitRating >= 2) {
		    		Bait_a2.setImageResource(R.drawable.icon_star_on);
					if (hasHalfStar) {
						Bait_a3.setImageResource(R.drawable.icon_star_half);
					}
		    	}
		    	if (baitRating >= 3) {
		    		Bait_a3.setImageResource(R.drawable.icon_star_on);
					if (hasHalfStar) {
						Bait_a4.setImageResource(R.drawable.icon_star_half);
					}
		    	}
		    	if (baitRating >= 4) {
		    		Bait_a4.setImageResource(R.drawable.icon_star_on);
					if (hasHalfStar) {
						Bait_a5.setImageResource(R.drawable.icon_star_half);
					}
		    	}
		    	if (baitRating >= 5) {
		    		Bait_a5.setImageResource(R.drawable.icon_star_on);
		    	}
	    	} else {
	    		Bait_a1.setVisibility(ImageView.GONE);
	    		Bait_a2.setVisibility(ImageView.GONE);
	    		Bait_a3.setVisibility(ImageView.GONE);
	    		Bait_a4.setVisibility(ImageView.GONE);
	    		Bait_a5.setVisibility(ImageView.GONE);
	    	}
	    	
	    	RelativeLayout baita_Panel = (RelativeLayout) view.findViewById(R.id.baita_panel);
	    	if (baitRatingTxt == "" || baitDescTxt != "") {
	    		baita_Panel.setVisibility(LinearLayout.GONE);
	        }
	    	
	    	// Bait
	        TextView baitratingTitle = (TextView) view.findViewById(R.id.baitrating_label);
	    	// Same precedence as for eating: (no rating and no description) or protected.
	    	if (baitRatingTxt == "" && baitDescTxt == "" || isProtected) {
				baitratingTitle.setVisibility(LinearLayout.GONE);		    		
			} else {
				baitratingTitle.setText("Bait: ");
				Spannable spans = (Spannable) baitratingTitle.getText();
				spans.setSpan(
						new StyleSpan(Typeface.BOLD), 
						0, 
						5, 
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
	
	    	// Bait rating
	        ImageView Bait_1 = (ImageView) view.findViewById(R.id.bait1);
			ImageView Bait_2 = (ImageView) view.findViewById(R.id.bait2);
			ImageView Bait_3 = (ImageView) view.findViewById(R.id.bait3);
			ImageView Bait_4 = (ImageView) view.findViewById(R.id.bait4);
			ImageView Bait_5 = (ImageView) view.findViewById(R.id.bait5); 
			
	    	// Panel stars are drawn only for unprotected fish.
	    	if (baitRatingTxt != "" && !isProtected) {
		    	float baitRating = Float.parseFloat(baitRatingTxt);
		    	if ((baitRating % 1) != 0) {
		    		hasHalfStar = true;
		    	}
		    	if (hasHalfStar) {
		    		Bait_1.setImageResource(R.drawable.icon_star_half);
		    	}
		    	if (baitRating >= 1) {
		    		Bait_1.setImageResource(R.drawable.icon_star_on);
					if (hasHalfStar) {
						Bait_2.setImageResource(R.drawable.icon_star_half);
					}
		    	}
		    	if (baitRating >= 2) {
		    		Bait_2.setImageResource(R.drawable.icon_star_on);
					if (hasHalfStar) {
						Bait_3.setImageResource(R.drawable.icon_star_half);
					}
		    	}
		    	if (baitRating >= 3) {
		    		Bait_3.setImageResource(R.drawable.icon_star_on);
					if (hasHalfStar) {
						Bait_4.setImageResource(R.drawable.icon_star_half);
					}
		    	}
		    	if (baitRating >= 4) {
		    		Bait_4.setImageResource(R.drawable.icon_star_on);
					if (hasHalfStar) {
						Bait_5.setImageResource(R.drawable.icon_star_half);
					}
		    	}
		    	if (baitRating >= 5) {
		    		Bait_5.setImageResource(R.drawable.icon_star_on);
		    	}
	    	} else {
	    		Bait_1.setVisibility(ImageView.GONE);
	    		Bait_2.setVisibility(ImageView.GONE);
	    		Bait_3.setVisibility(ImageView.GONE);
	    		Bait_4.setVisibility(ImageView.GONE);
	    		Bait_5.setVisibility(ImageView.GONE);
	    	}
	    	
	        TextView baitDesc = (TextView) view.findViewById(R.id.bait_desc);
	        // The bait description is shown only for unprotected fish.
	        if (baitDescTxt != "" && !isProtected) {
	        	Object[] array = parseForIntentLinks(baitDescTxt);
	        	Object[] startIndexIntentObject = ((ArrayList) array[0]).toArray();
	        	Object[] endIndexIntentObject = ((ArrayList) array[1]).toArray();
	        	Object[] linkObject = ((ArrayList) array[2]).toArray();
	        	Object[] codeObject = ((ArrayList) array[3]).toArray();
	        	Object[] outputArray = ((ArrayList) array[4]).toArray();
	        	baitDescTxt = (String) outputArray[0];

	        	baitDesc.setText(baitDescTxt);
	        	baitDesc.setMovementMethod(LinkMovementMethod.getInstance());
	    		Spannable spans = (Spannable) baitDesc.getText();
	    		
				ArrayList<Integer> startFootIdx = new ArrayList<Integer>();
				ArrayList<Integer> endFootIdx = new ArrayList<Integer>();
	
				for (int idx = 0; idx < linkObject.length; idx++) {
					int startIdx = (Integer) startIndexIntentObject[idx];
					int endIdx = (Integer) endIndexIntentObject[idx];
					String intentCode = (String) linkObject[idx];
					String itemCode = (String) codeObject[idx];
					
					ClickableSpan clickableSpan = new ClickableSpan() {
						public void onClick(View widget) {
							// Load next fish detail activity
							if (intentCode.equalsIgnoreCase("FISH")) {
								Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
								in.putExtra("listCode", listCode);
								in.putExtra("stateCode", stateCode);
								in.putExtra("fishCode", itemCode);
								// Full List parameters
								in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
								in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
								in.putStringArrayListExtra("codeListFull", codeListFull);
								in.putStringArrayListExtra("nameListFull", nameListFull);
								in.putExtra("position", 0);
								startActivity(in);
							}
							
							// Load dictionary definition popup
							if (intentCode.equalsIgnoreCase("DICT")) {
								String tempStr = getDefinition(itemCode);
								if (!tempStr.equals(":")) {
									String[] tempArray = tempStr.split(":", -1);
									String thisTitle = tempArray[0];
									String thisText = tempArray[1];

									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     

									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
							        definitionText.setText(thisText);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
							// Load footnote popup
							if (intentCode.equalsIgnoreCase("FOOT")) {
								if (!footnote.isEmpty()) {
									startFootIdx.add(startIdx);
									endFootIdx.add(endIdx);
									// Load footnote list
									String thisTitle;
	
									Object[] tempObject = footnote.toArray();
									int codePrefix = 0;
									int itemCodeInt = Integer.parseInt(itemCode) - 1;
									
									LayoutInflater layoutInflater
									 = getActivity()
									 .getLayoutInflater();  
									View popupView = layoutInflater.inflate(R.layout.popup, null);  
									final PopupWindow popupWindow = new PopupWindow(
										popupView, 
										LayoutParams.MATCH_PARENT,  
										LayoutParams.WRAP_CONTENT,
										true);     
	
									TextView pageTitle = (TextView) popupView.findViewById(R.id.popup_title);
									thisTitle = "Footnote [" + itemCode + "]:";
							        pageTitle.setText(thisTitle);
									TextView definitionText = (TextView) popupView.findViewById(R.id.popup_text);
									definitionText.setText((String) tempObject[itemCodeInt - codePrefix]);
							        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
									popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);  				
									ImageButton closeButton = (ImageButton) popupView.findViewById(R.id.close_button);
									closeButton.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
	
										}});	
								}
							}
							
						}
				    };
				    spans.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    if (intentCode.equalsIgnoreCase("FOOT")) {
				    	spans.setSpan(new SuperscriptSpan(), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			            spans.setSpan(new RelativeSizeSpan(.75f), startIdx, endIdx,
			                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
	        }

	        final ExpandablePanel baitPanel = (ExpandablePanel) view.findViewById(R.id.bait_panel);
			baitPanel.setOnExpandListener(new ExpandablePanel.OnExpandListener() {
				public void onCollapse(View handle, View content) {
					ImageButton toolbarButton = (ImageButton) handle;
					toolbarButton.setImageResource(R.drawable.icon_down_arrow);
					
				}
	
				public void onExpand(View handle, View content) {
					ImageButton toolbarButton = (ImageButton) handle;
					toolbarButton.setImageResource(R.drawable.icon_up_arrow);
				}
	        });
	        if (baitDescTxt == "") {
	        	baitDesc.setVisibility(LinearLayout.GONE);
	        }
	    	if (baitDescTxt == "") {
				baitPanel.setVisibility(LinearLayout.GONE);
	        }
	    	// Protected fish lose the bait panel as well.
	    	if (isProtected) {
	    		baitPanel.setVisibility(LinearLayout.GONE);
	    	}
	    	
        } else {
        	additionalInfoSpacer.setVisibility(LinearLayout.GONE);
        	additionalInfoContainer.setVisibility(LinearLayout.GONE);
        }
        
		Calendar fishDetailEndTime = Calendar.getInstance();
        
		long diff = fishDetailEndTime.getTimeInMillis() - fishDetailStartTime.getTimeInMillis();
		
        // Every section has been filled or hidden by this point; nothing is left for later
        // lifecycle calls.
        return view;
    }    
	private String getPackageName() {
		return null;
	}
	/**
	 * The index must lie within nameListCurrent; values outside it throw
	 * IndexOutOfBoundsException.
	 */
	public String getFishNameAt(int fishIndex) {
		return nameListCurrent.get(fishIndex);
	}
	/**
	 * Compares startChar case-insensitively with the 26 capital letters and returns the matching
	 * entry of startFileArray. "A", whose entry is never assigned, gives 0, and so does any string
	 * that is not a single letter.
	 */
	public int getStartFile(String startChar) {
		// Maps each starting letter (index into alphabetArray) to the file that holds it
		int startFile = 0;
		// Index e of alphabetArray and index e of startFileArray refer to the same letter, so the
		// two arrays must stay in step.
		String[] alphabetArray = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
		int[] startFileArray = new int[26];
		startFileArray[1] = 1;
		startFileArray[2] = 2;
		startFileArray[3] = 3;
		startFileArray[4] = 3;
		startFileArray[5] = 4;
		startFileArray[6] = 5;
		startFileArray[7] = 5;
		startFileArray[8] = 5;
		startFileArray[9] = 6;
		startFileArray[10] = 6;
		startFileArray[11] = 6;
		startFileArray[12] = 7;
		startFileArray[13] = 8;
		startFileArray[14] = 8;
		startFileArray[15] = 8;
		startFileArray[16] = 8;
		startFileArray[17] = 9;
		startFileArray[18] = 10;
		startFileArray[19] = 11;
		startFileArray[20] = 11;
		startFileArray[21] = 12;
		startFileArray[22] = 12;
		startFileArray[23] = 12;
		startFileArray[24] = 12;
		startFileArray[25] = 12;
		// The loop has no break and checks all 26 letters, but at most one of them can match.
		for (int e=0;e<26;e++) {
			if (startChar.equalsIgnoreCase(alphabetArray[e])) {
				startFile = startFileArray[e];
			}
		}
		return startFile;
	}
	/**
	 * Splits on " - " and swaps the first two parts: "Bream - Yellowfin" gives "Yellowfin Bream".
	 * A third part, as in "A - B - C", is dropped, which gives "B A". A name without " - " comes
	 * back unchanged.
	 */
	public String transformFishName(String fishName) {
		String[] splitArray=fishName.split(" - ");
		String outputStr;
		if (splitArray.length>1) {
		outputStr = splitArray[1] + " " + splitArray[0];
		} else {
			outputStr = fishName;
		}
		return outputStr;
	}
	public String getFishName(String fishCode) {
		//Return FishName
		int fishIndex = 0;
		// An unknown code leaves the name empty, so callers get "" rather than null.
		String fishName = "";
		// The comparison is case-sensitive equals and the scan does not stop at a match, so if a
		// code appears twice, the later entry's name wins.
		for(int i=0;i<codeListFull.size();i++) {
			if (codeListFull.get(i).equals(fishCode)) {
				fishIndex = i;
				fishName = nameListFull.get(fishIndex);
			}
		}
		// Returns the name with " - " shown as ", ", e.g. "Bream - Yellowfin" becomes "Bream,
		// Yellowfin".
		fishName = fishName.replace(" - ", ", ");
		return fishName;
	}
		
		
	/**
	 * Reads definitions.xml and returns "word:explanation" for the definition whose first
	 * attribute equals definitionCode, ignoring case. No match gives ":", which the callers test
	 * for, and a match without an explanation gives "word:". Parsing stops at </definitions>, and
	 * any error returns what was read so far.
	 */
	public String getDefinition(String definitionCode) {
		boolean isProcessed = false;
		boolean isThisDefinition = false;
		String word = "";
		String definition = "";
		try {
		XmlResourceParser xpp = getResources().getXml(R.xml.definitions);
		int eventType;
		eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT && !isProcessed) {
			String tagName;
			switch(eventType) {
			case XmlPullParser.START_TAG:
				tagName = xpp.getName();
				if (tagName.equalsIgnoreCase("definition")) {
					String definitionAttribute;
					definitionAttribute = xpp.getAttributeValue(0);
					// The definition code is the first attribute. A match turns on reading of word
					// and explanation until </definition>.
					if (definitionAttribute.equalsIgnoreCase(definitionCode)) {
						isThisDefinition = true;
					}
				} else {
				// Tags outside the matched definition are ignored, so word and definition hold
				// only the matched entry's text.
				if (isThisDefinition) {
					if (tagName.equalsIgnoreCase("word")) {
						word = xpp.nextText();
					}
					if (tagName.equalsIgnoreCase("explanation")) {
						definition = xpp.nextText();
					}
				}
				}
				break;
			case XmlPullParser.END_TAG:
				tagName = xpp.getName();
				if (tagName.equalsIgnoreCase("definition")) {
					isThisDefinition = false;
				}
				if (tagName.equalsIgnoreCase("definitions")) {
					isProcessed = true;
				}
				break;
			}
			eventType = xpp.next();
		}
		xpp.close();
		} catch (Throwable t) {
			// Do nothing
		}
		
		// The colon joins the two parts that callers split with limit -1, so a colon inside the
		// word would shift the split.
		return word + ":" + definition;
	}
	/**
	 * Replaces every "[br /]" with a newline; other bracket tags pass through unchanged.
	 */
	public String transformBR(String inputStr) {
		//[br /]
		//convert to line break
		String outputStr = inputStr.replace("[br /]", "\n");
		return outputStr;
	}
	public Object[] parseForFootnotes(String inputStr) {
		ArrayList<Integer> startPosList = new ArrayList<Integer>();
		ArrayList<Integer> endPosList = new ArrayList<Integer>();
		ArrayList<Integer> footnoteIndex = new ArrayList<Integer>();
		for (int i=0;i<inputStr.length();i++) {
			if (inputStr.charAt(i)=='[') {
				startPosList.add(i);
			}
			if (inputStr.charAt(i)==']') {
				endPosList.add(i+1);
			}
		}
		Object[] startPosListArray = startPosList.toArray();
		Object[] endPosListArray = endPosList.toArray();
		String footnoteNumber;
		for (int i=0;i<startPosListArray.length;i++) {
			footnoteNumber = inputStr.substring((int) startPosListArray[i]+1,(int) endPosListArray[i]-1);
			footnoteIndex.add(new Integer(footnoteNumber)-1);
		}
		Object[] arrayObjects = new Object[3];
		arrayObjects[0] = startPosList;
		arrayObjects[1] = endPosList;
		arrayObjects[2] = footnoteIndex;
		return arrayObjects;
	}
	/**
	 * Scans markup of the form {CODE:item}text{/} and returns five lists: start offsets, end
	 * offsets, codes, items, and a one-element list holding the text with every marker removed.
	 * Offsets count characters of that stripped text, e.g. "See {FISH:X1}bream{/} here" gives "See
	 * bream here", start 4, end 9, code FISH and item X1. Starts and ends pair by order, so links
	 * must not nest and each must be closed. A ':' outside a link stays in the text.
	 */
	public Object[] parseForIntentLinks(String inputStr) {
		ArrayList<Integer> startPosList = new ArrayList<Integer>();
		ArrayList<Integer> endPosList = new ArrayList<Integer>();
		ArrayList<String> intentCodeList = new ArrayList<String>();
		ArrayList<String> itemCodeList = new ArrayList<String>();
		ArrayList<String> output = new ArrayList<String>();
		boolean startBuildingIntent=false;
		boolean startBuildingItem=false;
		boolean startBuildingOutput=true;
		boolean skipChar=false;
		String intentStr="";
		String itemStr="";
		String outputStr="";
		int charCounter=0;
		for (int i=0;i<inputStr.length();i++) {
			// A '{' stops copying to the output. If the next character is '/', this is a closing
			// marker, and the current output length becomes the link's end.
			if (inputStr.charAt(i)=='{') {
				startBuildingOutput=false;
				// Reading charAt(i+1) requires that '{' is never the last character of the input.
				if (inputStr.charAt(i+1)=='/') {
					int endLinkIdx = charCounter;
						endPosList.add(endLinkIdx);
				} else {
				// Otherwise a code begins, and skipChar keeps the brace itself out of the code.
				startBuildingIntent=true;
				skipChar=true;
				}
			}
			// The first ':' after an opening brace switches from the code to the item.
			if ((inputStr.charAt(i)==':'&&startBuildingIntent)) {
				startBuildingIntent=false;
				startBuildingItem=true;
				skipChar=true;
			}
			// A '}' ends either kind of marker. Only an opening marker records a start, taken at
			// the current output length, together with its code and item.
			if (inputStr.charAt(i)=='}') {
				// For the '}' of a closing {/}, startBuildingItem is false, so nothing is
				// recorded.
				if (startBuildingItem==true) {
					int startLinkIdx = charCounter;
					startPosList.add(startLinkIdx);
					intentCodeList.add(intentStr);
					itemCodeList.add(itemStr);
					intentStr="";
					itemStr="";
				}
				startBuildingItem=false;
				startBuildingOutput=true;
				skipChar=true;
			}
			// Only characters appended here advance charCounter, so the offsets exclude every
			// marker character.
			if (startBuildingOutput==true) {
				if (!skipChar) {
					outputStr = outputStr + inputStr.charAt(i);
					charCounter=charCounter+1;
				}
				skipChar=false;
			}
			if (startBuildingIntent==true) {
				if (!skipChar) {
					intentStr = intentStr + inputStr.charAt(i);
				}
				skipChar=false;
			}
			if (startBuildingItem==true) {
				if (!skipChar) {
					itemStr = itemStr + inputStr.charAt(i);
				}
				skipChar=false;
			}
		}
		// The stripped text is wrapped in a list so that all five results share the Object[]
		// return.
		output.add(outputStr);
		Object[] arrayObjects = new Object[5];
		arrayObjects[0] = startPosList;
		arrayObjects[1] = endPosList;
		arrayObjects[2] = intentCodeList;
		arrayObjects[3] = itemCodeList;
		arrayObjects[4] = output;
		return arrayObjects;
	}
	/**
	 * Removes the last numOfChars characters, so the input must be at least that long. Here it
	 * drops the final newline of built text and the four-character extension of image file names.
	 */
	public String trimCharacters(String inputStr, int numOfChars) {
		String subInput = inputStr.substring(0, inputStr.length()-numOfChars);
		return subInput;
	}
	/**
	 * Only [i] and [/i] become HTML; other bracket tags stay as written.
	 */
	public String convertToHTML(String input) {
		String tempTxt=input;
		tempTxt = tempTxt.replace("[i]", "<i>");
		tempTxt = tempTxt.replace("[/i]","</i>");
		return tempTxt;
	}
	/**
	 * Removes the <i> tags again, so text used for offsets holds the same characters Html.fromHtml
	 * displays.
	 */
	public String stripFakeHTML(String input) {
		String tempTxt=input;
		tempTxt = tempTxt.replace("<i>","");
		tempTxt = tempTxt.replace("</i>", "");
		return tempTxt;
	}
	/**
	 * Removes the footnote markers {FOOT:1} to {FOOT:10} and the closing {/} markers, keeping the
	 * text between them; higher footnote numbers and other link codes stay in the text.
	 */
	public String stripIntent(String input) {
		String tempTxt=input;
		tempTxt = tempTxt.replace("{FOOT:1}","");
		tempTxt = tempTxt.replace("{FOOT:2}","");
		tempTxt = tempTxt.replace("{FOOT:3}","");
		tempTxt = tempTxt.replace("{FOOT:4}","");
		tempTxt = tempTxt.replace("{FOOT:5}","");
		tempTxt = tempTxt.replace("{FOOT:6}","");
		tempTxt = tempTxt.replace("{FOOT:7}","");
		tempTxt = tempTxt.replace("{FOOT:8}","");
		tempTxt = tempTxt.replace("{FOOT:9}","");
		tempTxt = tempTxt.replace("{FOOT:10}","");
		tempTxt = tempTxt.replace("{/}","");
		return tempTxt;
	}
	
	public class Filename {
		private String		fullPath;
		private char		pathSeparator,
							extensionSeparator;

		public Filename(String str, char sep, char ext) {
			fullPath = str;
			pathSeparator = '/';
			extensionSeparator = '.';
		}
		/**
		 * Returns the text between the last '/' and the last '.', e.g. "/res/img/rig.png" gives
		 * "rig". A path without '.' makes substring throw.
		 */
		public String filename() {
			int dot = fullPath.lastIndexOf(extensionSeparator);
			int sep = fullPath.lastIndexOf(pathSeparator);
			return fullPath.substring(sep + 1, dot);
		}
	}
}
