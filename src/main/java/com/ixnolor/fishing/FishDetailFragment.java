/*
 * Shows one species' detail screen: identification text, image and the fishing rules that apply to
 * it for a chosen list and state. The constructor packs the fish, list and state codes and the
 * name lists into the fragment arguments, and onCreate reads them back. onCreateView scans the
 * fishes_0 to fishes_12 XML resources, merges mixed-combo rules from the mix_combo resource, then
 * fills each panel or hides it. Inline tags of the form {CODE:item}text{/} are cut out by
 * parseForIntentLinks and turned into clickable spans. A span opens another fish, a definition
 * popup or a footnote popup.
 */
package com.ixnolor.fishing;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.XmlResourceParser;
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
import android.widget.TextView;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import com.ixnolor.fishing.ExpandablePanel.OnExpandListener;

/**
 * Fragment whose screen is rebuilt from XML resources on every onCreateView. Parsed data is held
 * only in local variables, so each new view rescans all thirteen fish files. getDefinition also
 * rereads its resource on every call, including from inside click handlers.
 */
@SuppressLint("ValidFragment")
public class FishDetailFragment extends Fragment {
	
	/**
	 * Codes that decide what onCreateView collects, all compared case-insensitively. fishCode is
	 * matched against the first attribute of each <fish>, listCode against each <list>, and
	 * stateCode against each <state>.
	 */
	private String fishCode, listCode, stateCode;
	
	/**
	 * Passed unchanged into every FishDetailSingle intent this fragment starts. getFishNameAt also
	 * reads nameListCurrent by position.
	 */
	ArrayList<String> codeListCurrent = new ArrayList<String>();
	ArrayList<String> nameListCurrent = new ArrayList<String>();
	
	/**
	 * codeListFull and nameListFull are parallel lists. getFishName finds a code's index in the
	 * first and returns the name at the same index in the second, so both must share order and
	 * length. All three full lists are stored in the arguments and restored from them.
	 */
	ArrayList<String> codeListFull = new ArrayList<String>();
	ArrayList<String> nameListFull = new ArrayList<String>();
	ArrayList<String> mixcomboListFull = new ArrayList<String>();
	
	/**
	 * The framework calls this when it recreates the fragment; onCreate then reads the values
	 * back from the arguments.
	 */
	public FishDetailFragment() {
	}

	/**
	 * The lists are stored as given, not copied, and are handed on to every single-fish intent
	 * built from this fragment. They are kept in the arguments too, which the framework saves.
	 */
	public FishDetailFragment(String fishCode, String listCode, String stateCode, ArrayList<String> codeListCurrent, ArrayList<String> nameListCurrent,
    		ArrayList<String> codeListFull, ArrayList<String> nameListFull, ArrayList<String> mixcomboListFull) {
		this.fishCode = fishCode;
		this.listCode = listCode;
		this.stateCode = stateCode;
		this.codeListCurrent = codeListCurrent;
		this.nameListCurrent = nameListCurrent;
		this.codeListFull = codeListFull;
		this.nameListFull = nameListFull;
		this.mixcomboListFull = mixcomboListFull;
		// The same values go into the arguments Bundle so they outlive this instance. onCreate
		// reassigns every field from that Bundle.
		Bundle args = new Bundle();
		args.putString("fishCode", fishCode);
		args.putString("listCode", listCode);
		args.putString("stateCode", stateCode);
		args.putStringArrayList("codeListCurrent", codeListCurrent);
		args.putStringArrayList("nameListCurrent", nameListCurrent);
		args.putStringArrayList("codeListFull", codeListFull);
		args.putStringArrayList("nameListFull", nameListFull);
		args.putStringArrayList("mixcomboListFull", mixcomboListFull);
		setArguments(args);
	}
	
	/**
	 * Restores every field from the arguments the constructor stored. This lets the state survive
	 * when the framework recreates the fragment through the empty constructor. If no arguments
	 * were ever set, getArguments() returns null and the first getString call throws a
	 * NullPointerException.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
	
	/**
	 * Builds the screen in two phases. First, a scan of the XML resources fills the local lists
	 * and flags declared below. Then each panel is filled from them or set to GONE when its data
	 * is empty. The scan must finish first: the limit labels include items merged from the
	 * mix_combo file, and the click handlers index into the completed footnote list.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fish_detail_fragment, container, false);
		
		// Single-valued results, where the last value read wins. A state-level <priname>,
		// <priimage> or <sciname> replaces the fish-level value only if it comes later in the
		// file.
		String commonName="", scientificName="", exclusionText="", additionalNameTxt="";
		String mainImage="", restrictionTxt="";
		
		String mainImageDesc="", nolimitText="";
		String comboText="", mixComboDesc="", openSeasonTxt="", closedSeasonTxt="";
		String mixComboCode="", dangerTxt="";
		
		// Multi-valued results. The limit and season lists get entries from the matching state and
		// from its mixed combo, in parse order, and that order is also the display order.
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
		// Footnotes are gathered from fish level, the matching state and its combo, in parse
		// order. A {FOOT:n} tag shows element n-1 of this list, so the numbers written in the text
		// must follow this order.
		ArrayList<String> footnote = new ArrayList<String>();
				
		// the fish data is split across 13 xml files (fishes_0 to fishes_12)
		boolean isThisFish = false;
		// Scan state. isThisFish, isThisList and isThisState mean the parser is inside the
		// requested fish, an accepted list and the requested state. isInList and isInState mean
		// inside any list or state, which keeps fish-level tags from being read there. The END_TAG
		// case below clears these flags level by level.
		boolean isThisList = false;
		boolean isThisState = false;
		boolean isInList = false;
		boolean isInState = false;
		boolean hasIDs = true;					// this flag tracks whether this fish has any ID notes to display in the ID panel
		boolean hasRestrictions = false;		// this flag tracks whether this fish has any restrictions to display in the Restrictions panel
		boolean isProtected = false;			// this flag tracks whether to display the protected icon
		
		// Hazard flags, set only from fish-level <filter> values TDIE, TINJ, TSIC, EDIE and ESIC.
		// Each flag keeps its icon visible at the end of onCreateView.
		boolean isTouchDeath = false;
		boolean isTouchInjury = false;
		boolean isTouchSick = false;
		boolean isEatDeath = false;
		boolean isEatSick = false;
		
		// Code of the <fish> element being read. A state's <bagcombo> that names the fish itself
		// is compared against this code and skipped.
		String currentFish = "";

		// Resource names fishes_0 to fishes_12. They are built once and reused by the mixed-combo
		// rescan further down.
		String[] xmlFiles = new String[13];
		for (int i=0; i<xmlFiles.length; i++) {
			xmlFiles[i] = "fishes_"+i;
		}
		
		// these nested loops collect the fish's details and its regulations for the current list and state
		for (int fileIdx=0; fileIdx<xmlFiles.length; fileIdx++) {
			// getIdentifier returns 0 for a missing resource, and getXml(0) then throws. The catch
			// at the end of this try swallows that and goes on to the next file. Any other
			// exception inside a file also abandons the rest of that file but keeps everything
			// collected so far.
			int fileID = this.getResources().getIdentifier(xmlFiles[fileIdx], "xml", "com.ixnolor.fishing");
			try {
				XmlResourceParser fishesParser = getResources().getXml(fileID);
				// Set at </fishes>, so the loop ends at the root's end tag without waiting for
				// END_DOCUMENT.
				boolean isProcessed = false;
				int eventType = fishesParser.getEventType();
				// The parser advances with next() at the bottom of the loop. A handler that calls
				// nextText leaves the parser on that element's END_TAG, so next() moves past it
				// and the END_TAG case never sees it. Container tags such as fish, list and state
				// therefore must not be read with nextText. nextText on an element that has child
				// elements throws, which ends the file.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (isProcessed)
						break;
					switch (eventType) {
					case XmlPullParser.START_TAG:
						String elementName = fishesParser.getName();
						// The fish code is read by position, so it must be the first attribute of
						// every <fish>. isThisFish stays true until the matching </fish> clears
						// it.
						if (elementName.equalsIgnoreCase("fish")) {
							currentFish = fishesParser.getAttributeValue(0);
							if (currentFish.equalsIgnoreCase(fishCode)) {
								isThisFish = true;
							}
						}
						
						if (isThisFish) {
							// The primary name is read here only at fish level. A <priname>
							// inside a matching state, read below, overwrites it.
							if (elementName.equalsIgnoreCase("priname") && isInList == false && isInState == false) {
								commonName = fishesParser.nextText();
							}								
							
							// Fish-level block: runs only for tags directly under the fish,
							// outside any list or state, whether or not a list matches.
							if (isInList == false && isInState == false) {
								if (elementName.equalsIgnoreCase("priimage")) {
									try {
										// desc is read before nextText because attributes are
										// available only while the parser sits on the start tag.
										// For an absent desc, getAttributeValue returns null, so
										// mainImageDesc becomes null and the caption is hidden
										// later.
										mainImageDesc = fishesParser.getAttributeValue(null, "desc");
									} catch (Throwable t) {} // invalid or missing attribute
									mainImage = fishesParser.nextText();
									hasIDs = true;
								}
								
								if (elementName.equalsIgnoreCase("sciname")) {
									scientificName = fishesParser.nextText();
									hasIDs = true;
								}
								
								// An additional name equal to the common name read so far is
								// dropped. This check depends on <priname> appearing before
								// <addname>.
								if (elementName.equalsIgnoreCase("addname")) {
									String thisAdditionalName = fishesParser.nextText();
									if (!thisAdditionalName.equals(commonName)) {
										additionalName.add(thisAdditionalName);
										hasIDs = true;
									}
								}

								if (elementName.equalsIgnoreCase("footnote")){
									footnote.add(fishesParser.nextText());
								}
								// These tags are read with nextText only to move the parser past
								// their content. Nothing is kept from them.
								if (elementName.equalsIgnoreCase("size")){
									fishesParser.nextText();
								}
								if (elementName.equalsIgnoreCase("identification")){
									fishesParser.nextText();
								}
								if (elementName.equalsIgnoreCase("distribution")){
									fishesParser.nextText();
								}
								if (elementName.equalsIgnoreCase("habitat")){
									fishesParser.nextText();
								}
								if (elementName.equalsIgnoreCase("lifecycle")){
									fishesParser.nextText();
								}
								if (elementName.equalsIgnoreCase("diet")){
									fishesParser.nextText();
								}
								if (elementName.equalsIgnoreCase("tips")){
									fishesParser.nextText();
								}
								// rigText and rigImage are filled pairwise. A missing desc adds
								// null to rigText, so both lists keep the same length.
								if (elementName.equalsIgnoreCase("rig")){
									try {
										rigText.add(fishesParser.getAttributeValue(null, "desc"));
									} catch (Throwable t) {} // invalid or missing attribute
									rigImage.add(fishesParser.nextText());
								}
								if (elementName.equalsIgnoreCase("danger")){
									dangerTxt = fishesParser.nextText();
								}
								if (elementName.equalsIgnoreCase("sportrating")){
									fishesParser.nextText();
								}
								if (elementName.equalsIgnoreCase("sportdesc")){
									fishesParser.nextText();
								}
								if (elementName.equalsIgnoreCase("eatingrating")){
									fishesParser.nextText();
								}
								if (elementName.equalsIgnoreCase("eatingdesc")){
									fishesParser.nextText();
								}
								if (elementName.equalsIgnoreCase("baitrating")){
									fishesParser.nextText();
								}
								if (elementName.equalsIgnoreCase("baitdesc")){
									fishesParser.nextText();
								}
								// Every filter value is added to filter. Six known codes also
								// switch on the protected icon or one of the hazard icons,
								// compared case-insensitively.
								if (elementName.equalsIgnoreCase("filter")){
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
							
							// A <list> inside the requested fish; its first attribute is the list
							// code. An exact match is accepted, and the FRESHF and SALTF
							// selections widen the match. With listCode FRESHF, a list coded SALTF
							// is rejected and any other code is accepted. SALTF works the same way
							// the other way round.
							if (elementName.equalsIgnoreCase("list")) {
								isInList = true;
								String currentList = fishesParser.getAttributeValue(0);
								if (currentList.equalsIgnoreCase(listCode)) {
									isThisList = true;
								}
								if (listCode.equalsIgnoreCase("FRESHF")) {			// the freshwater list also takes every list except saltwater
									if (!currentList.equalsIgnoreCase("SALTF")) {
										isThisList = true;
									}
								}
								if (listCode.equalsIgnoreCase("SALTF")) {			// the saltwater list also takes every list except freshwater
									if (!currentList.equalsIgnoreCase("FRESHF")) {
										isThisList = true;
									}
								}
							}
							
							// State block: considers only states inside an accepted list.
							// isInState is set for every state, matching or not, so fish-level
							// tags inside a non-matching state are still ignored.
							if (isThisList) {
								if (elementName.equalsIgnoreCase("state")) {
									isInState = true;
									String currentState = fishesParser.getAttributeValue(0);
									if (currentState.equalsIgnoreCase(stateCode)) {
										isThisState = true;
									}
								}
								
								// Tags inside the requested state under an accepted list. Several
								// accepted lists can each hold a matching state, for example under
								// FRESHF. All their entries are appended to the same lists.
								if (isThisState) {
									if (elementName.equalsIgnoreCase("priname")) {
										commonName = fishesParser.nextText();
									}
									
									if (elementName.equalsIgnoreCase("priimage")) {
										try {
											mainImageDesc = fishesParser.getAttributeValue(null, "desc");
										} catch (Throwable t) {} // invalid or missing attribute
										mainImage = fishesParser.nextText();
										hasIDs = true;
									}
									
									if (elementName.equalsIgnoreCase("sciname")) {
										scientificName = fishesParser.nextText();
										hasIDs = true;
									}
									
									// Same duplicate check as at fish level. It compares against
									// the common name as it stands now, which a state <priname>
									// read just before may have replaced.
									if (elementName.equalsIgnoreCase("addname")) {
										String thisAdditionalName = fishesParser.nextText();
										if (!thisAdditionalName.equals(commonName)) {
											additionalName.add(thisAdditionalName);
											hasIDs = true;
										}
									}
									
									// Exclusions hold fish codes. They become names and links when
									// the exclusion panel is built.
									if (elementName.equalsIgnoreCase("exclusion")) {
										exclusion.add(fishesParser.nextText());
										hasIDs = true;
									}
									
									// Each limit tag adds one item and marks the restrictions
									// container as needed. Items keep document order, which is the
									// order they are listed on screen.
									if (elementName.equalsIgnoreCase("sizelimit")){
										sizeLimit.add(fishesParser.nextText());
										hasRestrictions = true;
									}
									if (elementName.equalsIgnoreCase("daylimit")){
										dayLimit.add(fishesParser.nextText());
										hasRestrictions = true;
									}
									if (elementName.equalsIgnoreCase("baglimit")){
										bagLimit.add(fishesParser.nextText());
										hasRestrictions = true;
									}
									if (elementName.equalsIgnoreCase("boatlimit")){
										boatLimit.add(fishesParser.nextText());
										hasRestrictions = true;
									}
									if (elementName.equalsIgnoreCase("posslimit")){
										possessionLimit.add(fishesParser.nextText());
										hasRestrictions = true;
									}
									// A combo entry naming this same fish code is skipped so the
									// fish never lists itself. The comparison is case-sensitive.
									if (elementName.equalsIgnoreCase("bagcombo")){
										String thisBagCombo = fishesParser.nextText();
										if (!thisBagCombo.equals(currentFish)) {
											bagCombo.add(thisBagCombo);
											hasRestrictions = true;
										}
									}
									// Only the last no-limit text read is kept, whether it came
									// from the state or from a combo.
									if (elementName.equalsIgnoreCase("nolimit")){
										nolimitText = fishesParser.nextText();
										hasRestrictions = true;
									}
									if (elementName.equalsIgnoreCase("openseason")){
										openSeason.add(fishesParser.nextText());
										hasRestrictions = true;
									}
									if (elementName.equalsIgnoreCase("closedseason")){
										closedSeason.add(fishesParser.nextText());
										hasRestrictions = true;
									}
									if (elementName.equalsIgnoreCase("restriction")){
										restriction.add(fishesParser.nextText());
										hasRestrictions = true;
									}
									
									if (elementName.equalsIgnoreCase("footnote")){
										footnote.add(fishesParser.nextText());
									}
									if (elementName.equalsIgnoreCase("filter")){
										String thisFilter = fishesParser.nextText();
										filter.add(thisFilter);
										if (thisFilter.equalsIgnoreCase("PROT")) {
											isProtected = true;
										}
									}
									// The mixcombo text is a combo code looked up in the mix_combo
									// resource. That file is parsed right here, once per matching
									// <mixcombo> tag, with its own parser and flags. fishesParser
									// is not moved meanwhile, so the outer scan resumes after this
									// tag.
									if (elementName.equalsIgnoreCase("mixcombo")) {
										mixComboCode = fishesParser.nextText();
										hasRestrictions = true;
										boolean isProcessed2 = false;
										boolean isThisCombo = false;
										String currentCombo = "";
										
										try {
											// Items of the matching combo are added to the same
											// lists the state fills, so the limit labels show both
											// without marking which is which. mixLimit is filled
											// only here. Unlike the state block, a combo's
											// bagcombo entries are not compared against the
											// current fish code.
											XmlResourceParser comboParser = getResources().getXml(R.xml.mix_combo);
											int eventType2 = comboParser.getEventType();
											while (eventType2 != XmlPullParser.END_DOCUMENT) {
												if (isProcessed2)
													break;
												String elementName2;
												switch(eventType2) {
												case XmlPullParser.START_TAG:
													elementName2 = comboParser.getName();
													if (elementName2.equalsIgnoreCase("mixcombo")) {
														currentCombo = comboParser.getAttributeValue(0);
														// The combo code is the first attribute. isThisCombo
														// stays true until the matching </mixcombo>.
														if (currentCombo.equalsIgnoreCase(mixComboCode)) {
															isThisCombo = true;
															try {
																// A missing desc gives null and leaves the name empty.
																String desc = comboParser.getAttributeValue(null, "desc");
																if (desc != null)
																	mixComboDesc = desc;
															} catch (Throwable t) {} // invalid attribute
														}
													}
													
													// While inside the matching combo, its rule tags
													// extend the state's lists. Footnotes added here
													// continue the numbering after those already
													// collected.
													if (isThisCombo){
														if (elementName2.equalsIgnoreCase("mixlimit")) {
															mixLimit.add(comboParser.nextText());
														}
														if (elementName2.equalsIgnoreCase("sizelimit")) {
															sizeLimit.add(comboParser.nextText());
														}
														if (elementName2.equalsIgnoreCase("daylimit")) {
															dayLimit.add(comboParser.nextText());
														}
														if (elementName2.equalsIgnoreCase("baglimit")) {
															bagLimit.add(comboParser.nextText());
														}
														if (elementName2.equalsIgnoreCase("boatlimit")) {
															boatLimit.add(comboParser.nextText());
														}
														if (elementName2.equalsIgnoreCase("posslimit")) {
															possessionLimit.add(comboParser.nextText());
														}
														if (elementName2.equalsIgnoreCase("bagcombo")) {
															bagCombo.add(comboParser.nextText());
														}
														if (elementName2.equalsIgnoreCase("nolimit")) {
															nolimitText = comboParser.nextText();
														}														
														if (elementName2.equalsIgnoreCase("openseason")) {
															openSeason.add(comboParser.nextText());
														}
														if (elementName2.equalsIgnoreCase("closedseason")) {
															closedSeason.add(comboParser.nextText());
														}
														if (elementName2.equalsIgnoreCase("restriction")) {
															restriction.add(comboParser.nextText());
														}
														if (elementName2.equalsIgnoreCase("footnote")) {
															footnote.add(comboParser.nextText());
														}
													}
													break;
												case XmlPullParser.END_TAG:
													elementName2 = comboParser.getName();
													if (elementName2.equalsIgnoreCase("mixcombo")) {
														isThisCombo = false;
													}
													// </mixcombos> ends this inner scan early. A failure
													// anywhere in the combo file is swallowed by the
													// catch below, and whatever was merged before it is
													// kept.
													if (elementName2.equalsIgnoreCase("mixcombos")) {
														isProcessed2 = true;
													}
													break;
												default:
													break;
												}
												eventType2 = comboParser.next();
											}
											comboParser.close();
										} catch (Throwable t) {}
									}
								}
							}
						}
						break;
					// End tags unwind the flags one level at a time. </state> leaves the state,
					// </list> also leaves the list, and </fish> clears everything so no later fish
					// inherits a match.
					case XmlPullParser.END_TAG:
						String elementName3 = fishesParser.getName();
						if (elementName3.equalsIgnoreCase("state")) {
							isThisState = false;
							isInState = false;
						}
						if (elementName3.equalsIgnoreCase("list")) {
							isThisState = false;
							isThisList = false;
							isInState = false;
							isInList = false;
						}
						if (elementName3.equalsIgnoreCase("fish")) {
							isThisState = false;
							isThisList = false;
							isThisFish = false;
							isInState = false;
							isInList = false;
						}
						// Root end tag: stops this file and moves to the next. The loop goes
						// through all thirteen files even after the requested fish has been read.
						if (elementName3.equalsIgnoreCase("fishes")) {
							isProcessed = true;
						}
						break;
					default:
						break;
					}
					eventType = fishesParser.next();
				}
				fishesParser.close();
			} catch (Throwable t) {}
		}

		// Any ' - ' in the stored name is shown as ', '. For example, 'Bream - Yellowfin' becomes
		// 'Bream, Yellowfin', the same form getFishName produces.
		TextView titleName = (TextView) view.findViewById(R.id.titlebar);
		titleName.setText(commonName.replace(" - ", ", "));

		LinearLayout pnlIDs = (LinearLayout) view.findViewById(R.id.ids_container);
		
		if (hasIDs) {
			TextView lblScientificName = (TextView) view.findViewById(R.id.scientificname_label);
			lblScientificName.setText(Html.fromHtml(convertToHTML(scientificName)));
			
			// first, parse the name for intent links
			Object[] arrayObjects = parseForIntentLinks(stripFakeHTML(convertToHTML(scientificName)));
			// The offsets come from the name with [i] markers removed, because Html.fromHtml
			// renders <i> tags as no visible characters, so the positions index the displayed
			// text. They match only when every tag in the name is one stripIntent removes:
			// {FOOT:1} to {FOOT:10} and {/}. Indexes 0 to 3 hold start offsets, end offsets, tag
			// codes and item codes, paired by position.
			Object[] startIntentLinkArray = ((ArrayList<Integer>) arrayObjects[0]).toArray();
			Object[] endIntentLinkArray = ((ArrayList<Integer>) arrayObjects[1]).toArray();
			Object[] intentArray = ((ArrayList<String>) arrayObjects[2]).toArray();
			Object[] codeArray = ((ArrayList<String>) arrayObjects[3]).toArray();
			
			// fill the TextView with the stripped-out String (intents removed)
			lblScientificName.setText(Html.fromHtml(convertToHTML(stripIntent(scientificName))));
			// Setting a movement method makes the TextView keep its text as a Spannable. That is
			// why the cast on the next line works, and why spans added to it appear without
			// another setText. LinkMovementMethod also routes touches to the ClickableSpans.
			lblScientificName.setMovementMethod(LinkMovementMethod.getInstance());
			Spannable spannable = (Spannable) lblScientificName.getText(); // you need to set the actual TextView text to the new stripped-out one first
			
			ArrayList<Integer> startFootIdx = new ArrayList<Integer>();
			ArrayList<Integer> endFootIdx = new ArrayList<Integer>();
			// One ClickableSpan is created per tag. Start, end and both codes are copied into
			// final locals so each handler keeps its own values.
			for (int i = 0; i < intentArray.length; i++) {
				final int startIdx = (Integer) startIntentLinkArray[i];
				final int endIdx = (Integer) endIntentLinkArray[i];
				final String intentCode = (String) intentArray[i];
				final String itemCode = (String) codeArray[i];
				
				// define what will actually be clickable
				ClickableSpan clickableSpan = new ClickableSpan() {
			      public void onClick(View widget) {
			    	  // A FISH tag opens another species with the same list, state and name lists.
			    	  // Its item code is the fish code to show.
			    	  if (intentCode.equalsIgnoreCase("FISH")) {
			    		  	Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
			    		  	in.putExtra("listCode", listCode);
			    		  	in.putExtra("stateCode", stateCode);
				    		in.putExtra("fishCode", itemCode);
				    		in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
				    		in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
				    		in.putStringArrayListExtra("codeListFull", codeListFull);
							in.putStringArrayListExtra("nameListFull", nameListFull);
				            in.putExtra("position", 0);
				            startActivity(in);
			    	  }
			    	  // A DICT tag looks up its item code in the definitions resource on each
			    	  // click. getDefinition returns ':' when nothing matched, and then no popup
			    	  // appears. split with limit -1 keeps an empty explanation: 'Word:' gives
			    	  // ['Word', ''], so splitArray[1] exists.
			    	  if (intentCode.equalsIgnoreCase("DICT")) {
			    		  String tempStr = "";
			    		  tempStr = getDefinition(itemCode);
			    		  if (!tempStr.equals(":")) {
			    			  String[] splitArray = tempStr.split(":", -1);
			    			  final String word = splitArray[0];
							  final String definition = splitArray[1];
							  LayoutInflater layoutInflater = getActivity().getLayoutInflater();
							  View popUpView = layoutInflater.inflate(R.layout.popup, null);
							  // Focusable popup the full width of the window, shown at the bottom
							  // with the dialog animation. The close button wired below dismisses
							  // it.
							  final PopupWindow mpopup = new PopupWindow(
									  	popUpView, 
										LayoutParams.FILL_PARENT, 
										LayoutParams.WRAP_CONTENT, 
										true
							  );

							  TextView popupTitle = (TextView) popUpView.findViewById(R.id.popup_title);
							  popupTitle.setText(word);
							  TextView popupText = (TextView) popUpView.findViewById(R.id.popup_text);
							  popupText.setText(definition);

		                      mpopup.setAnimationStyle(android.R.style.Animation_Dialog);            
		                      mpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
		                      ImageButton btnClose = (ImageButton) popUpView.findViewById(R.id.close_button);
		                      
		                      btnClose.setOnClickListener(
		                              new OnClickListener() {
		                                  public void onClick(View v) {
		                                              mpopup.dismiss();
		                                  }
		                          }
		                      );
			    		  }
			    	  }
			    	  // A FOOT tag carries a 1-based number: {FOOT:2} shows footnote.get(1). A
			    	  // number larger than the count of collected footnotes, or one that is not a
			    	  // number, throws inside the click. Only here is the footnote passed through
			    	  // convertToHTML and Html.fromHtml, so [i] markers render as italics.
			    	  if (intentCode.equalsIgnoreCase("FOOT")) {
			    		  if (!footnote.isEmpty()) { // only when the fish has footnotes
			    			  startFootIdx.add(startIdx);
			    			  endFootIdx.add(endIdx);
			    			  
			    			  	final Object[] footnoteArray = footnote.toArray();
			    			  	int footnoteIndex = Integer.parseInt(itemCode); // footnote numbers start at 1
			    			  	
								LayoutInflater layoutInflater = getActivity().getLayoutInflater();
								View popUpView = layoutInflater.inflate(R.layout.popup, null);
								final PopupWindow mpopup = new PopupWindow(
										popUpView, 
										LayoutParams.FILL_PARENT, 
										LayoutParams.WRAP_CONTENT, 
										true
			    				);
			    			  	
								TextView popupTitle = (TextView) popUpView.findViewById(R.id.popup_title);
								popupTitle.setText("Footnote ["+itemCode+"]:");
								TextView popupText = (TextView) popUpView.findViewById(R.id.popup_text);
								popupText.setText(Html.fromHtml(convertToHTML((String) footnoteArray[footnoteIndex-1])));
								
			                    mpopup.setAnimationStyle(android.R.style.Animation_Dialog);            
			                    mpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
			                    ImageButton btnClose = (ImageButton) popUpView.findViewById(R.id.close_button);
			                      
			                    btnClose.setOnClickListener(
				                    new OnClickListener() {
				                    	public void onClick(View v) {
				                    		mpopup.dismiss();
				                        }
				                    }
			                   	);
			    		  }
			    	  }
			      }
				};
				// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
				// Footnote markers also get superscript and three-quarter size.
				spannable.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (intentCode.equalsIgnoreCase("FOOT")) {
					spannable.setSpan(new SuperscriptSpan(), startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					spannable.setSpan(new RelativeSizeSpan((float) 0.75), startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			
			TextView lblExclusionLabel = (TextView) view.findViewById(R.id.exclusion_title);
			lblExclusionLabel.setText("excluding: ");
			if (!exclusion.isEmpty()) {
				final Object[] exclusionArray = exclusion.toArray();
				// Each line is ' • name' followed by a newline, built with getFishName. The same
				// call later gives each span's length, so the text and the offsets agree. An
				// unknown code gives an empty name and an empty span.
				for (int i = 0; i < exclusionArray.length; i++) {
					exclusionText = exclusionText+" \u2022 "+getFishName((String) exclusionArray[i])+"\n";
				}
				TextView lblExclusion = (TextView) view.findViewById(R.id.exclusion_text);
				lblExclusion.setText(trimCharacters(exclusionText, 1));
				lblExclusion.setMovementMethod(LinkMovementMethod.getInstance());
				Spannable exclusionsSpannable = (Spannable) lblExclusion.getText();
				
				// Offsets follow the same layout. The first name starts at 3 (space, bullet,
				// space), and each next one at the previous start plus that name's length plus 4
				// (newline and the next prefix). With Bream and Flathead, the spans are 3 to 8 and
				// 12 to 20. Trimming the final newline does not shift them.
				int positionCount = 3;
				for (int i = 0; i < exclusionArray.length; i++) {
			    	final String linkCode = (String) exclusionArray[i];
			    	final int linkNameLength = getFishName((String) exclusionArray[i]).length();
			    	
			    	ClickableSpan myClickableSpan = new ClickableSpan() {
			      		public void onClick(View widget) {
				    		Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
				    		in.putExtra("listCode", listCode);
				    		in.putExtra("stateCode", stateCode);
				    		in.putExtra("fishCode", linkCode);
				    		in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
				    		in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
				    		in.putStringArrayListExtra("codeListFull", codeListFull);
							in.putStringArrayListExtra("nameListFull", nameListFull);
				            // Exclusion links send position 10; every other fish link in this
				            // fragment sends 0.
				            in.putExtra("position", 10);
				            startActivity(in);
			      		}
			     	};
			     	exclusionsSpannable.setSpan(myClickableSpan, positionCount, positionCount+linkNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			     	
			     	positionCount = positionCount+linkNameLength+4;
				}
			}
		    ExpandablePanel pnlExclusion = (ExpandablePanel) view.findViewById(R.id.exclusion_panel);
		    // The panel handle's arrow flips between down and up as the panel collapses and
		    // expands. The handle is cast to ImageButton, so the layout must supply one there.
		    pnlExclusion.setOnExpandListener(new OnExpandListener() {
					public void onCollapse(View handle, View content) {
						((ImageButton)handle).setImageResource(R.drawable.icon_down_arrow);
					}
					public void onExpand(View handle, View content) {
						((ImageButton)handle).setImageResource(R.drawable.icon_up_arrow);
					}
			});
		    // An empty exclusion list hides the whole panel. The listener above is set either way.
		    if (exclusion.isEmpty()) {
			    pnlExclusion.setVisibility(View.GONE);
		    }
		    
			// set the fish image
			ImageView imageView = (ImageView) view.findViewById(R.id.fishimage);
			if (mainImage != "") {
				try {
					// The stored image name loses its last four characters before the drawable
					// lookup, so a name such as 'bream.jpg' maps to the drawable fish_bream. A
					// name with no matching drawable makes getIdentifier return 0 and getDrawable
					// throw, which leads to the fallback in the catch.
					imageView.setImageDrawable(getResources().getDrawable(getResources().getIdentifier(trimCharacters("fish_"+mainImage,4), "drawable", "com.ixnolor.fishing")));
				} catch (Throwable t) {
					// Fallback: the fish drawable for the SALTF and FRESHF lists, the crab
					// drawable for any other list, with the caption replaced.
					mainImageDesc = "No image available";
					if (listCode.equalsIgnoreCase("SALTF") || listCode.equalsIgnoreCase("FRESHF")) {
						imageView.setImageResource(R.drawable.fish__fish);
					} else {
						imageView.setImageResource(R.drawable.fish__crab);
					}
				}
			} else {
				mainImageDesc = "No image available";
				if (listCode.equalsIgnoreCase("SALTF") || listCode.equalsIgnoreCase("FRESHF")) {
					imageView.setImageResource(R.drawable.fish__fish);
				} else {
					imageView.setImageResource(R.drawable.fish__crab);
				}
			}

			TextView lblImageDescription = (TextView) view.findViewById(R.id.image_label);
			// mainImageDesc is null only when a <priimage> had no desc attribute, and the caption
			// is then hidden. Otherwise a trailing space is added and [i] markers render as
			// italics.
			if (mainImageDesc != null) {
				lblImageDescription.setText(Html.fromHtml(convertToHTML(mainImageDesc+" ")));
			} else {
				lblImageDescription.setVisibility(View.GONE);
			}
			
			if (!additionalName.isEmpty()) {
				TextView lblAdditionalNameLabel = (TextView) view.findViewById(R.id.additionalname_title);
				lblAdditionalNameLabel.setText("Other names:");
				
				final Object[] additionalNameArray = additionalName.toArray();
				for (int i = 0; i < additionalNameArray.length; i++) {
					// transformFishName moves the part after ' - ' to the front, so 'Bream -
					// Yellowfin' is listed as 'Yellowfin Bream'. Names without ' - ' are listed as
					// stored.
					additionalNameTxt = additionalNameTxt+" \u2022 "+transformFishName((String) additionalNameArray[i])+"\n";
				}
								
				TextView lblAdditionalName = (TextView) view.findViewById(R.id.additionalname_text);
				lblAdditionalName.setText(trimCharacters(additionalNameTxt, 1));
			}
			
		    ExpandablePanel pnlAdditionalName = (ExpandablePanel) view.findViewById(R.id.additionalname_panel);
		    pnlAdditionalName.setOnExpandListener(new OnExpandListener() {
					public void onCollapse(View handle, View content) {
						((ImageButton)handle).setImageResource(R.drawable.icon_down_arrow);
					}
					public void onExpand(View handle, View content) {
						((ImageButton)handle).setImageResource(R.drawable.icon_up_arrow);
					}
			});
		    if (additionalName.isEmpty()) {
			    pnlAdditionalName.setVisibility(View.GONE);
		    }
		    			
		} else {
			pnlIDs.setVisibility(View.GONE);
		}
		
		TextView lblRestrictionsSpacer = (TextView) view.findViewById(R.id.restrictions_spacer);
		LinearLayout pnlRestrictions = (LinearLayout) view.findViewById(R.id.restrictions_container);
		// From here to the end of this branch, code runs only when the matching state or a combo
		// supplied at least one rule tag. Otherwise only the spacer and the restrictions container
		// are hidden, and the protected icon, hazard icons and danger panel are not touched.
		if (hasRestrictions) {
			
			TextView lblNoLimit = (TextView) view.findViewById(R.id.nolimit_label);
			if (nolimitText != "") {
				// The no-limit text is shown exactly as stored, without tag parsing.
				lblNoLimit.setText(nolimitText);
			} else {
				lblNoLimit.setVisibility(View.GONE);
			}
					
			TextView lblSizeLimit = (TextView) view.findViewById(R.id.sizelimit_label);
			if (!sizeLimit.isEmpty()) {
				boolean hasMultiItems = false;
				// One item stays on the label's line, as in 'Size limit: 30 cm'. Several items
				// start on new lines, each with a bullet: 'Size limit: \n • 30 cm\n • 35 cm'. The
				// final newline is trimmed after parsing. Size limits get no combo asterisk,
				// unlike the day, bag, possession and boat limits.
				if (sizeLimit.size() > 1) {
					hasMultiItems = true;
				}
				String sizeLimitTxt = "Size limit: ";
				if (hasMultiItems) {
					sizeLimitTxt = sizeLimitTxt+"\n";
				}
				
				Object[] sizeLimitArray = sizeLimit.toArray();
				for (int i = 0; i < sizeLimitArray.length; i++) {
					// bullet each item when there are several, and end each item with a line break
					if (hasMultiItems) {
						sizeLimitTxt = sizeLimitTxt+" \u2022 ";
					}
					sizeLimitTxt = sizeLimitTxt+sizeLimitArray[i]+"\n";
				}
				
				// first, parse the name for intent links
				Object[] arrayObjects = parseForIntentLinks(sizeLimitTxt);
				// Index 4 holds the text with tags removed. The label prefix contains no braces,
				// so it stays at offset 0 and the fixed bold and definition offsets below still
				// fit.
				Object[] startIntentLinkArray = ((ArrayList<Integer>) arrayObjects[0]).toArray();
				Object[] endIntentLinkArray = ((ArrayList<Integer>) arrayObjects[1]).toArray();
				Object[] intentArray = ((ArrayList<String>) arrayObjects[2]).toArray();
				Object[] codeArray = ((ArrayList<String>) arrayObjects[3]).toArray();
				Object[] outputArray = ((ArrayList<String>) arrayObjects[4]).toArray();
				sizeLimitTxt = outputArray[0].toString();
				
				// fill the TextView with the stripped-out String (intents removed)
				lblSizeLimit.setText(trimCharacters(sizeLimitTxt, 1));
				lblSizeLimit.setMovementMethod(LinkMovementMethod.getInstance());
				// The bold span after this covers offsets 0 to 11, which is exactly 'Size limit:'
				// with its colon. The definition link further down covers 0 to 10, the words
				// without the colon.
				Spannable spannable = (Spannable) lblSizeLimit.getText(); // you need to set the actual TextView text to the new stripped-out one first

				// bold the label
				spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				ArrayList<Integer> startFootIdx = new ArrayList<Integer>();
				ArrayList<Integer> endFootIdx = new ArrayList<Integer>();
				// Tags are handled as for the scientific name, except that footnote popups here
				// show the footnote as plain text with no HTML rendering.
				for (int i = 0; i < intentArray.length; i++) {
					final int startIdx = (Integer) startIntentLinkArray[i];
					final int endIdx = (Integer) endIntentLinkArray[i];
					final String intentCode = (String) intentArray[i];
					final String itemCode = (String) codeArray[i];

					// define what will actually be clickable
					ClickableSpan clickableSpan = new ClickableSpan() {
				      public void onClick(View widget) {
				    	  // Same FISH handling as above; the target fish's name lists are
				    	  // forwarded unchanged.
				    	  if (intentCode.equalsIgnoreCase("FISH")) {
				    		    Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
				    		    in.putExtra("listCode", listCode);
				    		    in.putExtra("stateCode", stateCode);
					    		in.putExtra("fishCode", itemCode);
					    		in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
					    		in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
					    		in.putStringArrayListExtra("codeListFull", codeListFull);
								in.putStringArrayListExtra("nameListFull", nameListFull);
					            in.putExtra("position", 0);
					            startActivity(in);
				    	  }
				    	  if (intentCode.equalsIgnoreCase("DICT")) {
				    		  String tempStr = "";
				    		  tempStr = getDefinition(itemCode);
				    		  if (!tempStr.equals(":")) {
				    			  String[] splitArray = tempStr.split(":", -1);
				    			  final String word = splitArray[0];
								  final String definition = splitArray[1];
								  LayoutInflater layoutInflater = getActivity().getLayoutInflater();
								  View popUpView = layoutInflater.inflate(R.layout.popup, null);
								  final PopupWindow mpopup = new PopupWindow(
										  	popUpView, 
											LayoutParams.FILL_PARENT, 
											LayoutParams.WRAP_CONTENT, 
											true
								  );

								  TextView popupTitle = (TextView) popUpView.findViewById(R.id.popup_title);
								  popupTitle.setText(word);
								  TextView popupText = (TextView) popUpView.findViewById(R.id.popup_text);
								  popupText.setText(definition);

			                      mpopup.setAnimationStyle(android.R.style.Animation_Dialog);            
			                      mpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
			                      ImageButton btnClose = (ImageButton) popUpView.findViewById(R.id.close_button);
			                      
			                      btnClose.setOnClickListener(
			                              new OnClickListener() {
			                                  public void onClick(View v) {
			                                              mpopup.dismiss();
			                                  }
			                          }
			                      );
				    		  }
				    	  }
				    	  if (intentCode.equalsIgnoreCase("FOOT")) {
				    		  if (!footnote.isEmpty()) { // only when the fish has footnotes
				    			  startFootIdx.add(startIdx);
				    			  endFootIdx.add(endIdx);
				    			  
				    			  	final Object[] footnoteArray = footnote.toArray();
				    			  	int footnoteIndex = Integer.parseInt(itemCode); // footnote numbers start at 1
				    			  	
									LayoutInflater layoutInflater = getActivity().getLayoutInflater();
									View popUpView = layoutInflater.inflate(R.layout.popup, null);
									final PopupWindow mpopup = new PopupWindow(
											popUpView, 
											LayoutParams.FILL_PARENT, 
											LayoutParams.WRAP_CONTENT, 
											true
				    				);
				    			  	
									TextView popupTitle = (TextView) popUpView.findViewById(R.id.popup_title);
									popupTitle.setText("Footnote ["+itemCode+"]:");
									TextView popupText = (TextView) popUpView.findViewById(R.id.popup_text);
									popupText.setText((String) footnoteArray[footnoteIndex-1]);
									
				                    mpopup.setAnimationStyle(android.R.style.Animation_Dialog);            
				                    mpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
				                    ImageButton btnClose = (ImageButton) popUpView.findViewById(R.id.close_button);
				                      
				                    btnClose.setOnClickListener(
					                    new OnClickListener() {
					                    	public void onClick(View v) {
					                    			mpopup.dismiss();
					                        }
					                    }
				                   	);
				    		  }
				    	  }
				      }
					};
					spannable.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (intentCode.equalsIgnoreCase("FOOT")) {
						spannable.setSpan(new SuperscriptSpan(), startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannable.setSpan(new RelativeSizeSpan((float) 0.75), startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				
				// The label itself links to the state's size-limit definition, under key 'SIZ'
				// plus stateCode, for example 'SIZQLD'. The lookup runs once here to decide
				// whether to add the link, and again on every click.
				String tempStr = getDefinition("SIZ"+stateCode);
				if (!tempStr.equals(":")) { // if there is a definition available
					ClickableSpan clickableSpan2 = new ClickableSpan() {
					public void onClick(View widget) {
						  String[] splitArray = (getDefinition("SIZ"+stateCode)).split(":", -1);
						  final String word = splitArray[0];
						  final String definition = splitArray[1];
						  LayoutInflater layoutInflater = getActivity().getLayoutInflater();
						  View popUpView = layoutInflater.inflate(R.layout.popup, null);
						  final PopupWindow mpopup = new PopupWindow(
							  	popUpView, 
								LayoutParams.FILL_PARENT, 
								LayoutParams.WRAP_CONTENT, 
								true
						  );
	
						  TextView popupTitle = (TextView) popUpView.findViewById(R.id.popup_title);
						  popupTitle.setText(word);
						  TextView popupText = (TextView) popUpView.findViewById(R.id.popup_text);
						  popupText.setText(definition);
	
	                      mpopup.setAnimationStyle(android.R.style.Animation_Dialog);            
	                      mpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
	                      ImageButton btnClose = (ImageButton) popUpView.findViewById(R.id.close_button);
	                      
	                      btnClose.setOnClickListener(
	                              new OnClickListener() {
	                                  public void onClick(View v) {
	                                              mpopup.dismiss();
	                                  }
	                          }
	                      );
					}
					};
					// 0 to 10 is 'Size limit' without the colon. This span lies inside the bold
					// span from 0 to 11.
					spannable.setSpan(clickableSpan2, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} else {
				lblSizeLimit.setVisibility(View.GONE);
			}
			
			// When any bag combo exists, each day, bag, possession and boat limit item ends with
			// '*'. The asterisk points at the '* in combination with' panel built further down.
			String comboAsterisk = "";
			if (!bagCombo.isEmpty()) {
				comboAsterisk = "*";
			}
					
			TextView lblDayLimit = (TextView) view.findViewById(R.id.daylimit_label);
			if (!dayLimit.isEmpty()) {
				boolean hasMultiItems = false;
				if (dayLimit.size() > 1) {
					hasMultiItems = true;
				}
				String dayLimitTxt = "Day limit: ";
				if (hasMultiItems) {
					dayLimitTxt = dayLimitTxt+"\n";					
				}
				
				// Same layout as the size limit, with the combo asterisk after each item, for
				// example 'Day limit: 2*'. 'Day limit:' is 10 characters, so the bold span covers
				// 0 to 10 and the definition link covers 0 to 9.
				Object[] dayLimitArray = dayLimit.toArray();
				for (int i = 0; i < dayLimitArray.length; i++) {
					// bullet each item when there are several, and end each item with a line break
					if (hasMultiItems) {
						dayLimitTxt = dayLimitTxt+" \u2022 ";
					}
					dayLimitTxt = dayLimitTxt+dayLimitArray[i]+comboAsterisk+"\n";
				}
				
				// first, parse the name for intent links
				Object[] arrayObjects = parseForIntentLinks(dayLimitTxt);
				Object[] startIntentLinkArray = ((ArrayList<Integer>) arrayObjects[0]).toArray();
				Object[] endIntentLinkArray = ((ArrayList<Integer>) arrayObjects[1]).toArray();
				Object[] intentArray = ((ArrayList<String>) arrayObjects[2]).toArray();
				Object[] codeArray = ((ArrayList<String>) arrayObjects[3]).toArray();
				Object[] outputArray = ((ArrayList<String>) arrayObjects[4]).toArray();
				dayLimitTxt = outputArray[0].toString();
				
				// fill the TextView with the stripped-out String (intents removed)
				lblDayLimit.setText(trimCharacters(dayLimitTxt, 1));
				lblDayLimit.setMovementMethod(LinkMovementMethod.getInstance());
				// Offsets from parseForIntentLinks refer to the stripped text. Trimming only the
				// final newline leaves them valid for this Spannable.
				Spannable spannable = (Spannable) lblDayLimit.getText(); // you need to set the actual TextView text to the new stripped-out one first

				// bold the label
				spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				ArrayList<Integer> startFootIdx = new ArrayList<Integer>();
				ArrayList<Integer> endFootIdx = new ArrayList<Integer>();
				// Link, definition and footnote tags inside day-limit items behave as in the
				// size-limit label, with footnotes shown as plain text.
				for (int i = 0; i < intentArray.length; i++) {
					final int startIdx = (Integer) startIntentLinkArray[i];
					final int endIdx = (Integer) endIntentLinkArray[i];
					final String intentCode = (String) intentArray[i];
					final String itemCode = (String) codeArray[i];

					// define what will actually be clickable
					ClickableSpan clickableSpan = new ClickableSpan() {
				      public void onClick(View widget) {
				    	  if (intentCode.equalsIgnoreCase("FISH")) {
				    		    Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
				    		    in.putExtra("listCode", listCode);
				    		    in.putExtra("stateCode", stateCode);
					    		in.putExtra("fishCode", itemCode);
					    		in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
					    		in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
					    		in.putStringArrayListExtra("codeListFull", codeListFull);
								in.putStringArrayListExtra("nameListFull", nameListFull);
					            in.putExtra("position", 0);
					            startActivity(in);
				    	  }
				    	  if (intentCode.equalsIgnoreCase("DICT")) {
				    		  String tempStr = "";
				    		  tempStr = getDefinition(itemCode);
				    		  if (!tempStr.equals(":")) {
				    			  String[] splitArray = tempStr.split(":", -1);
				    			  final String word = splitArray[0];
								  final String definition = splitArray[1];
								  LayoutInflater layoutInflater = getActivity().getLayoutInflater();
								  View popUpView = layoutInflater.inflate(R.layout.popup, null);
								  final PopupWindow mpopup = new PopupWindow(
										  	popUpView, 
											LayoutParams.FILL_PARENT, 
											LayoutParams.WRAP_CONTENT, 
											true
								  );

								  TextView popupTitle = (TextView) popUpView.findViewById(R.id.popup_title);
								  popupTitle.setText(word);
								  TextView popupText = (TextView) popUpView.findViewById(R.id.popup_text);
								  popupText.setText(definition);

			                      mpopup.setAnimationStyle(android.R.style.Animation_Dialog);            
			                      mpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
			                      ImageButton btnClose = (ImageButton) popUpView.findViewById(R.id.close_button);
			                      
			                      btnClose.setOnClickListener(
			                              new OnClickListener() {
			                                  public void onClick(View v) {
			                                              mpopup.dismiss();
			                                  }
			                          }
			                      );
				    		  }
				    	  }
				    	  if (intentCode.equalsIgnoreCase("FOOT")) {
				    		  if (!footnote.isEmpty()) { // only when the fish has footnotes
				    			  startFootIdx.add(startIdx);
				    			  endFootIdx.add(endIdx);
				    			  
				    			  	final Object[] footnoteArray = footnote.toArray();
				    			  	int footnoteIndex = Integer.parseInt(itemCode); // footnote numbers start at 1
				    			  	
									LayoutInflater layoutInflater = getActivity().getLayoutInflater();
									View popUpView = layoutInflater.inflate(R.layout.popup, null);
									final PopupWindow mpopup = new PopupWindow(
											popUpView, 
											LayoutParams.FILL_PARENT, 
											LayoutParams.WRAP_CONTENT, 
											true
				    				);
				    			  	
									TextView popupTitle = (TextView) popUpView.findViewById(R.id.popup_title);
									popupTitle.setText("Footnote ["+itemCode+"]:");
									TextView popupText = (TextView) popUpView.findViewById(R.id.popup_text);
									popupText.setText((String) footnoteArray[footnoteIndex-1]);
									
				                    mpopup.setAnimationStyle(android.R.style.Animation_Dialog);            
				                    mpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
				                    ImageButton btnClose = (ImageButton) popUpView.findViewById(R.id.close_button);
				                      
				                    btnClose.setOnClickListener(
					                    new OnClickListener() {
					                    	public void onClick(View v) {
					                    			mpopup.dismiss();
					                        }
					                    }
				                   	);
				    		  }
				    	  }
				      }
					};
					spannable.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (intentCode.equalsIgnoreCase("FOOT")) {
						spannable.setSpan(new SuperscriptSpan(), startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannable.setSpan(new RelativeSizeSpan((float) 0.75), startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				
				// The day-limit definition is stored under key 'DAY' plus stateCode. It is looked
				// up here and again on each click.
				String tempStr = getDefinition("DAY"+stateCode);
				if (!tempStr.equals(":")) { // if there is a definition available
					ClickableSpan clickableSpan2 = new ClickableSpan() {
					public void onClick(View widget) {
						  String[] splitArray = (getDefinition("DAY"+stateCode)).split(":", -1);
						  final String word = splitArray[0];
						  final String definition = splitArray[1];
						  LayoutInflater layoutInflater = getActivity().getLayoutInflater();
						  View popUpView = layoutInflater.inflate(R.layout.popup, null);
						  final PopupWindow mpopup = new PopupWindow(
							  	popUpView, 
								LayoutParams.FILL_PARENT, 
								LayoutParams.WRAP_CONTENT, 
								true
						  );
	
						  TextView popupTitle = (TextView) popUpView.findViewById(R.id.popup_title);
						  popupTitle.setText(word);
						  TextView popupText = (TextView) popUpView.findViewById(R.id.popup_text);
						  popupText.setText(definition);
	
	                      mpopup.setAnimationStyle(android.R.style.Animation_Dialog);            
	                      mpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
	                      ImageButton btnClose = (ImageButton) popUpView.findViewById(R.id.close_button);
	                      
	                      btnClose.setOnClickListener(
	                              new OnClickListener() {
	                                  public void onClick(View v) {
	                                              mpopup.dismiss();
	                                  }
	                          }
	                      );
					}
					};
					// 0 to 9 covers 'Day limit' without its colon.
					spannable.setSpan(clickableSpan2, 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} else {
				lblDayLimit.setVisibility(View.GONE);
			}

			// Shown when PROT appeared in a fish-level or state-level filter. Because this runs
			// inside the restrictions branch, the icon is set up only for fish with rule data.
			ImageView iconProtected = (ImageView) view.findViewById(R.id.icon_protected);
			if (!isProtected) {
				iconProtected.setVisibility(View.GONE);
			}
			
			// 'Bag limit:' is 10 characters, so the bold span covers 0 to 10 and the definition
			// link 0 to 9, under key 'BAG' plus stateCode. Items carry the combo asterisk when one
			// is set.
			TextView lblBagLimit = (TextView) view.findViewById(R.id.baglimit_label);
			if (!bagLimit.isEmpty()) {
				boolean hasMultiItems = false;
				if (bagLimit.size() > 1) {
					hasMultiItems = true;
				}
				String bagLimitTxt = "Bag limit: ";
				if (hasMultiItems) {
					bagLimitTxt = bagLimitTxt+"\n";					
				}
				
				Object[] bagLimitArray = bagLimit.toArray();
				for (int i = 0; i < bagLimitArray.length; i++) {
					if (hasMultiItems) {
						bagLimitTxt = bagLimitTxt+" \u2022 ";
					}
					bagLimitTxt = bagLimitTxt+bagLimitArray[i]+comboAsterisk+"\n";
				}
				
				// first, parse the name for intent links
				Object[] arrayObjects = parseForIntentLinks(bagLimitTxt);
				Object[] startIntentLinkArray = ((ArrayList<Integer>) arrayObjects[0]).toArray();
				Object[] endIntentLinkArray = ((ArrayList<Integer>) arrayObjects[1]).toArray();
				Object[] intentArray = ((ArrayList<String>) arrayObjects[2]).toArray();
				Object[] codeArray = ((ArrayList<String>) arrayObjects[3]).toArray();
				Object[] outputArray = ((ArrayList<String>) arrayObjects[4]).toArray();
				bagLimitTxt = outputArray[0].toString();
				
				// fill the TextView with the stripped-out String (intents removed)
				lblBagLimit.setText(trimCharacters(bagLimitTxt, 1));
				lblBagLimit.setMovementMethod(LinkMovementMethod.getInstance());
				// The text placed here has had its tags removed, so the bold range and the link
				// ranges below index the same characters the user sees.
				Spannable spannable = (Spannable) lblBagLimit.getText(); // you need to set the actual TextView text to the new stripped-out one first

				// bold the label
				spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				ArrayList<Integer> startFootIdx = new ArrayList<Integer>();
				ArrayList<Integer> endFootIdx = new ArrayList<Integer>();
				for (int i = 0; i < intentArray.length; i++) {
					final int startIdx = (Integer) startIntentLinkArray[i];
					final int endIdx = (Integer) endIntentLinkArray[i];
					final String intentCode = (String) intentArray[i];
					final String itemCode = (String) codeArray[i];

					// define what will actually be clickable
					ClickableSpan clickableSpan = new ClickableSpan() {
				      public void onClick(View widget) {
				    	  if (intentCode.equalsIgnoreCase("FISH")) {
				    		    Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
				    		    in.putExtra("listCode", listCode);
				    		    in.putExtra("stateCode", stateCode);
					    		in.putExtra("fishCode", itemCode);
					    		in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
					    		in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
					    		in.putStringArrayListExtra("codeListFull", codeListFull);
								in.putStringArrayListExtra("nameListFull", nameListFull);
					            in.putExtra("position", 0);
					            startActivity(in);
				    	  }
				    	  if (intentCode.equalsIgnoreCase("DICT")) {
				    		  String tempStr = "";
				    		  tempStr = getDefinition(itemCode);
				    		  if (!tempStr.equals(":")) {
				    			  String[] splitArray = tempStr.split(":", -1);
				    			  final String word = splitArray[0];
								  final String definition = splitArray[1];
								  LayoutInflater layoutInflater = getActivity().getLayoutInflater();
								  View popUpView = layoutInflater.inflate(R.layout.popup, null);
								  final PopupWindow mpopup = new PopupWindow(
										  	popUpView, 
											LayoutParams.FILL_PARENT, 
											LayoutParams.WRAP_CONTENT, 
											true
								  );

								  TextView popupTitle = (TextView) popUpView.findViewById(R.id.popup_title);
								  popupTitle.setText(word);
								  TextView popupText = (TextView) popUpView.findViewById(R.id.popup_text);
								  popupText.setText(definition);

			                      mpopup.setAnimationStyle(android.R.style.Animation_Dialog);            
			                      mpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
			                      ImageButton btnClose = (ImageButton) popUpView.findViewById(R.id.close_button);
			                      
			                      btnClose.setOnClickListener(
			                              new OnClickListener() {
			                                  public void onClick(View v) {
			                                              mpopup.dismiss();
			                                  }
			                          }
			                      );
				    		  }
				    	  }
				    	  if (intentCode.equalsIgnoreCase("FOOT")) {
				    		  if (!footnote.isEmpty()) { // only when the fish has footnotes
				    			  startFootIdx.add(startIdx);
				    			  endFootIdx.add(endIdx);
				    			  
				    			  	final Object[] footnoteArray = footnote.toArray();
				    			  	int footnoteIndex = Integer.parseInt(itemCode); // footnote numbers start at 1
				    			  	
									LayoutInflater layoutInflater = getActivity().getLayoutInflater();
									View popUpView = layoutInflater.inflate(R.layout.popup, null);
									final PopupWindow mpopup = new PopupWindow(
											popUpView, 
											LayoutParams.FILL_PARENT, 
											LayoutParams.WRAP_CONTENT, 
											true
				    				);
				    			  	
									TextView popupTitle = (TextView) popUpView.findViewById(R.id.popup_title);
									popupTitle.setText("Footnote ["+itemCode+"]:");
									TextView popupText = (TextView) popUpView.findViewById(R.id.popup_text);
									popupText.setText((String) footnoteArray[footnoteIndex-1]);
									
				                    mpopup.setAnimationStyle(android.R.style.Animation_Dialog);            
				                    mpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
				                    ImageButton btnClose = (ImageButton) popUpView.findViewById(R.id.close_button);
				                      
				                    btnClose.setOnClickListener(
					                    new OnClickListener() {
					                    	public void onClick(View v) {
					                    			mpopup.dismiss();
					                        }
					                    }
				                   	);
				    		  }
				    	  }
				      }
					};
					spannable.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (intentCode.equalsIgnoreCase("FOOT")) {
						spannable.setSpan(new SuperscriptSpan(), startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannable.setSpan(new RelativeSizeSpan((float) 0.75), startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}

				// Bag-limit definition under key 'BAG' plus stateCode; ':' means there is none and
				// the label gets no link.
				String tempStr = getDefinition("BAG"+stateCode);
				if (!tempStr.equals(":")) { // if there is a definition available
					ClickableSpan clickableSpan2 = new ClickableSpan() {
					public void onClick(View widget) {
						  String[] splitArray = (getDefinition("BAG"+stateCode)).split(":", -1);
						  final String word = splitArray[0];
						  final String definition = splitArray[1];
						  LayoutInflater layoutInflater = getActivity().getLayoutInflater();
						  View popUpView = layoutInflater.inflate(R.layout.popup, null);
						  final PopupWindow mpopup = new PopupWindow(
							  	popUpView, 
								LayoutParams.FILL_PARENT, 
								LayoutParams.WRAP_CONTENT, 
								true
						  );
	
						  TextView popupTitle = (TextView) popUpView.findViewById(R.id.popup_title);
						  popupTitle.setText(word);
						  TextView popupText = (TextView) popUpView.findViewById(R.id.popup_text);
						  popupText.setText(definition);
	
	                      mpopup.setAnimationStyle(android.R.style.Animation_Dialog);            
	                      mpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
	                      ImageButton btnClose = (ImageButton) popUpView.findViewById(R.id.close_button);
	                      
	                      btnClose.setOnClickListener(
	                              new OnClickListener() {
	                                  public void onClick(View v) {
	                                              mpopup.dismiss();
	                                  }
	                          }
	                      );
					}
					};
					// 0 to 9 covers 'Bag limit' without its colon.
					spannable.setSpan(clickableSpan2, 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}					
			} else {
				lblBagLimit.setVisibility(View.GONE);
			}
			
			TextView lblPossessionLimit = (TextView) view.findViewById(R.id.possessionlimit_label);
			// 'Possession limit:' is 17 characters, so the bold span covers 0 to 17 and the
			// definition link 0 to 16, under key 'POS' plus stateCode.
			if (!possessionLimit.isEmpty()) {
				boolean hasMultiItems = false;
				if (possessionLimit.size() > 1) {
					hasMultiItems = true;
				}
				String possessionLimitTxt = "Possession limit: ";
				if (hasMultiItems) {
					possessionLimitTxt = possessionLimitTxt+"\n";					
				}
				
				Object[] possessionLimitArray = possessionLimit.toArray();
				for (int i = 0; i < possessionLimitArray.length; i++) {
					if (hasMultiItems) {
						possessionLimitTxt = possessionLimitTxt+" \u2022 ";
					}
					possessionLimitTxt = possessionLimitTxt+possessionLimitArray[i]+comboAsterisk+"\n";
				}
				
				// first, parse the name for intent links
				Object[] arrayObjects = parseForIntentLinks(possessionLimitTxt);
				Object[] startIntentLinkArray = ((ArrayList<Integer>) arrayObjects[0]).toArray();
				Object[] endIntentLinkArray = ((ArrayList<Integer>) arrayObjects[1]).toArray();
				Object[] intentArray = ((ArrayList<String>) arrayObjects[2]).toArray();
				Object[] codeArray = ((ArrayList<String>) arrayObjects[3]).toArray();
				Object[] outputArray = ((ArrayList<String>) arrayObjects[4]).toArray();
				possessionLimitTxt = outputArray[0].toString();
				
				// fill the TextView with the stripped-out String (intents removed)
				lblPossessionLimit.setText(trimCharacters(possessionLimitTxt, 1));
				lblPossessionLimit.setMovementMethod(LinkMovementMethod.getInstance());
				// The stripped, trimmed text is now the Spannable that all the following spans
				// attach to.
				Spannable spannable = (Spannable) lblPossessionLimit.getText(); // you need to set the actual TextView text to the new stripped-out one first

				// bold the label
				spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				ArrayList<Integer> startFootIdx = new ArrayList<Integer>();
				ArrayList<Integer> endFootIdx = new ArrayList<Integer>();
				for (int i = 0; i < intentArray.length; i++) {
					final int startIdx = (Integer) startIntentLinkArray[i];
					final int endIdx = (Integer) endIntentLinkArray[i];
					final String intentCode = (String) intentArray[i];
					final String itemCode = (String) codeArray[i];

					// define what will actually be clickable
					ClickableSpan clickableSpan = new ClickableSpan() {
				      public void onClick(View widget) {
				    	  if (intentCode.equalsIgnoreCase("FISH")) {
				    		    Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
				    		    in.putExtra("listCode", listCode);
				    		    in.putExtra("stateCode", stateCode);
					    		in.putExtra("fishCode", itemCode);
					    		in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
					    		in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
					    		in.putStringArrayListExtra("codeListFull", codeListFull);
								in.putStringArrayListExtra("nameListFull", nameListFull);
					            in.putExtra("position", 0);
					            startActivity(in);
				    	  }
				    	  if (intentCode.equalsIgnoreCase("DICT")) {
				    		  String tempStr = "";
				    		  tempStr = getDefinition(itemCode);
				    		  if (!tempStr.equals(":")) {
				    			  String[] splitArray = tempStr.split(":", -1);
				    			  final String word = splitArray[0];
								  final String definition = splitArray[1];
								  LayoutInflater layoutInflater = getActivity().getLayoutInflater();
								  View popUpView = layoutInflater.inflate(R.layout.popup, null);
								  final PopupWindow mpopup = new PopupWindow(
										  	popUpView, 
											LayoutParams.FILL_PARENT, 
											LayoutParams.WRAP_CONTENT, 
											true
								  );

								  TextView popupTitle = (TextView) popUpView.findViewById(R.id.popup_title);
								  popupTitle.setText(word);
								  TextView popupText = (TextView) popUpView.findViewById(R.id.popup_text);
								  popupText.setText(definition);

			                      mpopup.setAnimationStyle(android.R.style.Animation_Dialog);            
			                      mpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
			                      ImageButton btnClose = (ImageButton) popUpView.findViewById(R.id.close_button);
			                      
			                      btnClose.setOnClickListener(
			                              new OnClickListener() {
			                                  public void onClick(View v) {
			                                              mpopup.dismiss();
			                                  }
			                          }
			                      );
				    		  }
				    	  }
				    	  if (intentCode.equalsIgnoreCase("FOOT")) {
				    		  if (!footnote.isEmpty()) { // only when the fish has footnotes
				    			  startFootIdx.add(startIdx);
				    			  endFootIdx.add(endIdx);
				    			  
				    			  	final Object[] footnoteArray = footnote.toArray();
				    			  	int footnoteIndex = Integer.parseInt(itemCode); // footnote numbers start at 1
				    			  	
									LayoutInflater layoutInflater = getActivity().getLayoutInflater();
									View popUpView = layoutInflater.inflate(R.layout.popup, null);
									final PopupWindow mpopup = new PopupWindow(
											popUpView, 
											LayoutParams.FILL_PARENT, 
											LayoutParams.WRAP_CONTENT, 
											true
				    				);
				    			  	
									TextView popupTitle = (TextView) popUpView.findViewById(R.id.popup_title);
									popupTitle.setText("Footnote ["+itemCode+"]:");
									TextView popupText = (TextView) popUpView.findViewById(R.id.popup_text);
									popupText.setText((String) footnoteArray[footnoteIndex-1]);
									
				                    mpopup.setAnimationStyle(android.R.style.Animation_Dialog);            
				                    mpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
				                    ImageButton btnClose = (ImageButton) popUpView.findViewById(R.id.close_button);
				                      
				                    btnClose.setOnClickListener(
					                    new OnClickListener() {
					                    	public void onClick(View v) {
					                    			mpopup.dismiss();
					                        }
					                    }
				                   	);
				    		  }
				    	  }
				      }
					};
					spannable.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (intentCode.equalsIgnoreCase("FOOT")) {
						spannable.setSpan(new SuperscriptSpan(), startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannable.setSpan(new RelativeSizeSpan((float) 0.75), startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}

				// Possession-limit definition under key 'POS' plus stateCode.
				String tempStr = getDefinition("POS"+stateCode);
				if (!tempStr.equals(":")) { // if there is a definition available
					ClickableSpan clickableSpan2 = new ClickableSpan() {
					public void onClick(View widget) {
						  String[] splitArray = (getDefinition("POS"+stateCode)).split(":", -1);
						  final String word = splitArray[0];
						  final String definition = splitArray[1];
						  LayoutInflater layoutInflater = getActivity().getLayoutInflater();
						  View popUpView = layoutInflater.inflate(R.layout.popup, null);
						  final PopupWindow mpopup = new PopupWindow(
							  	popUpView, 
								LayoutParams.FILL_PARENT, 
								LayoutParams.WRAP_CONTENT, 
								true
						  );
	
						  TextView popupTitle = (TextView) popUpView.findViewById(R.id.popup_title);
						  popupTitle.setText(word);
						  TextView popupText = (TextView) popUpView.findViewById(R.id.popup_text);
						  popupText.setText(definition);
	
	                      mpopup.setAnimationStyle(android.R.style.Animation_Dialog);            
	                      mpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
	                      ImageButton btnClose = (ImageButton) popUpView.findViewById(R.id.close_button);
	                      
	                      btnClose.setOnClickListener(
	                              new OnClickListener() {
	                                  public void onClick(View v) {
	                                              mpopup.dismiss();
	                                  }
	                          }
	                      );
					}
					};
					// 0 to 16 covers 'Possession limit' without its colon.
					spannable.setSpan(clickableSpan2, 0, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}					
			} else {
				lblPossessionLimit.setVisibility(View.GONE);
			}
			
			TextView lblBoatLimit = (TextView) view.findViewById(R.id.boatlimit_label);
			// 'Boat limit:' is 11 characters, so the bold span covers 0 to 11 and the definition
			// link 0 to 10, under key 'BOA' plus stateCode.
			if (!boatLimit.isEmpty()) {
				boolean hasMultiItems = false;
				if (boatLimit.size() > 1) {
					hasMultiItems = true;
				}
				String boatLimitTxt = "Boat limit: ";
				if (hasMultiItems) {
					boatLimitTxt = boatLimitTxt+"\n";					
				}
				
				Object[] boatLimitArray = boatLimit.toArray();
				for (int i = 0; i < boatLimitArray.length; i++) {
					if (hasMultiItems) {
						boatLimitTxt = boatLimitTxt+" \u2022 ";
					}
					boatLimitTxt = boatLimitTxt+boatLimitArray[i]+comboAsterisk+"\n";
				}
				
				// first, parse the name for intent links
				Object[] arrayObjects = parseForIntentLinks(boatLimitTxt);
				Object[] startIntentLinkArray = ((ArrayList<Integer>) arrayObjects[0]).toArray();
				Object[] endIntentLinkArray = ((ArrayList<Integer>) arrayObjects[1]).toArray();
				Object[] intentArray = ((ArrayList<String>) arrayObjects[2]).toArray();
				Object[] codeArray = ((ArrayList<String>) arrayObjects[3]).toArray();
				Object[] outputArray = ((ArrayList<String>) arrayObjects[4]).toArray();
				boatLimitTxt = outputArray[0].toString();
				
				// fill the TextView with the stripped-out String (intents removed)
				lblBoatLimit.setText(trimCharacters(boatLimitTxt, 1));
				lblBoatLimit.setMovementMethod(LinkMovementMethod.getInstance());
				// As in the other limit labels, spans attach to the stripped text just set.
				Spannable spannable = (Spannable) lblBoatLimit.getText(); // you need to set the actual TextView text to the new stripped-out one first

				// bold the label
				spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				ArrayList<Integer> startFootIdx = new ArrayList<Integer>();
				ArrayList<Integer> endFootIdx = new ArrayList<Integer>();
				for (int i = 0; i < intentArray.length; i++) {
					final int startIdx = (Integer) startIntentLinkArray[i];
					final int endIdx = (Integer) endIntentLinkArray[i];
					final String intentCode = (String) intentArray[i];
					final String itemCode = (String) codeArray[i];

					// define what will actually be clickable
					ClickableSpan clickableSpan = new ClickableSpan() {
				      public void onClick(View widget) {
				    	  if (intentCode.equalsIgnoreCase("FISH")) {
				    		    Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
				    		    in.putExtra("listCode", listCode);
				    		    in.putExtra("stateCode", stateCode);
					    		in.putExtra("fishCode", itemCode);
					    		in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
					    		in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
					    		in.putStringArrayListExtra("codeListFull", codeListFull);
								in.putStringArrayListExtra("nameListFull", nameListFull);
					            in.putExtra("position", 0);
					            startActivity(in);
				    	  }
				    	  if (intentCode.equalsIgnoreCase("DICT")) {
				    		  String tempStr = "";
				    		  tempStr = getDefinition(itemCode);
				    		  if (!tempStr.equals(":")) {
				    			  String[] splitArray = tempStr.split(":", -1);
				    			  final String word = splitArray[0];
								  final String definition = splitArray[1];
								  LayoutInflater layoutInflater = getActivity().getLayoutInflater();
								  View popUpView = layoutInflater.inflate(R.layout.popup, null);
								  final PopupWindow mpopup = new PopupWindow(
										  	popUpView, 
											LayoutParams.FILL_PARENT, 
											LayoutParams.WRAP_CONTENT, 
											true
								  );

								  TextView popupTitle = (TextView) popUpView.findViewById(R.id.popup_title);
								  popupTitle.setText(word);
								  TextView popupText = (TextView) popUpView.findViewById(R.id.popup_text);
								  popupText.setText(definition);

			                      mpopup.setAnimationStyle(android.R.style.Animation_Dialog);            
			                      mpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
			                      ImageButton btnClose = (ImageButton) popUpView.findViewById(R.id.close_button);
			                      
			                      btnClose.setOnClickListener(
			                              new OnClickListener() {
			                                  public void onClick(View v) {
			                                              mpopup.dismiss();
			                                  }
			                          }
			                      );
				    		  }
				    	  }
				    	  if (intentCode.equalsIgnoreCase("FOOT")) {
				    		  if (!footnote.isEmpty()) { // only when the fish has footnotes
				    			  startFootIdx.add(startIdx);
				    			  endFootIdx.add(endIdx);
				    			  
				    			  	final Object[] footnoteArray = footnote.toArray();
				    			  	int footnoteIndex = Integer.parseInt(itemCode); // footnote numbers start at 1
				    			  	
									LayoutInflater layoutInflater = getActivity().getLayoutInflater();
									View popUpView = layoutInflater.inflate(R.layout.popup, null);
									final PopupWindow mpopup = new PopupWindow(
											popUpView, 
											LayoutParams.FILL_PARENT, 
											LayoutParams.WRAP_CONTENT, 
											true
				    				);
				    			  	
									TextView popupTitle = (TextView) popUpView.findViewById(R.id.popup_title);
									popupTitle.setText("Footnote ["+itemCode+"]:");
									TextView popupText = (TextView) popUpView.findViewById(R.id.popup_text);
									popupText.setText((String) footnoteArray[footnoteIndex-1]);
									
				                    mpopup.setAnimationStyle(android.R.style.Animation_Dialog);            
				                    mpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
				                    ImageButton btnClose = (ImageButton) popUpView.findViewById(R.id.close_button);
				                      
				                    btnClose.setOnClickListener(
					                    new OnClickListener() {
					                    	public void onClick(View v) {
					                    			mpopup.dismiss();
					                        }
					                    }
				                   	);
				    		  }
				    	  }
				      }
					};
					spannable.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (intentCode.equalsIgnoreCase("FOOT")) {
						spannable.setSpan(new SuperscriptSpan(), startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannable.setSpan(new RelativeSizeSpan((float) 0.75), startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}

				// Boat-limit definition under key 'BOA' plus stateCode.
				String tempStr = getDefinition("BOA"+stateCode);
				if (!tempStr.equals(":")) { // if there is a definition available
					ClickableSpan clickableSpan2 = new ClickableSpan() {
					public void onClick(View widget) {
						  String[] splitArray = (getDefinition("BOA"+stateCode)).split(":", -1);
						  final String word = splitArray[0];
						  final String definition = splitArray[1];
						  LayoutInflater layoutInflater = getActivity().getLayoutInflater();
						  View popUpView = layoutInflater.inflate(R.layout.popup, null);
						  final PopupWindow mpopup = new PopupWindow(
							  	popUpView, 
								LayoutParams.FILL_PARENT, 
								LayoutParams.WRAP_CONTENT, 
								true
						  );
	
						  TextView popupTitle = (TextView) popUpView.findViewById(R.id.popup_title);
						  popupTitle.setText(word);
						  TextView popupText = (TextView) popUpView.findViewById(R.id.popup_text);
						  popupText.setText(definition);
	
	                      mpopup.setAnimationStyle(android.R.style.Animation_Dialog);            
	                      mpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
	                      ImageButton btnClose = (ImageButton) popUpView.findViewById(R.id.close_button);
	                      
	                      btnClose.setOnClickListener(
	                              new OnClickListener() {
	                                  public void onClick(View v) {
	                                              mpopup.dismiss();
	                                  }
	                          }
	                      );
					}
					};
					// 0 to 10 covers 'Boat limit' without its colon.
					spannable.setSpan(clickableSpan2, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}					
			} else {
				lblBoatLimit.setVisibility(View.GONE);
			}

			// Bag combo entries are fish codes, each listed as '   • name' after a newline. The
			// prefix is five characters: three spaces, a bullet and a space. The title's '*'
			// matches the asterisk added to the day, bag, possession and boat items.
			if(!bagCombo.isEmpty()) {
				TextView lblComboTitle = (TextView) view.findViewById(R.id.combo_title);
				lblComboTitle.setText("* in combination with: ");
				
				final Object[] comboArray = bagCombo.toArray();
				for (int i = 0; i < comboArray.length; i++) {
					comboText = comboText+"   \u2022 "+getFishName((String) comboArray[i])+"\n";
				}
				TextView lblCombo = (TextView) view.findViewById(R.id.combo_text);
				lblCombo.setText(trimCharacters(comboText, 1));
				lblCombo.setMovementMethod(LinkMovementMethod.getInstance());
				Spannable bagComboSpannable = (Spannable) lblCombo.getText();
				
				// Offsets start at 5 and step by the name's length plus 6 (newline and the next
				// prefix). Names Bream and Flathead give spans 5 to 10 and 16 to 24.
				int positionCount = 5;
				for (int i = 0; i < comboArray.length; i++) {
			    	final String linkCode = (String) comboArray[i];
			    	final int linkNameLength = getFishName((String) comboArray[i]).length();
			    	
			    	ClickableSpan bagComboClickableSpan = new ClickableSpan() {
			      		public void onClick(View widget) {
				    		Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
				    		in.putExtra("listCode", listCode);
				    		in.putExtra("stateCode", stateCode);
				    		in.putExtra("fishCode", linkCode);
				    		in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
				    		in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
				    		in.putStringArrayListExtra("codeListFull", codeListFull);
							in.putStringArrayListExtra("nameListFull", nameListFull);
				            in.putExtra("position", 0);
				            startActivity(in);
			      		}
			     	};
			     	bagComboSpannable.setSpan(bagComboClickableSpan, positionCount, positionCount+linkNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			     	
			     	positionCount = positionCount+linkNameLength+6;
				}
			}
		    ExpandablePanel pnlCombo = (ExpandablePanel) view.findViewById(R.id.combo_panel);
		    pnlCombo.setOnExpandListener(new OnExpandListener() {
					public void onCollapse(View handle, View content) {
						((ImageButton)handle).setImageResource(R.drawable.icon_down_arrow);
					}
					public void onExpand(View handle, View content) {
						((ImageButton)handle).setImageResource(R.drawable.icon_up_arrow);
					}
			});
			// No bag combo entries means no asterisks above and no combination panel.
			if (bagCombo.isEmpty()) {
			    pnlCombo.setVisibility(View.GONE);
			}

			String mixedTxt = "";
			int mixedTxtLength = 0;
			// Mixed limits come only from the mix_combo resource. The label is 'Mixed possession
			// limit: ' for QLD and 'Mixed daily limit: ' for any other state. mixedTxtLength is
			// the length without the trailing space, 23 or 18, and ends the bold span.
			if (!mixLimit.isEmpty()) {
				TextView lblMixLimit = (TextView) view.findViewById(R.id.mixcombo_title);
				String mixLimitTxt = "";
				String mixComboAsterisk = "^";
				String mixComboTxt = "^ in combination with "+mixComboDesc+": ";
				boolean hasMultiItems = false;
				if (mixLimit.size() > 1) {
					hasMultiItems = true;
				}
				if (stateCode.equalsIgnoreCase("QLD")) {			// this is a special case for QLD
					mixedTxt = "Mixed possession limit: ";
					mixedTxtLength = 23;
				} else {
					mixedTxt = "Mixed daily limit: ";
					mixedTxtLength = 18;
				}
				mixLimitTxt = mixedTxt;
				if (hasMultiItems) {
					mixLimitTxt = mixLimitTxt+"\n";					
				}
				
				Object[] mixLimitArray = mixLimit.toArray();
				for (int i = 0; i < mixLimitArray.length; i++) {
					if (hasMultiItems) {
						mixLimitTxt = mixLimitTxt+" \u2022 ";
					}
					// Each mixed-limit item ends with '^', which points at the combination list
					// built below.
					mixLimitTxt = mixLimitTxt+mixLimitArray[i]+mixComboAsterisk+"\n";
				}
				
				// first, parse the name for intent links
				Object[] arrayObjects = parseForIntentLinks(mixLimitTxt);
				Object[] startIntentLinkArray = ((ArrayList<Integer>) arrayObjects[0]).toArray();
				Object[] endIntentLinkArray = ((ArrayList<Integer>) arrayObjects[1]).toArray();
				Object[] intentArray = ((ArrayList<String>) arrayObjects[2]).toArray();
				Object[] codeArray = ((ArrayList<String>) arrayObjects[3]).toArray();
				Object[] outputArray = ((ArrayList<String>) arrayObjects[4]).toArray();
				mixLimitTxt = outputArray[0].toString();
				
				// fill the TextView with the stripped-out String (intents removed)
				lblMixLimit.setText(trimCharacters(mixLimitTxt, 1));
				lblMixLimit.setMovementMethod(LinkMovementMethod.getInstance());
				// Only the static label is bolded. These items have no definition link, unlike the
				// per-fish limits.
				Spannable spannable = (Spannable) lblMixLimit.getText(); // you need to set the actual TextView text to the new stripped-out one first

				// first style the static text
				spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, mixedTxtLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				ArrayList<Integer> startFootIdx = new ArrayList<Integer>();
				ArrayList<Integer> endFootIdx = new ArrayList<Integer>();
				for (int i = 0; i < intentArray.length; i++) {
					final int startIdx = (Integer) startIntentLinkArray[i];
					final int endIdx = (Integer) endIntentLinkArray[i];
					final String intentCode = (String) intentArray[i];
					final String itemCode = (String) codeArray[i];

					// define what will actually be clickable
					ClickableSpan clickableSpan = new ClickableSpan() {
				      public void onClick(View widget) {
				    	  if (intentCode.equalsIgnoreCase("FISH")) {
				    		    Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
				    		    in.putExtra("listCode", listCode);
				    		    in.putExtra("stateCode", stateCode);
					    		in.putExtra("fishCode", itemCode);
					    		in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
					    		in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
					    		in.putStringArrayListExtra("codeListFull", codeListFull);
								in.putStringArrayListExtra("nameListFull", nameListFull);
					            in.putExtra("position", 0);
					            startActivity(in);
				    	  }
				    	  if (intentCode.equalsIgnoreCase("DICT")) {
				    		  String tempStr = "";
				    		  tempStr = getDefinition(itemCode);
				    		  if (!tempStr.equals(":")) {
				    			  String[] splitArray = tempStr.split(":", -1);
				    			  final String word = splitArray[0];
								  final String definition = splitArray[1];
								  LayoutInflater layoutInflater = getActivity().getLayoutInflater();
								  View popUpView = layoutInflater.inflate(R.layout.popup, null);
								  final PopupWindow mpopup = new PopupWindow(
										  	popUpView, 
											LayoutParams.FILL_PARENT, 
											LayoutParams.WRAP_CONTENT, 
											true
								  );

								  TextView popupTitle = (TextView) popUpView.findViewById(R.id.popup_title);
								  popupTitle.setText(word);
								  TextView popupText = (TextView) popUpView.findViewById(R.id.popup_text);
								  popupText.setText(definition);

			                      mpopup.setAnimationStyle(android.R.style.Animation_Dialog);            
			                      mpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
			                      ImageButton btnClose = (ImageButton) popUpView.findViewById(R.id.close_button);
			                      
			                      btnClose.setOnClickListener(
			                              new OnClickListener() {
			                                  public void onClick(View v) {
			                                              mpopup.dismiss();
			                                  }
			                          }
			                      );
				    		  }
				    	  }
				    	  if (intentCode.equalsIgnoreCase("FOOT")) {
				    		  if (!footnote.isEmpty()) { // only when the fish has footnotes
				    			  startFootIdx.add(startIdx);
				    			  endFootIdx.add(endIdx);
				    			  
				    			  	final Object[] footnoteArray = footnote.toArray();
				    			  	int footnoteIndex = Integer.parseInt(itemCode); // footnote numbers start at 1
				    			  	
									LayoutInflater layoutInflater = getActivity().getLayoutInflater();
									View popUpView = layoutInflater.inflate(R.layout.popup, null);
									final PopupWindow mpopup = new PopupWindow(
											popUpView, 
											LayoutParams.FILL_PARENT, 
											LayoutParams.WRAP_CONTENT, 
											true
				    				);
				    			  	
									TextView popupTitle = (TextView) popUpView.findViewById(R.id.popup_title);
									popupTitle.setText("Footnote ["+itemCode+"]:");
									TextView popupText = (TextView) popUpView.findViewById(R.id.popup_text);
									popupText.setText((String) footnoteArray[footnoteIndex-1]);
									
				                    mpopup.setAnimationStyle(android.R.style.Animation_Dialog);            
				                    mpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
				                    ImageButton btnClose = (ImageButton) popUpView.findViewById(R.id.close_button);
				                      
				                    btnClose.setOnClickListener(
					                    new OnClickListener() {
					                    	public void onClick(View v) {
					                    			mpopup.dismiss();
					                        }
					                    }
				                   	);
				    		  }
				    	  }
				      }
					};
					spannable.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (intentCode.equalsIgnoreCase("FOOT")) {
						spannable.setSpan(new SuperscriptSpan(), startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannable.setSpan(new RelativeSizeSpan((float) 0.75), startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				
				// The names for the '^' list are not in the combo file. They are found by
				// rescanning every fish file for other fish that carry the same combo code.
				TextView lblMixCombo = (TextView) view.findViewById(R.id.mixcombo_text);
				
				String tempName = "";
				String tempCode = "";
				
				// isThisList and isThisState are reused from the first scan and start cleared
				// here. This rescan accepts only lists whose code equals listCode exactly, without
				// the FRESHF and SALTF widening used above.
				isThisList = false;
				isThisState = false;
				
				// collect the other fish that share this mixed combo code
				for (int fileIdx=0; fileIdx<xmlFiles.length; fileIdx++) {
					// Each fish's code and latest <priname> are remembered as the scan moves
					// through it. When a <mixcombo> inside the requested list and state carries
					// the same combo code, that fish is added unless it is the fish on screen.
					int fileID = this.getResources().getIdentifier(xmlFiles[fileIdx], "xml", "com.ixnolor.fishing");
					try {
						XmlResourceParser fishesParser = getResources().getXml(fileID);
						boolean isProcessed = false;
						int eventType = fishesParser.getEventType();
						while (eventType != XmlPullParser.END_DOCUMENT) {
							if (isProcessed)
								break;
							switch (eventType) {
							case XmlPullParser.START_TAG:
								String elementName = fishesParser.getName();
								if (elementName.equalsIgnoreCase("fish")) {
									tempCode = fishesParser.getAttributeValue(0);
								}
								// tempName is whichever <priname> was read last, fish-level or
								// state-level, at the moment the mixcombo tag is reached.
								if (elementName.equalsIgnoreCase("priname")) {
									tempName = fishesParser.nextText();
								}
								// The if/else chain means a <list> tag is never also tested as a
								// state or mixcombo. State matching needs isThisList, and mixcombo
								// matching needs isThisState.
								if (elementName.equalsIgnoreCase("list")) {
									String currentList = fishesParser.getAttributeValue(0);
									if (currentList.equalsIgnoreCase(listCode)) {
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
												// nextText consumes the combo code. The code is
												// compared case-insensitively, as in the first scan.
												if (elementName.equalsIgnoreCase("mixcombo")) {
													String tempMixComboCode = fishesParser.nextText();
													if (tempMixComboCode.equalsIgnoreCase(mixComboCode)) {
														if (!tempCode.equalsIgnoreCase(fishCode)) {
															mixComboList.add(tempCode);
															mixComboListName.add(tempName.replace(" - ", ", "));
														}
													}
												}
											}
										}
									}
								}
								break;
							// Unlike the first scan, </fish> here clears only the list and state
							// flags. tempCode is overwritten at the next <fish>.
							case XmlPullParser.END_TAG:
								String elementName2 = fishesParser.getName();
								if (elementName2.equalsIgnoreCase("state")) {
									isThisState = false;
								}
								if (elementName2.equalsIgnoreCase("list")) {
									isThisState = false;
									isThisList = false;
								}
								if (elementName2.equalsIgnoreCase("fish")) {
									isThisState = false;
									isThisList = false;
								}
								if (elementName2.equalsIgnoreCase("fishes")) {
									isProcessed = true;
								}
								break;
							default:
								break;
							}
							eventType = fishesParser.next();
						}
						fishesParser.close();
					} catch (Throwable t) {}
				}
				Object[] mixComboCodes = mixComboList.toArray();
				Object[] mixComboNames = mixComboListName.toArray();
				
				// The displayed text uses getFishName for each code, with every entry starting on
				// a new line after the heading. No trailing newline is produced, so the text is
				// not trimmed.
				String mixComboText = "^ in combination with "+mixComboDesc+": ";
				for (int i = 0; i < mixComboCodes.length; i++) {
					mixComboText = mixComboText+"\n   \u2022 "+getFishName((String) mixComboCodes[i]);
				}
				lblMixCombo.setText(mixComboText);
				lblMixCombo.setMovementMethod(LinkMovementMethod.getInstance());
				Spannable mixComboSpannable = (Spannable) lblMixCombo.getText();
				
				// '^ in combination with ' is 22 characters. Adding the description and ': ' puts
				// the first bullet line at description length plus 24, and its '\n   • ' adds 6
				// more. With an empty description, the first name starts at 30.
				int positionCount = mixComboDesc.length()+24+6;
				for (int i = 0; i < mixComboCodes.length; i++) {
			    	final String linkCode = (String) mixComboCodes[i];
			    	// Span lengths come from names collected in the rescan, with ' - ' turned into
			    	// ', ' as getFishName does. The offsets fit when both give the same name for a
			    	// code. Each step adds the name's length plus 6 for the next '\n   • '.
			    	final int linkNameLength = ((String) mixComboNames[i]).length();

			    	ClickableSpan mixComboClickableSpan = new ClickableSpan() {
			      		public void onClick(View widget) {
				    		Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
				    		in.putExtra("listCode", listCode);
				    		in.putExtra("stateCode", stateCode);
				    		in.putExtra("fishCode", linkCode);
				    		in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
				    		in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
				    		in.putStringArrayListExtra("codeListFull", codeListFull);
							in.putStringArrayListExtra("nameListFull", nameListFull);
				            in.putExtra("position", 0);
				            startActivity(in);
			      		}
			     	};
			     	mixComboSpannable.setSpan(mixComboClickableSpan, positionCount, positionCount+linkNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			     	
			     	positionCount = positionCount+linkNameLength+6;
					
				}
				
			}
		    ExpandablePanel pnlMixCombo = (ExpandablePanel) view.findViewById(R.id.mixcombo_panel);
		    pnlMixCombo.setOnExpandListener(new OnExpandListener() {
					public void onCollapse(View handle, View content) {
						((ImageButton)handle).setImageResource(R.drawable.icon_down_arrow);
					}
					public void onExpand(View handle, View content) {
						((ImageButton)handle).setImageResource(R.drawable.icon_up_arrow);
					}
			});
			// No mixed limits means the mixed-combo panel is hidden, together with its combination
			// list.
			if (mixLimit.isEmpty()) {
			    pnlMixCombo.setVisibility(View.GONE);
			}

			// Open seasons, closed seasons and other restrictions are always bulleted, even with
			// one item. They have no bold label or definition link; their titles are separate
			// views.
			if (!openSeason.isEmpty()) {
				TextView lblOpenSeasonLabel = (TextView) view.findViewById(R.id.openseason_title);
				lblOpenSeasonLabel.setText("Open season:");
				
				final Object[] openSeasonArray = openSeason.toArray();
				for (int i = 0; i < openSeasonArray.length; i++) {
					// Every line starts with ' • ' and ends with a newline; the final newline is
					// cut after parsing.
					openSeasonTxt = openSeasonTxt+" \u2022 "+openSeasonArray[i]+"\n";
				}
				TextView lblOpenSeason = (TextView) view.findViewById(R.id.openseason_text);
				// first, parse the name for intent links
				Object[] arrayObjects = parseForIntentLinks(openSeasonTxt);
				Object[] startIntentLinkArray = ((ArrayList<Integer>) arrayObjects[0]).toArray();
				Object[] endIntentLinkArray = ((ArrayList<Integer>) arrayObjects[1]).toArray();
				Object[] intentArray = ((ArrayList<String>) arrayObjects[2]).toArray();
				Object[] codeArray = ((ArrayList<String>) arrayObjects[3]).toArray();
				Object[] outputArray = ((ArrayList<String>) arrayObjects[4]).toArray();
				openSeasonTxt = outputArray[0].toString();
				
				// fill the TextView with the stripped-out String (intents removed)
				lblOpenSeason.setText(trimCharacters(openSeasonTxt, 1));
				lblOpenSeason.setMovementMethod(LinkMovementMethod.getInstance());
				// Tags in season text link to fish, definitions or footnotes just as in the limit
				// labels.
				Spannable spannable = (Spannable) lblOpenSeason.getText(); // you need to set the actual TextView text to the new stripped-out one first

				ArrayList<Integer> startFootIdx = new ArrayList<Integer>();
				ArrayList<Integer> endFootIdx = new ArrayList<Integer>();
				for (int i = 0; i < intentArray.length; i++) {
					final int startIdx = (Integer) startIntentLinkArray[i];
					final int endIdx = (Integer) endIntentLinkArray[i];
					final String intentCode = (String) intentArray[i];
					final String itemCode = (String) codeArray[i];

					// define what will actually be clickable
					ClickableSpan clickableSpan = new ClickableSpan() {
				      public void onClick(View widget) {
				    	  if (intentCode.equalsIgnoreCase("FISH")) {
				    		    Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
				    		    in.putExtra("listCode", listCode);
				    		    in.putExtra("stateCode", stateCode);
					    		in.putExtra("fishCode", itemCode);
					    		in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
					    		in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
					    		in.putStringArrayListExtra("codeListFull", codeListFull);
								in.putStringArrayListExtra("nameListFull", nameListFull);
					            in.putExtra("position", 0);
					            startActivity(in);
				    	  }
				    	  if (intentCode.equalsIgnoreCase("DICT")) {
				    		  String tempStr = "";
				    		  tempStr = getDefinition(itemCode);
				    		  if (!tempStr.equals(":")) {
				    			  String[] splitArray = tempStr.split(":", -1);
				    			  final String word = splitArray[0];
								  final String definition = splitArray[1];
								  LayoutInflater layoutInflater = getActivity().getLayoutInflater();
								  View popUpView = layoutInflater.inflate(R.layout.popup, null);
								  final PopupWindow mpopup = new PopupWindow(
										  	popUpView, 
											LayoutParams.FILL_PARENT, 
											LayoutParams.WRAP_CONTENT, 
											true
								  );

								  TextView popupTitle = (TextView) popUpView.findViewById(R.id.popup_title);
								  popupTitle.setText(word);
								  TextView popupText = (TextView) popUpView.findViewById(R.id.popup_text);
								  popupText.setText(definition);

			                      mpopup.setAnimationStyle(android.R.style.Animation_Dialog);            
			                      mpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
			                      ImageButton btnClose = (ImageButton) popUpView.findViewById(R.id.close_button);
			                      
			                      btnClose.setOnClickListener(
			                              new OnClickListener() {
			                                  public void onClick(View v) {
			                                              mpopup.dismiss();
			                                  }
			                          }
			                      );
				    		  }
				    	  }
				    	  if (intentCode.equalsIgnoreCase("FOOT")) {
				    		  if (!footnote.isEmpty()) { // only when the fish has footnotes
				    			  startFootIdx.add(startIdx);
				    			  endFootIdx.add(endIdx);
				    			  
				    			  	final Object[] footnoteArray = footnote.toArray();
				    			  	int footnoteIndex = Integer.parseInt(itemCode); // footnote numbers start at 1
				    			  	
									LayoutInflater layoutInflater = getActivity().getLayoutInflater();
									View popUpView = layoutInflater.inflate(R.layout.popup, null);
									final PopupWindow mpopup = new PopupWindow(
											popUpView, 
											LayoutParams.FILL_PARENT, 
											LayoutParams.WRAP_CONTENT, 
											true
				    				);
				    			  	
									TextView popupTitle = (TextView) popUpView.findViewById(R.id.popup_title);
									popupTitle.setText("Footnote ["+itemCode+"]:");
									TextView popupText = (TextView) popUpView.findViewById(R.id.popup_text);
									popupText.setText((String) footnoteArray[footnoteIndex-1]);
									
				                    mpopup.setAnimationStyle(android.R.style.Animation_Dialog);            
				                    mpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
				                    ImageButton btnClose = (ImageButton) popUpView.findViewById(R.id.close_button);
				                      
				                    btnClose.setOnClickListener(
					                    new OnClickListener() {
					                    	public void onClick(View v) {
					                    			mpopup.dismiss();
					                        }
					                    }
				                   	);
				    		  }
				    	  }
				      }
					};
					spannable.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (intentCode.equalsIgnoreCase("FOOT")) {
						spannable.setSpan(new SuperscriptSpan(), startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannable.setSpan(new RelativeSizeSpan((float) 0.75), startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}				
			}
		    ExpandablePanel pnlOpenSeason = (ExpandablePanel) view.findViewById(R.id.openseason_panel);
		    pnlOpenSeason.setOnExpandListener(new OnExpandListener() {
					public void onCollapse(View handle, View content) {
						((ImageButton)handle).setImageResource(R.drawable.icon_down_arrow);
					}
					public void onExpand(View handle, View content) {
						((ImageButton)handle).setImageResource(R.drawable.icon_up_arrow);
					}
			});
		    if (openSeason.isEmpty()) {
			    pnlOpenSeason.setVisibility(View.GONE);
		    }
		    
			// Closed seasons use the same bulleted layout and tag handling as open seasons.
			if (!closedSeason.isEmpty()) {
				TextView lblClosedSeasonLabel = (TextView) view.findViewById(R.id.closedseason_title);
				lblClosedSeasonLabel.setText("Closed season:");
				
				final Object[] closedSeasonArray = closedSeason.toArray();
				for (int i = 0; i < closedSeasonArray.length; i++) {
					closedSeasonTxt = closedSeasonTxt+" \u2022 "+closedSeasonArray[i]+"\n";
				}
				TextView lblClosedSeason = (TextView) view.findViewById(R.id.closedseason_text);
				// first, parse the name for intent links
				Object[] arrayObjects = parseForIntentLinks(closedSeasonTxt);
				Object[] startIntentLinkArray = ((ArrayList<Integer>) arrayObjects[0]).toArray();
				Object[] endIntentLinkArray = ((ArrayList<Integer>) arrayObjects[1]).toArray();
				Object[] intentArray = ((ArrayList<String>) arrayObjects[2]).toArray();
				Object[] codeArray = ((ArrayList<String>) arrayObjects[3]).toArray();
				Object[] outputArray = ((ArrayList<String>) arrayObjects[4]).toArray();
				closedSeasonTxt = outputArray[0].toString();
				
				// fill the TextView with the stripped-out String (intents removed)
				lblClosedSeason.setText(trimCharacters(closedSeasonTxt, 1));
				lblClosedSeason.setMovementMethod(LinkMovementMethod.getInstance());
				Spannable spannable = (Spannable) lblClosedSeason.getText(); // you need to set the actual TextView text to the new stripped-out one first

				ArrayList<Integer> startFootIdx = new ArrayList<Integer>();
				ArrayList<Integer> endFootIdx = new ArrayList<Integer>();
				for (int i = 0; i < intentArray.length; i++) {
					final int startIdx = (Integer) startIntentLinkArray[i];
					final int endIdx = (Integer) endIntentLinkArray[i];
					final String intentCode = (String) intentArray[i];
					final String itemCode = (String) codeArray[i];

					// define what will actually be clickable
					ClickableSpan clickableSpan = new ClickableSpan() {
				      public void onClick(View widget) {
				    	  if (intentCode.equalsIgnoreCase("FISH")) {
				    		    Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
				    		    in.putExtra("listCode", listCode);
				    		    in.putExtra("stateCode", stateCode);
					    		in.putExtra("fishCode", itemCode);
					    		in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
					    		in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
					    		in.putStringArrayListExtra("codeListFull", codeListFull);
								in.putStringArrayListExtra("nameListFull", nameListFull);
					            in.putExtra("position", 0);
					            startActivity(in);
				    	  }
				    	  if (intentCode.equalsIgnoreCase("DICT")) {
				    		  String tempStr = "";
				    		  tempStr = getDefinition(itemCode);
				    		  if (!tempStr.equals(":")) {
				    			  String[] splitArray = tempStr.split(":", -1);
				    			  final String word = splitArray[0];
								  final String definition = splitArray[1];
								  LayoutInflater layoutInflater = getActivity().getLayoutInflater();
								  View popUpView = layoutInflater.inflate(R.layout.popup, null);
								  final PopupWindow mpopup = new PopupWindow(
										  	popUpView, 
											LayoutParams.FILL_PARENT, 
											LayoutParams.WRAP_CONTENT, 
											true
								  );

								  TextView popupTitle = (TextView) popUpView.findViewById(R.id.popup_title);
								  popupTitle.setText(word);
								  TextView popupText = (TextView) popUpView.findViewById(R.id.popup_text);
								  popupText.setText(definition);

			                      mpopup.setAnimationStyle(android.R.style.Animation_Dialog);            
			                      mpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
			                      ImageButton btnClose = (ImageButton) popUpView.findViewById(R.id.close_button);
			                      
			                      btnClose.setOnClickListener(
			                              new OnClickListener() {
			                                  public void onClick(View v) {
			                                              mpopup.dismiss();
			                                  }
			                          }
			                      );
				    		  }
				    	  }
				    	  if (intentCode.equalsIgnoreCase("FOOT")) {
				    		  if (!footnote.isEmpty()) { // only when the fish has footnotes
				    			  startFootIdx.add(startIdx);
				    			  endFootIdx.add(endIdx);
				    			  
				    			  	final Object[] footnoteArray = footnote.toArray();
				    			  	int footnoteIndex = Integer.parseInt(itemCode); // footnote numbers start at 1
				    			  	
									LayoutInflater layoutInflater = getActivity().getLayoutInflater();
									View popUpView = layoutInflater.inflate(R.layout.popup, null);
									final PopupWindow mpopup = new PopupWindow(
											popUpView, 
											LayoutParams.FILL_PARENT, 
											LayoutParams.WRAP_CONTENT, 
											true
				    				);
				    			  	
									TextView popupTitle = (TextView) popUpView.findViewById(R.id.popup_title);
									popupTitle.setText("Footnote ["+itemCode+"]:");
									TextView popupText = (TextView) popUpView.findViewById(R.id.popup_text);
									popupText.setText((String) footnoteArray[footnoteIndex-1]);
									
				                    mpopup.setAnimationStyle(android.R.style.Animation_Dialog);            
				                    mpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
				                    ImageButton btnClose = (ImageButton) popUpView.findViewById(R.id.close_button);
				                      
				                    btnClose.setOnClickListener(
					                    new OnClickListener() {
					                    	public void onClick(View v) {
					                    			mpopup.dismiss();
					                        }
					                    }
				                   	);
				    		  }
				    	  }
				      }
					};
					spannable.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (intentCode.equalsIgnoreCase("FOOT")) {
						spannable.setSpan(new SuperscriptSpan(), startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannable.setSpan(new RelativeSizeSpan((float) 0.75), startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}				
			}
		    ExpandablePanel pnlClosedSeason = (ExpandablePanel) view.findViewById(R.id.closedseason_panel);
		    pnlClosedSeason.setOnExpandListener(new OnExpandListener() {
					public void onCollapse(View handle, View content) {
						((ImageButton)handle).setImageResource(R.drawable.icon_down_arrow);
					}
					public void onExpand(View handle, View content) {
						((ImageButton)handle).setImageResource(R.drawable.icon_up_arrow);
					}
			});
		    if (closedSeason.isEmpty()) {
			    pnlClosedSeason.setVisibility(View.GONE);
		    }
		    
			// Other restrictions use the same bulleted layout and tag handling as the seasons.
			if (!restriction.isEmpty()) {
				TextView lblRestrictionLabel = (TextView) view.findViewById(R.id.restriction_title);
				lblRestrictionLabel.setText("Other restrictions:");
				
				final Object[] restrictionArray = restriction.toArray();
				for (int i = 0; i < restrictionArray.length; i++) {
					restrictionTxt = restrictionTxt+" \u2022 "+restrictionArray[i]+"\n";
				}
				TextView lblRestriction = (TextView) view.findViewById(R.id.restriction_text);
				// first, parse the name for intent links
				Object[] arrayObjects = parseForIntentLinks(restrictionTxt);
				Object[] startIntentLinkArray = ((ArrayList<Integer>) arrayObjects[0]).toArray();
				Object[] endIntentLinkArray = ((ArrayList<Integer>) arrayObjects[1]).toArray();
				Object[] intentArray = ((ArrayList<String>) arrayObjects[2]).toArray();
				Object[] codeArray = ((ArrayList<String>) arrayObjects[3]).toArray();
				Object[] outputArray = ((ArrayList<String>) arrayObjects[4]).toArray();
				restrictionTxt = outputArray[0].toString();
				
				// fill the TextView with the stripped-out String (intents removed)
				lblRestriction.setText(trimCharacters(restrictionTxt, 1));
				lblRestriction.setMovementMethod(LinkMovementMethod.getInstance());
				Spannable spannable = (Spannable) lblRestriction.getText(); // you need to set the actual TextView text to the new stripped-out one first
				
				ArrayList<Integer> startFootIdx = new ArrayList<Integer>();
				ArrayList<Integer> endFootIdx = new ArrayList<Integer>();
				for (int i = 0; i < intentArray.length; i++) {
					final int startIdx = (Integer) startIntentLinkArray[i];
					final int endIdx = (Integer) endIntentLinkArray[i];
					final String intentCode = (String) intentArray[i];
					final String itemCode = (String) codeArray[i];

					// define what will actually be clickable
					ClickableSpan clickableSpan = new ClickableSpan() {
				      public void onClick(View widget) {
				    	  if (intentCode.equalsIgnoreCase("FISH")) {
				    		    Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
				    		    in.putExtra("listCode", listCode);
				    		    in.putExtra("stateCode", stateCode);
					    		in.putExtra("fishCode", itemCode);
					    		in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
					    		in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
					    		in.putStringArrayListExtra("codeListFull", codeListFull);
								in.putStringArrayListExtra("nameListFull", nameListFull);
					            in.putExtra("position", 0);
					            startActivity(in);
				    	  }
				    	  if (intentCode.equalsIgnoreCase("DICT")) {
				    		  String tempStr = "";
				    		  tempStr = getDefinition(itemCode);
				    		  if (!tempStr.equals(":")) {
				    			  String[] splitArray = tempStr.split(":", -1);
				    			  final String word = splitArray[0];
								  final String definition = splitArray[1];
								  LayoutInflater layoutInflater = getActivity().getLayoutInflater();
								  View popUpView = layoutInflater.inflate(R.layout.popup, null);
								  final PopupWindow mpopup = new PopupWindow(
										  	popUpView, 
											LayoutParams.FILL_PARENT, 
											LayoutParams.WRAP_CONTENT, 
											true
								  );

								  TextView popupTitle = (TextView) popUpView.findViewById(R.id.popup_title);
								  popupTitle.setText(word);
								  TextView popupText = (TextView) popUpView.findViewById(R.id.popup_text);
								  popupText.setText(definition);

			                      mpopup.setAnimationStyle(android.R.style.Animation_Dialog);            
			                      mpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
			                      ImageButton btnClose = (ImageButton) popUpView.findViewById(R.id.close_button);
			                      
			                      btnClose.setOnClickListener(
			                              new OnClickListener() {
			                                  public void onClick(View v) {
			                                              mpopup.dismiss();
			                                  }
			                          }
			                      );
				    		  }
				    	  }
				    	  if (intentCode.equalsIgnoreCase("FOOT")) {
				    		  if (!footnote.isEmpty()) { // only when the fish has footnotes
				    			  startFootIdx.add(startIdx);
				    			  endFootIdx.add(endIdx);
				    			  
				    			  	final Object[] footnoteArray = footnote.toArray();
				    			  	int footnoteIndex = Integer.parseInt(itemCode); // footnote numbers start at 1
				    			  	
									LayoutInflater layoutInflater = getActivity().getLayoutInflater();
									View popUpView = layoutInflater.inflate(R.layout.popup, null);
									final PopupWindow mpopup = new PopupWindow(
											popUpView, 
											LayoutParams.FILL_PARENT, 
											LayoutParams.WRAP_CONTENT, 
											true
				    				);
				    			  	
									TextView popupTitle = (TextView) popUpView.findViewById(R.id.popup_title);
									popupTitle.setText("Footnote ["+itemCode+"]:");
									TextView popupText = (TextView) popUpView.findViewById(R.id.popup_text);
									popupText.setText((String) footnoteArray[footnoteIndex-1]);
									
				                    mpopup.setAnimationStyle(android.R.style.Animation_Dialog);            
				                    mpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
				                    ImageButton btnClose = (ImageButton) popUpView.findViewById(R.id.close_button);
				                      
				                    btnClose.setOnClickListener(
					                    new OnClickListener() {
					                    	public void onClick(View v) {
					                    			mpopup.dismiss();
					                        }
					                    }
				                   	);
				    		  }
				    	  }
				      }
					};
					spannable.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (intentCode.equalsIgnoreCase("FOOT")) {
						spannable.setSpan(new SuperscriptSpan(), startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannable.setSpan(new RelativeSizeSpan((float) 0.75), startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}				
			}
		    ExpandablePanel pnlRestriction = (ExpandablePanel) view.findViewById(R.id.restriction_panel);
		    pnlRestriction.setOnExpandListener(new OnExpandListener() {
					public void onCollapse(View handle, View content) {
						((ImageButton)handle).setImageResource(R.drawable.icon_down_arrow);
					}
					public void onExpand(View handle, View content) {
						((ImageButton)handle).setImageResource(R.drawable.icon_up_arrow);
					}
			});
		    if (restriction.isEmpty()) {
			    pnlRestriction.setVisibility(View.GONE);
		    }
		    
		    if (dangerTxt != "") {
				TextView lblDangerTitle = (TextView) view.findViewById(R.id.danger_title);
				lblDangerTitle.setText("Danger: ");
				
				// The danger text is one string, the last <danger> read at fish level. It is
				// parsed for tags but not trimmed, because no newline is appended to it.
				TextView lblDangerText = (TextView) view.findViewById(R.id.danger_text);
				// first, parse the name for intent links
				Object[] arrayObjects = parseForIntentLinks(dangerTxt);
				Object[] startIntentLinkArray = ((ArrayList<Integer>) arrayObjects[0]).toArray();
				Object[] endIntentLinkArray = ((ArrayList<Integer>) arrayObjects[1]).toArray();
				Object[] intentArray = ((ArrayList<String>) arrayObjects[2]).toArray();
				Object[] codeArray = ((ArrayList<String>) arrayObjects[3]).toArray();
				Object[] outputArray = ((ArrayList<String>) arrayObjects[4]).toArray();
				// From here on dangerTxt holds the text with its tags removed.
				dangerTxt = outputArray[0].toString();
				
				lblDangerText.setText(dangerTxt);
				lblDangerText.setMovementMethod(LinkMovementMethod.getInstance());
				Spannable spannable = (Spannable) lblDangerText.getText(); // you need to set the actual TextView text to the new stripped-out one first
				
				ArrayList<Integer> startFootIdx = new ArrayList<Integer>();
				ArrayList<Integer> endFootIdx = new ArrayList<Integer>();
				for (int i = 0; i < intentArray.length; i++) {
					final int startIdx = (Integer) startIntentLinkArray[i];
					final int endIdx = (Integer) endIntentLinkArray[i];
					final String intentCode = (String) intentArray[i];
					final String itemCode = (String) codeArray[i];

					// define what will actually be clickable
					ClickableSpan clickableSpan = new ClickableSpan() {
				      public void onClick(View widget) {
				    	  if (intentCode.equalsIgnoreCase("FISH")) {
				    		    Intent in = new Intent(getActivity().getApplicationContext(), FishDetailSingle.class);
				    		    in.putExtra("listCode", listCode);
				    		    in.putExtra("stateCode", stateCode);
					    		in.putExtra("fishCode", itemCode);
					    		in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
					    		in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
					    		in.putStringArrayListExtra("codeListFull", codeListFull);
								in.putStringArrayListExtra("nameListFull", nameListFull);
					            in.putExtra("position", 0);
					            startActivity(in);
				    	  }
				    	  if (intentCode.equalsIgnoreCase("DICT")) {
				    		  String tempStr = "";
				    		  tempStr = getDefinition(itemCode);
				    		  if (!tempStr.equals(":")) {
				    			  String[] splitArray = tempStr.split(":", -1);
				    			  final String word = splitArray[0];
								  final String definition = splitArray[1];
								  LayoutInflater layoutInflater = getActivity().getLayoutInflater();
								  View popUpView = layoutInflater.inflate(R.layout.popup, null);
								  final PopupWindow mpopup = new PopupWindow(
										  	popUpView, 
											LayoutParams.FILL_PARENT, 
											LayoutParams.WRAP_CONTENT, 
											true
								  );

								  TextView popupTitle = (TextView) popUpView.findViewById(R.id.popup_title);
								  popupTitle.setText(word);
								  TextView popupText = (TextView) popUpView.findViewById(R.id.popup_text);
								  popupText.setText(definition);

			                      mpopup.setAnimationStyle(android.R.style.Animation_Dialog);            
			                      mpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
			                      ImageButton btnClose = (ImageButton) popUpView.findViewById(R.id.close_button);
			                      
			                      btnClose.setOnClickListener(
			                              new OnClickListener() {
			                                  public void onClick(View v) {
			                                              mpopup.dismiss();
			                                  }
			                          }
			                      );
				    		  }
				    	  }
				    	  if (intentCode.equalsIgnoreCase("FOOT")) {
				    		  if (!footnote.isEmpty()) { // only when the fish has footnotes
				    			  startFootIdx.add(startIdx);
				    			  endFootIdx.add(endIdx);
				    			  
				    			  	final Object[] footnoteArray = footnote.toArray();
				    			  	int footnoteIndex = Integer.parseInt(itemCode); // footnote numbers start at 1
				    			  	
									LayoutInflater layoutInflater = getActivity().getLayoutInflater();
									View popUpView = layoutInflater.inflate(R.layout.popup, null);
									final PopupWindow mpopup = new PopupWindow(
											popUpView, 
											LayoutParams.FILL_PARENT, 
											LayoutParams.WRAP_CONTENT, 
											true
				    				);
				    			  	
									TextView popupTitle = (TextView) popUpView.findViewById(R.id.popup_title);
									popupTitle.setText("Footnote ["+itemCode+"]:");
									TextView popupText = (TextView) popUpView.findViewById(R.id.popup_text);
									popupText.setText((String) footnoteArray[footnoteIndex-1]);
									
				                    mpopup.setAnimationStyle(android.R.style.Animation_Dialog);            
				                    mpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
				                    ImageButton btnClose = (ImageButton) popUpView.findViewById(R.id.close_button);
				                      
				                    btnClose.setOnClickListener(
					                    new OnClickListener() {
					                    	public void onClick(View v) {
					                    			mpopup.dismiss();
					                        }
					                    }
				                   	);
				    		  }
				    	  }
				      }
					};
					spannable.setSpan(clickableSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (intentCode.equalsIgnoreCase("FOOT")) {
						spannable.setSpan(new SuperscriptSpan(), startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannable.setSpan(new RelativeSizeSpan((float) 0.75), startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}				
		    }
		    // The arrow listener is set whether or not there is danger text; the panel is hidden
		    // at the end of this branch when there is none.
		    ExpandablePanel pnlDanger = (ExpandablePanel) view.findViewById(R.id.danger_panel);
		    pnlDanger.setOnExpandListener(new OnExpandListener() {
					public void onCollapse(View handle, View content) {
						((ImageButton)handle).setImageResource(R.drawable.icon_down_arrow);
					}
					public void onExpand(View handle, View content) {
						((ImageButton)handle).setImageResource(R.drawable.icon_up_arrow);
					}
			});
		    
		    // Each hazard icon stays visible only when its flag was set from a fish-level filter.
		    ImageView imgTouchDeath = (ImageView) view.findViewById(R.id.touchDeathIcon);
			if(!isTouchDeath) {
				imgTouchDeath.setVisibility(View.GONE);
			}
		    
		    ImageView imgTouchInjury = (ImageView) view.findViewById(R.id.touchInjuryIcon);
			if(!isTouchInjury) {
				imgTouchInjury.setVisibility(View.GONE);
			}
		    
		    ImageView imgTouchSick = (ImageView) view.findViewById(R.id.touchSickIcon);
			if(!isTouchSick) {
				imgTouchSick.setVisibility(View.GONE);
			}
		    
		    ImageView imgEatDeath = (ImageView) view.findViewById(R.id.eatDeathIcon);
			if(!isEatDeath) {
				imgEatDeath.setVisibility(View.GONE);
			}
		    
		    ImageView imgEatSick = (ImageView) view.findViewById(R.id.eatSickIcon);
			if(!isEatSick) {
				imgEatSick.setVisibility(View.GONE);
			}
			
		    if (dangerTxt == "") {
			    pnlDanger.setVisibility(View.GONE);
		    }
		} else {
			// No restriction data: the spacer and the whole restrictions container are hidden. The
			// identification panels above are unaffected.
			lblRestrictionsSpacer.setVisibility(View.GONE);
			pnlRestrictions.setVisibility(View.GONE);
		}
		
		return view;
	}

	/**
	 * Returns the name at a position in nameListCurrent. A position outside the list throws
	 * IndexOutOfBoundsException.
	 */
	public String getFishNameAt(int position) {
		return nameListCurrent.get(position);
	}
	
	/**
	 * Maps a single letter to an entry of startFileArray, an index into the fishes_ files. The
	 * letter is compared case-insensitively with A to Z. Any string that is not one such letter
	 * leaves the result at 0. For 'c', the match is at index 2 and the result is
	 * startFileArray[2].
	 */
	public int getStartFile(String startChar) {
		int startFile = 0;
		
		final String[] alphabetArray = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
		int[] startFileArray = new int[26];		// index of the first fishes_ file for each letter of the alphabet
		startFileArray[0] = 0;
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
		
		// The loop does not break, but each letter occurs once in alphabetArray, so at most one
		// entry matches.
		for(int e=0; e<26; e++) {
			if(startChar.equalsIgnoreCase(alphabetArray[e])) {
				startFile = startFileArray[e];
			}
		}
		
		return startFile;
	}
	
	/**
	 * Splits on ' - ' and puts the second part first: 'Bream - Yellowfin' becomes 'Yellowfin
	 * Bream'. Parts after the second are dropped, and a name without ' - ' is returned unchanged.
	 */
	public String transformFishName(String fishName) {
		String[] splitArray = fishName.split(" - ");
		final String outputStr;
		
		if(splitArray.length > 1) {
			outputStr = splitArray[1]+" "+splitArray[0];
		} else {
			outputStr = fishName;
		}
		
		return outputStr;
	}
	
	/**
	 * Linear search of codeListFull using case-sensitive equals. The loop does not stop at a
	 * match, so with duplicate codes the last match's name wins. An unknown code gives an empty
	 * string. ' - ' becomes ', ' in the result.
	 */
	public String getFishName(String fishCode) {
		String fishName = "";
		
		for(int i=0; i<codeListFull.size(); i++) {
			if(codeListFull.get(i).equals(fishCode)) {
				fishName = nameListFull.get(i);
			}
		}
		return fishName.replace(" - ", ", ");
	}
	
	private String getPackageName() {
		return null;
	}
	
	/**
	 * Reads the definitions resource from the start on every call. It returns the word and
	 * explanation joined by ':'. A code with no match, or a failed read, gives ':' alone, which
	 * every caller here treats as no definition.
	 */
	public String getDefinition(String definitionCode) {
		String word = "";
		String definition = "";
		
		boolean isProcessed = false;
		boolean isThisDefinition = false;
		try {
			XmlResourceParser definitionsParser = getResources().getXml(R.xml.definitions);
			int eventType = definitionsParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if(isProcessed)
					break;
				String elementName;
				switch(eventType){
				case XmlPullParser.START_TAG:
					elementName = definitionsParser.getName();
					if (elementName.equalsIgnoreCase("definition")) {
						String tempCode = definitionsParser.getAttributeValue(0);
						if (tempCode.equalsIgnoreCase(definitionCode)) {
							isThisDefinition = true;
						}
					} else {
						// Only <word> and <explanation> inside the matching <definition> are read;
						// if either repeats, the last one wins. The code is the first attribute,
						// compared case-insensitively.
						if(isThisDefinition) {
							if (elementName.equalsIgnoreCase("word")) {
								word = definitionsParser.nextText();
							}
							if (elementName.equalsIgnoreCase("explanation")) {
								definition = definitionsParser.nextText();
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					elementName = definitionsParser.getName();
					if (elementName.equalsIgnoreCase("definition")) {
						isThisDefinition = false;
					}
					// </definitions> stops the scan; a matched definition has already been
					// captured by then.
					if (elementName.equalsIgnoreCase("definitions")) {
						isProcessed = true;
					}
					break;
				default:
					break;
				}
				eventType = definitionsParser.next();
			}
			definitionsParser.close();
		} catch (Throwable t) {}
		
		// Either part may be empty, for example 'Word:' when there is no explanation. Callers
		// split with limit -1 so that empty part is kept.
		return word+":"+definition;
	}
	
	/**
	 * Replaces each '[br /]' marker with a newline character.
	 */
	public String transformBR(String inputStr) {
		inputStr = inputStr.replace("[br /]", "\n");
		return inputStr;
	}
	
	/**
	 * Pairs the n-th '[' with the n-th ']' and reads the number between them. It returns start
	 * positions, end positions just past each ']', and zero-based footnote indexes.
	 */
	public Object[] parseForFootnotes (String inputStr) {
	    ArrayList<Integer> startPosList = new ArrayList<Integer>();
	    ArrayList<Integer> endPosList = new ArrayList<Integer>();
	    ArrayList<Integer> footnoteIndex = new ArrayList<Integer>();
		
	    for (int i=0; i<inputStr.length(); i++)
	    {
	    	if (inputStr.charAt(i) == '['){
	    		startPosList.add(i);
	    	}
	    	if (inputStr.charAt(i) == ']'){
	    		endPosList.add(i+1);
	    	}
	    }
	    
		Object[] startPosListArray = startPosList.toArray();
		Object[] endPosListArray = endPosList.toArray();
	    // For 'Size[2] x', '[' is at 4 and ']' at 6, so the entry is start 4, end 7 and index 1.
	    // Brackets must be balanced and hold only an integer, otherwise substring or the Integer
	    // constructor throws.
	    for (int i=0; i<startPosListArray.length; i++)
	    {
	    	String footnoteNumber = inputStr.substring((Integer) startPosListArray[i]+1, (Integer) endPosListArray[i]-1);
	    	// Subtracting 1 turns the 1-based number in the text into a list index.
	    	footnoteIndex.add(new Integer(footnoteNumber)-1);
	    }
		Object[] arrayObjects = {startPosList, endPosList, footnoteIndex};
		return arrayObjects;
	}
	
	/**
	 * Walks the text once, copying visible characters to the output and counting them, so recorded
	 * offsets refer to the stripped text. '{CODE:item}' opens a link: CODE and item are captured,
	 * and the start offset is the output length when the '}' is read. '{/}' closes it: the end
	 * offset is the output length at its '{'. Example: 'see {FISH:ABC}bream{/}.' gives 'see
	 * bream.', start 4, end 9, code FISH, item ABC.
	 */
	public Object[] parseForIntentLinks (String inputStr) {
	    ArrayList<Integer> startPosList = new ArrayList<Integer>();
	    ArrayList<Integer> endPosList = new ArrayList<Integer>();
	    ArrayList<String> intentCodeList = new ArrayList<String>();
	    ArrayList<String> itemCodeList = new ArrayList<String>();
	    ArrayList<String> output = new ArrayList<String>();
	    
	    // Mode flags: at any point the walk is copying output, reading a code, reading an item, or
	    // none of these inside '{/}'. skipChar drops the brace or colon that switched the mode and
	    // is cleared after one use.
	    boolean startBuildingIntent = false;
	    boolean startBuildingItem = false;
	    boolean startBuildingOutput = true;
	    boolean skipChar = false;
	    
	    String intentStr = "";
	    String itemStr = "";
	    String outputStr = "";
	    // Counts output characters. It always equals the current length of outputStr and supplies
	    // both link offsets.
	    int charCounter = 0;
	    int startLinkIdx = 0;
	    int endLinkIdx = 0;
	    
	    for (int i=0; i<inputStr.length(); i++)
	    {
		    
	    	// charAt(i+1) needs a character after '{', so a '{' as the last character throws.
	    	// Inside '{/}' all three modes are off, so the '/' is dropped. The closing '}' then
	    	// switches output back on and is itself skipped.
	    	if (inputStr.charAt(i) == '{'){
	    		startBuildingOutput = false;
	    		if (inputStr.charAt(i+1) == '/') {
	    			endLinkIdx = charCounter;
	    			endPosList.add(endLinkIdx);
	    		} else {
	    			startBuildingIntent = true;
	    			skipChar = true;
	    		}
	    	}
	    	// A colon switches from code to item only inside an open tag. Any other colon, such as
	    	// the one in 'Size limit:', stays in the output.
	    	if (inputStr.charAt(i) == ':'){
	    		if (startBuildingIntent){
	    			startBuildingIntent = false;
	    			startBuildingItem = true;
	    			skipChar = true;
	    		}	
	    	}
	    	// Start offsets are recorded at '}' and end offsets at '{/', in separate lists paired
	    	// by position, so every opening tag needs its closing tag in order. A '}' outside any
	    	// tag is dropped from the output.
	    	if (inputStr.charAt(i) == '}'){
	    		if (startBuildingItem){
	    			startLinkIdx = charCounter;
	    			startPosList.add(startLinkIdx);
	    			intentCodeList.add(intentStr);
	    			itemCodeList.add(itemStr);
	    			intentStr = "";
	    			itemStr = "";
	    		}
	    		startBuildingItem = false;
	    		startBuildingOutput = true;
	    		skipChar = true;
	    	}
	    	
	    	// A character is copied to the output and counted only when it did not trigger a mode
	    	// change on this step.
	    	if (startBuildingOutput){
	    		if (!skipChar){
	    			outputStr = outputStr+inputStr.charAt(i);
	    			charCounter = charCounter+1;
	    		}
	    		skipChar = false;
	    	}
	    	if (startBuildingIntent){
	    		if (!skipChar){
	    			intentStr = intentStr+inputStr.charAt(i);	 
	    		}
	    		skipChar = false;
	    	}
	    	if (startBuildingItem){
	    		if (!skipChar){
	    			itemStr = itemStr+inputStr.charAt(i);	 
	    		}
	    		skipChar = false;
	    	}
	    	
	    }
	    
	    // Result layout: [0] start offsets, [1] end offsets, [2] codes, [3] items, [4] a
	    // one-element list holding the stripped text.
	    output.add(outputStr);
		Object[] arrayObjects = {startPosList, endPosList, intentCodeList, itemCodeList, output};
		return arrayObjects;
	}
	
	/**
	 * Drops the last numOfChars characters; a string shorter than that throws
	 * StringIndexOutOfBoundsException. Callers use it to cut the trailing newline left by their
	 * item loops, and to cut four characters from the stored image name.
	 */
	public String trimCharacters (String inputStr, int numOfChars) {
		inputStr = inputStr.substring(0, inputStr.length()-numOfChars);
		
		return inputStr;
	}
	
	/**
	 * Turns [i] and [/i] markers into HTML italic tags for Html.fromHtml. No other markup is
	 * changed.
	 */
	public String convertToHTML (String input) {
		String tempTxt = input;
		
		tempTxt = tempTxt.replace("[i]", "<i>");
		tempTxt = tempTxt.replace("[/i]", "</i>");
		
		return tempTxt;
	}
	
	/**
	 * Removes <i> and </i>, so offsets can be counted on the text as it appears after HTML
	 * rendering.
	 */
	public String stripFakeHTML (String input) {
		String tempTxt = input;
		
		tempTxt = tempTxt.replace("<i>", "");
		tempTxt = tempTxt.replace("</i>", "");
		
		return tempTxt;
	}
	
	/**
	 * Removes footnote tags numbered 1 to 10 and every '{/}'. FISH or DICT tags and higher
	 * footnote numbers stay in the text.
	 */
	public String stripIntent (String input) {
		String tempTxt = input;
		
		tempTxt = tempTxt.replace("{FOOT:1}", "");
		tempTxt = tempTxt.replace("{FOOT:2}", "");
		tempTxt = tempTxt.replace("{FOOT:3}", "");
		tempTxt = tempTxt.replace("{FOOT:4}", "");
		tempTxt = tempTxt.replace("{FOOT:5}", "");
		tempTxt = tempTxt.replace("{FOOT:6}", "");
		tempTxt = tempTxt.replace("{FOOT:7}", "");
		tempTxt = tempTxt.replace("{FOOT:8}", "");
		tempTxt = tempTxt.replace("{FOOT:9}", "");
		tempTxt = tempTxt.replace("{FOOT:10}", "");
		tempTxt = tempTxt.replace("{/}", "");
		
		return tempTxt;
	}
	
    /**
     * Holds a path and extracts the bare file name from it.
     */
    public class Filename {
        private String fullPath;
        private char pathSeparator, extensionSeparator;

        public Filename(String path, char separator, char extension) {
            this.fullPath = path;
            this.pathSeparator = '/';
            this.extensionSeparator = '.';
        }

        /**
         * Returns the text between the last '/' and the last '.': 'img/fish/bream.png' gives
         * 'bream'. The path needs a '.' after its last '/', or substring throws.
         */
        public String filename() {
            int dot = fullPath.lastIndexOf(extensionSeparator);
            int sep = fullPath.lastIndexOf(pathSeparator);
            return fullPath.substring(sep + 1, dot);
        }
    }
}
