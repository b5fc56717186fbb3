/*
 * Handles the install button of RecommondActivity. With useCloudary set it launches the app once;
 * otherwise it installs an existing APK file or starts a download, refusing without network or
 * while another install is in progress.
 */
package com.quararex.cloudary.singlebook;

import android.view.View;

import com.quararex.cloudary.singlebook.book_30278_6381843.R;

import unnamed.DeviceUtil;
import unnamed.ToastUtil;

final class RecommendClickListener
    implements android.view.View.OnClickListener
{

    final RecommondActivity activity;

    RecommendClickListener(RecommondActivity recommondActivity)
    {
        activity = recommondActivity;
    }

    public final void onClick(View view)
    {
        if (activity.useCloudary)
        {
            // downloadDone stops repeated taps, so the app is launched at most once per activity.
            if (!activity.downloadDone)
            {
                DeviceUtil.launchApp(activity);
                activity.downloadDone = true;
            }
        } else
        if (activity.apkFile.exists())
        {
            SingleBookApplication.installApk(activity.apkName, activity);
        } else
        {
            if (!DeviceUtil.isNetworkAvailable(activity))
            {
                ToastUtil.showToastWithDuration(activity.getString(R.string.network_connection_error_please_check_settings), 0);
                // This early return, like the next one, also skips startDelayedTask at the end.
                return;
            }
            if (SingleBookApplication.apkInstalling)
            {
                ToastUtil.showToastWithDuration(activity.getString(R.string.text_recommand_no_click), 0);
                return;
            }
            // Set before the download so a second tap hits the refusal above; nothing here clears
            // it.
            SingleBookApplication.apkInstalling = true;
            if (SingleBookApplication.cloudaryAppUrl != null)
            {
                SingleBookApplication.downloadApk(SingleBookApplication.cloudaryAppUrl, activity, activity, activity.apkName);
            } else
            {
                activity.appDownloader = new UpdateCheckTask(activity, activity, activity.apkName, true);
                activity.appDownloader.execute(new Void[0]);
            }
        }
        // Runs with the activity's sortOrder after a launch, install or download start, but not
        // after the two refusals above.
        SingleBookApplication.startDelayedTask(activity.sortOrder);
    }
}
