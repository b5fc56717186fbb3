package com.quararex.cloudary.singlebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Feeds the battery level to the page header and redraws the page (message 1003).
 */
final class BatteryReceiver extends BroadcastReceiver {
    final BookReaderActivity activity;

    BatteryReceiver(BookReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (activity.pageProvider != null && scale > 0) {
            activity.pageProvider.setBatteryLevel(level * 100 / scale);
            BookReaderActivity.handler.sendEmptyMessage(1003);
        }
    }
}
