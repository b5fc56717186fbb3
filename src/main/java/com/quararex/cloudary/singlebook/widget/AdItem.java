/*
 * One ad entry: an order code passed to the delayed task on click, day and night images, a url,
 * and its owning popup.
 */
package com.quararex.cloudary.singlebook.widget;

import android.graphics.drawable.Drawable;

public final class AdItem {
	public int order;

	public Drawable dayDrawable;
	public Drawable nightDrawable;
	public String url;

	final AdPopup owner;

	public AdItem(AdPopup owner, int order, Drawable dayDrawable,
			Drawable nightDrawable, String url) {
		this.owner = owner;
		this.order = order;
		this.dayDrawable = dayDrawable;
		this.nightDrawable = nightDrawable;
		this.url = url;
	}
}
