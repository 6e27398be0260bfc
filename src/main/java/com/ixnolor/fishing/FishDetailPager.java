/*
 * Shows a swipeable pager of fish detail pages below a banner ad, with one page per entry of the
 * current list passed in the launching intent. onCreate copies the intent extras into static
 * fields and then opens the pager at the requested position. The static nested adapter reads those
 * fields to size the pager and to build a FishDetailFragment for each position. Because the fields
 * are static, every instance shares them, and the most recent onCreate decides what the adapter
 * sees. An options menu leads to the main, disclaimer and about screens.
 */
package com.ixnolor.fishing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class FishDetailPager extends FragmentActivity {
	
	String fishCode = "AMBER";
	static String listCode = "SALTF";
	static String stateCode = "NSW";
	/**
	 * Static so that the static MyAdapter can read them without a reference to the activity;
	 * onCreate replaces them from the intent.
	 */
	static ArrayList<String> codeListCurrent = new ArrayList<String>();
	static ArrayList<String> nameListCurrent = new ArrayList<String>();
	static ArrayList<String> codeListFull = new ArrayList<String>();
    static ArrayList<String> nameListFull = new ArrayList<String>();
    static ArrayList<String> mixcomboListFull = new ArrayList<String>();
    
    int position;

    private ViewPager mPager;
    private MyAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must come before setContentView, which locks the window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fish_detail_pager);
        
        // ad
    	AdView mAdView = (AdView) findViewById(R.id.adView); 
    	AdRequest adRequest = new AdRequest.Builder().build();
    	mAdView.loadAd(adRequest);
    	
    	Intent in = getIntent();
		// Each call returns null for an absent extra, which replaces the default values declared
		// above.
		fishCode = in.getStringExtra("fishCode");
		listCode = in.getStringExtra("listCode");
		stateCode = in.getStringExtra("stateCode");
		codeListCurrent = in.getStringArrayListExtra("codeListCurrent");
		nameListCurrent = in.getStringArrayListExtra("nameListCurrent");
		codeListFull = in.getStringArrayListExtra("codeListFull");
        nameListFull = in.getStringArrayListExtra("nameListFull");
        mixcomboListFull = in.getStringArrayListExtra("mixcomboListFull");
        // Defaults to 0, the first page, when the extra is absent.
        position = in.getIntExtra("position",0);
        
        mAdapter = new MyAdapter(getSupportFragmentManager());
        mPager = (ViewPager)findViewById(R.id.fish_detail_pager);
        mPager.setAdapter(mAdapter);
        // Called after the adapter is attached, so the position is checked against getCount.
        mPager.setCurrentItem(position);
    }

    public static class MyAdapter extends FragmentStatePagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The size comes from the name list while getItem indexes the code list, so the two
            // must be parallel and equally long.
            return nameListCurrent.size();
        }

        @Override
        public Fragment getItem(int position) {
        	// FragmentStatePagerAdapter calls this whenever a page needs a fragment, including
        	// again after it has destroyed an off-screen page.
        	return new FishDetailFragment(codeListCurrent.get(position), listCode, stateCode, codeListCurrent, nameListCurrent, codeListFull, nameListFull, mixcomboListFull);
        }
    }
    
    public String getFishNameAt(int position) {
    	return nameListCurrent.get(position);
    }
    
    public String getFishName(String fishCode) {
    	String name = "";
    	// Scans every entry without stopping, so on duplicate codes the last match wins; an
    	// unknown code yields an empty string.
    	for (int i=0; i < codeListFull.size(); i++) {
        	if (codeListFull.get(i).equals(fishCode)) {
        		name = nameListFull.get(i);
        	}
        }
    	// Example: "A - B" becomes "A, B", the same format the current-list names use.
    	name = name.replace(" - ", ", ");
    	return name;
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
	  MenuInflater inflater = getMenuInflater();
	  inflater.inflate(R.menu.options, menu);
	  return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent intent = new Intent(this, Main.class);
            // CLEAR_TOP finishes any activities above an existing Main in the task instead of
            // stacking another copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
			break;
	    case R.id.disclaimer:
			Intent inDisclaimer = new Intent(getApplicationContext(), Disclaimer.class);
			startActivity(inDisclaimer);
			break;
	    case R.id.about:
			Intent inAbout = new Intent(getApplicationContext(), About.class);
			startActivity(inAbout);
			break;
	    default:
	    	// Items not handled here fall back to the framework, and its result is returned
	    	// instead of true.
	    	result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
