/*
 * End-of-book screen that recommends downloading a client app. onCreate picks the title layout
 * from the "type_recommand" intent extra. onResume labels the download button by whether the app
 * is installed or its APK is already on external storage, and attaches RecommendClickListener. As
 * the TaskListener for downloads, it updates the button and the global apkInstalling flag,
 * installs the APK on success, and retries from SingleBookApplication.cloudaryAppUrl whenever the
 * result is -4.
 */
package com.quararex.cloudary.singlebook;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.cloudary.singlebook.book_30278_6381843.R;

import java.io.File;

import unnamed.DeviceUtil;
import unnamed.TaskListener;

/**
 * RecommondActivity 在尾页显示客户端下载提示
 */
public class RecommondActivity extends BaseActivity implements TaskListener{
	private TextView titleText = null;
	private TextView vipTitleText = null;
	private TextView tipText = null;
	private ImageView cloudaryImage = null;
	private TextView downloadButton = null;
	private RelativeLayout newestLayout = null;
	private RelativeLayout titleBarLeft = null;
	/**
	 * Read from the "type_recommand" extra; stays 0 when there is no intent.
	 */
	private int recommendType = 0;
    // 偏好设置对象
    private SharedPreferences prefs;
	/** 是否使用云中书城阅读 */
    boolean useCloudary = false;
    /** 是否已下载完成 */
    boolean downloadDone = false;
	/** 下载apk目标文件 */
	File apkFile;
	/** 下载到本地的apk名称 */
	String apkName = "/cloudary.apk";
    /** 下载程序 */
    UpdateCheckTask appDownloader;
    /**
     * 9999 for types 0 and 1, 9998 for type 2; other types leave it at 0.
     */
    int sortOrder;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_tail_recommand);
		// 获取偏好设置对象
        prefs = SingleBookApplication.getPrefs();
		Intent intent = getIntent();
		if (intent != null)
		{
			// 获取要显示的推荐类型
			recommendType = intent.getIntExtra("type_recommand", 0);
		}
		titleText = (TextView) findViewById(R.id.recommand_title);
		vipTitleText = (TextView) findViewById(R.id.recommand_title_for_vip);
		tipText = (TextView) findViewById(R.id.recommand_title_tip);
		cloudaryImage = (ImageView) findViewById(R.id.recommand_cloudary);
		titleBarLeft = (RelativeLayout) findViewById(R.id.common_titlebar_left);
		// 左侧返回按钮处理
		titleBarLeft.setOnClickListener(new FinishClickListener(this));
		downloadButton = (TextView) findViewById(R.id.recommand_download);
		newestLayout = (RelativeLayout) findViewById(R.id.recommand_newest);
		// Type 0 shows the newest-version layout, type 1 changes the title and hides the VIP line,
		// type 2 sets both VIP titles; other values keep the layout as inflated.
		switch (recommendType)
		{
			case 0:
			{
				// 最新版本提示
				newestLayout.setVisibility(View.VISIBLE);
				// 设置排序值
				sortOrder = 9999;
			}
				break;
			case 1:
			{
				titleText.setText(R.string.text_recommand_title_ulg);
				vipTitleText.setVisibility(View.GONE);
				// 设置排序值
				sortOrder = 9999;
			}
				break;
			case 2:
			{
				titleText.setText(R.string.text_recommand_tip_vip_title_one);
				vipTitleText.setVisibility(View.VISIBLE);
				// 设置排序值
				sortOrder = 9998;
				vipTitleText.setText(R.string.text_recommand_tip_vip_title_two);
			}
			default:
				break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Recomputed on every resume, so coming back from the installer or another app shows the
		// current state.
		downloadDone = false;
		// 获取文件名
	    apkName = prefs.getString("apkname", "/cloudary.apk");
		// Uses the name saved after the last finished download, so a file fetched earlier is found
		// again.
		apkFile = new File(Environment.getExternalStorageDirectory().getPath() + apkName);
	    // 确定是否使用云中书城阅读
		useCloudary = DeviceUtil.isAppInstalled(this);
		// If the app is not installed and the APK file is absent, the button keeps its layout
		// text.
		if (useCloudary)
		{
			downloadButton.setText(R.string.text_recommand_use_cld);
		}
		else if (apkFile.exists())
		{
			downloadButton.setText(getString(R.string.text_recommand_install));
		}
		// A new listener is set on each resume, replacing the previous one.
		downloadButton.setOnClickListener(new RecommendClickListener(this));
	}

	@Override
	public final void onTaskStart()
	{
		// 正在安装，防止二次安装
	    SingleBookApplication.apkInstalling = true;
		downloadButton.setText(getString(R.string.text_recommand_installing));
	}

	@Override
	public final void onProgress(int result)
	{
	    // The flag is cleared for every result. On success, apkName is saved to preferences before
	    // installing, so onResume can find the file later.
	    SingleBookApplication.apkInstalling = false;
	    // 下载完成
        if (result == 0)
		{
            // 在偏好中设置apkName
            prefs.edit().putString("apkname", this.apkName).commit();
			downloadButton.setText(getString(R.string.text_recommand_install));
			// 安装APK
            SingleBookApplication.installApk(this.apkName, this);
		}
        // 下载失败，考虑使用固定地址再次下载
		else if (result == -4)
		{
			//fixed URL again
            SingleBookApplication.downloadApk(SingleBookApplication.cloudaryAppUrl, this, this, this.apkName);
		}
        // 下载失败
		else
		{
			// Any result other than 0 or -4 is a failure: a long toast is shown and the button
			// returns to the download label.
			Toast toast = Toast.makeText(this, getString(R.string.text_recommand_network_error), Toast.LENGTH_LONG);
			toast.show();
			downloadButton.setText(getString(R.string.text_recommand_down));
		}
	}
}
