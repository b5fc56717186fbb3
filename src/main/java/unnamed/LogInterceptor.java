/*
 * Request interceptor that logs each HttpUriRequest through the owning client's LogWriter, using
 * the text from PersistentHttpClient.describe. Nothing is logged when the client has no writer,
 * when Log.isLoggable rejects the writer's tag and level, or when the request is not an
 * HttpUriRequest.
 */
package unnamed;

import android.util.Log;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

final class LogInterceptor implements HttpRequestInterceptor {
  final PersistentHttpClient client;

  private LogInterceptor(PersistentHttpClient client) {
    this.client = client;
  }

  /**
   * The byte parameter is ignored; this constructor only forwards to the private one.
   */
  LogInterceptor(PersistentHttpClient client, byte marker) {
    this(client);
  }

  public final void process(HttpRequest request, HttpContext context) {
    // The writer is read again on every request, so setting or clearing client.logWriter takes
    // effect from the next request on.
    LogWriter writer = client.logWriter;
    if (writer != null && Log.isLoggable(writer.tag, writer.level)) {
      if (request instanceof HttpUriRequest) {
        HttpUriRequest uriRequest = (HttpUriRequest) request;
        Log.println(writer.level, writer.tag, PersistentHttpClient.describe(uriRequest));
      }
    }
  }
}
