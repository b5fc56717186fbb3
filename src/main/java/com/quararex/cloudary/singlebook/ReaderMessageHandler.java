/*
 * Dispatches the reader's handler messages by their what code to the BookReaderActivity's view
 * group, menu window, page factory and dialogs. Each code gives arg1, arg2 and obj its own
 * meaning. Some cases post further messages through BookReaderActivity.handler, such as the clock
 * tick that re-posts itself and asks for a redraw. handleMessage returns false on every path, so
 * the Handler's own handleMessage also runs after this callback.
 */
package com.quararex.cloudary.singlebook;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.quararex.cloudary.singlebook.book_30278_6381843.R;
import com.quararex.cloudary.singlebook.widget.BookReaderDialog;

import java.io.FileNotFoundException;
import java.io.IOException;

import unnamed.AppLogger;
import unnamed.ToastUtil;

public final class ReaderMessageHandler
    implements android.os.Handler.Callback
{

    final BookReaderActivity activity;

    public ReaderMessageHandler(BookReaderActivity bookReaderActivity)
    {
        activity = bookReaderActivity;
    }

    public final boolean handleMessage(Message message)
    {
        switch (message.what)
        {
        // Unknown codes fall through to return false with no effect.
        default:
            break;

        case 1011:
            activity.viewGroup.setDayNight(message.arg1);
            break;

        case 1012:
            activity.viewGroup.setTheme(message.arg1);
            break;

        case 1018:
            // getHeaderTexts is read twice: element 0 is the first bookmark argument, and element
            // 1 with "..." appended is the second.
            activity.menuWindow.setBookmark(activity.viewGroup.getHeaderTexts()[0], (new StringBuilder()).append(activity.viewGroup.getHeaderTexts()[1]).append("...").toString());
            break;

        case 1031:
            // Only an arg1 of 0 refreshes the menu progress, using the activity's brightness
            // level.
            if (message.arg1 == 0)
            {
                activity.menuWindow.setProgress(activity.brightnessLevel);
            }
            break;

        case 1017:
            ToastUtil.showToast(activity, activity.getResources().getString(R.string.addbookmark_error));
            break;

        case 1016:
            int pageCount = activity.viewGroup.getPageCount();
            activity.menuWindow.setChapterIndex(pageCount);
            break;

        case 1013:
            activity.refreshBrightness();
            break;

        case 1010:
            // The menu and the view group get the same theme so the two stay in step.
            activity.menuWindow.setReadTheme(message.arg1);
            activity.viewGroup.setTheme(message.arg1);
            break;

        case 1009:
            // arg1 is an int and is widened to float for setProgress.
            activity.menuWindow.setProgress((float)message.arg1);
            break;

        case 1048:
            // Each link in the chain is checked for null, so the message is ignored until the
            // chapter page and its adapter exist.
            if (activity.viewGroup != null && activity.viewGroup.chapterPage != null && activity.viewGroup.chapterPage.chapterAdapter != null)
            {
                activity.viewGroup.chapterPage.chapterAdapter.notifyDataSetChanged();
            }
            break;

        case 1047:
            ToastUtil.showToast(activity, activity.getString(R.string.onlineread_getchapterinfofail));
            break;

        case 1022:
            activity.viewGroup.setCurrentScreen(message.arg1);
            break;

        case 1021:
            BookReaderActivity.turnChapter(activity, message.arg1);
            break;

        case 1029:
            // arg1 indexes readState.chapters and must be in range.
            BookPageFactory factory = activity.readState;
            int index = message.arg1;
            // A null obj throws here before the key is stored.
            String cryptKey = message.obj.toString();
            factory.chapters.get(index).cryptKey = cryptKey;
            // An empty key clears hasCryptKey.
            if (cryptKey != null && cryptKey.length() > 0)
            {
                factory.chapters.get(index).hasCryptKey = true;
            } else
            {
                factory.chapters.get(index).hasCryptKey = false;
            }
            break;

        case 1046:
            // The ad is hidden before the return to screen 0, undoing what a right-to-left swipe
            // in ChapterFlingListener does when it moves to screen 1.
            activity.bottomBar.hideAd();
            activity.viewGroup.snapToScreen(0);
            break;

        case 1044:
            try
            {
                if (BookReaderDialog.getInstance(activity).isShowing())
                {
                    BookReaderDialog.getInstance(activity).dismiss();
                }
            }
            catch (Exception exception)
            {
                AppLogger.getInstance().log("BookReaderReadActivity", "crash error --> MESSAGE_CANCLELOADINGDIALOG");
            }
            break;

        case 1043:
            try
            {
                // Skipped while the dialog is already visible; VolumeKeyListener makes it consume
                // the volume keys, and String.valueOf turns a null obj into the text "null".
                if (!BookReaderDialog.getInstance(activity).isShowing())
                {
                    BookReaderDialog.getInstance(activity).setOnKeyListener(new VolumeKeyListener(this));
                    BookReaderDialog.getInstance(activity);
                    BookReaderDialog.showMessage(activity, String.valueOf(message.obj));
                }
            }
            catch (Exception exception)
            {
                AppLogger.getInstance().log("BookReaderReadActivity", "crash error --> MESSAGE_SHOWLOADINGDIALOG");
            }
            break;

        case 1015:
            activity.viewGroup.saveBookmark();
            break;

        case 1001:
            // arg1 is always applied to the window, but -1 is not saved as the stored strength;
            // for example, 120 is both applied and saved.
            BookReaderActivity.setWindowBrightness(activity, message.arg1);
            if (message.arg1 != -1)
            {
                BookReaderActivity.saveBrightnessStrength(message.arg1);
            }
            break;

        case 1002:
            activity.viewGroup.invalidatePage(activity.viewGroup.pageMode);
            break;

        case 1003:
            // Skipped while BookReaderPageDecorator.touchInProgress is set; message 1038 posts
            // this code each minute.
            if (!BookReaderPageDecorator.touchInProgress)
            {
                activity.viewGroup.redrawPage(activity.viewGroup.pageMode);
            }
            break;

        case 1037:
            try
            {
                BookPageFactory reloadFactory = activity.readState;
                // Reopens the current chapter at the page start the factory already holds, then
                // redraws; an IO failure returns false before the redraw.
                long pageStart = reloadFactory.pageStart;
                reloadFactory.openPageAt(pageStart, activity.readState.chapterIndex);
                BookReaderViewGroup reloadDecorator = activity.viewGroup;
                int reloadMode = activity.viewGroup.pageMode;
                reloadDecorator.redrawPage(reloadMode);
            }
            catch (FileNotFoundException fileNotFound)
            {
                fileNotFound.printStackTrace();
                return false;
            }
            catch (IOException ioError)
            {
                ioError.printStackTrace();
                return false;
            }
            break;

        case 1027:
            // pageMode is stored first so the redraw below reads the new mode, and setupPages
            // rebuilds the pages for the screen size kept in SingleBookApplication.
            activity.viewGroup.pageMode = message.arg1;
            BookReaderViewGroup layoutDecorator = activity.viewGroup;
            int newMode = message.arg1;
            layoutDecorator.setupPages(activity, SingleBookApplication.screenWidth, SingleBookApplication.screenHeight, newMode);
            BookReaderViewGroup redrawDecorator = activity.viewGroup;
            int currentMode = activity.viewGroup.pageMode;
            redrawDecorator.redrawPage(currentMode);
            break;

        case 1038:
            // The clock is refreshed on each tick and a redraw is requested only when no touch is
            // active; rescheduling stops once isActive is false, so a new 1038 must be sent to
            // restart it.
            activity.viewGroup.updateClock();
            if (BookReaderActivity.isActive && !BookReaderPageDecorator.touchInProgress && BookReaderActivity.isActive)
            {
                BookReaderActivity.handler.sendEmptyMessage(1003);
            }
            if (BookReaderActivity.isActive)
            {
                // repeat once a minute
                Message tick = new Message();
                tick.what = 1038;
                BookReaderActivity.handler.sendMessageDelayed(tick, 60000L);
            }
            break;

        case 1033:
            // Nothing happens when the menu is null or hidden; otherwise its sub-panels and
            // progress popup are closed before the menu itself.
            if (activity.menuWindow != null && activity.menuWindow.isShowing())
            {
                if (activity.menuWindow.progressSettingView.isShown())
                {
                    activity.menuWindow.progressSettingView.setVisibility(View.GONE);
                }
                if (activity.menuWindow.threeLayout.isShown())
                {
                    activity.menuWindow.threeLayout.setVisibility(View.GONE);
                }
                if (activity.menuWindow.progressPopup != null && activity.menuWindow.progressPopup.isShowing())
                {
                    activity.menuWindow.progressPopup.dismiss();
                }
                activity.menuWindow.dismiss();
            }
            break;

        case 1034:
            activity.finish();
            break;

        case 1014:
            float done = message.arg1;
            float total = message.arg2;
            // The division is in float: arg1 3 and arg2 12 give 25, and an arg2 of 0 gives
            // Infinity or NaN rather than an exception.
            float percent = (done / total) * 100F;
            try
            {
                activity.getReadState().jumpToProgress(percent);
                // Reached only when jumpToProgress did not throw.
                activity.readState.isSaved = true;
            }
            catch (FileNotFoundException fileNotFound)
            {
                fileNotFound.printStackTrace();
            }
            catch (IOException ioError)
            {
                ioError.printStackTrace();
            }
            break;

        case 1032:
            try
            {
                int previousChapter;
                // Remembers the current chapter's position field, or -1 when no chapter is open,
                // as the fallback for a failed jump.
                if (activity.readState.chapterIndex >= 0)
                {
                    previousChapter = activity.readState.chapters.get(activity.readState.chapterIndex).position;
                } else
                {
                    previousChapter = -1;
                }
                activity.readState.seekToChapter(message.arg1);
                long offset;
                BookPageFactory jumpFactory;
                int jumpChapter;
                if (message.obj == null)
                {
                    offset = 0L;
                } else
                {
                    // When present, obj must be a Long offset into the chapter; a null obj opens
                    // the chapter at offset 0.
                    offset = ((Long)message.obj).longValue();
                }
                jumpFactory = activity.readState;
                jumpChapter = activity.readState.chapterIndex;
                if (!jumpFactory.openPageAt(offset, jumpChapter))
                {
                    // go back to the chapter shown before
                    activity.readState.seekToChapter(previousChapter);
                } else
                {
                    BookReaderViewGroup jumpDecorator = activity.viewGroup;
                    int jumpMode = activity.viewGroup.pageMode;
                    jumpDecorator.redrawPage(jumpMode);
                    activity.refreshBrightness();
                    // Shown with the long duration, it gives the new chapter title after a fixed
                    // prefix.
                    Toast.makeText(activity, (new StringBuilder("\u5df2\u8df3\u8f6c\u5230\uff1a\n")).append(activity.readState.chapters.get(activity.readState.chapterIndex).title).toString(), 1).show();
                }
            }
            catch (FileNotFoundException fileNotFound)
            {
                fileNotFound.printStackTrace();
            }
            catch (IOException ioError)
            {
                ioError.printStackTrace();
            }
            break;
        }
        return false;
    }
}
