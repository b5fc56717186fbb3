/*
 * A popup window that holds the reader's menu: a reading-progress panel driven by a 0–1000 seek
 * bar, a panel for font size, theme, page mode and brightness, a bookmark display and chapter
 * navigation. The constructor inflates the layout and picks font-size limits from the screen
 * width. It restores the page mode, theme, night mode and brightness saved through
 * BookReaderActivity, creates a second small popup for the progress label, and binds one listener
 * object to each control. togglePanel switches between the two panels, and hideMenu and dismiss
 * close them. setPageMode and setReadTheme save the new value and move the check mark to the
 * matching child of their container.
 */
package com.quararex.cloudary.singlebook;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.singlebook.book_30278_6381843.R;
import com.quararex.cloudary.singlebook.widget.ImgTextView;
import com.quararex.cloudary.singlebook.widget.MySeekBar;
import com.quararex.cloudary.singlebook.widget.OnColorSelectedListener;

import unnamed.AppLogger;

public final class ReaderMenuView extends PopupWindow {
    /**
     * The brightness bar shows the stored strength minus this offset, so a saved strength of 130
     * puts the bar at 100.
     */
    private final int BRIGHTER = 30;
    /**
     * Popup size given by the caller; width also picks the font limits and the vertical offset of
     * the progress popup.
     */
    int width;
    int height;
    private RelativeLayout touchView;
    ImageView fontLarger;
    ImageView fontSmaller;
    BookReaderActivity activity;
    MySeekBar progressSeekBar;
    MySeekBar brightSeekBar;

    public RelativeLayout themeContainer;

    LinearLayout threeLayout;
    private Button prevChapterButton;
    private Button nextChapterButton;
    private ImageView brightLess;
    private ImageView brightMore;
    TextView progressText;
    public TextView nightText;
    ImageView progressBg;
    ImageView settingBg;
    public RelativeLayout progressSetting;
    private RelativeLayout fontSetting;
    private RelativeLayout themeSetting;
    public RelativeLayout addBookmark;
    public RelativeLayout progressSettingView;
    public ImageView nightChangeIcon;
    private ImageView chapterButton;
    public View menuButton;
    public View bookmarkView;
    RelativeLayout allViews;
    private TextView bookmarkText;
    private TextView bookmarkContent;
    public RelativeLayout pageModeContainer;
    private Button bookmarkButton;
    private LinearLayout sysBrightLayout;
    public ImageView systemBright;
    WindowManager windowManager;
    TextView firstLetterView;
    public PopupWindow progressPopup;
    public PopupWindow sharedPopup;
    /**
     * The constructor picks these font-size bounds from width; a font button shows its pressed
     * image when the saved size equals one of them exactly.
     */
    int minFontSize;
    int maxFontSize;
    /**
     * Starts at 1, but the four width branches cover every int and each sets it to 2, so after
     * construction it is always 2.
     */
    int zoomLevel;
    public int chapterIndex;
    Handler handler;
    OnColorSelectedListener brightnessListener;
    PageRefreshRunnable menuTouchListener;
    /**
     * Read once in the constructor from "read_isnight"; any nonzero value counts as night.
     * setNightMode saves the value but does not change this field.
     */
    boolean nightMode;
    View.OnTouchListener touchInterceptor;
    GestureDetector gestureDetector;

    /**
     * Creates a Handler with no arguments, so it must run on a thread that has a Looper, as the UI
     * thread does.
     */
    public ReaderMenuView(BookReaderActivity mActivity, int width, int height) {
        super(mActivity);
        this.minFontSize = 0;
        this.maxFontSize = 0;
        this.zoomLevel = 1;
        this.chapterIndex = 0;
        this.progressText = null;
        this.brightnessListener = new BrightnessValueListener(this);
        this.touchInterceptor = new ReaderTouchListener(this);
        this.handler = new Handler();
        this.menuTouchListener = new PageRefreshRunnable(this, (byte) 0);
        this.activity = mActivity;
        this.width = width;
        this.height = height;
        // The four ranges do not overlap. For example, a width of 720 takes only the last branch
        // and gives sizes 24 to 50, while 480 gives 18 to 42.
        if (width < 480) {
            this.minFontSize = 16;
            this.maxFontSize = 40;
            this.zoomLevel = 2;
        }
        if (width == 480) {
            this.minFontSize = 18;
            this.maxFontSize = 42;
            this.zoomLevel = 2;
        }
        if (width > 480 && width < 640) {
            this.minFontSize = 20;
            this.maxFontSize = 44;
            this.zoomLevel = 2;
        }
        if (width >= 640) {
            this.minFontSize = 24;
            this.maxFontSize = 50;
            this.zoomLevel = 2;
        }
        LayoutInflater menuInflater = LayoutInflater.from(this.activity);

        // Inflated with no parent, because the view becomes the popup's content through
        // setContentView.
        View popView = menuInflater.inflate(R.layout.menu_newlayout, null);
        this.allViews = (RelativeLayout) popView.findViewById(R.id.allviews);
        this.progressSetting = (RelativeLayout) popView.findViewById(R.id.setting_progress);
        this.fontSetting = (RelativeLayout) popView.findViewById(R.id.setting_font);
        this.themeSetting = (RelativeLayout) popView.findViewById(R.id.setting_theme);
        this.progressSettingView = (RelativeLayout) popView.findViewById(R.id.progresssettingview);
        this.threeLayout = (LinearLayout) popView.findViewById(R.id.threelayout);
        this.prevChapterButton = (Button) popView.findViewById(R.id.prechapter);
        this.nextChapterButton = (Button) popView.findViewById(R.id.nextchapter);
        this.nightChangeIcon = (ImageView) popView.findViewById(R.id.nightchange);
        this.nightText = (TextView) popView.findViewById(R.id.nighttext);
        this.pageModeContainer = (RelativeLayout) popView.findViewById(R.id.turnpage_container);
        // The saved mode is passed back in, so the old and new values match: nothing is saved
        // again and only the check mark is drawn.
        setPageMode(BookReaderActivity.getInt("pagemode", 0));
        this.themeContainer = (RelativeLayout) popView.findViewById(R.id.theme_container);
        ((ImgTextView) this.themeContainer.getChildAt(5)).setColors(ThemeManager.getThemeColors()[0], ThemeManager.getThemeColors()[1]);
        setReadTheme(BookReaderActivity.getInt("read_theme", 0));
        if (BookReaderActivity.getInt("read_isnight", 0) == 0) {
            this.nightMode = false;
        } else {
            this.nightMode = true;
        }
        // The icon and label show the mode a tap would switch to: in day mode they offer night,
        // and in night mode they offer normal mode.
        if (!this.nightMode) {
            this.nightChangeIcon.setBackgroundResource(R.drawable.menu_night_theme);
            this.nightText.setText(mActivity.getString(R.string.menu_night));
        } else {
            this.nightChangeIcon.setBackgroundResource(R.drawable.menu_day_theme);
            this.nightText.setText(mActivity.getString(R.string.read_setting_normal_mode));
        }
        this.addBookmark = (RelativeLayout) popView.findViewById(R.id.addbookmark);
        this.menuButton = popView.findViewById(R.id.menubutton);
        this.bookmarkView = popView.findViewById(R.id.bookmarkview);
        this.bookmarkText = (TextView) popView.findViewById(R.id.bookmarktext);
        this.bookmarkContent = (TextView) popView.findViewById(R.id.bookmarkcontent);
        this.fontSmaller = (ImageView) popView.findViewById(R.id.fontsmaller);
        this.fontLarger = (ImageView) popView.findViewById(R.id.fontlarger);
        // A size between the bounds leaves both buttons in their default image.
        int fontSize = BookReaderActivity.getFontSize();
        if (fontSize == this.minFontSize) {
            this.fontSmaller.setImageResource(R.drawable.ic_font_less_press);
        }
        if (fontSize == this.maxFontSize) {
            this.fontLarger.setImageResource(R.drawable.ic_font_more_press);
        }
        this.brightLess = (ImageView) popView.findViewById(R.id.brightless);
        this.brightMore = (ImageView) popView.findViewById(R.id.brightmore);
        this.brightSeekBar = (MySeekBar) popView.findViewById(R.id.brightseekbar);
        // With the 30 offset, bar positions 0 to 225 stand for strengths 30 to 255.
        this.brightSeekBar.setMax(225);
        this.brightSeekBar.setProgress(BookReaderActivity.getBrightnessStrength() - BRIGHTER);
        // Bambook models keep the brightness bar at 50 or above
        String model = Build.MODEL;
        if ((model.contains("Bambook") || model.contains("bambook")) && BookReaderActivity.getBrightnessStrength() - BRIGHTER < 50) {
            this.brightSeekBar.setProgress(50);
        }
        if (ThemeManager.isAutoBrightness()) {
            this.brightSeekBar.setColors(-10066330, -10066330, false);
            this.brightSeekBar.postInvalidate();
        }
        this.systemBright = (ImageView) popView.findViewById(R.id.img_system_bright);
        if (ThemeManager.isAutoBrightness()) {
            this.systemBright.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.ic_bright_press));
        } else {
            this.systemBright.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.ic_bright));
        }
        this.sysBrightLayout = (LinearLayout) popView.findViewById(R.id.sysbright_layout);
        this.touchView = (RelativeLayout) popView.findViewById(R.id.touchview);
        this.progressBg = (ImageView) popView.findViewById(R.id.progressbg);
        this.settingBg = (ImageView) popView.findViewById(R.id.settingbg);
        this.progressSeekBar = (MySeekBar) popView.findViewById(R.id.progress2);
        // The bar holds progress in tenths of a percent: setProgress multiplies by 10, and
        // togglePanel divides by 10 for the label.
        this.progressSeekBar.setMax(1000);
        this.bookmarkButton = (Button) popView.findViewById(R.id.bookmarkbutton);
        this.chapterButton = (ImageView) popView.findViewById(R.id.book_read_chapter_btn);
        // The chapter button opens the chapter list through AddBookmarkClickListener.
        this.chapterButton.setOnClickListener(new AddBookmarkClickListener(this));
        setContentView(popView);
        // Separate popup for the progress label, sized 180 by 35 dp and scaled by screenDensity; a
        // density of 2.0 gives 360 by 70 pixels.
        if (this.progressPopup == null) {
            View progressPopView = activity.getLayoutInflater().inflate(R.layout.custom_popupwindow, null);
            this.progressPopup = new PopupWindow(progressPopView, (int) (180.0f * SingleBookApplication.screenDensity), (int) (35.0f * SingleBookApplication.screenDensity));
            this.progressText = (TextView) this.progressPopup.getContentView().findViewById(R.id.readprogress);
            // In night mode the dark title background is drawn at alpha 125 out of 255, about half
            // opaque.
            if (this.nightMode) {
                this.progressText.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.menu_progress_title));
                this.progressText.getBackground().setAlpha(125);
            } else {
                this.progressText.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.menu_progress_day_title));
            }
        }
        if (this.progressPopup.isShowing()) {
            this.progressPopup.dismiss();
        }
        this.windowManager = (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE);
        // Inflated with no parent and never added here; togglePanel and dismiss remove it from the
        // WindowManager.
        this.firstLetterView = (TextView) this.activity.getLayoutInflater().inflate(R.layout.textview_localbook_first_letter, null);
        bindListeners();
        setTouchInterceptor(touchInterceptor);
        // Not focusable, so key input stays with the activity; touches pass through
        // touchInterceptor first.
        setFocusable(false);
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.custom_drop_icon));
        // A background is set but made fully transparent with alpha 0, so the popup shows only its
        // content views.
        getBackground().setAlpha(0);
        setAnimationStyle(R.style.popwindow_anim_style);
        // Flings on the menu reach PageFlingListener through this detector; the detector has to be
        // fed by whichever code receives the touch events.
        this.gestureDetector = new GestureDetector(new PageFlingListener(this, (byte) 0));
    }

    public static int getReadTheme() {
        return BookReaderActivity.getInt("read_theme", 0);
    }

    // Shows or hides the progress panel (1) or the font and theme panel (2)
    static void togglePanel(ReaderMenuView menuView, int panel) {
        // Each case closes its panel if it is visible. Otherwise it hides the other panel and
        // shows its own, so at most one of the two is visible afterwards. Any value other than 1
        // or 2 does nothing.
        switch (panel) {
            case 1:
                // isShown is true only when the view and all its ancestors are visible, so a
                // hidden parent makes this branch reopen the panel.
                if (menuView.progressSettingView.isShown()) {
                    menuView.progressSettingView.setVisibility(View.GONE);
                    menuView.allViews.setVisibility(View.GONE);
                    menuView.progressBg.setVisibility(View.INVISIBLE);
                    if (menuView.progressPopup.isShowing()) {
                        menuView.progressPopup.dismiss();
                    }
                    break;
                }
                menuView.threeLayout.setVisibility(View.GONE);
                // Removal throws when the first-letter view is not attached; the exception is only
                // logged and the panel still opens.
                try {
                    menuView.windowManager.removeView(menuView.firstLetterView);
                } catch (Exception e) {
                    AppLogger.getInstance().log("BookReaderMenuView", "view not attached");
                }
                menuView.settingBg.setVisibility(View.INVISIBLE);
                menuView.progressSettingView.setVisibility(View.VISIBLE);
                menuView.allViews.setVisibility(View.VISIBLE);
                menuView.progressBg.setVisibility(View.VISIBLE);
                // Gravity 1 is Gravity.CENTER_HORIZONTAL. Screens narrower than 320 use a fixed y
                // of -10 pixels, and wider ones use 40 dp, which is 80 pixels at density 2.0.
                if (menuView.width < 320) {
                    menuView.progressPopup.showAtLocation(menuView.activity.viewGroup, 1, 0, -10);
                } else {
                    menuView.progressPopup.showAtLocation(menuView.activity.viewGroup, 1, 0, (int) (40.0f * SingleBookApplication.screenDensity));
                }
                // Converts tenths of a percent to a percent: a bar value of 453 gives 45.3 between
                // the left and right label strings.
                menuView.progressText.setText(menuView.activity.getString(R.string.menu_read_progress_left)
                        + menuView.progressSeekBar.getProgress() / 10.0f
                        + menuView.activity.getString(R.string.menu_read_progress_right));
                break;
            case 2:
                if (menuView.threeLayout.isShown()) {
                    menuView.threeLayout.setVisibility(View.GONE);
                    menuView.allViews.setVisibility(View.GONE);
                    menuView.settingBg.setVisibility(View.INVISIBLE);
                    if (menuView.progressPopup.isShowing()) {
                        menuView.progressPopup.dismiss();
                    }
                    menuView.windowManager.removeView(menuView.firstLetterView);
                    break;
                }
                // Opening the settings panel closes the progress panel and its label popup first.
                menuView.progressSettingView.setVisibility(View.GONE);
                menuView.progressBg.setVisibility(View.INVISIBLE);
                menuView.threeLayout.setVisibility(View.VISIBLE);
                menuView.allViews.setVisibility(View.VISIBLE);
                menuView.settingBg.setVisibility(View.VISIBLE);
                if (menuView.progressPopup.isShowing()) {
                    menuView.progressPopup.dismiss();
                }
                // PopupPositionTask is posted to the handler instead of running inline, so it runs
                // after the current message has finished.
                menuView.handler.post(new PopupPositionTask(menuView));
                break;
            default:
                break;
        }
    }

    /**
     * Gives each page-mode and theme child a click listener that carries that child's index. The
     * remaining listeners are each tied to one control.
     */
    private void bindListeners() {
        int i;
        int index = 0;
        int count = this.pageModeContainer.getChildCount();
        // The index is the child position, not the mode value. setPageMode puts mode 2 on child 3
        // and mode 888 on child 2.
        for (i = 0; i < count; i++) {
            this.pageModeContainer.getChildAt(i).setOnClickListener(new PageModeClickListener(this, i));
        }
        count = this.themeContainer.getChildCount();
        while (index < count) {
            this.themeContainer.getChildAt(index).setOnClickListener(new ThemeClickListener(this, index));
            // Only child 5, the custom theme entry, also gets a long-click listener.
            if (index == 5) {
                this.themeContainer.getChildAt(index).setOnLongClickListener(new PopupLongClickListener(this));
            }
            index++;
        }
        this.addBookmark.setOnClickListener(new ToggleViewClickListener(this));
        this.bookmarkButton.setOnClickListener(new HideMenuClickListener(this));
        this.progressSetting.setOnClickListener(new ReaderMenuClickListener(this));
        this.fontSetting.setOnClickListener(new ToggleTopBarClickListener(this));
        this.prevChapterButton.setOnClickListener(new PrevChapterClickListener(this));
        this.nextChapterButton.setOnClickListener(new NextChapterClickListener(this));
        this.themeSetting.setOnClickListener(new NightModeToggleClick(this));
        this.fontSmaller.setOnClickListener(new FontSizeDownClick(this));
        this.fontLarger.setOnClickListener(new FontSizeUpClick(this));
        this.sysBrightLayout.setOnClickListener(new BrightnessAutoToggleClick(this));
        this.brightLess.setOnClickListener(new BrightnessDownClick(this));
        this.brightSeekBar.setOnValueChangeListener(new BrightnessSeekListener(this));
        this.brightMore.setOnClickListener(new BrightnessUpClick(this));
        this.touchView.setOnClickListener(new PopupDismissClick(this));
        this.progressSeekBar.setOnValueChangeListener(new ReaderSeekBarListener(this));
    }

    /**
     * Only hides the view; it stays attached to the WindowManager until togglePanel or dismiss
     * removes it.
     */
    static void hideFirstLetterView(ReaderMenuView menuView) {
        menuView.firstLetterView.setVisibility(View.INVISIBLE);
    }

    /**
     * Expects a percentage and stores it in tenths, truncating: 45.37 becomes 453, and 100 becomes
     * the bar's maximum of 1000.
     */
    public final synchronized void setProgress(float progress) {
        this.progressSeekBar.setProgress((int) (10.0f * progress));
    }

    /**
     * Only saves the size under "font_size"; the pressed images on the font buttons are not
     * updated here.
     */
    public final synchronized void setFontSize(int fontSize) {
        BookReaderActivity.saveInt("font_size", fontSize);
    }

    public final synchronized void setBookmark(String chapter, String content) {
        this.bookmarkText.setText(chapter);
        this.bookmarkContent.setText(content);
    }

    /**
     * Hides only the shared container, the two backgrounds and the label popup. The menu popup
     * stays showing, and the two inner panels keep their own visibility for the next togglePanel
     * call.
     */
    public final void hideMenu() {
        this.progressBg.setVisibility(View.INVISIBLE);
        this.settingBg.setVisibility(View.INVISIBLE);
        this.allViews.setVisibility(View.GONE);
        if (this.progressPopup.isShowing()) {
            this.progressPopup.dismiss();
        }
    }

    /**
     * Clears the mark on the child for the saved mode, saves the new mode, then marks the new
     * mode's child. Example: saved 0, new 888 clears child 0, saves 888 and marks child 2. An
     * unknown saved value clears nothing, and an unknown new value is saved but marks nothing.
     */
    public final synchronized void setPageMode(int pagemode) {
        int oldpagemode = BookReaderActivity.getInt("pagemode", 0);
        if (oldpagemode != pagemode) {
            switch (oldpagemode) {
                case 0:
                    ((ImgTextView) this.pageModeContainer.getChildAt(0)).setMarkResource(-1);
                    break;
                case 1:
                    ((ImgTextView) this.pageModeContainer.getChildAt(1)).setMarkResource(-1);
                    break;
                case 2:
                    ((ImgTextView) this.pageModeContainer.getChildAt(3)).setMarkResource(-1);
                    break;
                case 888:
                    ((ImgTextView) this.pageModeContainer.getChildAt(2)).setMarkResource(-1);
                    break;
            }
            BookReaderActivity.saveInt("pagemode", pagemode);
        }
        switch (pagemode) {
            case 0:
                ((ImgTextView) this.pageModeContainer.getChildAt(0)).setMarkResource(R.drawable.theme_chose);
                return;
            case 1:
                ((ImgTextView) this.pageModeContainer.getChildAt(1)).setMarkResource(R.drawable.theme_chose);
                return;
            case 2:
                ((ImgTextView) this.pageModeContainer.getChildAt(3)).setMarkResource(R.drawable.theme_chose);
                return;
            case 888:
                ((ImgTextView) this.pageModeContainer.getChildAt(2)).setMarkResource(R.drawable.theme_chose);
                return;
            default:
                return;
        }
    }

    /**
     * Works like setPageMode. Themes 0 to 4 map to ImageView children 0 to 4, and the custom theme
     * 999 maps to child 5, which is marked through ImgTextView. Switching from 3 to 999 clears
     * child 3, saves 999 and marks child 5.
     */
    public final synchronized void setReadTheme(int themeid) {
        int oldid = BookReaderActivity.getInt("read_theme", 0);
        if (oldid != themeid) {
            switch (oldid) {
                case 0:
                    ((ImageView) this.themeContainer.getChildAt(0)).setImageResource(-1);
                    break;
                case 1:
                    ((ImageView) this.themeContainer.getChildAt(1)).setImageResource(-1);
                    break;
                case 2:
                    ((ImageView) this.themeContainer.getChildAt(2)).setImageResource(-1);
                    break;
                case 3:
                    ((ImageView) this.themeContainer.getChildAt(3)).setImageResource(-1);
                    break;
                case 4:
                    ((ImageView) this.themeContainer.getChildAt(4)).setImageResource(-1);
                    break;
                case 999:
                    ((ImgTextView) this.themeContainer.getChildAt(5)).setMarkResource(-1);
                    break;
            }
            BookReaderActivity.saveInt("read_theme", themeid);
        }
        switch (themeid) {
            case 0:
                ((ImageView) this.themeContainer.getChildAt(0)).setImageResource(R.drawable.theme_chose);
                return;
            case 1:
                ((ImageView) this.themeContainer.getChildAt(1)).setImageResource(R.drawable.theme_chose);
                return;
            case 2:
                ((ImageView) this.themeContainer.getChildAt(2)).setImageResource(R.drawable.theme_chose);
                return;
            case 3:
                ((ImageView) this.themeContainer.getChildAt(3)).setImageResource(R.drawable.theme_chose);
                return;
            case 4:
                ((ImageView) this.themeContainer.getChildAt(4)).setImageResource(R.drawable.theme_chose);
                return;
            case 999:
                ((ImgTextView) this.themeContainer.getChildAt(5)).setMarkResource(R.drawable.theme_chose);
                return;
            default:
                return;
        }
    }

    /**
     * Only saves the flag; the nightMode field, the icon and the label keep their current values.
     */
    public final synchronized void setNightMode(int mode) {
        BookReaderActivity.saveInt("read_isnight", mode);
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        try {
            this.windowManager.removeView(this.firstLetterView);
        } catch (Exception e) {
            AppLogger.getInstance().log("BookReaderMenuView", "view not attached");
        }
    }

    /**
     * Stores the index for other code to read; nothing in this class uses it.
     */
    public final synchronized void setChapterIndex(int chapter) {
        this.chapterIndex = chapter;
    }
}
