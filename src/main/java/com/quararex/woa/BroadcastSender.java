package com.quararex.woa;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Asks the other apps of the family for the uuid (command 5) by broadcast, and listens for their
 * reply through a CommandReceiver: 1 carries the local mobile, 3 "mobile|timestamp", 5 the uuid.
 */
public final class BroadcastSender {
  public static final String ACTION_REQUEST = "com.quararex.woa.action.COMMAND_REQUEST";
  public static final String ACTION_REPLY = "com.quararex.woa.action.COMMAND_REPLY";
  private final Context context;
  boolean received;

  public BroadcastSender(final Context context) {
    this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
  }

  public final void send(final String data) {
    context.registerReceiver(new CommandReceiver(this, this), new IntentFilter(ACTION_REPLY));
    final Intent request = new Intent(ACTION_REQUEST);
    request.putExtra("key_command", 5);
    request.putExtra("key_data", data);
    context.sendBroadcast(request);
    StorageUtil.broadcastSent = true;
  }

  static void handleReceived(final BroadcastSender owner) {
    owner.received = true;
  }

  final void onCommand(final int command, final String data) {
    Logger.logInfo("BroadcastSender", "command " + command + " data " + data);
    if (command == 5 && data != null && !"".equals(data.trim())) {
      StorageUtil.saveData(context, "key_uuid", data, true, false);
      StorageUtil.saveData(context, "key_uuid", data, true, true);
      // The uuid's time, from which StorageUtil lets it expire after seven days.
      StorageUtil.saveData(context, "key_sms_time", String.valueOf(System.currentTimeMillis()), true, false);
    }
  }
}
