/*
 * Handles a tap on the recommendation button by trying, in order, to launch the installed app, to
 * install an already downloaded APK, or to start a download. The download branch is refused
 * without network and while SingleBookApplication.apkInstalling is set, so repeated taps cannot
 * start a second download.
 */
package com.quararex.cloudary.singlebook;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.quararex.cloudary.singlebook.book_30278_6381843.R;

import java.io.File;

import unnamed.DeviceUtil;

final class AppRecommendClickListener
    implements android.view.View.OnClickListener
{

    final BookReaderAppRecommend activity;

    AppRecommendClickListener(BookReaderAppRecommend bookReaderAppRecommend)
    {
        activity = bookReaderAppRecommend;
    }

    public final void onClick(View view)
    {
        if (DeviceUtil.isAppInstalled(activity))
        {
            DeviceUtil.launchApp(activity);
        } else
        if ((new File((new StringBuilder()).append(Environment.getExternalStorageDirectory().getPath()).append(activity.apkName).toString())).exists())
        {
            SingleBookApplication.installApk(activity.apkName, activity);
        } else
        if (!DeviceUtil.isNetworkAvailable(activity))
        {
            Toast.makeText(activity, activity.getString(R.string.network_connection_error_please_check_settings), 0).show();
        } else
        if (SingleBookApplication.apkInstalling)
        {
            Toast.makeText(activity, activity.getString(R.string.text_recommand_no_click), 0).show();
        } else
        {
            // Set before the download starts so a second tap hits the refusal above; nothing here
            // clears it.
            SingleBookApplication.apkInstalling = true;
            if (SingleBookApplication.cloudaryAppUrl != null)
            {
                SingleBookApplication.downloadApk(SingleBookApplication.cloudaryAppUrl, activity, activity, activity.apkName);
            } else
            {
                (new UpdateCheckTask(activity, activity, activity.apkName, true)).execute(new Void[0]);
            }
        }
    }
}
