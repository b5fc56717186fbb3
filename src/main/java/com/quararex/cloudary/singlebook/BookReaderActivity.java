/*
 * Full-screen reader for the single bundled book. onCreate sets up preferences, reporting tasks
 * and an app-update check, then opens the book directly or through ReaderInitTask on first start.
 * openBook loads the book record, registers the battery receiver, creates the shared static
 * handler, applies brightness, and wires the page state (BookPageFactory, created lazily wherever
 * readState is found null), the PageRenderer, the BookReaderViewGroup and the ReaderMenuView.
 * Volume keys and turnChapter move pages through readState, then redraw the view group and push
 * the progress to the menu. onResume and onPause swap the system screen-off timeout and brightness
 * mode between the reader's choice and the values read at open.
 */
package com.quararex.cloudary.singlebook;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.quararex.cloudary.singlebook.book_30278_6381843.R;
import com.quararex.cloudary.singlebook.widget.BookReaderDialog;

import java.io.IOException;
import java.util.Calendar;
import java.util.TimerTask;

import unnamed.AppLogger;
import unnamed.Category;
import unnamed.DatabaseManager;
import unnamed.DeviceUtil;
import unnamed.TaskController;
import unnamed.TaskListener;
import unnamed.ToastUtil;

public class BookReaderActivity extends BaseActivity implements
                TaskListener
{
  /**
   * openBook resets both this and offset to 0, and startChapterLoad is given this index and
   * offset.
   */
  private int pageIndex;
  private long offset;
  /**
   * Starts true and is set again in onPause; onResume and the back key read it to decide on the
   * hint or the bottom bar.
   */
  public boolean wasPaused;
  public boolean isFirstPage;
  public boolean firstStart;
  /**
   * The first back press with nothing open sets this and shows a toast; the next one reaches
   * super.onKeyDown. Volume keys and onResume clear it.
   */
  public boolean quitPrompted;
  public long resumeTime;
  public String apkName;
  public boolean isCharging;
  /**
   * System screen-off timeout read in openBook and written back in onPause, after onResume has
   * replaced it.
   */
  private int savedScreenTimeout;
  private SharedPreferences appPrefs;
  private TimerTask timerTask;

  public static boolean screenKeepAwake = false;
  /**
   * Created in openBook and null before it; static, so pending messages are cleared in onDestroy.
   */
  public static Handler handler = null;
  /**
   * RGB_565 stores 16 bits per pixel with no alpha channel.
   */
  public static final Bitmap.Config pixelFormat = Bitmap.Config.RGB_565;
  public static Context appContext = null;
  public static boolean isActive = true;
  public static boolean pendingRefresh = false;
  public static boolean isForeground = true;
  public BookReaderViewGroup viewGroup;
  public PageRenderer pageProvider;
  public boolean isLoading;
  public boolean readerReady;
  public boolean isLocked;
  BookPageFactory readState;
  public String bookId;
  public String bookPath;
  public String bookTitle;
  public com.quararex.cloudary.singlebook.widget.HelperPopup popupDialog;
  public int bookType;
  public BroadcastReceiver batteryReceiver;
  /**
   * turnChapter stores the page progress percent here.
   */
  public float brightnessLevel;
  public int pendingBackgroundColor;
  public int pendingTextColor;
  public boolean isAutoBrightness;
  /**
   * Default 153 is 60% of 255, matching the 0.6 window brightness used as fallback in openBook.
   */
  public int brightness;
  public int fileType ;
  public boolean flagZ;
  public boolean isPausedOnce;
  public boolean flagB;
  public SharedPreferences prefs;
  public com.quararex.cloudary.singlebook.widget.AdPopup bottomBar;
  public ReaderMenuView menuWindow;
  public boolean flagK;
  // Open and dialog state that the page engine and its tasks read and set.
  public boolean dialogShowing, opening, fileOpened, restored, reloading, touchFlag;
  public boolean openFirstChapter = true;
  public boolean cloudaryInstalled;
  public boolean coverArrowEnabled, coverArrowVisible;
  public static boolean showCover;
  public static boolean widgetShown;
  public int pageNumber;
  public String pageContent;
  {
    viewGroup = null;
    pageProvider = null;
    isLoading = false;
    readerReady = true;
    isLocked = false;
    
    isAutoBrightness = false;
    brightness = 153;
    popupDialog = null;
    brightnessLevel = 0.0F;
    pendingBackgroundColor = -111;
    pendingTextColor = -111;
    flagZ = false;
    isPausedOnce = false;
    flagB = false;
    bottomBar = null;
    wasPaused = true;
    isFirstPage = true;
    quitPrompted = false;
    resumeTime = 0L;
    isCharging = false;
    flagK = false;
    // Created with the instance but registered only partway through openBook, which can return
    // before that point.
    batteryReceiver = new BatteryReceiver(this);
  }

  
  
  
  public BookReaderActivity() {
  }
  
  /**
   * Reads the system brightness (0 to 255); a missing setting counts as full brightness, 255.
   */
  private static int getScreenBrightness(ContentResolver resolver)
  {
    int nowBrightnessValue = 0;
    
    try 
    {
        nowBrightnessValue = android.provider.Settings.System.getInt(resolver,
                android.provider.Settings.System.SCREEN_BRIGHTNESS);
    } 
    catch (Settings.SettingNotFoundException e) 
    {
        nowBrightnessValue = 255;
    }
    
    return nowBrightnessValue;
}
  public static void setWindowBrightness(Activity activity, float brightness) 
  {  
    android.view.WindowManager.LayoutParams lp = activity.getWindow().getAttributes();  
    // Window brightness runs from 0 to 1, so a level of 153 becomes 0.6.
    lp.screenBrightness = brightness / 255.0f;  
    activity.getWindow().setAttributes(lp);  
}

  // Moves to the previous (-1001) or next (-1000) chapter and refreshes the page
  static void turnChapter(BookReaderActivity activity, int i)
  {
    switch (i)
    {
      case -1001:
        try
        {
          // Already in the first chapter: only a toast is shown and the current progress recorded.
          if (activity.readState.chapterIndex == 0)
          {
            ToastUtil.showToast(activity, "已经是第一章");
            activity.brightnessLevel = activity.pageProvider.getProgressPercent();
          }
          else
          {
            activity.readState.pageStart = 0;
            activity.readState.requestSkipFirstPage();
            // Stepping back from chapter 1 replaces the index with -999 and the next chapter id
            // with -1 before prevPage.
            if (activity.readState.chapterIndex == 1)
            {
              activity.readState.chapterIndex = -999;
              activity.readState.nextChapterId = -1;
            }
            // When prevPage fails, the progress is recorded and the recommend screen is opened
            // with 1.
            if (!activity.readState.prevPage())
            {
              activity.brightnessLevel = activity.pageProvider.getProgressPercent();
              ThemeManager.startRecommendActivity(activity, 1);
            }
            else
            {
              activity.readState.isSaved = true;
            }
          }
          // Both branches end the same way: mark the state saved, redraw in the current page mode
          // and send the new progress to the menu.
          activity.readState.isSaved = true;
          activity.viewGroup.redrawPage(activity.viewGroup.pageMode);
          float progress = activity.pageProvider.getProgressPercent();
          activity.menuWindow.setProgress(progress);
        }
        catch (IOException ioexception)
        {
          ioexception.printStackTrace();
        }
        break;
      case -1000:
        try
        {
          // readPos is moved to chapterLength before nextPage, so the turn starts from that
          // position rather than the current page.
          activity.readState.readPos = activity.readState.chapterLength;
          if (activity.readState.chapterIndex == 0)
          {
            activity.readState.chapterIndex = -999;
            activity.readState.nextChapterId = -1;
          }
          if (!activity.readState.nextPage())
          {
            // With 10 chapters the last index is 9, so index 9 gives 9 <= 9 and opens the
            // recommend screen with 0; an undownloaded following chapter opens it with 1 instead.
            if (activity.readState.chapters.size() - 1 <= activity.readState.chapterIndex)
            {
              ThemeManager.startRecommendActivity(activity, 0);
            }
            else if (!activity.readState.chapters.get(activity.readState.chapterIndex + 1).isDownloaded)
            {
              ThemeManager.startRecommendActivity(activity, 1);
            }
            activity.brightnessLevel = activity.pageProvider.getProgressPercent();
          }
          activity.readState.isSaved = true;
          activity.viewGroup.redrawPage(activity.viewGroup.pageMode);
          float progress = activity.pageProvider.getProgressPercent();
          activity.menuWindow.setProgress(progress);
        }
        catch (IOException ioexception)
        {
          ioexception.printStackTrace();
        }
        break;
      default:
        break;
    }
  }

  /**
   * commit writes synchronously and blocks until the preference file is saved.
   */
  public static void saveInt(String key,int value)
  {
	  final SharedPreferences.Editor editor = SingleBookApplication.getPrefs().edit();
	  editor.putInt(key, value);
	  editor.commit(); 
  }
  public static int getInt(String key, int defValue)
  {
	  return SingleBookApplication.getPrefs().getInt(key, defValue);
  }
  /**
   * Stores the level read back by getBrightnessStrength and by openBook, both defaulting to 153.
   */
  public static void saveBrightnessStrength(int light)
  {
	final SharedPreferences.Editor editor = SingleBookApplication.getPrefs().edit();
	editor.putInt("Bright_strength", light);
	editor.commit();
  }
  /**
   * Switches the system to automatic brightness; any exception from the write is caught and
   * reported as false.
   */
  private static boolean enableAutoBrightness(ContentResolver resolver)
  {
	boolean saved = false;
	try
	{
		saved = Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
	return saved;
  }
//判断是否开启了自动亮度调节
  private static boolean isAutoBrightnessOn(ContentResolver resolver)
  {
    // Starts true but becomes false when the mode is not automatic or the setting is missing.
    boolean automatic = true;
	try
	{

		if (Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE) != Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
			automatic = false;
	}
	catch (Settings.SettingNotFoundException e)
	{
		e.printStackTrace();
		automatic = false;
	}
	
	return automatic;
  }
  
  public static int getBrightnessStrength()
  {
	  return SingleBookApplication.getPrefs().getInt("Bright_strength", 153);
  }
  /**
   * The default font size depends on screen width: under 480 gives 20, exactly 480 gives 28 and
   * wider gives 32, so the 0 is always replaced; a stored "font_size" wins in each case.
   */
  public static int getFontSize()
  {
	  int i;
	  if (SingleBookApplication.screenWidth < 480)
		  i = SingleBookApplication.getPrefs().getInt("font_size", 20);
	  else
		  i = 0;
	  if (SingleBookApplication.screenWidth == 480)
		  i = SingleBookApplication.getPrefs().getInt("font_size", 28);
	  if (SingleBookApplication.screenWidth > 480)
		  i = SingleBookApplication.getPrefs().getInt("font_size", 32);
	  return i;
  }
 
  final void openBook()
  {
	  
	    Category cat = DatabaseManager.getInstance().getCategory("30278_6381843");
	    // Fails early, before the receiver and handler exist, when the book record or storage is
	    // unavailable.
	    if (cat == null)
	    {
	      ToastUtil.showToastWithDuration("读取书籍信息失败，请检测SD卡是否异常。", Toast.LENGTH_LONG);
	      finish();
	      return;
	    }
	    bookId = "30278_6381843";
	    pageIndex = 0;
	    offset = 0L;
	    bookPath = cat.name;
	    bookTitle = cat.author;
	    bookType = cat.bookStatus;
	    AppLogger.getInstance().info("BookReaderReadActivity", "onCreate() mFileType = " + fileType);
	    if (!SingleBookApplication.isStorageReady())
	    {
	      ToastUtil.showToastWithDuration(getString(R.string.toast_no_sdcard), Toast.LENGTH_LONG);
	      finish();
	      return;
	    }
	    // Registered here and unregistered in onDestroy inside a try, since this point may never
	    // be reached.
	    registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	    appPrefs = SingleBookApplication.getPrefs();
	    ReaderMessageHandler messagehandler = new ReaderMessageHandler(this);
	    // Messages sent to this handler are processed by ReaderMessageHandler.
	    handler = new Handler(messagehandler);
	    try
	    {
	      savedScreenTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
	    }
	    catch (Settings.SettingNotFoundException settingnotfoundexception)
	    {
	      settingnotfoundexception.printStackTrace();
	    }
   	    isAutoBrightness = isAutoBrightnessOn(getContentResolver());
   	    brightness = getScreenBrightness(getContentResolver());
   	    // Reader set to follow the system: automatic mode is reapplied, otherwise the window takes
   	    // the current system brightness over 255.
   	    if (ThemeManager.isAutoBrightness())
   	    {
   	      if (isAutoBrightness)
   	      {
   	        enableAutoBrightness(getContentResolver());
   	      }
   	      else
   	      {
   	        android.view.WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
   	        layoutParams.screenBrightness = brightness / 255F;
   	        getWindow().setAttributes(layoutParams);
   	      }
   	    }
   	    else
   	    {
   	      getContentResolver();
   	      // Reader uses its own level: the system is put in manual mode and the stored
   	      // Bright_strength applied; a negative stored value falls back to 0.6 and resets the
   	      // store to 153.
   	      disableAutoBrightness();
   	      int light = SingleBookApplication.getPrefs().getInt("Bright_strength", 153);
   	      if (SingleBookApplication.getPrefs().getInt("Bright_strength", 153) >= 0)
   	      {
   	        android.view.WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
   	        layoutparams.screenBrightness = light / 255F;
   	        getWindow().setAttributes(layoutparams);
   	      }
   	      else
   	      {
   	        android.view.WindowManager.LayoutParams layoutparams2 = getWindow().getAttributes();
   	        layoutparams2.screenBrightness = 0.6F;
   	        getWindow().setAttributes(layoutparams2);
   	        final SharedPreferences.Editor editor = SingleBookApplication.getPrefs().edit();
   	        editor.putInt("Bright_strength", 153);
   	        editor.commit();
   	      }
   	    }
   	    int w = SingleBookApplication.screenWidth;
   	    int h = SingleBookApplication.screenHeight;
   	    bottomBar = new com.quararex.cloudary.singlebook.widget.AdPopup(this);
   	    // An existing renderer is kept and resized with the current font size; otherwise one is
   	    // built over readState, created here if needed.
   	    if (pageProvider == null)
   	    {
   	      if (readState == null)
   	        readState = new BookPageFactory(this);
   	      BookPageFactory factory = readState;
   	      pageProvider = new PageRenderer(this, w, h, factory);
   	    }
   	    else
   	    {
   	      pageProvider.setViewSize(w, h);
   	      pageProvider.setTextSize(getFontSize());
   	    }
   	    // The view group is rebuilt on every call and becomes the content view.
   	    viewGroup = new BookReaderViewGroup(this, w, h, pageProvider);
   	    if (menuWindow == null)
   	    {
   	      String bookid = bookId;
   	      menuWindow = new ReaderMenuView(this, w, h);
   	    }
   	    else
   	    {
   	      menuWindow.setWidth(w);
   	      menuWindow.setHeight(h);
   	    }
   	    android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
   	        android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
   	    setContentView(viewGroup, layoutParams);
   	    // On first start the chapter load begins at once; otherwise a loading dialog is shown and
   	    // ReaderRefreshTask runs after 2000 ms, still posted if the dialog throws.
   	    if (firstStart)
   	    {
   	        if (readState == null)
   	            readState = new BookPageFactory(this);
   	        BookPageFactory factory1 = readState;
   	        long offs = offset;
   	        int index = pageIndex;
   	        factory1.startChapterLoad(index, offs);
   	    }
   	    else
   	    {
   	        try 
   	        {
   	            showProgress(R.string.common_loading);
   	        } 
   	        catch (Exception exception) 
   	        {
   	        }
   	      handler.postDelayed(new ReaderRefreshTask(this), 2000L);
   	    }
  }
  
  
  /**
   * flag picks the popup animation style or none. Any tip popup is closed first; then the menu is
   * dismissed if showing, or shown at the top-left after messages 1013 and 1016 are sent.
   */
  public final void toggleMenu(boolean flag)
  {
	    if (popupDialog != null)
	    {
	      popupDialog.hideTip();
	      popupDialog = null;
	    }
	    if (flag)
	    {
	      menuWindow.setAnimationStyle(R.style.popwindow_anim_style);
	      menuWindow.update();
	    }
	    else
	    {
	      menuWindow.setAnimationStyle(0);
	      menuWindow.update();
	    }
	    if (menuWindow.isShowing())
	    {
	      if (menuWindow.bookmarkView.isShown())
	        menuWindow.bookmarkView.setVisibility(View.GONE);
	      menuWindow.hideMenu();
	      menuWindow.dismiss();
	    }
	    else
	    {
	      handler.sendEmptyMessage(1013);
	      handler.sendEmptyMessage(1016);
	      menuWindow.showAtLocation(viewGroup, 0, 0, 0);
	      // Field 11 is Calendar.HOUR_OF_DAY: opening the menu at 22:30 with read_isnight at 0 and
	      // no reminder yet posts WidgetInitTask after 100 ms and records the reminder once.
	      if (!ThemeManager.isNightThemeRemind() && SingleBookApplication.getPrefs().getInt("read_isnight", 0) == 0 && Calendar.getInstance().get(11) >= 22)
	      {
	          handler.postDelayed(new WidgetInitTask(this), 100L);
	          ThemeManager.setNightThemeRemind();
	          return;
	      }
	    }
  }
  
  public final void loadSavedPosition()
  {
	    if (readState == null)
	      readState = new BookPageFactory(this);
	    readState.startChapterLoad(pageIndex, offset);
  }
  
  /**
   * true posts ReaderRedrawTask after 100 ms; false shows the bottom bar over the view group at
   * once.
   */
  public final void scheduleHint(boolean flag)
  {
	    if (flag)
	    {
	      handler.postDelayed(new ReaderRedrawTask(this), 100L);
	      return;
	    } else
	    {
	      bottomBar.showAd(viewGroup, true);
	      return;
	    }
  }
  
  public final BookPageFactory getReadState()
  {
	    if (readState == null)
	      readState = new BookPageFactory(this);
	    return readState;
  }
  
  /**
   * Download result callback: 0 stores the apk name and installs it, -4 starts the download from
   * cloudaryAppUrl again, any other code shows a network error toast. The installing flag set in
   * onTaskStart is cleared and the page redrawn in every case.
   */
  @Override
  public final void onProgress(int i)
  {
	    SingleBookApplication.apkInstalling = false;
	    if (i == 0)
	    {
	      prefs.edit().putString("apkname", apkName).commit();
	      SingleBookApplication.installApk(apkName, this);
	    }
	    else
	    if (i == -4)
	    {
	        SingleBookApplication.downloadApk(SingleBookApplication.cloudaryAppUrl, this, this, apkName);
	    }
	    else
	    {
	    	// Duration 1 is Toast.LENGTH_LONG.
	    	Toast.makeText(this, getString(R.string.text_recommand_network_error), 1).show();
	    }
	    viewGroup.redrawPage(viewGroup.pageMode);
  }
  
  @Override
  public boolean dispatchKeyEvent(KeyEvent keyevent)
  {
    boolean isVolumeUpDown = true;
    if (keyevent.getAction() == KeyEvent.ACTION_DOWN)
    {
    	float progress;
      switch (keyevent.getKeyCode())
      {
        // Key code 24 is volume up (previous page) and 25 volume down (next page); with the menu
        // or a tip popup open the method returns false.
        case 24:
        {
          quitPrompted = false;
          if (menuWindow.isShowing() || popupDialog != null && popupDialog.isShown())
            return false;
          try
          {
            readState.prevPage();
          } 
          catch (IOException ioexception)
          { 
              ioexception.printStackTrace(); 
          }
          // Redraw and progress update run even when prevPage throws, since the exception is only
          // printed.
          viewGroup.redrawPage(viewGroup.pageMode);
          progress = pageProvider.getProgressPercent();
          menuWindow.setProgress(progress);
          return isVolumeUpDown;
        }
        case 25:
        {
          quitPrompted = false;
          if (menuWindow.isShowing() || popupDialog != null && popupDialog.isShown())
            return false;
          try
          {
            readState.nextPage();
          } 
          catch (IOException ioexception)
          { 
              ioexception.printStackTrace(); 
          }
          viewGroup.redrawPage(viewGroup.pageMode);
          progress = pageProvider.getProgressPercent();
          menuWindow.setProgress(progress);
          return isVolumeUpDown;
        }
        default:
          break;
      }
    }
    else
    {
      // Key-up for the volume keys is consumed too, so only the key-down turns a page.
      switch (keyevent.getKeyCode())
      {
	      case 24:
	      case 25:
	        return isVolumeUpDown;
       default:
       {
    	   break;
       }
      }
    }
    return super.dispatchKeyEvent(keyevent);
  }
  
  public final boolean disableAutoBrightness()
  {
	    boolean saved = false;
	    try
	    {
	      saved = Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	    }
	    catch (Exception exception)
	    {
	      exception.printStackTrace();
	    }
	    return saved;
  }
  
  /**
   * Pushes the current page progress percent to the menu.
   */
  public final void refreshBrightness()
  {
	    float f = pageProvider.getProgressPercent();
	    menuWindow.setProgress(f);
  }
  
  public final void hideBottomBar()
  {
	    bottomBar.hideAd();
  }
  
  @Override
  public final void onTaskStart()
  {
	  // Marks an apk download as running; onProgress and onDestroy clear it.
	  SingleBookApplication.apkInstalling = true;
  }
  
  @Override
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    isActive = true;
    prefs = SingleBookApplication.getPrefs();
    apkName = prefs.getString("apkname", "/cloudary.apk");
    // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
    requestWindowFeature(1);
    setContentView(R.layout.main);
    com.quararex.woa.SessionState.markStopped();
    com.quararex.woa.SessionState.resetLastActive();
    com.quararex.woa.AppConfig.initLogSwitch(this);
    (new com.quararex.woa.InitTask(this)).execute(new String[0]);
    com.quararex.woa.ReportRecord reportrecord = new com.quararex.woa.ReportRecord(this, "0");
    (new com.quararex.woa.ReportTask(this)).execute(new com.quararex.woa.ReportRecord[] {
    	reportrecord
    });
    (new BookLogThread(this)).start();
    cloudaryInstalled = DeviceUtil.isAppInstalled(this, "com.quararex.cloudary");
    // The update check runs only when the checked package is absent, and then only on a new day or
    // while no download URL is known.
    if (!cloudaryInstalled)
    {
      if (SingleBookApplication.isNewDay || SingleBookApplication.cloudaryAppUrl == null)
        (new UpdateCheckTask(this, this, apkName, false)).execute(new Void[0]);
    }
    // first_start_app defaults to true, so a fresh install goes through ReaderInitTask instead of
    // opening directly.
    firstStart = SingleBookApplication.getPrefs().getBoolean("first_start_app", true);
    if (!firstStart)
    {
      openBook();
      return;
    } else
    {
      (new ReaderInitTask(this)).execute(new Void[0]);
      return;
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
	  menu.add("menu");
	  return super.onCreateOptionsMenu(menu);
  }
  
  @Override
  protected void onDestroy()
  {
	    super.onDestroy();
	    // A null token removes every pending message and runnable from the static handler.
	    if (handler != null)
	      handler.removeCallbacksAndMessages(null);
	    // Static flags are reset here because they outlive this instance.
	    isForeground = true;
	    SingleBookApplication.apkInstalling = false;
	    BookReaderPageDecorator.touchInProgress = false;
	    BookReaderDialog.attach(this);
	    BookReaderDialog.dismiss();
	    TaskController.getInstance(SingleBookApplication.cloudaryAppUrl).cancel();
	    if (timerTask != null)
	      timerTask.cancel();
	    if (appPrefs != null)
	      appPrefs.edit().remove("comment_temp").commit();
	    try
	    {
	        // unregisterReceiver throws if openBook never registered it, so the call is wrapped.
	        if (batteryReceiver != null)
	            unregisterReceiver(batteryReceiver);
	    }
	    catch (Exception e)
	    {
	        AppLogger.getInstance().error("BookReaderReadActivity", "onDestroy error = " + e);
	    }
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
	  // Back key priority: close a tip popup, return to screen 1 (showing the bottom bar if
	  // wasPaused), close the shared popup, close the menu, then the first plain press shows the
	  // quit toast and the second falls through to super.onKeyDown.
	  if (keyCode==KeyEvent.KEYCODE_BACK)
	  {
		    boolean flag = true;
		    if (popupDialog != null)
		    {
		      popupDialog.hideTip();
		      popupDialog = null;
		      return flag;
		    } else
		    if (viewGroup.getCurrentScreen() != 1 && viewGroup.scroller.isFinished())
		    {
		      if (wasPaused)
		        bottomBar.showAd(viewGroup, true);
		      viewGroup.setCurrentScreen(1);
		      return flag;
		    } 
		    else
		    if (menuWindow.sharedPopup != null && menuWindow.sharedPopup.isShowing())
		    {
		      menuWindow.sharedPopup.dismiss();
		      return flag;
		    }
		    else if (menuWindow.isShowing())
		    {
		      menuWindow.hideMenu();
		      if (menuWindow.bookmarkView.isShown())
		        menuWindow.bookmarkView.setVisibility(View.GONE);
		      menuWindow.dismiss();
		      // Closing the menu returns false without calling super.onKeyDown.
		      return false;
		    }
		    else
		    if (!quitPrompted)
		    {
		        quitPrompted = true;
		        ToastUtil.showToastWithDuration(getString(R.string.quit_notification), Toast.LENGTH_SHORT);
		        return flag;
		    }
	  }
	  return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public boolean onMenuOpened(int i, Menu menu)
  {
    if (viewGroup.getCurrentScreen() == 1)
    {
      if (readState == null)
          readState = new BookPageFactory(this);
      BookPageFactory factory = readState;
      if (factory.chapterIndex >= 0)
      {
          if (readState == null)
              readState = new BookPageFactory(this);
          BookPageFactory factory1 = readState;
          // The else binds to the inner if: past the first page a showing shared popup is
          // dismissed, otherwise the menu toggles with animation; on the first page nothing
          // happens.
          if (factory1.chapterIndex >= 0 && !isFirstPage)
              if (menuWindow.sharedPopup != null && menuWindow.sharedPopup.isShowing())
          {
              menuWindow.sharedPopup.dismiss();
              return false;
          }
          else
          {
              toggleMenu(true);
          }
      }
    }

    return false;
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem menuitem)
  {
	  boolean handleMenuItem = BookReaderViewGroup.handleMenuItem(menuitem);
	  return handleMenuItem;
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    // All pause work runs only when isPausedOnce is true.
    if (isPausedOnce)
    {
        wasPaused = true;
        isActive = false;
        isForeground = false;
        handler.removeMessages(1038);
        // Puts back the timeout and brightness mode the system had when the book was opened.
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, savedScreenTimeout);
        if (isAutoBrightness)
        {
            enableAutoBrightness(getContentResolver());
        }
        else
        {
            getContentResolver();
            disableAutoBrightness();
        }
        viewGroup.setTouchEnabled(true);
        // A bookmark is stored only when chapterLength is above 0.
        if (readState.chapterLength > 0)
            readState.addBookmark(bookId);
    }
  }
  
  @Override
  protected void onRestart()
  {
    super.onRestart();
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    if (isPausedOnce)
    {
      flagK = false;
      if (bottomBar != null)
        bottomBar.requestPending = false;
      resumeTime = System.currentTimeMillis();
      quitPrompted = false;
      isActive = true;
      // The hint is scheduled only after a pause, past the first page, with the menu closed, on
      // screen 1, with a chapter index of at least 0 and a current chapter id above 0.
      if (wasPaused && !isFirstPage)
      {
        if (!menuWindow.isShowing())
        {
          if (viewGroup.getCurrentScreen() == 1)
          {
            if (readState == null)
                readState = new BookPageFactory(this);
            BookPageFactory factory = readState;
            if (factory.chapterIndex >= 0)
            {
                if (readState == null)
                {
                    readState = new BookPageFactory(this);
                }
                BookPageFactory factory1 = readState;
                if (factory1.getCurrentChapterId() > 0)
                {
                    scheduleHint(true);
                }
            }
          }
        }
      }
      isCharging = DeviceUtil.isCharging(this);
      // Message 1038 is sent here (and where the book first opens) and removed in onPause.
      handler.sendEmptyMessage(1038);
      viewGroup.setTouchEnabled(false);
      // Any other screen is switched back to screen 1.
      if (viewGroup.getCurrentScreen() != 1)
      {
        viewGroup.setCurrentScreen(1);
        viewGroup.setCurrentScreen(viewGroup.getCurrentScreen());
      }
      int screenoff = appPrefs.getInt("screenoff", 0);
      // The screenoff index maps to 60000, 120000, 300000 or 600000 ms, or -1 for index 4; stored
      // 2 gives 300000 ms, five minutes. Other values leave the timeout as it is.
      switch(screenoff) {
      case 0:
          Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
          break;
      case 1:
          Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 120000);
          break;
      case 2:
          Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 300000);
          break;
      case 3:
          Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 600000);
          break;
      case 4:
          Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
          break;
      }
      
      // Writing the value back persists the default 0 the first time.
      appPrefs.edit().putInt("screenoff", screenoff).commit();
      return;
    }
  }

  @Override
  protected void onStart()
  {
	  super.onStart();
  }

  @Override
  public void openOptionsMenu()
  {
	  super.openOptionsMenu();
  }
}
