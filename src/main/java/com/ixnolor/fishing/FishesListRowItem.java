/*
 * Holds the data for one row of the fish list: a display name plus drawable resource ids for a
 * thumbnail and six icons. FishesListViewAdapter reads each value through the getters when it
 * fills a row view.
 */
package com.ixnolor.fishing;

public class FishesListRowItem {

	private String fishName;
	/**
	 * Resource id that the adapter decodes into a bitmap and rescales.
	 */
	private int fishThumbnail;
	/**
	 * This and the five icon fields below are resource ids that the adapter passes straight to
	 * setImageResource.
	 */
	private int protectedIcon;
	private int touchDeathIcon;
	private int touchInjuryIcon;
	private int touchSickIcon;
	private int eatDeathIcon;
	private int eatSickIcon;
	
	/**
	 * The seven int arguments share one type, so swapping two still compiles but shows the wrong
	 * icons; keep the order used by callers.
	 */
	public FishesListRowItem(String fishName, int fishThumbnail, int protectedIcon, 
			int touchDeathIcon, int touchInjuryIcon,int touchSickIcon,int eatDeathIcon,int eatSickIcon) {
		this.fishName = fishName;
		this.fishThumbnail = fishThumbnail;
		this.protectedIcon = protectedIcon;
		this.touchDeathIcon = touchDeathIcon;
		this.touchInjuryIcon = touchInjuryIcon;
		this.touchSickIcon = touchSickIcon;
		this.eatDeathIcon = eatDeathIcon;
		this.eatSickIcon = eatSickIcon;
	}
	public String getFishName() {
		return fishName;
	}
	public void setFishName(String fishName) {
		this.fishName = fishName;
	}
	public int getFishThumbnail() {
		return fishThumbnail;
	}
	public void setFishThumbnail(int fishThumbnail) {
		this.fishThumbnail = fishThumbnail;
	}
	public int getProtectedIcon() {
		return protectedIcon;
	}
	public void setProtectedIcon(int protectedIcon) {
		this.protectedIcon = protectedIcon;
	}
	public int getTouchDeathIcon() {
		return touchDeathIcon;
	}
	public void setTouchDeathIcon(int touchDeathIcon) {
		this.touchDeathIcon = touchDeathIcon;
	}
	public int getTouchInjuryIcon() {
		return touchInjuryIcon;
	}
	public void setTouchInjuryIcon(int touchInjuryIcon) {
		this.touchInjuryIcon = touchInjuryIcon;
	}
	public int getTouchSickIcon() {
		return touchSickIcon;
	}
	public void setTouchSickIcon(int touchSickIcon) {
		this.touchSickIcon = touchSickIcon;
	}
	public int getEatDeathIcon() {
		return eatDeathIcon;
	}
	public void setEatDeathIcon(int eatDeathIcon) {
		this.eatDeathIcon = eatDeathIcon;
	}
	public int getEatSickIcon() {
		return eatSickIcon;
	}
	public void setEatSickIcon(int eatSickIcon) {
		this.eatSickIcon = eatSickIcon;
	}
}
