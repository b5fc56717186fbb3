/*
 * Popup holding a ColorPickerView, tabs that choose between background and text color, and confirm
 * and cancel buttons. Picks go to the supplied listener, and the activity's pendingBackgroundColor
 * and pendingTextColor fields carry the colors to save, with -111 meaning none. Confirm only
 * dismisses the popup. Cancel first resets the pending fields, so the dismiss that follows saves
 * nothing.
 */
package com.quararex.cloudary.singlebook.widget;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.singlebook.BookReaderActivity;
import com.quararex.cloudary.singlebook.ThemeManager;
import com.quararex.cloudary.singlebook.book_30278_6381843.R;

public final class ColorPopupWindow extends PopupWindow
{
	ColorPickerView		colorPicker;

	private TextView	sureButton;		// 确定
	private TextView	cancelButton;	// 取消

	TextView			backColorButton;
	TextView			textColorButton;
	BookReaderActivity	activity;

	public ColorPopupWindow(BookReaderActivity ctx, int width, int height, OnColorSelectedListener listener)
	{
		super(ctx);
		activity = ctx;
		View menuView = LayoutInflater.from(ctx).inflate(R.layout.custom_color_pop, null);
		RelativeLayout bgView = (RelativeLayout) menuView.findViewById(R.id.mColorView);
		colorPicker = new ColorPickerView(ctx);
		colorPicker.setOnColorSelectedListener(listener);
		bgView.addView(colorPicker);

		this.setContentView(menuView);
		this.setWidth(width);
		this.setHeight(height);
		// A background drawable is set together with setOutsideTouchable so that a touch outside
		// the popup can dismiss it.
		this.setBackgroundDrawable(new BitmapDrawable());

		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.colorpopwindow_anim_style);

		backColorButton = (TextView) menuView.findViewById(R.id.mBackColorBtn);
		textColorButton = (TextView) menuView.findViewById(R.id.mTextColorBtn);
		sureButton = (TextView) menuView.findViewById(R.id.mSureBtn);
		cancelButton = (TextView) menuView.findViewById(R.id.mCancleBtn);

		// The popup opens with the text-color tab highlighted, the same state
		// BackColorClickListener produces.
		Drawable highlight = ctx.getResources().getDrawable(R.drawable.theme_custom_title_bg);
		textColorButton.setBackgroundDrawable(highlight);

		backColorButton.setOnClickListener(new BackColorClickListener(this));
		textColorButton.setOnClickListener(new TextColorClickListener(this));
		sureButton.setOnClickListener(new SureClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}

	/**
	 * Runs on every dismissal, including a touch outside the popup, so any pending colors are
	 * saved even without pressing confirm.
	 */
	@Override
	public void dismiss()
	{
		super.dismiss();

		// The picker is released after the window has gone.
		colorPicker.release();
		// -111 表示没有待保存的颜色
		if (activity.pendingBackgroundColor != -111)
			ThemeManager.saveBackgroundColor(activity.pendingBackgroundColor);

		if (activity.pendingTextColor != -111)
			ThemeManager.saveTextColor(activity.pendingTextColor);

		((ImgTextView) activity.menuWindow.themeContainer.getChildAt(5)).setColors(ThemeManager.getThemeColors()[0],
				ThemeManager.getThemeColors()[1]);
		// Both fields return to the -111 marker so a later dismissal does not save the same colors
		// again.
		activity.pendingBackgroundColor = -111;
		activity.pendingTextColor = -111;
	}
}
