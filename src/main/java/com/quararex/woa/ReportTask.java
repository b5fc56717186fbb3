package com.quararex.woa;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * Sends report records in the background: each record's line, with the current session id, goes
 * to MessageReporter as a launch message (record "0") or an event message.
 */
public final class ReportTask extends AsyncTask<ReportRecord, Void, Void> implements Runnable {
  private static final Object LOCK = new Object();
  private MessageReporter reporter = MessageReporter.INSTANCE;
  private Context context;
  private JSONObject payload;

  ReportTask(final Context context, final JSONObject message) {
    this.context = context;
    this.payload = message;
  }

  public ReportTask(final Context context) {
    this.context = context;
  }

  @Override
  protected final Void doInBackground(final ReportRecord... records) {
    for (final ReportRecord record : records) {
      record.setSessionId(AppConfig.sessionId);
      try {
        this.payload = new JSONObject();
        this.payload.put(Constants.KEY_MESSAGE_TYPE,
            "0".equals(record.getName()) ? Constants.TYPE_LAUNCH : Constants.TYPE_EVENT);
        this.payload.put("content", record.toString());
      } catch (Exception ex) {
        Logger.logError("ReportMessageHandler", ex.getMessage());
      }
      run();
    }
    return null;
  }

  @Override
  public final void run() {
    if (this.payload == null) return;
    if (this.payload.length() <= 0) return;
    try {
      if (this.payload.getString(Constants.KEY_MESSAGE_TYPE).equals(Constants.TYPE_LAUNCH)) {
        synchronized (LOCK) {
          this.reporter.reportLaunch(this.context, this.payload);
        }
      } else if (this.payload.getString(Constants.KEY_MESSAGE_TYPE).equals(Constants.TYPE_EVENT)) {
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
