/*
 * A popup window whose content is the inflated popup layout, sized to wrap that content. show
 * places it at the centre of the window that holds the given view.
 */
package com.ixnolor.fishing;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopupMenu extends PopupWindow {

	Context m_context;
	
	public PopupMenu(Context context) {
		super (context);
		m_context = context;
	
		// Inflated with no parent, so the root layout params are not applied, which is why width
		// and height are set explicitly below.
		View popupView = LayoutInflater.from(context).inflate(R.layout.popup, null);
		
		setContentView(popupView);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
	
	}
	
	public void setText(String text){
		
	}
	
	public void show(View view) {
		// With Gravity.CENTER and zero offsets, the popup is centred in the window. The view only
		// supplies that window's token.
		showAtLocation(view, Gravity.CENTER, 0, 0);
	}
}
