/*
 * Shows one-time reader tips as a full-screen popup. Each factory returns null when that tip's
 * preference flag is already set, and otherwise a popup in mode 0, 1 or 2. The mode selects the
 * image and gravity from tipConfigs. showTip builds and shows the window, and any touch on it
 * reaches HelperTouchListener, which calls hideTip. hideTip writes the seen flag for modes 0 and 1
 * only.
 */
package com.quararex.cloudary.singlebook.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.quararex.cloudary.singlebook.SingleBookApplication;
import com.quararex.cloudary.singlebook.book_30278_6381843.R;

import unnamed.AppLogger;

public final class HelperPopup {
	/**
	 * Rows are indexed by mode; the columns are background drawable, popup gravity and a y offset
	 * that is only logged.
	 */
	private static final int[][] tipConfigs = {
			{ R.drawable.ic_reader_tip1, Gravity.CENTER, 0 },
			{ R.drawable.ic_reader_tip2, Gravity.CENTER, 0 },
			{ R.drawable.ic_book_deepnight, Gravity.BOTTOM, 0 } };

    public Context context = null;
	public PopupWindow popupWindow = null;
	public ImageView imageView = null;
	public RelativeLayout container = null;
	public int mode = 0;
	/**
	 * Set by showTip only after the window is shown, and cleared by HelperTouchListener.
	 */
	boolean shown = false;
	private HelperListener listener;

	private HelperPopup(Context context, int mode) {
		this.mode = mode;
		this.context = context;
	}

	public static HelperPopup createTip1(Context ctx) {
		boolean seen = SingleBookApplication.getPrefs().getBoolean("key_readertip1_helper", false);
		if (seen) return null;
		return new HelperPopup(ctx, 0);
	}

	public static HelperPopup createTip2(Context ctx) {
		boolean seen = SingleBookApplication.getPrefs().getBoolean("key_readertip2_helper", false);
		if (seen) return null;
		return new HelperPopup(ctx, 1);
	}

	public static HelperPopup createNightTip(Context ctx) {
		boolean seen = SingleBookApplication.getPrefs().getBoolean("key_readernight_helper", false);
		if (seen) return null;
		return new HelperPopup(ctx, 2);
	}

	/**
	 * container stays null until showTip has run, so call this only afterwards; it replaces the
	 * HelperTouchListener set there.
	 */
	public final void setTouchListener(View.OnTouchListener listener) {
		container.setOnTouchListener(listener);
	}

	public final void showTip(View ownerView) {
		try {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.popupmenu_layout, null);
			popupWindow = new PopupWindow(layout,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			int backResId = tipConfigs[mode][0];
			int gravity = tipConfigs[mode][1];
			int offsetY = tipConfigs[mode][2];
			container = (RelativeLayout) layout.findViewById(R.id.helper_window);
			container.setOnTouchListener(new HelperTouchListener(this));
			imageView = new ImageView(context);
			imageView.setId(999);
			imageView.setBackgroundResource(backResId);
			RelativeLayout.LayoutParams params;
			// Modes 0 and 1 stretch the tip image over the whole popup.
			switch (mode) {
			case 0:
				params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				imageView.setLayoutParams(params);
				container.addView(imageView);
				break;

			case 1:
				params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				imageView.setLayoutParams(params);
				container.addView(imageView);
				break;
			case 2:
				params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				// The offset is 45dp rounded to pixels, for example 90 at density 2.0.
				float density = context.getResources().getDisplayMetrics().density;
				offsetY = (int)(45*density+0.5f);
				// The left margin is five sixths of the screen width minus 170 scaled by
				// screenDensity / 1.5, so a width of 720 at density 1.5 gives 600 - 170 = 430.
				int x = SingleBookApplication.screenWidth*5/6 - (int)(170.0f*SingleBookApplication.screenDensity/1.5);
				params.bottomMargin = offsetY;
				params.leftMargin = x;
				imageView.setLayoutParams(params);
				container.addView(imageView);
				break;
			}
			AppLogger.getInstance().debug("HelperWidget", "offsetY = "+offsetY);
			popupWindow.showAtLocation(ownerView, gravity, 0, 0);
			shown = true;
		} catch (Exception e) {
			AppLogger.getInstance().error("HelperWidget", "helper error");
		}
	}

	public final boolean isShown() {
		return shown;
	}

	/**
	 * popupWindow is created by showTip, so this must be called after showTip; mode 2 stores no
	 * preference here.
	 */
	public final void hideTip() {
		listener = null;
		switch (mode) {
		case 0:
			SingleBookApplication.getPrefs().edit()
					.putBoolean("key_readertip1_helper", true).commit();
			break;
		case 1:
			SingleBookApplication.getPrefs().edit()
					.putBoolean("key_readertip2_helper", true).commit();
			break;
		}
		popupWindow.dismiss();
	}
}
