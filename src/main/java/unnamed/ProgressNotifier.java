package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.Toast;

/**
 * The status-bar notification that shows how far a download has got.
 */
public final class ProgressNotifier {
    public static final int DURATION_LONG = Toast.LENGTH_LONG;
    private static final int NOTIFICATION_ID = 30278;
    private final Context context;
    private final NotificationManager manager;

    public ProgressNotifier(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    void update(CharSequence title, int percent) {
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setContentText(percent + "%")
                .setProgress(100, percent, false)
                .setOngoing(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }

    void cancel() {
        manager.cancel(NOTIFICATION_ID);
    }
}
