/*
 * Fills the fish list, turning each FishesListRowItem into a row view. Row views are recycled with
 * a ViewHolder stored as the view's tag. For each row the thumbnail is decoded and rescaled by a
 * factor that rises in steps with the display width. The image box is then sized for portrait or
 * landscape orientation.
 */
package com.ixnolor.fishing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class FishesListViewAdapter extends ArrayAdapter<FishesListRowItem> {

	/**
	 * Used to get the inflater and resources; getView also casts getContext() to Activity, so the
	 * adapter must be built with an Activity.
	 */
	Context context;

	public FishesListViewAdapter(Context context, int resourceId,
			List<FishesListRowItem> items) {
		super(context, resourceId, items);
		this.context = context;
	}

	/*private view holder class*/
	private class ViewHolder {

		TextView fishName;
		ImageView fishThumbnail;
		ImageView protectedIcon;
		ImageView touchDeathIcon;
		ImageView touchInjuryIcon;
		ImageView touchSickIcon;
		ImageView eatDeathIcon;
		ImageView eatSickIcon;

	}

	/**
	 * Called once per visible row; position indexes the items list given to the constructor.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		FishesListRowItem rowItem = getItem(position);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// Inflates and looks up child views only when no recycled view is offered; after that the
		// holder in the tag saves repeated findViewById calls.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fishes_list_item, null);
			holder = new ViewHolder();
			holder.fishName = (TextView) convertView.findViewById(R.id.fishName);
			holder.fishThumbnail = (ImageView) convertView
					.findViewById(R.id.fishThumbnail);
			holder.protectedIcon = (ImageView) convertView.findViewById(R.id.protectedIcon);
			holder.touchDeathIcon = (ImageView) convertView.findViewById(R.id.touchDeathIcon);
			holder.touchInjuryIcon = (ImageView) convertView.findViewById(R.id.touchInjuryIcon);
			holder.touchSickIcon = (ImageView) convertView.findViewById(R.id.touchSickIcon);
			holder.eatDeathIcon = (ImageView) convertView.findViewById(R.id.eatDeathIcon);
			holder.eatSickIcon = (ImageView) convertView.findViewById(R.id.eatSickIcon);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.fishName.setText(rowItem.getFishName());

		// get display dimensions
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay()
								 .getMetrics(metrics);
		int displaywidth = metrics.widthPixels;
		int displayheight = metrics.heightPixels;
		int densityDpi = metrics.densityDpi;

		// get original fish pic
		int imgID = rowItem.getFishThumbnail();
		// The full-size resource bitmap is decoded on every call, recycled row or not.
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), imgID);
		// find actual dimensions and aspect ratio of the image
		int actualwidth = bmp.getWidth();
		int actualheight = bmp.getHeight();
		float aspectratio = actualwidth/actualheight;
		// scale grows in steps with the display width
		double scale=0.5;
		// Each later test overrides the earlier one, so the last threshold passed wins: width 1000
		// passes 960 but not 1080, giving 2; widths under 360 keep 0.5.
		if(displaywidth >= 360) {
			scale = 0.75;
		}
		if(displaywidth >= 480) {
			scale = 1;
		}
		if(displaywidth >= 600) {
			scale = 1.25;
		}
		if(displaywidth >= 720) {
			scale = 1.5;
		}
		if(displaywidth >= 840) {
			scale = 1.75;
		}
		if(displaywidth >= 960) {
			scale = 2;
		}
		if(displaywidth >= 1080) {
			scale = 2.25;
		}
		if(displaywidth >= 1200) {
			scale = 2.5;
		}

		//*************************
		// change thumbnail size
		//*************************
		// A width based on 30% of the display is computed, but the final
		// bitmap size comes from the display-width scale above.
		double rowPerc = 0.3;
		// ideal pixel width of row
		double idealpixwidth = 150;
		double currentpixwidth = (displaywidth * rowPerc);
		double rowRatio = idealpixwidth/currentpixwidth;
		int newwidth = (int)(actualwidth * rowRatio);
		int aspectHeight = (int)(newwidth/aspectratio);
		// The final bitmap size is the original times the scale: a 200x160 image at scale 1.5
		// becomes 300x240.
		newwidth = (int)(actualwidth*scale);
		int newheight = (int)(actualheight*scale);
		// create bitmap based on calcs above
		Bitmap resizedbitmap = Bitmap.createScaledBitmap(bmp, newwidth, newheight, true);
		holder.fishThumbnail.setImageBitmap(resizedbitmap);

		holder.protectedIcon.setImageResource(rowItem.getProtectedIcon());
		holder.touchDeathIcon.setImageResource(rowItem.getTouchDeathIcon());
		holder.touchInjuryIcon.setImageResource(rowItem.getTouchInjuryIcon());
		holder.touchSickIcon.setImageResource(rowItem.getTouchSickIcon());
		holder.eatDeathIcon.setImageResource(rowItem.getEatDeathIcon());
		holder.eatSickIcon.setImageResource(rowItem.getEatSickIcon());

		// adjust image size based on scale & on orientation
		// for all phones - set size based on width (& scale)
		int imgwidth = (int)(150 * scale);
		int imgheight = (int)(120 * scale);
		// for tablet might be landscape - so change size accordingly
		if(displaywidth > displayheight) {
			imgwidth = (int)(150 * scale);
			imgheight = (int)(80 * scale);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.fishThumbnail);
		// New params replace the view's current layout params, so the box size set here overrides
		// the one from the layout file.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgwidth,imgheight);
		imageView.setLayoutParams(params);


		return convertView;
	}
}
