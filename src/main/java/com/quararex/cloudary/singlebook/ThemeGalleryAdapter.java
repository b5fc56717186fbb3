package com.quararex.cloudary.singlebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.quararex.cloudary.singlebook.book_30278_6381843.R;

import java.util.ArrayList;

/**
 * Gallery adapter that builds one ImageView per theme from a list of drawable resource ids, scaled
 * to 70 percent of the given size, and overlays the chosen mark on the current theme.
 */
public final class ThemeGalleryAdapter extends BaseAdapter {
	ReaderMenuView owner;
	private Context context;
	/**
	 * Integer drawable resource ids, one per gallery position.
	 */
	private ArrayList themeDrawables;
	/**
	 * Width at index 0 and height at index 1.
	 */
	private int[] imageSize;

	ThemeGalleryAdapter(ReaderMenuView owner, Context context, ArrayList themeDrawables, int[] imageSize) {
		this.owner = owner;
		this.context = context;
		this.themeDrawables = themeDrawables;
		this.imageSize = imageSize;
	}
	
	@Override
    public final int getCount() {
        return this.themeDrawables.size();
    }
	
	@Override
	public final Object getItem(int position) {
		// Items are identified by position only.
		return position;
	}
	
	@Override
	public final long getItemId(int position) {
        return position;
    }
	
	@Override
    public final View getView(int position, View convertView, ViewGroup parentView) {
	// A new view is built on every call and convertView is not used.
	ImageView themeImageView = new ImageView(this.context);
	themeImageView.setBackgroundResource(((Integer)this.themeDrawables.get(position)).intValue());
        // Both sides are truncated after scaling, so 150 by 200 becomes 105 by 140.
        themeImageView.setLayoutParams(new Gallery.LayoutParams((int) (this.imageSize[0] * 0.7), (int) (this.imageSize[1] * 0.7)));
        if (position == ReaderMenuView.getReadTheme()) {
        	themeImageView.setImageResource(R.drawable.theme_chose);
        }
        // A current theme of 999 is marked at position 5, matching the 999 that ThemeClickListener
        // sends for index 5.
        if (position == 5 && ReaderMenuView.getReadTheme() == 999) {
        	themeImageView.setImageResource(R.drawable.theme_chose);
        }
        return themeImageView;
    }
}
