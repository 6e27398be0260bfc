/*
 * Shows the detail screen for one chosen fish with an ad banner, and adds an options menu.
 * onCreate reads the selection from the launching Intent into fields, several of them static and
 * so shared by every instance of this class. It then places a FishDetailFragment built from those
 * values into the fish_detail container. Menu choices open Main, Disclaimer or About.
 */
package com.ixnolor.fishing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class FishDetailSingle  extends FragmentActivity {

	// code of chosen fish
	String fishCode = "AMBER";
    /**
     * Static, so a later launch overwrites the value seen by every instance; the default lasts
     * only until the first onCreate runs.
     */
    static String listCode = "SALTF";
	int position;
    static String stateCode = "NSW";
    static ArrayList<String> codeListCurrent = new ArrayList<String>();
    static ArrayList<String> nameListCurrent = new ArrayList<String>();
    static ArrayList<String> codeListFull = new ArrayList<String>();
    static ArrayList<String> nameListFull = new ArrayList<String>();
    static ArrayList<String> mixcomboListFull = new ArrayList<String>();

	/** Called when the activity is first created. */
	@Override

        protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fish_detail_single);
		// Look up the AdView as a resource and load a request.
		AdView mAdView = (AdView) findViewById(R.id.adView);
		// A plain request with no extra targeting; the banner loads on its own while the rest of
		// onCreate continues.
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		// set info according to which list was selected
		Intent in = getIntent(); 
		// getStringExtra returns null when the caller omits a key, so a missing extra replaces the
		// default (here "AMBER") with null rather than keeping it.
		fishCode = in.getStringExtra("fishCode");
        listCode = in.getStringExtra("listCode");	
        stateCode = in.getStringExtra("stateCode");
        // Each list is taken from the Intent, and a missing key gives null, which is then passed
        // to the fragment unchanged.
        codeListCurrent = in.getStringArrayListExtra("codeListCurrent");
        nameListCurrent = in.getStringArrayListExtra("nameListCurrent");
        codeListFull = in.getStringArrayListExtra("codeListFull");
        nameListFull = in.getStringArrayListExtra("nameListFull");
        mixcomboListFull = in.getStringArrayListExtra("mixcomboListFull");
		// Falls back to 0 when absent; position is stored but not handed to the fragment.
		position = in.getIntExtra("position", 0);

		// show the fish detail fragment for the chosen fish
		FragmentTransaction fragmentTransaction = 
                getSupportFragmentManager().beginTransaction();
            // All fields must be read from the Intent before this point, because the fragment is
            // built from their current values.
            Fragment fishDetailFragment = new FishDetailFragment
                    (fishCode,listCode,stateCode,codeListCurrent,nameListCurrent,codeListFull,nameListFull,mixcomboListFull);
            // replace removes any fragment already in the container, so only one detail fragment
            // is shown there.
            fragmentTransaction.replace(R.id.fish_detail, fishDetailFragment);
            fragmentTransaction.commit();
		}
		// include options menu
		public boolean onCreateOptionsMenu(Menu menu) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.options, menu);
			return true;
		}
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Handle item selection
			boolean result = true;
			switch (item.getItemId()) {
        	// CLEAR_TOP finishes any activities stacked above an existing Main and brings that
        	// Main to the front, instead of piling a new copy on top.
        	case android.R.id.home:
            	Intent intent = new Intent(this, Main.class);
            	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	startActivity(intent);
            	break;
			case R.id.disclaimer:
				// show Disclaimer Activity
				Intent inDisclaimer = new Intent(getApplicationContext(), Disclaimer.class);
				startActivity(inDisclaimer);				
				break;

			case R.id.about:
				// show About Activity
				Intent inAbout = new Intent(getApplicationContext(), About.class);
				startActivity(inAbout);
				break;

			// Unhandled items go to the superclass, and its answer becomes the return value; every
			// handled case returns true.
			default:
			result = super.onOptionsItemSelected(item);
			}
			return (result);
		}

}
