/*
 * Shows a banner popup at the bottom of the reader that cycles through AdItems in an
 * ImageSwitcher, with a close button and separate day and night images. The constructor inflates
 * the layout and wires AdCloseListener, AdImageFactory and AdClickListener, which read the
 * package-private activity, ads, currentIndex and requestPending fields directly. showAd can
 * advance to the next ad before displaying. showNextAd and setNightMode show the current ad's
 * drawable for the active mode, or a built-in fallback image when the list is empty.
 */
package com.quararex.cloudary.singlebook.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.quararex.cloudary.singlebook.BookReaderActivity;
import com.quararex.cloudary.singlebook.SingleBookApplication;
import com.quararex.cloudary.singlebook.book_30278_6381843.R;

import java.util.ArrayList;

import unnamed.BitmapLoader;

public final class AdPopup {

	private PopupWindow popupWindow = null;
	private ImageView closeButton = null;
	private ImageView adImageView = null;
	private ImageSwitcher imageSwitcher = null;
	
    /**
     * Always a valid index into ads while the list is non-empty, because showNextAd wraps it and
     * clearAds resets it to 0.
     */
    int currentIndex = 0; //当前广告序号
    
    /**
     * Fallback banner images, used only when no AdItem has been added.
     */
    private int dayImageRes = R.drawable.ic_book_read_ad;
    private int nightImageRes = R.drawable.ic_book_read_ad_night;
    
    public boolean requestPending = false; // if is true, ignore any ad request
    
    BookReaderActivity activity;
    /**
     * Raw list of AdItem; each read casts the element back to AdItem.
     */
    ArrayList ads;
    /**
     * Read from the read_isnight setting at construction and afterwards changed only through
     * setNightMode.
     */
    private boolean nightMode;
    
    public AdPopup(BookReaderActivity activity)
    {
    	this.activity = activity;
    	ads = new ArrayList();
    	LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
    			Context.LAYOUT_INFLATER_SERVICE);
    	View layout = inflater.inflate(R.layout.ad_popupwindow, null);
    	popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT, 
    			ViewGroup.LayoutParams.WRAP_CONTENT);
    	popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
    	popupWindow.update();
    	
    	closeButton = (ImageView) layout.findViewById(R.id.ad_close_btn);
    	// The close button is a square with the same side as the banner height from
    	// AdImageFactory, pinned to the right edge.
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			SingleBookApplication.screenWidth * 42 / 480,
			SingleBookApplication.screenWidth * 42 / 480);
    	params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	closeButton.setLayoutParams(params);
    	closeButton.setOnClickListener(new AdCloseListener(this));
        
    	imageSwitcher = (ImageSwitcher)layout.findViewById(R.id.ad_image_switcher);
        imageSwitcher.setFactory(new AdImageFactory(this));
        // Any nonzero stored value counts as night mode.
        nightMode = BookReaderActivity.getInt("read_isnight", 0) != 0;
        closeButton.setBackgroundResource(nightMode ? R.drawable.ic_close_ad_night : R.drawable.ic_close_ad);
        imageSwitcher.setOnClickListener(new AdClickListener(this));
    }
    
    /**
     * Builds a new BitmapLoader on each call and returns null when no bitmap could be loaded for
     * the url.
     */
    public final Drawable loadAdDrawable(String url)
    {
    	BitmapLoader loader = new BitmapLoader(activity);
    	Bitmap bitmap;
    	if ((bitmap = loader.loadBitmap(url)) != null)
    		return new BitmapDrawable(bitmap);
    	return null;
    }
    
    public final void showNextAd()
    {
    	// Each rotation records the activity's resumeTime, including when only the fallback image
    	// is shown.
    	activity.resumeTime = System.currentTimeMillis();
    	if (ads != null && ads.size() > 0)
    	{
            currentIndex++;
            // With 3 ads the index goes 1, 2, 0, 1 and so on.
            if (currentIndex >= ads.size())
            	currentIndex = 0;
            // Slide animations are used only when there is more than one ad, so a single ad is
            // redrawn in place without moving.
            if (ads.size() > 1)
            {
	            imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.top_in));
	            imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.bottom_out));
            }
            else
            {
            	imageSwitcher.setInAnimation(null);
            	imageSwitcher.setOutAnimation(null);
            }
            imageSwitcher.setImageDrawable(nightMode ? ((AdItem)ads.get(currentIndex)).nightDrawable : 
        		((AdItem)ads.get(currentIndex)).dayDrawable);
    	}
        else
        {
        	imageSwitcher.setInAnimation(null);
        	imageSwitcher.setOutAnimation(null);
        	imageSwitcher.setImageResource(nightMode ? nightImageRes : dayImageRes);
        }
    }
    
    /**
     * With forShow false the popup reappears showing the same image as before.
     */
    public final void showAd(View ownerView, boolean forShow)
    {
        if (forShow) {
            showNextAd();
        }
        requestPending = false;
        popupWindow.showAtLocation(ownerView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    
    public final void addAd(AdItem item)
    {
    	ads.add(item);
    }
    
    /**
     * Does nothing when the mode is unchanged. Otherwise it recolors the close button and redraws
     * the ad at the current index in the new mode, without advancing currentIndex.
     */
    public final void setNightMode(boolean state)
    {
        if (nightMode != state)
        {
            nightMode = state;
            imageSwitcher.setInAnimation(null);
        	imageSwitcher.setOutAnimation(null);
        	closeButton.setBackgroundResource(nightMode ? R.drawable.ic_close_ad_night : R.drawable.ic_close_ad);
            
            if (ads != null && ads.size() > 0)
        	{
        		if (ads.size() > 1)
        		{
    	            imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.top_in));
    	            imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.bottom_out));
        		}
                else
                {
                	imageSwitcher.setInAnimation(null);
                	imageSwitcher.setOutAnimation(null);
                }
        		imageSwitcher.setImageDrawable(nightMode ? ((AdItem)ads.get(currentIndex)).nightDrawable : 
        			((AdItem)ads.get(currentIndex)).dayDrawable);
        	}
            else
            {
            	imageSwitcher.setInAnimation(null);
            	imageSwitcher.setOutAnimation(null);
            	imageSwitcher.setImageResource(nightMode ? nightImageRes : dayImageRes);
            }
        }
    }
    
    public final boolean isAdShowing()
    {
    	return popupWindow.isShowing();
    }
    
    /**
     * Dismissing also clears requestPending, so the next tap after the popup reopens can launch
     * the app again.
     */
    public final void hideAd()
    {
    	popupWindow.dismiss();
        requestPending = false;
    }
    
    /**
     * After clearing, the next showNextAd call starts at index 1 when two or more ads have been
     * added since, or at 0 when only one has.
     */
    public final void clearAds()
    {
    	ads.clear();
    	currentIndex = 0;
    }
}
