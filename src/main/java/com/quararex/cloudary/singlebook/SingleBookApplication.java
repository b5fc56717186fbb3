/*
 * Application subclass that keeps process-wide state in static fields, filled in onCreate:
 * preferences, screen size and density, AppConfig, whether today differs from the saved last_time
 * day, the stored app download URL and the current network name. Static helpers build on that
 * state. getAppContext and getPrefs return null until onCreate runs. installApk and downloadApk
 * work on an APK path under external storage. resolveProxyHost classifies the active network,
 * updating networkName and returning an HTTP proxy for WAP-style mobile connections.
 */
package com.quararex.cloudary.singlebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.quararex.cloudary.singlebook.book_30278_6381843.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpHost;

import unnamed.ImageCache;
import unnamed.ProgressNotifier;
import unnamed.TaskController;
import unnamed.TaskListener;
import unnamed.ToastUtil;

/**
 * SingleBookApplication 全局用一个实例，提供全局变量管理
 */
public class SingleBookApplication extends Application
{

	public static AppConfig appConfig;

	/**
	 * Set in onCreate; getAppContext and resolveProxyHost read it.
	 */
	private static SingleBookApplication instance = null;

	// 偏好设置
	private static SharedPreferences prefs = null;

	// 外部存储的状态
	static boolean externalStorageAllowed = true;

	/**
	 * Pixel width, height and density are read once from the display metrics in onCreate.
	 */
	public static int screenWidth = 0;

	public static int screenHeight = 0;

	public static float screenDensity = 0;

	public static int displayScale = 1;

	public static int pageMode = 0;

	/**
	 * False only when the saved last_time falls on today's date.
	 */
	public static boolean isNewDay = true;

	/**是否正在进行apk的安装*/
	public static boolean apkInstalling = false;
	
	

	/**
	 * 函数名：getAppContext
	 * 功能描述：返回APP Context
	 */
	public static Context getAppContext()
	{
		// Null before onCreate has run.
		return instance != null ? instance.getApplicationContext() : null;
	}

	public static void startDelayedTask(int type)
	{
		// Each call starts a new BookSyncThread with the given type.
		new BookSyncThread(type).start();
	}
	/**
	 * 函数名：installApk
	 * 功能描述：安装APK
	 */
	public static void installApk(String apkName, Activity activity)
	{
		// apkName must begin with a path separator, since it is appended directly to the storage
		// path.
		File tempFile = new File(Environment.getExternalStorageDirectory().getPath() + apkName);
		if (tempFile.exists())
		{
			Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() + apkName));
			Intent install = new Intent(Intent.ACTION_VIEW);
			// The package-archive MIME type on ACTION_VIEW hands the file to the system installer.
			install.setDataAndType(uri, "application/vnd.android.package-archive");
			activity.startActivity(install);
		}
		else
		{
			// A missing file shows the same network error text that RecommondActivity uses for a
			// failed download.
			ToastUtil.showToastWithDuration(SingleBookApplication.getAppContext().getString(R.string.text_recommand_network_error), Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * 函数名：downloadApk
	 * 功能描述：根据url下载APK
	 */
	public static void downloadApk(String url, Context context, TaskListener listener, String apkName)
	{
		ToastUtil.showToastWithDuration(context.getString(R.string.text_recommand_download_start_tip), Toast.LENGTH_SHORT);
		// The controller is looked up by URL at each step and is initialised, given the listener,
		// then started with the target path, so the listener is in place before the task begins.
		TaskController.getInstance(url).init(context.getString(R.string.singlebook_innercover_title), ProgressNotifier.DURATION_LONG, context);
		TaskController.getInstance(url).setListener(listener);
		TaskController.getInstance(url).startTask(url, Environment.getExternalStorageDirectory().getPath() + apkName);
	}

	/**
	 * @return the prefs
	 */
	public static SharedPreferences getPrefs()
	{
		return prefs;
	}

	public static boolean isStorageReady()
	{
		String state = Environment.getExternalStorageState();
		// Ready only when the flag allows it and storage is mounted read-write; a read-only mount
		// reports a different state.
		return externalStorageAllowed && state.equals(Environment.MEDIA_MOUNTED);
	}

	/** 当前的网络名含是否使用wifi网络 */
	private static String networkName = "unknown";

	/**
	 * 函数名：getNetworkName 功能描述：获取当前网络名称
	 * 
	 * @return 当前网络名称
	 */
	public static String getNetworkName()
	{
		// Holds whatever resolveProxyHost last set; "unknown" until then.
		return networkName;
	}

	/**
	 * 函数名：resolveProxyHost
	 * 功能描述：解析代理服务器
	 */
	public static final HttpHost resolveProxyHost()
	{
		// Stays null for Wi-Fi, for mobile networks without a WAP proxy, and on any error; with no
		// available network, networkName keeps its previous value.
		HttpHost proxy = null;
		try
		{
			// With no application instance this throws, and the catch turns that into "unknown"
			// and no proxy.
			ConnectivityManager connManager = (ConnectivityManager) (instance != null ? instance.getApplicationContext() : null).getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connManager.getActiveNetworkInfo();
			if (info != null && info.isAvailable())
			{
				String type = info.getTypeName();
				String networkInfo = info.getExtraInfo();
				// On mobile the APN name from getExtraInfo becomes networkName, or "unknown" when
				// there is none.
				if (type.equalsIgnoreCase("MOBILE"))
				{
					if (networkInfo == null)
					{
						// no net work
						networkName = "unknown";
					}
					else
					{
						// cmwap
						networkName = networkInfo;
					}
					if (networkInfo != null)
					{
						// APN names with these WAP prefixes, in any case, get a proxy on port 80.
						if (networkInfo.toLowerCase().startsWith("cmwap") || networkInfo.toLowerCase().startsWith("uniwap") || networkInfo.toLowerCase().startsWith("3gwap"))
						{
							proxy = new HttpHost("10.0.0.172", 80);
						}
						else if (networkInfo.startsWith("#777"))
						{
							Cursor c = null;
							// For a "#777" connection the preferred APN's user column decides:
							// names starting with ctwap, or with wap in any case, get a port 80
							// proxy, while ctnet and card only set the name.
							final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
							c = (instance != null ? instance.getApplicationContext() : null).getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
							if (c != null && c.getCount() > 0)
							{
								c.moveToFirst();
								String user = c.getString(c.getColumnIndex("user"));
								if (user != null && !user.equals(""))
								{
									if (user.startsWith("ctwap"))
									{
										proxy = new HttpHost("10.0.0.200", 80);
										networkName = "ctwap";
									}
									else if (user.toLowerCase().startsWith("wap"))
									{
										proxy = new HttpHost("10.0.0.200", 80);
										networkName = "1x_wap";
									}
									else if (user.startsWith("ctnet"))
									{
										networkName = "ctnet";
									}
									else if (user.toLowerCase().startsWith("card"))
									{
										networkName = "1x_net";
									}
								}
							}
							// The cursor is closed whether or not a row was found.
							if (c != null)
								c.close();
						}
					}
				}
				else if (type.equalsIgnoreCase("WIFI") || type.equalsIgnoreCase("WI FI"))
				{
					networkName = "wifi";
				}
			}
		}
		catch (Exception e)
		{
			// Any failure resets both outputs.
			networkName = "unknown";
			proxy = null;
		}
		return proxy;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Set first so that the static helpers called later in onCreate, such as resolveProxyHost,
		// can reach the context.
		instance = this;
		// 读取设置
		prefs = getSharedPreferences("CLOUDARYSINGLEBOOK", MODE_PRIVATE);

		// 注册读卡状态监听器
		new MediaStateReceiver(this, (byte) 0).register();
		// 计算屏幕尺寸
		DisplayMetrics dm = new DisplayMetrics();

		dm = instance.getResources().getDisplayMetrics();

		screenWidth = dm.widthPixels;

		screenHeight = dm.heightPixels;

		screenDensity = dm.density;

		appConfig = AppConfig.getInstance();

		// Days are compared as yyyyMMdd strings: a last_time saved earlier today gives false, and
		// a missing value of 0 formats as a long-past day, giving true.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		String today = dateFormat.format(new Date());
		// 取出上次的时间戳
		long last = prefs.getLong("last_time", 0);
		// 转换为日期
		String preDay = dateFormat.format(new Date(last));
		if (preDay.equals(today))
		{
			isNewDay = false;
		}
		else
		{
			isNewDay = true;
		}

		// 读取上次更新的云中书城url
		cloudaryAppUrl = prefs.getString("cloudary_app_url", null);

		// 解析代理网络
		resolveProxyHost();

	}
	
	/**
	 * Read from preferences in onCreate and null when never saved; RecommondActivity retries
	 * downloads from it.
	 */
	public static String cloudaryAppUrl;

	/**
	 * 内存管理器
	 */
	public ImageCache imageCache = null;

	@Override
	public void onLowMemory()
	{
		// Does nothing while imageCache has not been assigned.
		if (imageCache != null)
		{
			imageCache.clearMemoryCache();
		}
	}

}
