/*
 * Shows a static disclaimer screen under the custom title bar: two plain paragraphs and a bulleted
 * list of state and territory links, built as HTML and rendered with Html.fromHtml.
 */
package com.ixnolor.fishing;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Window;
import android.widget.TextView;

public class Disclaimer extends Activity {
	
	String disclaimerTitle = "Disclaimer";
	String disclaimerText1 = "The content of this app is provided for informational purposes only. Whilst every effort has been made to ensure the accuracy and completeness of the information, no guarantee is provided that it reflects the current regulations and restrictions for the applicable state or territory. Responsibility for adhering to the applicable laws rests entirely with the user.";
	String disclaimerText2 = "For further information on regulations and restrictions please check the relevant state or territory website:";
	String disclaimerLink = "";

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Requested before setContentView, which would otherwise reject it; the custom title
		// layout is attached right after the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.disclaimer);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title);
		
		// Set title text
		TextView titleName = (TextView) findViewById(R.id.titlebar);
		titleName.setText(disclaimerTitle);
		
		// Each entry is a bulleted anchor, and every entry after the first starts with a line
		// break, so the list renders one link per line with no trailing blank line.
		disclaimerLink += " \u2022 <a href='http://www.environment.act.gov.au/water/fish/recreational_fishing_in_the_act'>Australian Capital Territory</a>";
		disclaimerLink += "<br /> \u2022 <a href='http://www.dpi.nsw.gov.au/fisheries/recreational/regulations'>New South Wales</a>";
		disclaimerLink += "<br /> \u2022 <a href='http://www.nt.gov.au/d/Fisheries/index.cfm?header=Recreational%20Fishing'>Northern Territory</a>";
		disclaimerLink += "<br /> \u2022 <a href='http://www.daff.qld.gov.au/28_139.htm'>Queensland</a>";
		disclaimerLink += "<br /> \u2022 <a href='http://www.pir.sa.gov.au/fisheries/recreational_fishing'>South Australia</a>";
		disclaimerLink += "<br /> \u2022 <a href='http://www.ifs.tas.gov.au'>Tasmania - inland</a>";
		disclaimerLink += "<br /> \u2022 <a href='http://www.dpiw.tas.gov.au/inter.nsf/ThemeNodes/RPIO-4Y94JP?open'>Tasmania - marine</a>";
		disclaimerLink += "<br /> \u2022 <a href='http://www.dpi.vic.gov.au/fisheries/recreational-fishing'>Victoria</a>";
		disclaimerLink += "<br /> \u2022 <a href='http://www.fish.wa.gov.au/Fishing-and-Aquaculture/Recreational-Fishing/Pages/default.aspx'>Western Australia</a>";
		
		TextView disclaimerText1TV = (TextView) findViewById(R.id.disclaimerText1);
		// Set as plain text, not parsed as HTML, so any markup in these two strings would show
		// literally.
		disclaimerText1TV.setText(disclaimerText1);
		
		TextView disclaimerText2TV = (TextView) findViewById(R.id.disclaimerText2);
		disclaimerText2TV.setText(disclaimerText2);
		
		TextView disclaimerLinksTV = (TextView) findViewById(R.id.disclaimerLinks);
		// LinkMovementMethod makes the anchor spans produced by Html.fromHtml respond to taps by
		// opening their addresses.
		disclaimerLinksTV.setMovementMethod(LinkMovementMethod.getInstance());
		disclaimerLinksTV.setText(Html.fromHtml(disclaimerLink));
		
	}
}
