package com.quararex.woa;

import android.content.Context;

import org.json.JSONObject;

public final class ReportTask implements Runnable {
  private static final Object LOCK = new Object();
  private MessageReporter reporter = MessageReporter.INSTANCE;
  private Context context;
  private JSONObject payload;

  ReportTask(final Context context, final JSONObject message) {
    this.context = context;
    this.payload = message;
  }

  @Override
  public final void run() {
    if (this.payload == null) return;
    if (this.payload.length() <= 0) return;
    try {
      if (this.payload.getString(Constants.KEY_MESSAGE_TYPE) == Constants.TYPE_LAUNCH) {
        synchronized (LOCK) {
          this.reporter.reportLaunch(this.context, this.payload);
        }
      } else if (this.payload.getString(Constants.KEY_MESSAGE_TYPE) == Constants.TYPE_EVENT) {
        synchronized (LOCK) {
          this.reporter.reportEvent(this.context, this.payload);
        }
      } else {
        synchronized (LOCK) {
          this.reporter.reportOther(this.context, this.payload);
        }
      }
    } catch (Exception ex) {
      Logger.logError("ReportMessageHandler", ex.getMessage());
    }
  }
}
