/*
 * Shows a scrollable list of fish for one list code and one state code taken from the starting
 * Intent, and lets the user narrow it with a text search. loadFishList walks thirteen XML
 * resources with a pull parser and keeps the details of the fish being read in fields. At each
 * fish end tag it appends a matching fish to a set of parallel "Current" lists, and on its first
 * run it also fills the "Full" code and name lists with every named fish. The Current lists become
 * row items for the list adapter, so row position i is index i in every Current list. onCreate
 * runs one load with an empty search, the search dialog's buttons rerun it with new settings, and
 * tapping a row opens FishDetailPager with the current and full lists.
 */
package com.ixnolor.fishing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Nearly all state lives in fields shared by the parser loop, the search dialog handlers and the
 * row click handler. loadFishList must have run before any row can be tapped, because onItemClick
 * looks up codeListCurrent by the tapped position.
 */
public class FishesList extends Activity implements AdapterView.OnItemClickListener {
	
	/**
	 * Parallel lists rebuilt on each load. Index i in every one of them describes the same
	 * matching fish, in the order the parser committed them, and that is also the order of the
	 * rows shown.
	 */
	ArrayList<String> codeListCurrent = new ArrayList<String>();
	ArrayList<String> nameListCurrent = new ArrayList<String>();
	ArrayList<String> imageListCurrent = new ArrayList<String>();
	ArrayList<Boolean> protectedListCurrent = new ArrayList<Boolean>();
	ArrayList<Boolean> touchDeathListCurrent = new ArrayList<Boolean>();
	ArrayList<Boolean> touchInjuryListCurrent = new ArrayList<Boolean>();
	ArrayList<Boolean> touchSickListCurrent = new ArrayList<Boolean>();
	ArrayList<Boolean> eatDeathListCurrent = new ArrayList<Boolean>();
	ArrayList<Boolean> eatSickListCurrent = new ArrayList<Boolean>();
	/**
	 * Code and name of every fish whose primary name was read, across all files and regardless of
	 * list, state, search or filter. They are filled only during the first load because
	 * isFullArrayLoaded guards the add.
	 */
	ArrayList<String> codeListFull = new ArrayList<String>();
	ArrayList<String> nameListFull = new ArrayList<String>();
	ArrayList<String> imageListFull = new ArrayList<String>();
	ArrayList<String> mixcomboListFull = new ArrayList<String>();
	/**
	 * Raised at the end of the first loadFishList call so that later searches do not append the
	 * same fish to the Full lists a second time.
	 */
	boolean isFullArrayLoaded = false;
	/**
	 * Together these add each fish to the Full lists once. The first is raised at the fish start
	 * tag and lowered after the add. The second is raised once the primary name has been read.
	 * Both are cleared at the fish end tag.
	 */
	boolean isNewFishFull = false;
	boolean hasGotNameFull = false;
	/**
	 * listCode and stateCode come from the Intent in onCreate. fishCode is set when a row is
	 * tapped and is passed on to the detail screen.
	 */
	String fishCode = "";
	String stateCode = "";
	String listCode = "";
	/**
	 * loadFishList declares locals with these same names, so the parser reads and writes the
	 * locals and leaves these fields unchanged.
	 */
	String tempCode = "";
	String tempName = "";
	String tempImage = "";
	
	/**
	 * Row items for the adapter, replaced by a new list on each load and built in the same order
	 * as the Current lists.
	 */
	List<FishesListRowItem> rowItems;
	/**
	 * Scientific name and extra names of the fish being parsed, used by the search. The extra
	 * names are cleared at each fish end tag so they do not carry over into the next fish.
	 */
	String currentSciName = "";
	ArrayList<String> currentAddName = new ArrayList<String>();
	/**
	 * Search text and which kinds of name to search. They start as empty text with only the
	 * primary name ticked, and the dialog's Clear button restores exactly that.
	 */
	String searchText = "";
	boolean isSearchPriName = true;
	boolean isSearchAddName = false;
	boolean isSearchSciName = false;
	/**
	 * Filter choices passed on to loadFishList. They all start false, and the search OK handler
	 * sets them back to false after each search. Nothing in this class sets them to true.
	 */
	boolean isFilterTROP = false;
	boolean isFilterSUBT = false;
	boolean isFilterTEMP = false;
	boolean isFilterTOP = false;
	boolean isFilterMID = false;
	boolean isFilterBOTT = false;
	boolean isFilterBRAK = false;
	boolean isFilterCLEA = false;
	boolean isFilterLTUR = false;
	boolean isFilterHTUR = false;
	boolean isFilterSTIL = false;
	boolean isFilterSLOW = false;
	boolean isFilterFAST = false;
	boolean isFilterRIVR = false;
	boolean isFilterLAKE = false;
	boolean isFilterBBNG = false;
	boolean isFilterWETL = false;
	boolean isFilterESTU = false;
	boolean isFilterNEAR = false;
	boolean isFilterOFFS = false;
	boolean isFilterOPEN = false;
	boolean isFilterROCK = false;
	boolean isFilterTIMB = false;
	boolean isFilterWEED = false;
	boolean isFilterCORL = false;
	boolean isFilterMGRV = false;
	boolean isFilterSURF = false;
	boolean isFilterOCEN = false;
	boolean isFilterDEEP = false;
	boolean isFilterNATV = false;
	boolean isFilterINTR = false;
	/**
	 * Text of the most recently read filter tag, compared against the filter codes while a fish is
	 * parsed.
	 */
	String currentFilter = "";
	/**
	 * Per-fish flags, cleared at the fish start tag and set from its filter tags. isPROT is the
	 * only one set from a filter inside the matching state. The PROT and TDIE to ESIC flags are
	 * copied into the Current lists to choose the row icons.
	 */
	boolean isTROP = false;
	boolean isSUBT = false;
	boolean isTEMP = false;
	boolean isTOP = false;
	boolean isMID = false;
	boolean isBOTT = false;
	boolean isBRAK = false;
	boolean isCLEA = false;
	boolean isLTUR = false;
	boolean isHTUR = false;
	boolean isSTIL = false;
	boolean isSLOW = false;
	boolean isFAST = false;
	boolean isRIVR = false;
	boolean isLAKE = false;
	boolean isBBNG = false;
	boolean isWETL = false;
	boolean isESTU = false;
	boolean isNEAR = false;
	boolean isOFFS = false;
	boolean isOPEN = false;
	boolean isROCK = false;
	boolean isTIMB = false;
	boolean isWEED = false;
	boolean isCORL = false;
	boolean isMGRV = false;
	boolean isSURF = false;
	boolean isOCEN = false;
	boolean isDEEP = false;
	boolean isNATV = false;
	boolean isINTR = false;
	boolean isPROT = false;
	boolean isTDIE = false;
	boolean isTINJ = false;
	boolean isTSIC = false;
	boolean isEDIE = false;
	boolean isESIC = false;
	/**
	 * isInList and isInState mark that the parser has gone past the opening tag of the matching
	 * list or state. isMatchingFish records whether the current fish passed the search or filter
	 * test.
	 */
	boolean isInList = false;
	boolean isInState = false;
	boolean isMatchingFish = false;
	
	String temp = "";
	int tempInt = 0;
	
	/**
	 * Found again on each load and given a new adapter every time.
	 */
	ListView listView;
	TextView selection;
	
	@Override
    public void onCreate(Bundle icicle) {
        // requestWindowFeature must come before setContentView, which Android enforces with an
        // exception. setFeatureInt then applies the custom title layout once the content exists.
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.fishes_list);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.fishes_list_titlebar);
        AdView mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    // The banner ad loads independently of the fish list.
	    mAdView.loadAd(adRequest);
	    TextView lblTitle = (TextView) findViewById(R.id.titlebar);
	    lblTitle.setSelected(true);
	    final Button btnFilter = (Button) findViewById(R.id.btnFilter);
	    final Button btnSearch = (Button) findViewById(R.id.btnSearch);
	    
	    Intent in = getIntent();
	    // Both extras are needed. getStateName and getListName call equalsIgnoreCase on them, so a
	    // missing extra (null) throws NullPointerException there.
	    listCode = in.getStringExtra("listCode");
	    stateCode = in.getStringExtra("stateCode");
	    // Hide the filter button
	    btnFilter.setVisibility(View.GONE);
	    
	    TextView titleName = (TextView) findViewById(R.id.titlebar);
		// The title is the state label and the list label joined by a space. For example, NSW and
		// SALTF give "NSW saltwater fish". An unknown code leaves its part of the title empty.
		titleName.setText(getStateName(stateCode) + " " +  getListName(listCode));
		
		// Load list of fish on open
	    loadFishList(fishCode, listCode, stateCode, 
	    		searchText, isSearchPriName, isSearchAddName, isSearchSciName, 
	    		isFilterTROP, isFilterSUBT, isFilterTEMP, isFilterTOP, isFilterMID, isFilterBOTT, isFilterBRAK, isFilterCLEA, 
	    		isFilterLTUR, isFilterHTUR, isFilterSTIL, isFilterSLOW, isFilterFAST, 
	    		isFilterRIVR, isFilterLAKE, isFilterBBNG, isFilterWETL, isFilterESTU, 
	    		isFilterNEAR, isFilterOFFS, isFilterOPEN, isFilterROCK, isFilterTIMB, 
	    		isFilterWEED, isFilterCORL, isFilterMGRV, isFilterSURF, isFilterOCEN, 
	    		isFilterDEEP, isFilterNATV, isFilterINTR);
	    
		// The Activity is captured under a final name so the anonymous click listener can use it
		// as the Dialog's context.
		final FishesList list = this;
	    // The dialog is built anew on every click, so its fields always start from the current
	    // search settings.
	    btnSearch.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View arg0) { 
        		// custom dialog
	            final Dialog dialog = new Dialog(list);
	            dialog.setContentView(R.layout.search_dialog);
	            dialog.setTitle("Search");

	            final EditText userInput = (EditText) dialog.findViewById(R.id.searchInput);
	            // The input and checkboxes are prefilled from the fields, so the dialog shows the
	            // search that was last applied.
	            userInput.setText(searchText);
	            final CheckBox chkPriName = (CheckBox) dialog.findViewById(R.id.chkMainName);
	            chkPriName.setChecked(isSearchPriName);
	            final CheckBox chkAddName = (CheckBox) dialog.findViewById(R.id.chkAddName);
	            chkAddName.setChecked(isSearchAddName);
	            final CheckBox chkSciName = (CheckBox) dialog.findViewById(R.id.chkSciName);
	            chkSciName.setChecked(isSearchSciName);
	            // if OK button is clicked, close the custom dialog and run the search
                Button btnOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
                // Order matters here. The fields are updated from the dialog, then the list is
                // reloaded with them, then the filter flags are cleared. The reload therefore
                // still uses the filter flags that were in place before this click.
                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Trimming makes input of only spaces count as empty. Empty text switches
                        // loadFishList to the filter path, which shows the whole list and state
                        // when no filter is ticked.
                        searchText = userInput.getText().toString().trim();
                        if (chkPriName.isChecked()) {
                        	isSearchPriName = true;
                        } else {
                        	isSearchPriName = false;
                        }
                        if (chkAddName.isChecked()) {
                        	isSearchAddName = true;
                        } else {
                        	isSearchAddName = false;
                        }
                        if (chkSciName.isChecked()) {
                        	isSearchSciName = true;
                        } else {
                        	isSearchSciName = false;
                        }
                        // Load search result list of fish
          			    loadFishList(fishCode, listCode, stateCode, 
          			    		searchText, isSearchPriName, isSearchAddName, isSearchSciName, 
          			    		isFilterTROP, isFilterSUBT, isFilterTEMP, isFilterTOP, isFilterMID, isFilterBOTT, isFilterBRAK, isFilterCLEA, 
          			    		isFilterLTUR, isFilterHTUR, isFilterSTIL, isFilterSLOW, isFilterFAST, 
          			    		isFilterRIVR, isFilterLAKE, isFilterBBNG, isFilterWETL, isFilterESTU, 
          			    		isFilterNEAR, isFilterOFFS, isFilterOPEN, isFilterROCK, isFilterTIMB, 
          			    		isFilterWEED, isFilterCORL, isFilterMGRV, isFilterSURF, isFilterOCEN, 
          			    		isFilterDEEP, isFilterNATV, isFilterINTR);
                        // check for empty search text
                        if(TextUtils.isEmpty(searchText)){
                        	// The search icon reflects whether the applied text is empty.
                        	btnSearch.setBackgroundResource(R.drawable.icon_search_off);
                        } else {
                        	btnSearch.setBackgroundResource(R.drawable.icon_search_on);
                        }
                        // Filter state is cleared after the search has run, so the next reload,
                        // for example from Clear, runs with no filter ticked.
                        btnFilter.setBackgroundResource(R.drawable.icon_filter_off);
                        isFilterTROP = false;
                        isFilterSUBT = false;
                        isFilterTEMP = false;
                        isFilterTOP = false;
                        isFilterMID = false;
                        isFilterBOTT = false;
                        isFilterBRAK = false;
                        isFilterCLEA = false;
                        isFilterLTUR = false;
                        isFilterHTUR = false;
                        isFilterSTIL = false;
                        isFilterSLOW = false;
                        isFilterFAST = false;
                        isFilterRIVR = false;
                        isFilterLAKE = false;
                        isFilterBBNG = false;
                        isFilterWETL = false;
                        isFilterESTU = false;
                        isFilterNEAR = false;
                        isFilterOFFS = false;
                        isFilterOPEN = false;
                        isFilterROCK = false;
                        isFilterTIMB = false;
                        isFilterWEED = false;
                        isFilterCORL = false;
                        isFilterMGRV = false;
                        isFilterSURF = false;
                        isFilterOCEN = false;
                        isFilterDEEP = false;
                        isFilterNATV = false;
                        isFilterINTR = false;
                    }
                });
                // If clear button is clicked
	            Button btnClear = (Button) dialog.findViewById(R.id.dialogButtonClear);
	            // Clear reloads the list with empty text, which takes the filter path in
	            // loadFishList.
	            btnClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Clear also sets the search scopes back to their start: only the
                        // primary name is ticked the next time the dialog opens.
                        searchText = "";
                        isSearchPriName = true;
                        isSearchAddName = false;
                        isSearchSciName = false;
                        // Load search result list of fish
        			    loadFishList(fishCode, listCode, stateCode, 
        			    		searchText, isSearchPriName, isSearchAddName, isSearchSciName, 
        			    		isFilterTROP, isFilterSUBT, isFilterTEMP, isFilterTOP, isFilterMID, isFilterBOTT, isFilterBRAK, isFilterCLEA, 
        			    		isFilterLTUR, isFilterHTUR, isFilterSTIL, isFilterSLOW, isFilterFAST, 
        			    		isFilterRIVR, isFilterLAKE, isFilterBBNG, isFilterWETL, isFilterESTU, 
        			    		isFilterNEAR, isFilterOFFS, isFilterOPEN, isFilterROCK, isFilterTIMB, 
        			    		isFilterWEED, isFilterCORL, isFilterMGRV, isFilterSURF, isFilterOCEN, 
        			    		isFilterDEEP, isFilterNATV, isFilterINTR);
                        // After a Clear no search is active, so the icon is always set to the off
                        // state.
                        btnSearch.setBackgroundResource(R.drawable.icon_search_off);
                    }
                });
                // if Cancel button is clicked, close the custom dialog
	            Button btnCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
                // Cancel changes no field and runs no reload, so the list stays as it was.
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });                			
                // now that the dialog is set up, it's time to show it
                dialog.show();
	        }
	    });
	    
	}
	
	/**
	 * Rebuilds the Current lists and the list view from scratch. The parameters shadow the fields
	 * of the same names, so the body reads the values passed in. The one exception is the
	 * scientific-name check, which reads the field isSearchSciName because the parameter is
	 * spelled isSearchSciname; every caller here passes that field. When searchText is non-empty,
	 * only the search decides a match and the filter arguments are ignored. Boolean arguments are
	 * unboxed, so a null one would throw.
	 */
	@SuppressWarnings("deprecation")
	public void loadFishList(String fishCode, String listCode, String stateCode, 
			String searchText, Boolean isSearchPriName, Boolean isSearchAddName, Boolean isSearchSciname, 
			Boolean isFilterTROP, Boolean isFilterSUBT, Boolean isFilterTEMP, 
			Boolean isFilterTOP, Boolean isFilterMID, Boolean isFilterBOTT, Boolean isFilterBRAK, 
			Boolean isFilterCLEA, Boolean isFilterLTUR, Boolean isFilterHTUR, Boolean isFilterSTIL, 
			Boolean isFilterSLOW, Boolean isFilterFAST, Boolean isFilterRIVR, Boolean isFilterLAKE, 
			Boolean isFilterBBNG, Boolean isFilterWETL, Boolean isFilterESTU, Boolean isFilterNEAR, 
			Boolean isFilterOFFS, Boolean isFilterOPEN, Boolean isFilterROCK, Boolean isFilterTIMB, 
			Boolean isFilterWEED, Boolean isFilterCORL, Boolean isFilterMGRV, Boolean isFilterSURF, 
			Boolean isFilterOCEN, Boolean isFilterDEEP, Boolean isFilterNATV, Boolean isFilterINTR) {

    	// isThisList and isThisState are true only between the start and end tags of the list and
    	// state elements whose first attribute matches the requested codes.
    	String tempCode = "";
		String tempName = "";
		String tempImage = "";
		boolean isThisList = false;
		boolean isThisState = false;
    	// All nine lists are cleared together so that they keep the same length and stay aligned
    	// by index.
    	codeListCurrent.clear();
    	nameListCurrent.clear();
    	imageListCurrent.clear();
    	protectedListCurrent.clear();
    	touchDeathListCurrent.clear();
    	touchInjuryListCurrent.clear();
    	touchSickListCurrent.clear();
    	eatDeathListCurrent.clear();
    	eatSickListCurrent.clear();
	
    	// Open each of the fishes XML resources
    	int numXML = 13;
    	// The resource names run from fishes_0 to fishes_12. If a name has no resource,
    	// getIdentifier returns 0 and getXml throws. The catch below reports that and the loop
    	// moves on to the next file.
    	String[] xmlFiles = new String[numXML];
    	for (int b = 0; b < numXML; b++) {
    		xmlFiles[b] = "fishes_" + b;
        }
		for (int a = 0; a < xmlFiles.length; a++) {
    		int fileID = getResources().getIdentifier(xmlFiles[a], "xml", getPackageName());
        	try {
    	        XmlResourceParser fishesParser = getResources().getXml(fileID);
    	        String elementName;
    	        // The parser starts on START_DOCUMENT, and each pass of the loop handles one event
    	        // and then advances.
    	        int eventType = fishesParser.getEventType();
    	        boolean isProcessed = false;
    	        // Parse file to get details of desired fish
    	        while (eventType != XmlPullParser.END_DOCUMENT && !isProcessed) {	
    				switch (eventType) {
    				case XmlPullParser.START_DOCUMENT:
    					break;
    				case XmlPullParser.START_TAG:
    					elementName = fishesParser.getName();
    					// A fish start tag begins a new record. Attribute 0, whatever its name, is
    					// taken as the fish code, and every per-fish flag is cleared so that
    					// nothing leaks over from the previous fish.
    					if (elementName.equalsIgnoreCase("fish")) {
    						tempCode = fishesParser.getAttributeValue(0);
    						isNewFishFull = true;
    						tempImage = "";
    						isTROP = false;
    						isSUBT = false;
    						isTEMP = false;
    						isTOP = false;
    						isMID = false;
    						isBOTT = false;
    						isBRAK = false;
    						isCLEA = false;
    						isLTUR = false;
    						isHTUR = false;
    						isSTIL = false;
    						isSLOW = false;
    						isFAST = false;
    						isRIVR = false;
    						isLAKE = false;
    						isBBNG = false;
    						isWETL = false;
    						isESTU = false;
    						isNEAR = false;
    						isOFFS = false;
    						isOPEN = false;
    						isROCK = false;
    						isTIMB = false;
    						isWEED = false;
    						isCORL = false;
    						isMGRV = false;
    						isSURF = false;
    						isOCEN = false;
    						isDEEP = false;
    						isNATV = false;
    						isINTR = false;
    						isPROT = false;
    						isTDIE = false;
    						isTINJ = false;
    						isTSIC = false;
    						isEDIE = false;
    						isESIC = false;
    						isMatchingFish = false;
    					}
    					// Fish-level details are read only outside the matching list and state.
    					// isInList and isInState become true only inside those, so tags inside a
    					// non-matching list still pass this check.
    					if (!isInList && !isInState) {
    						if (elementName.equalsIgnoreCase("priname")) {
    							// nextText returns the element's text and leaves the parser on its
    							// end tag, so the name is captured in one step.
    							tempName = fishesParser.nextText();
    							// Because isNewFishFull is still raised, the Full-list check below
    							// adds this fish during this same event.
    							hasGotNameFull = true;
    						}
    						if (elementName.equalsIgnoreCase("priimage")) {
    							tempImage = fishesParser.nextText();
    						}
    						if (elementName.equalsIgnoreCase("sciname")) {
    							currentSciName = fishesParser.nextText();
    						}
    						if (elementName.equalsIgnoreCase("addname")) {
    							// addname may appear several times. Each one is appended, and the
    							// search tests all of them.
    							currentAddName.add(fishesParser.nextText());
    						}
    						// Each filter tag holds one code, so a fish with several filter tags
    						// sets several flags. PROT is not checked here; it counts only inside
    						// the matching state.
    						if (elementName.equalsIgnoreCase("filter")) {
    							currentFilter = fishesParser.nextText();
    							if (currentFilter.equalsIgnoreCase("TROP")) {
    								isTROP = true;
    							}
    							if (currentFilter.equalsIgnoreCase("SUBT")) {
    								isSUBT = true;
    							}
    							if (currentFilter.equalsIgnoreCase("TEMP")) {
    								isTEMP = true;
    							}
    							if (currentFilter.equalsIgnoreCase("TOP")) {
    								isTOP = true;
    							}
    							if (currentFilter.equalsIgnoreCase("MID")) {
    								isMID = true;
    							}
    							if (currentFilter.equalsIgnoreCase("BOTT")) {
    								isBOTT = true;
    							}
    							if (currentFilter.equalsIgnoreCase("BRAK")) {
    								isBRAK = true;
    							}
    							if (currentFilter.equalsIgnoreCase("CLEA")) {
    								isCLEA = true;
    							}
    							if (currentFilter.equalsIgnoreCase("LTUR")) {
    								isLTUR = true;
    							}
    							if (currentFilter.equalsIgnoreCase("HTUR")) {
    								isHTUR = true;
    							}
    							if (currentFilter.equalsIgnoreCase("STIL")) {
    								isSTIL = true;
    							}
    							if (currentFilter.equalsIgnoreCase("SLOW")) {
    								isSLOW = true;
    							}
    							if (currentFilter.equalsIgnoreCase("FAST")) {
    								isFAST = true;
    							}
    							if (currentFilter.equalsIgnoreCase("RIVR")) {
    								isRIVR = true;
    							}
    							if (currentFilter.equalsIgnoreCase("LAKE")) {
    								isLAKE = true;
    							}
    							if (currentFilter.equalsIgnoreCase("BBNG")) {
    								isBBNG = true;
    							}
    							if (currentFilter.equalsIgnoreCase("WETL")) {
    								isWETL = true;
    							}
    							if (currentFilter.equalsIgnoreCase("ESTU")) {
    								isESTU = true;
    							}
    							if (currentFilter.equalsIgnoreCase("NEAR")) {
    								isNEAR = true;
    							}
    							if (currentFilter.equalsIgnoreCase("OFFS")) {
    								isOFFS = true;
    							}
    							if (currentFilter.equalsIgnoreCase("OPEN")) {
    								isOPEN = true;
    							}
    							if (currentFilter.equalsIgnoreCase("ROCK")) {
    								isROCK = true;
    							}
    							if (currentFilter.equalsIgnoreCase("TIMB")) {
    								isTIMB = true;
    							}
    							if (currentFilter.equalsIgnoreCase("WEED")) {
    								isWEED = true;
    							}
    							if (currentFilter.equalsIgnoreCase("CORL")) {
    								isCORL = true;
    							}
    							if (currentFilter.equalsIgnoreCase("MGRV")) {
    								isMGRV = true;
    							}
    							if (currentFilter.equalsIgnoreCase("SURF")) {
    								isSURF = true;
    							}
    							if (currentFilter.equalsIgnoreCase("OCEN")) {
    								isOCEN = true;
    							}
    							if (currentFilter.equalsIgnoreCase("DEEP")) {
    								isDEEP = true;
    							}
    							if (currentFilter.equalsIgnoreCase("NATV")) {
    								isNATV = true;
    							}
    							if (currentFilter.equalsIgnoreCase("INTR")) {
    								isINTR = true;
    							}
    							if (currentFilter.equalsIgnoreCase("TDIE")) {
    								isTDIE = true;
    							}
    							if (currentFilter.equalsIgnoreCase("TINJ")) {
    								isTINJ = true;
    							}
    							if (currentFilter.equalsIgnoreCase("TSIC")) {
    								isTSIC = true;
    							}
    							if (currentFilter.equalsIgnoreCase("EDIE")) {
    								isEDIE = true;
    							}
    							if (currentFilter.equalsIgnoreCase("ESIC")) {
    								isESIC = true;
    							}
    						}
    					}
    					// This runs on every start tag but adds a fish at most once. On the first
    					// load, the first start tag that finds both flags raised, normally the
    					// priname tag itself, adds the code and name, and then isNewFishFull is
    					// lowered.
    					if (!isFullArrayLoaded) {
	    					if (isNewFishFull && hasGotNameFull) {
	    						codeListFull.add(tempCode);
	    						nameListFull.add(tempName);
	    						isNewFishFull = false;
	    					}
    					}
    					// The list element's first attribute is its list code. The break leaves
    					// the switch, so the list tag itself is not treated as content of the
    					// list.
    					if (elementName.equalsIgnoreCase("list")) {
    						String currentList = fishesParser.getAttributeValue(0);
    						if (currentList.equalsIgnoreCase(listCode)) {
    							isThisList = true;
    						}
    						break;
    					}
    					// isInList is raised on the first tag inside the matching list, including
    					// the state tags. From then until the list or fish ends, the fish-level
    					// reads above are skipped.
    					if (isThisList) {
    						isInList = true;
    						// The same pattern one level down: a state child of the matching list
    						// whose first attribute equals stateCode opens the block where the
    						// fish is tested.
    						if (elementName.equalsIgnoreCase("state")) {
    							String currentState = fishesParser.getAttributeValue(0);
    							if (currentState.equalsIgnoreCase(stateCode)) {
    								isThisState = true;
    							}
    							break;
    						}
    						// Every start tag inside the matching state reruns the tests below.
    						// They only ever set isMatchingFish to true, so repeats do no harm. A
    						// fish that never enters a matching state is never added.
    						if (isThisState) {
    							isInState = true;
    							if (elementName.equalsIgnoreCase("priname")) {
    	    						hasGotNameFull = true;
    	    					}
    							// PROT is read from the state's own filter tags, so protection
    							// depends on the state while the other flags belong to the fish.
    							if (elementName.equalsIgnoreCase("filter")) {
        							currentFilter = fishesParser.nextText();
        							if (currentFilter.equalsIgnoreCase("PROT")) {
        								isPROT = true;
        							}
        						}
    							// Match with search text
    							if (!TextUtils.isEmpty(searchText)) {
    								// The test uses tempName, currentAddName and currentSciName
    								// read earlier in the same fish, so those tags must come
    								// before the list element. Names and search text are
    								// lowercased and stripped of hyphens and spaces, and the
    								// search text also loses apostrophes. For example,
    								// "silver-bream" becomes "silverbream" and is found at index 0
    								// of the name "Silver Bream".
    								if (isSearchPriName) {
    									String newTempName = tempName.toLowerCase().replace("-", "").replace(" ", "");
    									int strIdx = newTempName.indexOf(searchText.toLowerCase().replace("-", "").replace(" ", "").replace("'", "").trim());
    					            	if (strIdx >= 0) {
    					            		isMatchingFish = true;
    					            	}
    								}
    								// Any one extra name containing the text is enough for a
    								// match.
    								if (isSearchAddName && !currentAddName.isEmpty()) {
    									Object[] currentAddNameArray = currentAddName.toArray();
    									for (int i = 0; i < currentAddNameArray.length; i++) {
	    									String newTempName = ((String)currentAddNameArray[i]).toLowerCase().replace("-", "").replace(" ", "");
	    									int strIdx = newTempName.indexOf(searchText.toLowerCase().replace("-", "").replace(" ", "").replace("'", "").trim());
	    					            	if (strIdx >= 0) {
	    					            		isMatchingFish = true;
	    					            	}
    									}
    								}
    								// Here the search text keeps its apostrophes. Only hyphens and
    								// spaces are removed before the substring test.
    								if (isSearchSciName) {
    									String newTempName = currentSciName.toLowerCase().replace("-", "").replace(" ", "");
    									int strIdx = newTempName.indexOf(searchText.toLowerCase().replace("-", "").replace(" ", "").trim());
    					            	if (strIdx >= 0) {
    					            		isMatchingFish = true;
    					            	}
    								}
    							} else {
    								// If nothing in search and nothing ticked in filter
    								if (!isFilterTROP && !isFilterSUBT && !isFilterTEMP
    										&& !isFilterTOP && !isFilterMID && !isFilterBOTT && !isFilterBRAK
    										&& !isFilterESTU && !isFilterNEAR
    										&& !isFilterOFFS && !isFilterOPEN && !isFilterROCK
    										&& !isFilterCORL && !isFilterMGRV && !isFilterSURF && !isFilterOCEN
    										&& !isFilterDEEP) {
    									// With empty search text and none of the tested filter
    									// flags ticked, every fish in the matching state matches.
    									// Only seventeen codes take part, in five groups:
    									// TROP/SUBT/TEMP, TOP/MID/BOTT, BRAK, ESTU/NEAR/OFFS and
    									// OPEN/ROCK/CORL/MGRV/SURF/OCEN/DEEP. The remaining filter
    									// arguments do not affect the result.
    									isMatchingFish = true;
    								}
    								// Match only TROP & SUBT & TEMP
    								if (((isFilterTROP && isTROP) || (isFilterSUBT && isSUBT) || (isFilterTEMP && isTEMP))
    										&& !isFilterTOP && !isFilterMID && !isFilterBOTT && !isFilterBRAK
    										&& !isFilterESTU && !isFilterNEAR
    										&& !isFilterOFFS && !isFilterOPEN && !isFilterROCK
    										&& !isFilterCORL && !isFilterMGRV && !isFilterSURF && !isFilterOCEN
    										&& !isFilterDEEP) {
    									// This block and those after it each handle one
    									// combination of ticked groups, 32 blocks in all counting
    									// the one above. In each, every ticked group needs at
    									// least one of its ticked codes on the fish, and no code
    									// of an unticked group may be ticked. Groups therefore
    									// combine as AND, and codes within a group as OR.
    									isMatchingFish = true;
    								}
    								// Match only TOP & MID & BOTT
    								if (!isFilterTROP && !isFilterSUBT && !isFilterTEMP
    										&& ((isFilterTOP && isTOP) || (isFilterMID && isMID) || (isFilterBOTT && isBOTT))
    										&& !isFilterBRAK
    										&& !isFilterESTU && !isFilterNEAR
    										&& !isFilterOFFS && !isFilterOPEN && !isFilterROCK
    										&& !isFilterCORL && !isFilterMGRV && !isFilterSURF && !isFilterOCEN
    										&& !isFilterDEEP) {
    									// For example, if only MID and BOTT are ticked, a fish
    									// flagged BOTT passes and a fish flagged only TOP fails.
    									isMatchingFish = true;
    								}
    								// Match only BRAK
    								if (!isFilterTROP && !isFilterSUBT && !isFilterTEMP
    										&& !isFilterTOP && !isFilterMID && !isFilterBOTT && isFilterBRAK && isBRAK
    										&& !isFilterESTU && !isFilterNEAR
    										&& !isFilterOFFS && !isFilterOPEN && !isFilterROCK
    										&& !isFilterCORL && !isFilterMGRV && !isFilterSURF && !isFilterOCEN
    										&& !isFilterDEEP) {
    									// BRAK forms a group of one, so ticking it requires the
    									// fish's own BRAK flag.
    									isMatchingFish = true;
    								}
    								// Match only ESTU & NEAR & OFFS
    								if (!isFilterTROP && !isFilterSUBT && !isFilterTEMP
    										&& !isFilterTOP && !isFilterMID && !isFilterBOTT && !isFilterBRAK
    										&& ((isFilterESTU && isESTU) || (isFilterNEAR && isNEAR) || (isFilterOFFS && isOFFS))
    										&& !isFilterOPEN && !isFilterROCK
    										&& !isFilterCORL && !isFilterMGRV && !isFilterSURF && !isFilterOCEN
    										&& !isFilterDEEP) {
    									isMatchingFish = true;
    								}
    								// Match only OPEN & ROCK & CORL & MGRV & SURF & OCEN & DEEP
    								if (!isFilterTROP && !isFilterSUBT && !isFilterTEMP
    										&& !isFilterTOP && !isFilterMID && !isFilterBOTT && !isFilterBRAK
    										&& !isFilterESTU && !isFilterNEAR
    										&& !isFilterOFFS
    										&& ((isFilterOPEN && isOPEN) || (isFilterROCK && isROCK) || (isFilterCORL && isCORL) || (isFilterMGRV && isMGRV) || (isFilterSURF && isSURF) || (isFilterOCEN && isOCEN) || (isFilterDEEP && isDEEP))) {
    									// Blocks with the seven-code group ticked skip the
    									// not-ticked checks for those codes, since any one of them
    									// can satisfy the OR.
    									isMatchingFish = true;
    								}
    								// Match TROP & SUBT & TEMP + TOP & MID & BOTT
    								if (((isFilterTROP && isTROP) || (isFilterSUBT && isSUBT) || (isFilterTEMP && isTEMP))
    										&& ((isFilterTOP && isTOP) || (isFilterMID && isMID) || (isFilterBOTT && isBOTT))
    										&& !isFilterBRAK
    										&& !isFilterESTU && !isFilterNEAR
    										&& !isFilterOFFS && !isFilterOPEN && !isFilterROCK
    										&& !isFilterCORL && !isFilterMGRV && !isFilterSURF && !isFilterOCEN
    										&& !isFilterDEEP) {
    									// For example, with TROP and BOTT ticked, a fish flagged
    									// TROP and BOTT passes here. A fish flagged TROP and MID
    									// fails, because MID is not ticked.
    									isMatchingFish = true;
    								}
    								// Match TOP & MID & BOTT + BRAK
    								if (!isFilterTROP && !isFilterSUBT && !isFilterTEMP
    										&& ((isFilterTOP && isTOP) || (isFilterMID && isMID) || (isFilterBOTT && isBOTT))
    										&& isFilterBRAK && isBRAK
    										&& !isFilterESTU && !isFilterNEAR
    										&& !isFilterOFFS && !isFilterOPEN && !isFilterROCK
    										&& !isFilterCORL && !isFilterMGRV && !isFilterSURF && !isFilterOCEN
    										&& !isFilterDEEP) {
    									isMatchingFish = true;
    								}
    								// Match BRAK + ESTU & NEAR & OFFS
    								if (!isFilterTROP && !isFilterSUBT && !isFilterTEMP
    										&& !isFilterTOP && !isFilterMID && !isFilterBOTT && isFilterBRAK && isBRAK
    										&& ((isFilterESTU && isESTU) || (isFilterNEAR && isNEAR) || (isFilterOFFS && isOFFS))
    										&& !isFilterOPEN && !isFilterROCK
    										&& !isFilterCORL && !isFilterMGRV && !isFilterSURF && !isFilterOCEN
    										&& !isFilterDEEP) {
    									isMatchingFish = true;
    								}
    								// Match ESTU & NEAR & OFFS + OPEN & ROCK & CORL & MGRV & SURF & OCEN & DEEP
    								if (!isFilterTROP && !isFilterSUBT && !isFilterTEMP
    										&& !isFilterTOP && !isFilterMID && !isFilterBOTT && !isFilterBRAK
    										&& ((isFilterESTU && isESTU) || (isFilterNEAR && isNEAR) || (isFilterOFFS && isOFFS))
    										&& ((isFilterOPEN && isOPEN) || (isFilterROCK && isROCK) || (isFilterCORL && isCORL) || (isFilterMGRV && isMGRV) || (isFilterSURF && isSURF) || (isFilterOCEN && isOCEN) || (isFilterDEEP && isDEEP))) {
    									isMatchingFish = true;
    								}
    								// Match TROP & SUBT & TEMP + BRAK
    								if (((isFilterTROP && isTROP) || (isFilterSUBT && isSUBT) || (isFilterTEMP && isTEMP))
    										&& !isFilterTOP && !isFilterMID && !isFilterBOTT && isFilterBRAK && isBRAK
    										&& !isFilterESTU && !isFilterNEAR
    										&& !isFilterOFFS && !isFilterOPEN && !isFilterROCK
    										&& !isFilterCORL && !isFilterMGRV && !isFilterSURF && !isFilterOCEN
    										&& !isFilterDEEP) {
    									isMatchingFish = true;
    								}
    								// Match TOP & MID & BOTT + ESTU & NEAR & OFFS
    								if (!isFilterTROP && !isFilterSUBT && !isFilterTEMP
    										&& ((isFilterTOP && isTOP) || (isFilterMID && isMID) || (isFilterBOTT && isBOTT))
    										&& !isFilterBRAK
    										&& ((isFilterESTU && isESTU) || (isFilterNEAR && isNEAR) || (isFilterOFFS && isOFFS))
    										&& !isFilterOPEN && !isFilterROCK
    										&& !isFilterCORL && !isFilterMGRV && !isFilterSURF && !isFilterOCEN
    										&& !isFilterDEEP) {
    									isMatchingFish = true;
    								}
    								// Match BRAK + OPEN & ROCK & CORL & MGRV & SURF & OCEN & DEEP
    								if (!isFilterTROP && !isFilterSUBT && !isFilterTEMP
    										&& !isFilterTOP && !isFilterMID && !isFilterBOTT && isFilterBRAK && isBRAK
    										&& !isFilterESTU && !isFilterNEAR
    										&& !isFilterOFFS
    										&& ((isFilterOPEN && isOPEN) || (isFilterROCK && isROCK) || (isFilterCORL && isCORL) || (isFilterMGRV && isMGRV) || (isFilterSURF && isSURF) || (isFilterOCEN && isOCEN) || (isFilterDEEP && isDEEP))) {
    									isMatchingFish = true;
    								}
    								// Match TROP & SUBT & TEMP + ESTU & NEAR & OFFS
    								if (((isFilterTROP && isTROP) || (isFilterSUBT && isSUBT) || (isFilterTEMP && isTEMP))
    										&& !isFilterTOP && !isFilterMID && !isFilterBOTT && !isFilterBRAK
    										&& ((isFilterESTU && isESTU) || (isFilterNEAR && isNEAR) || (isFilterOFFS && isOFFS))
    										&& !isFilterOPEN && !isFilterROCK
    										&& !isFilterCORL && !isFilterMGRV && !isFilterSURF && !isFilterOCEN
    										&& !isFilterDEEP) {
    									isMatchingFish = true;
    								}
    								// Match TOP & MID & BOTT + OPEN & ROCK & CORL & MGRV & SURF & OCEN & DEEP
    								if (!isFilterTROP && !isFilterSUBT && !isFilterTEMP
    										&& ((isFilterTOP && isTOP) || (isFilterMID && isMID) || (isFilterBOTT && isBOTT))
    										&& !isFilterBRAK
    										&& !isFilterESTU && !isFilterNEAR
    										&& !isFilterOFFS
    										&& ((isFilterOPEN && isOPEN) || (isFilterROCK && isROCK) || (isFilterCORL && isCORL) || (isFilterMGRV && isMGRV) || (isFilterSURF && isSURF) || (isFilterOCEN && isOCEN) || (isFilterDEEP && isDEEP))) {
    									isMatchingFish = true;
    								}
    								// Match TROP & SUBT & TEMP + OPEN & ROCK & CORL & MGRV & SURF & OCEN & DEEP
    								if (((isFilterTROP && isTROP) || (isFilterSUBT && isSUBT) || (isFilterTEMP && isTEMP))
    										&& !isFilterTOP && !isFilterMID && !isFilterBOTT && !isFilterBRAK
    										&& !isFilterESTU && !isFilterNEAR
    										&& !isFilterOFFS
    										&& ((isFilterOPEN && isOPEN) || (isFilterROCK && isROCK) || (isFilterCORL && isCORL) || (isFilterMGRV && isMGRV) || (isFilterSURF && isSURF) || (isFilterOCEN && isOCEN) || (isFilterDEEP && isDEEP))) {
    									isMatchingFish = true;
    								}
    								// Match TROP & SUBT & TEMP + TOP & MID & BOTT + BRAK
    								if (((isFilterTROP && isTROP) || (isFilterSUBT && isSUBT) || (isFilterTEMP && isTEMP))
    										&& ((isFilterTOP && isTOP) || (isFilterMID && isMID) || (isFilterBOTT && isBOTT))
    										&& isFilterBRAK && isBRAK
    										&& !isFilterESTU && !isFilterNEAR
    										&& !isFilterOFFS && !isFilterOPEN && !isFilterROCK
    										&& !isFilterCORL && !isFilterMGRV && !isFilterSURF && !isFilterOCEN
    										&& !isFilterDEEP) {
    									isMatchingFish = true;
    								}
    								// Match TOP & MID & BOTT + BRAK + ESTU & NEAR & OFFS
    								if (!isFilterTROP && !isFilterSUBT && !isFilterTEMP
    										&& ((isFilterTOP && isTOP) || (isFilterMID && isMID) || (isFilterBOTT && isBOTT))
    										&& isFilterBRAK && isBRAK
    										&& ((isFilterESTU && isESTU) || (isFilterNEAR && isNEAR) || (isFilterOFFS && isOFFS))
    										&& !isFilterOPEN && !isFilterROCK
    										&& !isFilterCORL && !isFilterMGRV && !isFilterSURF && !isFilterOCEN
    										&& !isFilterDEEP) {
    									isMatchingFish = true;
    								}
    								// Match BRAK + ESTU & NEAR & OFFS + OPEN & ROCK & CORL & MGRV & SURF & OCEN & DEEP
    								if (!isFilterTROP && !isFilterSUBT && !isFilterTEMP
    										&& !isFilterTOP && !isFilterMID && !isFilterBOTT && isFilterBRAK && isBRAK
    										&& ((isFilterESTU && isESTU) || (isFilterNEAR && isNEAR) || (isFilterOFFS && isOFFS))
    										&& ((isFilterOPEN && isOPEN) || (isFilterROCK && isROCK) || (isFilterCORL && isCORL) || (isFilterMGRV && isMGRV) || (isFilterSURF && isSURF) || (isFilterOCEN && isOCEN) || (isFilterDEEP && isDEEP))) {
    									// Three groups ticked: the fish must hit BRAK, one ticked
    									// code of ESTU/NEAR/OFFS and one ticked habitat code.
    									isMatchingFish = true;
    								}
    								// Match TROP & SUBT & TEMP + TOP & MID & BOTT + ESTU & NEAR & OFFS
    								if (((isFilterTROP && isTROP) || (isFilterSUBT && isSUBT) || (isFilterTEMP && isTEMP))
    										&& ((isFilterTOP && isTOP) || (isFilterMID && isMID) || (isFilterBOTT && isBOTT))
    										&& !isFilterBRAK
    										&& ((isFilterESTU && isESTU) || (isFilterNEAR && isNEAR) || (isFilterOFFS && isOFFS))
    										&& !isFilterOPEN && !isFilterROCK
    										&& !isFilterCORL && !isFilterMGRV && !isFilterSURF && !isFilterOCEN
    										&& !isFilterDEEP) {
    									isMatchingFish = true;
    								}
    								// Match TOP & MID & BOTT + BRAK + OPEN & ROCK & CORL & MGRV & SURF & OCEN & DEEP
    								if (!isFilterTROP && !isFilterSUBT && !isFilterTEMP
    										&& ((isFilterTOP && isTOP) || (isFilterMID && isMID) || (isFilterBOTT && isBOTT))
    										&& isFilterBRAK && isBRAK
    										&& !isFilterESTU && !isFilterNEAR
    										&& !isFilterOFFS
    										&& ((isFilterOPEN && isOPEN) || (isFilterROCK && isROCK) || (isFilterCORL && isCORL) || (isFilterMGRV && isMGRV) || (isFilterSURF && isSURF) || (isFilterOCEN && isOCEN) || (isFilterDEEP && isDEEP))) {
    									isMatchingFish = true;
    								}
    								// Match TROP & SUBT & TEMP + BRAK + ESTU & NEAR & OFFS
    								if (((isFilterTROP && isTROP) || (isFilterSUBT && isSUBT) || (isFilterTEMP && isTEMP))
    										&& !isFilterTOP && !isFilterMID && !isFilterBOTT && isFilterBRAK && isBRAK
    										&& ((isFilterESTU && isESTU) || (isFilterNEAR && isNEAR) || (isFilterOFFS && isOFFS))
    										&& !isFilterOPEN && !isFilterROCK
    										&& !isFilterCORL && !isFilterMGRV && !isFilterSURF && !isFilterOCEN
    										&& !isFilterDEEP) {
    									isMatchingFish = true;
    								}
    								// Match TOP & MID & BOTT + ESTU & NEAR & OFFS + OPEN & ROCK & CORL & MGRV & SURF & OCEN & DEEP
    								if (!isFilterTROP && !isFilterSUBT && !isFilterTEMP
    										&& ((isFilterTOP && isTOP) || (isFilterMID && isMID) || (isFilterBOTT && isBOTT))
    										&& !isFilterBRAK
    										&& ((isFilterESTU && isESTU) || (isFilterNEAR && isNEAR) || (isFilterOFFS && isOFFS))
    										&& ((isFilterOPEN && isOPEN) || (isFilterROCK && isROCK) || (isFilterCORL && isCORL) || (isFilterMGRV && isMGRV) || (isFilterSURF && isSURF) || (isFilterOCEN && isOCEN) || (isFilterDEEP && isDEEP))) {
    									isMatchingFish = true;
    								}
    								// Match TROP & SUBT & TEMP + TOP & MID & BOTT + OPEN & ROCK & CORL & MGRV & SURF & OCEN & DEEP
    								if (((isFilterTROP && isTROP) || (isFilterSUBT && isSUBT) || (isFilterTEMP && isTEMP))
    										&& ((isFilterTOP && isTOP) || (isFilterMID && isMID) || (isFilterBOTT && isBOTT))
    										&& !isFilterBRAK
    										&& !isFilterESTU && !isFilterNEAR
    										&& !isFilterOFFS
    										&& ((isFilterOPEN && isOPEN) || (isFilterROCK && isROCK) || (isFilterCORL && isCORL) || (isFilterMGRV && isMGRV) || (isFilterSURF && isSURF) || (isFilterOCEN && isOCEN) || (isFilterDEEP && isDEEP))) {
    									isMatchingFish = true;
    								}
    								// Match TROP & SUBT & TEMP + ESTU & NEAR & OFFS + OPEN & ROCK & CORL & MGRV & SURF & OCEN & DEEP
    								if (((isFilterTROP && isTROP) || (isFilterSUBT && isSUBT) || (isFilterTEMP && isTEMP))
    										&& !isFilterTOP && !isFilterMID && !isFilterBOTT && !isFilterBRAK
    										&& ((isFilterESTU && isESTU) || (isFilterNEAR && isNEAR) || (isFilterOFFS && isOFFS))
    										&& ((isFilterOPEN && isOPEN) || (isFilterROCK && isROCK) || (isFilterCORL && isCORL) || (isFilterMGRV && isMGRV) || (isFilterSURF && isSURF) || (isFilterOCEN && isOCEN) || (isFilterDEEP && isDEEP))) {
    									isMatchingFish = true;
    								}
    								// Match TROP & SUBT & TEMP + BRAK + OPEN & ROCK & CORL & MGRV & SURF & OCEN & DEEP
    								if (((isFilterTROP && isTROP) || (isFilterSUBT && isSUBT) || (isFilterTEMP && isTEMP))
    										&& !isFilterTOP && !isFilterMID && !isFilterBOTT && isFilterBRAK && isBRAK
    										&& !isFilterESTU && !isFilterNEAR
    										&& !isFilterOFFS
    										&& ((isFilterOPEN && isOPEN) || (isFilterROCK && isROCK) || (isFilterCORL && isCORL) || (isFilterMGRV && isMGRV) || (isFilterSURF && isSURF) || (isFilterOCEN && isOCEN) || (isFilterDEEP && isDEEP))) {
    									isMatchingFish = true;
    								}
    								// Match TROP & SUBT & TEMP + TOP & MID & BOTT + BRAK + ESTU & NEAR & OFFS
    								if (((isFilterTROP && isTROP) || (isFilterSUBT && isSUBT) || (isFilterTEMP && isTEMP))
    										&& ((isFilterTOP && isTOP) || (isFilterMID && isMID) || (isFilterBOTT && isBOTT))
    										&& isFilterBRAK && isBRAK
    										&& ((isFilterESTU && isESTU) || (isFilterNEAR && isNEAR) || (isFilterOFFS && isOFFS))
    										&& !isFilterOPEN && !isFilterROCK
    										&& !isFilterCORL && !isFilterMGRV && !isFilterSURF && !isFilterOCEN
    										&& !isFilterDEEP) {
    									isMatchingFish = true;
    								}
    								// Match TOP & MID & BOTT + BRAK + ESTU & NEAR & OFFS + OPEN & ROCK & CORL & MGRV & SURF & OCEN & DEEP
    								if (!isFilterTROP && !isFilterSUBT && !isFilterTEMP
    										&& ((isFilterTOP && isTOP) || (isFilterMID && isMID) || (isFilterBOTT && isBOTT))
    										&& isFilterBRAK && isBRAK
    										&& ((isFilterESTU && isESTU) || (isFilterNEAR && isNEAR) || (isFilterOFFS && isOFFS))
    										&& ((isFilterOPEN && isOPEN) || (isFilterROCK && isROCK) || (isFilterCORL && isCORL) || (isFilterMGRV && isMGRV) || (isFilterSURF && isSURF) || (isFilterOCEN && isOCEN) || (isFilterDEEP && isDEEP))) {
    									isMatchingFish = true;
    								}
    								// Match TROP & SUBT & TEMP + BRAK + ESTU & NEAR & OFFS + OPEN & ROCK & CORL & MGRV & SURF & OCEN & DEEP
    								if (((isFilterTROP && isTROP) || (isFilterSUBT && isSUBT) || (isFilterTEMP && isTEMP))
    										&& !isFilterTOP && !isFilterMID && !isFilterBOTT && isFilterBRAK && isBRAK
    										&& ((isFilterESTU && isESTU) || (isFilterNEAR && isNEAR) || (isFilterOFFS && isOFFS))
    										&& ((isFilterOPEN && isOPEN) || (isFilterROCK && isROCK) || (isFilterCORL && isCORL) || (isFilterMGRV && isMGRV) || (isFilterSURF && isSURF) || (isFilterOCEN && isOCEN) || (isFilterDEEP && isDEEP))) {
    									isMatchingFish = true;
    								}
    								// Match TROP & SUBT & TEMP + TOP & MID & BOTT + ESTU & NEAR & OFFS + OPEN & ROCK & CORL & MGRV & SURF & OCEN & DEEP
    								if (((isFilterTROP && isTROP) || (isFilterSUBT && isSUBT) || (isFilterTEMP && isTEMP))
    										&& ((isFilterTOP && isTOP) || (isFilterMID && isMID) || (isFilterBOTT && isBOTT))
    										&& !isFilterBRAK
    										&& ((isFilterESTU && isESTU) || (isFilterNEAR && isNEAR) || (isFilterOFFS && isOFFS))
    										&& ((isFilterOPEN && isOPEN) || (isFilterROCK && isROCK) || (isFilterCORL && isCORL) || (isFilterMGRV && isMGRV) || (isFilterSURF && isSURF) || (isFilterOCEN && isOCEN) || (isFilterDEEP && isDEEP))) {
    									isMatchingFish = true;
    								}
    								// Match TROP & SUBT & TEMP + TOP & MID & BOTT + BRAK + OPEN & ROCK & CORL & MGRV & SURF & OCEN & DEEP
    								if (((isFilterTROP && isTROP) || (isFilterSUBT && isSUBT) || (isFilterTEMP && isTEMP))
    										&& ((isFilterTOP && isTOP) || (isFilterMID && isMID) || (isFilterBOTT && isBOTT))
    										&& isFilterBRAK && isBRAK
    										&& !isFilterESTU && !isFilterNEAR
    										&& !isFilterOFFS
    										&& ((isFilterOPEN && isOPEN) || (isFilterROCK && isROCK) || (isFilterCORL && isCORL) || (isFilterMGRV && isMGRV) || (isFilterSURF && isSURF) || (isFilterOCEN && isOCEN) || (isFilterDEEP && isDEEP))) {
    									isMatchingFish = true;
    								}
    								// Match TROP & SUBT & TEMP + TOP & MID & BOTT + BRAK + ESTU & NEAR & OFFS + OPEN & ROCK & CORL & MGRV & SURF & OCEN & DEEP
    								if (((isFilterTROP && isTROP) || (isFilterSUBT && isSUBT) || (isFilterTEMP && isTEMP))
    										&& ((isFilterTOP && isTOP) || (isFilterMID && isMID) || (isFilterBOTT && isBOTT))
    										&& isFilterBRAK && isBRAK
    										&& ((isFilterESTU && isESTU) || (isFilterNEAR && isNEAR) || (isFilterOFFS && isOFFS))
    										&& ((isFilterOPEN && isOPEN) || (isFilterROCK && isROCK) || (isFilterCORL && isCORL) || (isFilterMGRV && isMGRV) || (isFilterSURF && isSURF) || (isFilterOCEN && isOCEN) || (isFilterDEEP && isDEEP))) {
    									// All five groups ticked: the fish must match in every
    									// group.
    									isMatchingFish = true;
    								}
    							}
    						}
    					}
    					break;
    				case XmlPullParser.TEXT:
    					break;
    				case XmlPullParser.END_TAG:
    					// Only the end tags of state, list, fish and fishes have any effect. Other
    					// end tags, including those consumed by nextText, pass through unnoticed.
    					elementName = fishesParser.getName();
    					// Leaving a state or list closes that scope. States sit inside lists, so
    					// closing a list clears both.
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
    					// The fish end tag is the only point where a record is committed. " - " in
    					// the name becomes ", ", so "Bream - Black" shows as "Bream, Black". All
    					// eight appends happen together to keep the lists aligned.
    					if (elementName.equalsIgnoreCase("fish")) {
    						if (isMatchingFish) {
    							codeListCurrent.add(tempCode);
    							nameListCurrent.add(tempName.replace(" - ", ", "));
    							imageListCurrent.add(tempImage);
    							protectedListCurrent.add(isPROT);
        						touchDeathListCurrent.add(isTDIE);
        						touchInjuryListCurrent.add(isTINJ);
        						touchSickListCurrent.add(isTSIC);
        						eatDeathListCurrent.add(isEDIE);
        						eatSickListCurrent.add(isESIC);
    						}
    						// Resetting scope and name state here means the next fish starts
    						// outside any list or state, with no extra names and not yet added to
    						// the Full lists.
    						isThisState = false;
    						isThisList = false;
    						isInState = false;
    						isInList = false;
    						isNewFishFull = false;
    						hasGotNameFull = false;
    						currentAddName.clear();
    					}
    					if (elementName.equalsIgnoreCase("fishes")) {
    						// The parser stops at the root end tag rather than reading to the end
    						// of the document.
    						isProcessed = true;
    					}
    					break;
    				default:
    					break;
    				}
    				eventType = fishesParser.next();	        
    	        }
    	        fishesParser.close();
        	} catch (Throwable t) {
                // A failure anywhere in a file shows the message and abandons the rest of that
                // file. Fish already committed from it stay in the Current lists.
                Toast.makeText(this, "Request failed: " + t.toString(), Toast.LENGTH_LONG).show();
            }
		}
		// Raised after all thirteen files, even when some failed, so fish from a failed file do
		// not reach the Full lists on later loads.
		isFullArrayLoaded = true;
        
        // The lists are copied to arrays so each row below can be built by index.
        Object[] nameListCurrentArray = nameListCurrent.toArray();
        Object[] imageListCurrentArray = imageListCurrent.toArray();
        Object[] protectedListCurrentArray = protectedListCurrent.toArray();
        Object[] touchDeathListCurrentArray = touchDeathListCurrent.toArray();
        Object[] touchInjuryListCurrentArray = touchInjuryListCurrent.toArray();
        Object[] touchSickListCurrentArray = touchSickListCurrent.toArray();
        Object[] eatDeathListCurrentArray = eatDeathListCurrent.toArray();
        Object[] eatSickListCurrentArray = eatSickListCurrent.toArray();
        
        // These starting values are replaced on every pass of the loop below; they only give the
        // variables an initial value.
        int protIcon = getResources().getIdentifier("_no_icon", "drawable", "com.ixnolor.fishing");
        int touchDeathIcon = getResources().getIdentifier("_no_icon", "drawable", "com.ixnolor.fishing");
        int touchInjuryIcon = getResources().getIdentifier("_no_icon", "drawable", "com.ixnolor.fishing");
        int touchSickIcon = getResources().getIdentifier("_no_icon", "drawable", "com.ixnolor.fishing");
        int eatDeathIcon = getResources().getIdentifier("_no_icon", "drawable", "com.ixnolor.fishing");
        int eatSickIcon = getResources().getIdentifier("_no_icon", "drawable", "com.ixnolor.fishing");

        rowItems = new ArrayList<FishesListRowItem>();
        for (int i = 0; i < nameListCurrentArray.length; i++) {
        	String fishName = (String) nameListCurrentArray[i];
        	int fishThumbnail ;
        	try {
        		// The image name loses its last four characters, so "bream.jpg" gives the drawable
        		// name "thumb_bream". getIdentifier returns 0 rather than throwing when no such
        		// drawable exists.
        		fishThumbnail = getResources().getIdentifier("thumb_" + trimCharacters((String)imageListCurrentArray[i],4), "drawable", "com.ixnolor.fishing");
        	} catch (Throwable e) {
        		// Reached only when something in the try throws, for example an image name shorter
        		// than four characters, such as the empty default, because substring then throws.
        		// Saltwater and freshwater fish lists get the fish thumbnail, and any other list
        		// gets the crab one.
        		if (listCode.equalsIgnoreCase("SALTF") || listCode.equalsIgnoreCase("FRESHF")) {
        			fishThumbnail = getResources().getIdentifier("thumb__fish", "drawable", "com.ixnolor.fishing");
        		} else {
        			fishThumbnail = getResources().getIdentifier("thumb__crab", "drawable", "com.ixnolor.fishing");
        		}
        	}
        	
        	// Each of the six flags maps either to its own icon or to _no_icon, so every row item
        	// receives six icon ids.
        	if ((Boolean) protectedListCurrentArray[i]) {
        		protIcon = getResources().getIdentifier("icon_protected", "drawable", "com.ixnolor.fishing");
        	} else {
        		protIcon = getResources().getIdentifier("_no_icon", "drawable", "com.ixnolor.fishing");
        	}
        	if ((Boolean) touchDeathListCurrentArray[i]) {
        		touchDeathIcon = getResources().getIdentifier("icon_touch_death", "drawable", "com.ixnolor.fishing");
        	} else {
        		touchDeathIcon = getResources().getIdentifier("_no_icon", "drawable", "com.ixnolor.fishing");
        	}
        	if ((Boolean) touchInjuryListCurrentArray[i]) {
        		touchInjuryIcon = getResources().getIdentifier("icon_touch_injury", "drawable", "com.ixnolor.fishing");
        	} else {
        		touchInjuryIcon = getResources().getIdentifier("_no_icon", "drawable", "com.ixnolor.fishing");
        	}
        	if ((Boolean) touchSickListCurrentArray[i]) {
        		touchSickIcon = getResources().getIdentifier("icon_touch_sick", "drawable", "com.ixnolor.fishing");
        	} else {
        		touchSickIcon = getResources().getIdentifier("_no_icon", "drawable", "com.ixnolor.fishing");
        	}
        	if ((Boolean) eatDeathListCurrentArray[i]) {
        		eatDeathIcon = getResources().getIdentifier("icon_eat_death", "drawable", "com.ixnolor.fishing");
        	} else {
        		eatDeathIcon = getResources().getIdentifier("_no_icon", "drawable", "com.ixnolor.fishing");
        	}
        	if ((Boolean) eatSickListCurrentArray[i]) {
        		eatSickIcon = getResources().getIdentifier("icon_eat_sick", "drawable", "com.ixnolor.fishing");
        	} else {
        		eatSickIcon = getResources().getIdentifier("_no_icon", "drawable", "com.ixnolor.fishing");
        	}
        	FishesListRowItem item = new FishesListRowItem(fishName, fishThumbnail, protIcon,
        			touchDeathIcon, touchInjuryIcon, touchSickIcon,
        			eatDeathIcon, eatSickIcon);
            rowItems.add(item);
        }
        
        listView = (ListView) findViewById(R.id.list);
        // Fast scrolling indexer
        listView.setFastScrollEnabled(true);
        // A new adapter is set on every load, replacing the previous rows and the click listener.
        FishesListViewAdapter adapter = new FishesListViewAdapter(this,
                R.layout.fishes_list_item, rowItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
	}
	
	public void onItemClick(AdapterView<?> parent, final View view,
            int position, long id) {
		// position indexes codeListCurrent, which is aligned with the rows, and the code is also
		// stored in the fishCode field.
		fishCode = codeListCurrent.get(position).toString();
		Intent in = new Intent(getApplicationContext(), FishDetailPager.class);
		in.putExtra("fishCode", fishCode);
		in.putExtra("listCode", listCode);
		in.putExtra("stateCode", stateCode);
		in.putExtra("position", position);
	    // The detail screen receives the tapped position together with the current and full code
	    // and name lists, in the same order as built here.
	    in.putStringArrayListExtra("codeListCurrent", codeListCurrent);
	    in.putStringArrayListExtra("nameListCurrent", nameListCurrent);
	    in.putStringArrayListExtra("codeListFull", codeListFull);
	    in.putStringArrayListExtra("nameListFull", nameListFull);
		startActivity(in); 
	}

    /**
     * Maps a state code to a display label, ignoring case. WAG, WAN, WAS and WAW get descriptive
     * labels, and any other code returns an empty string. A null code throws NullPointerException.
     */
    public String getStateName(String stateCode) {
    	String stateName = "";
    	
    	if (stateCode.equalsIgnoreCase("ACT")) {
    		stateName = "ACT";
        } else if (stateCode.equalsIgnoreCase("NSW")) {
        	stateName = "NSW";
        } else if (stateCode.equalsIgnoreCase("NT")) {
        	stateName = "NT";
        } else if (stateCode.equalsIgnoreCase("QLD")) {
        	stateName = "QLD";
        } else if (stateCode.equalsIgnoreCase("SA")) {
        	stateName = "SA";
        } else if (stateCode.equalsIgnoreCase("TAS")) {
        	stateName = "TAS";
        } else if (stateCode.equalsIgnoreCase("VIC")) {
        	stateName = "VIC";
        } else if (stateCode.equalsIgnoreCase("WA")) {
            stateName = "WA";
        } else if (stateCode.equalsIgnoreCase("WAG")) {
            stateName = "WA (Glascoyne Coast)";
        } else if (stateCode.equalsIgnoreCase("WAN")) {
            stateName = "WA (North Coast)";
        } else if (stateCode.equalsIgnoreCase("WAS")) {
            stateName = "WA (South Coast)";
        } else if (stateCode.equalsIgnoreCase("WAW")) {
            stateName = "WA (West Coast)";
        }
    	return stateName;
    }
    
    /**
     * Maps a list code to a plural lowercase label, ignoring case. An unknown code returns an
     * empty string, and a null code throws NullPointerException.
     */
    public String getListName(String listCode) {
    	String listName = "";
    	
    	if (listCode.equalsIgnoreCase("FRESHF")) {
    		listName = "freshwater fish";
        } else if (listCode.equalsIgnoreCase("FRESHI")) {
        	listName = "freshwater invertebrates";
        } else if (listCode.equalsIgnoreCase("SALTF")) {
        	listName = "saltwater fish";
        } else if (listCode.equalsIgnoreCase("SALTI")) {
        	listName = "saltwater invertebrates";
        }
    	return listName;
    }
    
    /**
     * Fills the options menu from R.menu.options and returns true so that it is shown.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options, menu);
		return true;
	}
	
	/**
	 * Disclaimer and About each start their own activity. Any other item falls back to the
	 * Activity's default handling.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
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
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Drops the last numOfChars characters, so ("bream.png", 4) gives "bream". It throws
	 * StringIndexOutOfBoundsException when the string is shorter than numOfChars, which the
	 * thumbnail lookup catches.
	 */
	public String trimCharacters(String inputStr, int numOfChars) {
		return inputStr.substring(0, inputStr.length() - numOfChars);
	}
}
