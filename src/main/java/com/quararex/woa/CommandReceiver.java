package com.quararex.woa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CommandReceiver extends BroadcastReceiver {
    private BroadcastSender listener;
    final BroadcastSender owner;

    public CommandReceiver(final BroadcastSender owner, final BroadcastSender listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        int command;
        try {
            context.unregisterReceiver(this);
        } catch (final IllegalArgumentException e) {
        }
        BroadcastSender.handleReceived(this.owner);
        command = intent.getIntExtra("key_command", -1);
        final String commandData = intent.getStringExtra("key_data");
        Logger.logDebug("woa_app_status", "command : " + command + " data : " + commandData);
        if (commandData != null && !"".equals(commandData.trim())) {
            switch (command) {
                case 1:
                    StorageUtil.saveLocalMobile(context, commandData);
                    this.listener.onCommand(command, commandData);
                    return;
                case 3:
                    int separator = commandData.indexOf("|");
                    String[] parts = new String[] {"",""};
                    try {
                        parts[0] = commandData.substring(0, separator);
                        parts[1] = commandData.substring(separator+1);
                        Logger.logDebug("woa_app_status", "t0 : " + parts[0] + " t1 : " + parts[1]);
                        StorageUtil.saveLoginMobile(context, parts[0], Long.parseLong(parts[1]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.listener.onCommand(command, commandData);
                    return;
                case 5:
                    break;
                default:
                    this.listener.onCommand(command, commandData);
                    return;
            }
            StorageUtil.uuid = commandData;
        }
        this.listener.onCommand(command, commandData);
    }
}
