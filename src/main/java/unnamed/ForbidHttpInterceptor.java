/*
 * Request interceptor that throws a RuntimeException, stopping the request, whenever
 * PersistentHttpClient.forbidden holds true. A null or false flag lets the request through.
 */
package unnamed;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

final class ForbidHttpInterceptor implements HttpRequestInterceptor {
	  public final void process(HttpRequest request, HttpContext context) {
	    if (PersistentHttpClient.forbidden.get() != null && (Boolean) PersistentHttpClient.forbidden.get()) {
	      throw new RuntimeException("This thread forbids HTTP requests");
	    }
	  }
	}
