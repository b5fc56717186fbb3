/*
 * Tracks whether external storage is mounted by setting
 * SingleBookApplication.externalStorageAllowed from media broadcasts. register must be called
 * before it receives anything. The flag changes only for the mounted and unmounted actions.
 */
package com.quararex.cloudary.singlebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

final class MediaStateReceiver extends BroadcastReceiver
{
    final SingleBookApplication application;

    private MediaStateReceiver(SingleBookApplication singleBookApplication)
    {
        application = singleBookApplication;
    }

    /**
     * The byte parameter only selects this package-visible constructor.
     */
    MediaStateReceiver(SingleBookApplication singleBookApplication, byte unused)
    {
        this(singleBookApplication);
    }

    public final void register()
    {
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("android.intent.action.MEDIA_MOUNTED");
        intentfilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        // Media broadcasts carry a file: URI, and an IntentFilter with no data scheme does not
        // match intents that have data, so without this line neither action would arrive.
        intentfilter.addDataScheme("file");
        application.registerReceiver(this, intentfilter);
    }

    public final void onReceive(Context context, Intent intent)
    {
        Log.d("app", (new StringBuilder("Media state changed, intentAction:")).append(intent.getAction()).toString());
        if ("android.intent.action.MEDIA_UNMOUNTED".equals(intent.getAction()))
        {
            com.quararex.cloudary.singlebook.SingleBookApplication.externalStorageAllowed = false;
        } else
        if ("android.intent.action.MEDIA_MOUNTED".equals(intent.getAction()))
        {
            com.quararex.cloudary.singlebook.SingleBookApplication.externalStorageAllowed = true;
            return;
        }
    }
}
