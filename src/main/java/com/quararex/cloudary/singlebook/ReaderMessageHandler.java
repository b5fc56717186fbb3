package com.quararex.cloudary.singlebook;

import android.os.Message;
import android.widget.Toast;

import com.quararex.cloudary.singlebook.book_30278_6381843.R;
import com.quararex.cloudary.singlebook.widget.BookReaderDialog;

import java.io.FileNotFoundException;
import java.io.IOException;

import unnamed.AppLogger;
import unnamed.ToastUtil;

/**
 * Dispatches reader messages by code; every path returns false so other callbacks still see the
 * message.
 */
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
        default:
            break;

        case 1011:
            activity.pageDecorator.setLineSpacing(message.arg1);
            break;

        case 1012:
            activity.pageDecorator.setTheme(message.arg1);
            break;

        case 1018:
            // The second chapter info entry is shown with "..." appended.
            activity.readerMenu.setChapterInfo(activity.pageDecorator.getChapterInfo()[0], (new StringBuilder()).append(activity.pageDecorator.getChapterInfo()[1]).append("...").toString());
            break;

        case 1031:
            // Only arg1 of 0 restores the saved progress.
            if (message.arg1 == 0)
            {
                activity.readerMenu.updateProgress(activity.savedProgress);
            }
            break;

        case 1017:
            ToastUtil.showToast(activity, activity.getResources().getString(R.string.addbookmark_error));
            break;

        case 1016:
            int pageCount = activity.pageDecorator.getPageCount();
            activity.readerMenu.setPageCount(pageCount);
            break;

        case 1013:
            activity.updateReadingInfo();
            break;

        case 1010:
            activity.pageDecorator.setFontSize(message.arg1);
            activity.readerMenu.setFontSize(message.arg1);
            break;

        case 1009:
            activity.readerMenu.updateProgress((float)message.arg1);
            break;

        case 1048:
            // The catalog may not exist yet, so each link is checked before refreshing.
            if (activity.pageDecorator != null && activity.pageDecorator.catalogView != null && activity.pageDecorator.catalogView.adapter != null)
            {
                activity.pageDecorator.catalogView.adapter.notifyDataSetChanged();
            }
            break;

        case 1047:
            ToastUtil.showToast(activity, activity.getString(R.string.onlineread_getchapterinfofail));
            break;

        case 1022:
            activity.pageDecorator.jumpTo(message.arg1);
            break;

        case 1021:
            BookReaderActivity.access$100(activity, message.arg1);
            break;

        case 1029:
            BookPageFactory factory = activity.pageFactory;
            int index = message.arg1;
            // A null obj throws here before the note is stored.
            String note = message.obj.toString();
            ((Chapter)factory.chapters.get(index)).note = note;
            // hasNote is set but never cleared by an empty note.
            if (note != null && note.length() > 0)
            {
                ((Chapter)factory.chapters.get(index)).hasNote = true;
            }
            break;

        case 1046:
            activity.pageController.stop();
            activity.pageDecorator.turnPage(0);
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
                if (!BookReaderDialog.getInstance(activity).isShowing())
                {
                    // The volume key listener keeps the loading dialog from reacting to volume
                    // keys.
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
            activity.pageDecorator.reload();
            break;

        case 1001:
            BookReaderActivity.handleLoadResult(activity, message.arg1);
            // -1 is reported but not stored as the load result.
            if (message.arg1 != -1)
            {
                BookReaderActivity.setLoadResult(message.arg1);
            }
            break;

        case 1002:
            activity.pageDecorator.preparePage(activity.pageDecorator.pageMode);
            break;

        case 1003:
            // Skips drawing while a touch is in progress to avoid redraw during a gesture.
            if (!BookReaderPageDecorator.touchInProgress)
            {
                activity.pageDecorator.drawPage(activity.pageDecorator.pageMode);
            }
            break;

        case 1037:
            try
            {
                BookPageFactory reloadFactory = activity.pageFactory;
                long pageStart = reloadFactory.pageStart;
                // Reopens the current page at its start offset; any I/O failure skips the redraw.
                reloadFactory.openPageAt(pageStart, activity.pageFactory.chapterIndex);
                BookReaderPageDecorator reloadDecorator = activity.pageDecorator;
                int reloadMode = activity.pageDecorator.pageMode;
                reloadDecorator.drawPage(reloadMode);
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
            // The mode is stored before the pages are rebuilt, since the redraw reads it back.
            activity.pageDecorator.pageMode = message.arg1;
            BookReaderPageDecorator layoutDecorator = activity.pageDecorator;
            int newMode = message.arg1;
            layoutDecorator.setupPages(activity, SingleBookApplication.screenWidth, SingleBookApplication.screenHeight, newMode);
            BookReaderPageDecorator redrawDecorator = activity.pageDecorator;
            int currentMode = activity.pageDecorator.pageMode;
            redrawDecorator.drawPage(currentMode);
            break;

        case 1038:
            activity.pageDecorator.updateTime();
            // Redraws the clock only while running, untouched and not paused.
            if (BookReaderActivity.clockRunning && !BookReaderPageDecorator.touchInProgress && !activity.isPaused)
            {
                BookReaderActivity.handler.sendEmptyMessage(1003);
            }
            if (BookReaderActivity.clockRunning)
            {
                // repeat once a minute
                Message tick = new Message();
                tick.what = 1038;
                // Stops rescheduling once clockRunning is false.
                BookReaderActivity.handler.sendMessageDelayed(tick, 60000L);
            }
            break;

        case 1033:
            if (activity.readerMenu != null && activity.readerMenu.isShowing())
            {
                if (activity.readerMenu.progressPanel.isShown())
                {
                    activity.readerMenu.progressPanel.setVisibility(8);
                }
                if (activity.readerMenu.settingsPanel.isShown())
                {
                    activity.readerMenu.settingsPanel.setVisibility(8);
                }
                if (activity.readerMenu.subDialog != null && activity.readerMenu.subDialog.isShowing())
                {
                    activity.readerMenu.subDialog.dismiss();
                }
                activity.readerMenu.dismiss();
            }
            break;

        case 1034:
            activity.finish();
            break;

        case 1014:
            float done = message.arg1;
            float total = message.arg2;
            // Progress as a percentage, e.g. 30 of 120 gives 25.0; arg2 of 0 gives infinity or
            // NaN.
            float percent = (done / total) * 100F;
            try
            {
                activity.getReadingRecord().saveProgress(percent);
                // Marked saved only when saving succeeded.
                activity.pageFactory.isSaved = true;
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
                // A negative index means no chapter is open yet, recorded as -1.
                if (activity.pageFactory.chapterIndex >= 0)
                {
                    previousChapter = ((Chapter)activity.pageFactory.chapters.get(activity.pageFactory.chapterIndex)).position;
                } else
                {
                    previousChapter = -1;
                }
                activity.pageFactory.selectChapter(message.arg1);
                long offset;
                BookPageFactory jumpFactory;
                int jumpChapter;
                if (message.obj == null)
                {
                    offset = 0L;
                } else
                {
                    // obj must be a Long offset; null means the chapter start.
                    offset = ((Long)message.obj).longValue();
                }
                jumpFactory = activity.pageFactory;
                jumpChapter = activity.pageFactory.chapterIndex;
                if (!jumpFactory.openPageAt(offset, jumpChapter))
                {
                    // go back to the chapter shown before
                    activity.pageFactory.selectChapter(previousChapter);
                } else
                {
                    BookReaderPageDecorator jumpDecorator = activity.pageDecorator;
                    int jumpMode = activity.pageDecorator.pageMode;
                    jumpDecorator.drawPage(jumpMode);
                    activity.updateReadingInfo();
                    // The toast shows the title of the chapter just opened.
                    Toast.makeText(activity, (new StringBuilder("\u5df2\u8df3\u8f6c\u5230\uff1a\n")).append(((Chapter)activity.pageFactory.chapters.get(activity.pageFactory.chapterIndex)).title).toString(), 1).show();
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
