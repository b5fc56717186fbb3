package unnamed;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * The shared HTTP client: a pooled, thread-safe client with a fixed user agent and timeouts. A
 * thread can forbid HTTP (ForbidHttpInterceptor) and requests are logged (LogInterceptor).
 */
public final class PersistentHttpClient {
    static final ThreadLocal forbidden = new ThreadLocal();
    LogWriter logWriter;
    private final DefaultHttpClient client;

    private PersistentHttpClient(DefaultHttpClient client) {
        this.client = client;
        this.logWriter = new LogWriter();
        this.logWriter.tag = "PersistentHttpClient";
        this.logWriter.level = Log.DEBUG;
        client.addRequestInterceptor(new ForbidHttpInterceptor());
        client.addRequestInterceptor(new LogInterceptor(this, (byte) 0));
    }

    public static PersistentHttpClient newInstance(String userAgent) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 20000);
        HttpConnectionParams.setSoTimeout(params, 20000);
        HttpProtocolParams.setUserAgent(params, userAgent);
        return new PersistentHttpClient(new DefaultHttpClient(new PoolingClientConnectionManager(), params));
    }

    public HttpParams getParams() {
        return client.getParams();
    }

    public ClientConnectionManager getConnectionManager() {
        return client.getConnectionManager();
    }

    public HttpResponse execute(HttpRequestBase request) throws IOException {
        return client.execute(request);
    }

    public void close() {
        client.getConnectionManager().shutdown();
    }

    static String describe(HttpUriRequest request) {
        return request.getMethod() + " " + request.getURI();
    }
}
