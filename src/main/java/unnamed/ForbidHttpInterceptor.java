package unnamed;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

final class ForbidHttpInterceptor implements HttpRequestInterceptor {
	  public final void process(HttpRequest request, HttpContext context) {
	    if (HttpClientHelper.forbidden.get() != null && (Boolean) HttpClientHelper.forbidden.get()) {
	      throw new RuntimeException("This thread forbids HTTP requests");
	    }
	  }
	}
