/*
 * Pro variant of the single-fish detail screen, with no ad banner and its own layout. onCreate
 * copies the selection from the launching Intent into fields, several static and shared by all
 * instances. It then shows a FishDetailFragmentPro built from them in the fish_detail container.
 * The options menu opens Main, Disclaimer or About.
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

import java.util.ArrayList;

public class FishDetailSinglePro extends FragmentActivity {

	// code of chosen fish
	String fishCode = "ALL";
	/**
	 * Static, so each launch overwrites it for every instance; the default stands only until
	 * onCreate first runs.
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
		setContentView(R.layout.fish_detail_single_pro);

		// set info according to which list was selected
		Intent in = getIntent(); 
		// A missing extra yields null, which replaces the default "ALL" instead of keeping it.
		fishCode = in.getStringExtra("fishCode");
		listCode = in.getStringExtra("listCode");
		stateCode = in.getStringExtra("stateCode");
		codeListCurrent = in.getStringArrayListExtra("codeListCurrent");
		nameListCurrent = in.getStringArrayListExtra("nameListCurrent");
		codeListFull = in.getStringArrayListExtra("codeListFull");
		nameListFull = in.getStringArrayListExtra("nameListFull");
		mixcomboListFull = in.getStringArrayListExtra("mixcomboListFull");
		// Defaults to 0 when absent; it is kept here but not passed to the fragment.
		position = in.getIntExtra("position", 0);

		// show the fish detail fragment for the chosen fish
		FragmentTransaction fragmentTransaction = 
				getSupportFragmentManager().beginTransaction();
		// Built only after every field is read, since it takes their current values; a null list
		// extra reaches it as null.
		Fragment fishDetailFragment = new FishDetailFragmentPro
                (fishCode,listCode,stateCode,codeListCurrent,nameListCurrent,codeListFull,nameListFull,mixcomboListFull);
		// replace drops any fragment already in the container.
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
		// With CLEAR_TOP, activities above an existing Main are finished and that Main is reused
		// rather than a new one being stacked.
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

		default:
			// Items not matched above get the superclass result; matched ones return true.
			result = super.onOptionsItemSelected(item);
		}
		return (result);
	}

}
