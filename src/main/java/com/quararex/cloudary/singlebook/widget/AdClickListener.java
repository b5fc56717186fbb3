/*
 * Handles taps on the ad banner. If the target app is installed it is launched, at most once until
 * the popup is shown or hidden again. Otherwise an APK already in external storage is installed,
 * or a download starts once a network is available, and the global apkInstalling flag blocks a
 * second download. Every path except the two early returns ends by scheduling a delayed task keyed
 * by the current ad's order.
 */
package com.quararex.cloudary.singlebook.widget;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.quararex.cloudary.singlebook.SingleBookApplication;
import com.quararex.cloudary.singlebook.UpdateCheckTask;
import com.quararex.cloudary.singlebook.book_30278_6381843.R;

import java.io.File;

import unnamed.DeviceUtil;

final class AdClickListener implements View.OnClickListener {
	final AdPopup adPopup;

	AdClickListener(AdPopup adPopup) {
		this.adPopup = adPopup;
	}

	@Override
	public void onClick(View v) {
		if (DeviceUtil.isAppInstalled(adPopup.activity)) {
			// requestPending is cleared by AdPopup.showAd and hideAd, so repeated taps on one
			// showing of the popup launch the app only once.
			if (!adPopup.requestPending) {
				DeviceUtil.launchApp(adPopup.activity);
				adPopup.requestPending = true;
			}
		} else {
			// The storage root path and apkName are joined by plain concatenation, with no
			// separator added.
			File appInstallFile = new File(
					Environment.getExternalStorageDirectory()
							.getPath() + adPopup.activity.apkName);
			if (appInstallFile.exists()) // 如果apk已经下载≧直接安装
			{
				SingleBookApplication.installApk(adPopup.activity.apkName,
						adPopup.activity);
			} else {
				if (!DeviceUtil.isNetworkAvailable(adPopup.activity)) // 无网络，无法下载
				{
					Toast.makeText(
							adPopup.activity,
							adPopup.activity
									.getString(R.string.network_connection_error_please_check_settings),
							Toast.LENGTH_SHORT).show();
					// Returning here skips the delayed task scheduled at the end.
					return;
				} else // 连网，开始下载
				{
					if (SingleBookApplication.apkInstalling) {
						Toast.makeText(
								adPopup.activity,
								adPopup.activity
										.getString(R.string.text_recommand_no_click),
								Toast.LENGTH_SHORT).show();
						return;
					}
					// The flag is set before either download route begins, so a quick second tap
					// takes the toast branch above.
					SingleBookApplication.apkInstalling = true;
					// When no app URL is known yet, an UpdateCheckTask is run instead, with the
					// same activity and APK name and a final argument of true.
					if (SingleBookApplication.cloudaryAppUrl != null) {
						SingleBookApplication.downloadApk(
								SingleBookApplication.cloudaryAppUrl,
								adPopup.activity, adPopup.activity,
								adPopup.activity.apkName); // 直接下载
					} else
					{
						new UpdateCheckTask(adPopup.activity,
								adPopup.activity, adPopup.activity.apkName, true)
								.execute();
					}
				}
			}
		}
		// The bounds check covers an empty list or a stale index; either case falls back to the
		// fixed code 10003.
		if (adPopup.ads != null && adPopup.currentIndex < adPopup.ads.size()) {
			SingleBookApplication
					.startDelayedTask(((AdItem) adPopup.ads
							.get(adPopup.currentIndex)).order);
		} else
		{
			SingleBookApplication
					.startDelayedTask(10003);
		}
	}
}
