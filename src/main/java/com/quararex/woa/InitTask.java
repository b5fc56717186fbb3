/*
 * Runs app startup on an AsyncTask. It marks session state 10, prunes stored GUIDs and logs the
 * build and channel identifiers. It then sets up the device id, requests a GUID and refreshes
 * config, and marks state 100 on the UI thread once that work returns.
 */
package com.quararex.woa;

import android.content.Context;
import android.os.AsyncTask;

public final class InitTask extends AsyncTask
{
  private Context context;

  public InitTask(Context context)
  {
    this.context = context;
  }

  @Override
  protected final void onPostExecute(Object param)
  {
    SessionState.advanceState(100);
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    // Runs on a worker thread, and the steps run strictly in order, so the GUID request only
    // starts after the device id setup call returns.
    SessionState.advanceState(10);
    StorageUtil.pruneGuids(context);
    Logger.logInfo("InitTask", "versioncode: "
        + AppConfig.loadVersionCode(context));
    Logger.logInfo("InitTask", "versionname: "
        + AppConfig.loadVersionName(context));
    Logger.logInfo("InitTask", "appid: " + AppConfig.loadAppId(context));
    Logger.logInfo("InitTask", "productid: "
        + AppConfig.loadProductId(context));
    Logger.logInfo("InitTask", "channelid: "
        + AppConfig.loadChannelId(context));

    LoginConstants.initDeviceId(context.getApplicationContext());
    GuidService.fetchGuid(context, "212");

    ConfigUpdater.refreshConfig(context);

    return null;
  }
}
