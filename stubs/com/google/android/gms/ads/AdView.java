// Stand-in for Google Mobile Ads' AdView (not served by any registry here): a plain view that
// layouts can hold, takes the ad request and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This does nothing, whereas the real AdView requests an ad and shows it once loaded.
	 */
	public void loadAd(AdRequest adRequest) {
	}
}
