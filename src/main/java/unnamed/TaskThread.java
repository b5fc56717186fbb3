package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

/**
 * Downloads one file for a TaskController, showing its progress, then hands the result to the
 * controller's handler as message 0: 0 when the file is in place, -1 when the download failed,
 * -2 when it was cancelled.
 */
final class TaskThread extends Thread {
    private final TaskController controller;
    private final String url;
    private final String destPath;

    TaskThread(TaskController controller, String url, String destPath) {
        this.controller = controller;
        this.url = url;
        this.destPath = destPath;
    }

    @Override
    public void run() {
        int result = download();
        controller.notifier.cancel();
        controller.handler.obtainMessage(0, result, 0).sendToTarget();
    }

    private int download() {
        File temp = new File(destPath + ".tmp");
        try {
            HttpResponse response = ServerHttpClient.getInstance().execute(ServerHttpClient.createGetRequest(url));
            if (response == null) {
                return -1;
            }
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                EntityUtils.consumeQuietly(response.getEntity());
                return -1;
            }
            HttpEntity entity = response.getEntity();
            long total = entity.getContentLength();
            InputStream in = ServerHttpClient.getContentStream(entity);
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int shown = -1;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (controller.cancelled) {
                        return -2;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != shown) {
                        shown = percent;
                        controller.notifier.update(controller.text, percent);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return temp.renameTo(new File(destPath)) ? 0 : -1;
        } catch (Exception e) {
            AppLogger.getInstance().error("TaskThread", "download " + url + " failed: " + e);
            return -1;
        } finally {
            temp.delete();
        }
    }
}
