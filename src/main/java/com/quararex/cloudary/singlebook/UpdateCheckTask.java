/*
 * Checks in the background for an app download URL and records it. fetchConfig calls the update
 * endpoint only when no URL is cached or a new day has begun, and onPostExecute picks a URL from
 * the returned UpdateInfo. A picked URL is saved to the preferences loaded in onPreExecute and to
 * SingleBookApplication.cloudaryAppUrl; otherwise the cached URL is used. When showDialog is set,
 * the listener gets onProgress(1) if no URL is known, and otherwise the download starts through
 * downloadApk.
 */
package com.quararex.cloudary.singlebook;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.List;

import unnamed.ApiClient;
import unnamed.ApiResult;
import unnamed.ApiUrls;
import unnamed.TaskListener;
import unnamed.UpdateInfo;

public final class UpdateCheckTask extends AsyncTask {
    private Context context;
    /**
     * Holds a request failure from fetchConfig; onPostExecute clears it.
     */
    private Exception error;
    private boolean showDialog;
    private SharedPreferences prefs;
    private String appKey;
    private TaskListener listener;    
    /**
     * Installed market activity whose package equals marketPkg, or null.
     */
    private ResolveInfo resolveInfo;
    /**
     * URL picked in onPostExecute, or the cached app URL when none is picked.
     */
    private String targetUrl;
    
    public UpdateCheckTask(Context context, TaskListener taskListener, String appKey, boolean showDialog){
	this.context = context;
	this.showDialog = showDialog;
	this.listener = taskListener;
	this.appKey = appKey;
    }
    
    private ApiResult fetchConfig() {
	   ApiResult apiResult;
	   // With a cached URL on the same day, the request is skipped and an empty ApiResult is
	   // returned.
	   if (SingleBookApplication.cloudaryAppUrl != null 
	    		&& !SingleBookApplication.isNewDay) {
	    	apiResult = new ApiResult();
	   } else {
		   String url = ApiUrls.buildCheckUpdateUrl(
		 	"1.0.0", "YOUR_APP_ID", "SINGLE");
	    	try {
	    		apiResult = ApiClient.getInstance().request(url);
	    		return apiResult;
	    	} catch (Exception e) {
		        this.error = e;
		        apiResult = new ApiResult();
	    	}
	   }
	   return apiResult;
    }
    
    @Override
    protected final Object doInBackground(Object[] params) {
	    /* (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
           	return this.fetchConfig();
    }
    
    @Override
    protected final void onPostExecute(Object result) {
	    /* (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
	    ApiResult apiResult = (ApiResult)result;
	    if (this.error != null) {
			this.error = null;
    	}
		if (apiResult.isSuccess() && !apiResult.isInfoMissing()) {
        	apiResult.getInfo();
        	UpdateInfo updateInfo = (UpdateInfo)apiResult.getInfo();

            ResolveInfo ri = null;
            // Searches the installed apps that handle a market search for this package and keeps
            // the one whose package equals marketPkg; if several match, the last one wins.
            if (!TextUtils.isEmpty(updateInfo.marketPkg)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, null);
                intent.setData(Uri.parse("market://search?q=pname:" + context.getPackageName()));
                intent.addCategory(Intent.CATEGORY_DEFAULT);

                PackageManager pm = context.getPackageManager();
                List list = pm.queryIntentActivities(intent, 0);
                for (Object element : list) {
                    ResolveInfo res = (ResolveInfo) element;
                    if (updateInfo.marketPkg.equals(res.activityInfo.packageName.toString())) {
                        ri = res;
                    }
                }
            }
            this.resolveInfo = ri;
            if (!TextUtils.isEmpty(updateInfo.downloadUrl)) {
    			// A non-default channel uses backupUrl when no matching market app was found or
    			// pageMode is 2 or more. Otherwise, including any channel equal to default in any
    			// case, downloadUrl is used.
    			if (!updateInfo.channel.equalsIgnoreCase("default")
    				   		&& (this.resolveInfo == null
    				   		|| SingleBookApplication.pageMode >= 2)) {
    			       this.targetUrl = updateInfo.backupUrl;
    			} else {
    			       this.targetUrl = updateInfo.downloadUrl;
    	    	}
    	    } else if (!TextUtils.isEmpty(updateInfo.backupUrl)) {
    		   this.targetUrl = updateInfo.backupUrl;
    	    }        	
        }    
	
        // 有下载链接才更新，否则使用缓存
	if (this.targetUrl != null) {
	    // prefs is set in onPreExecute, which must run first; the URL and the current time are
	    // committed together.
	    SharedPreferences.Editor prefsEdit = this.prefs.edit();
	    prefsEdit.putString("cloudary_app_url", this.targetUrl);
	    prefsEdit.putLong("last_time", System.currentTimeMillis());
	    prefsEdit.commit();
	    SingleBookApplication.cloudaryAppUrl = this.targetUrl;
	} else {
		this.targetUrl = SingleBookApplication.cloudaryAppUrl;
	}
		
	if (showDialog) {
	    if (this.targetUrl == null) {
	        this.listener.onProgress(1);
	    } else {
		SingleBookApplication.downloadApk(this.targetUrl,
		    	   this.context,
		    	   this.listener,
		    	   this.appKey);
	    }
	}
    }
    
    @Override
    protected final void onPreExecute() {
        /* (non-Javadoc)
		 * @see android.os.AsyncTask#onPreExecute()
		 */
        super.onPreExecute();
        
        // Loads the preferences before the background work, so onPostExecute can write to them.
        this.prefs = SingleBookApplication.getPrefs();
        if (showDialog) {
             // onTaskStart fires only when no URL is cached, which is exactly when fetchConfig
             // will make the network request.
             if (SingleBookApplication.cloudaryAppUrl == null) {
                this.listener.onTaskStart();
            }
        }
    }
}
