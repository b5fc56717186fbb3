/*
 * Fetches text from HTTP servers over one shared client that can be replaced. requestJson builds a
 * GET that asks for gzip, and fetchBytes sends it through execute and reads a 200 body fully into
 * memory, inflating gzip-encoded responses. requestJson then decodes the bytes as UTF-8, while
 * other statuses are logged and raised as ApiException. The client and its clientFresh flag are
 * static and shared: createClient sets the flag and each execute clears it. After a failure, the
 * client is closed and rebuilt only if no other path has rebuilt it since.
 */
package unnamed;

import android.text.TextUtils;

import com.quararex.cloudary.singlebook.SingleBookApplication;
import com.quararex.cloudary.singlebook.book_30278_6381843.R;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.util.EntityUtils;

public final class ServerHttpClient
{

    /**
     * Field initialisers run in order: createClient sets clientFresh to true here, and the next
     * line then sets it back to false.
     */
    private static PersistentHttpClient client = createClient();
    /**
     * True only between a rebuild and the next execute. The failure paths check it so that one
     * failure does not rebuild the client twice.
     */
    private static boolean clientFresh = false;
    private static ServerHttpClient instance = null;

    /**
     * Lazily creates the shared instance; its monitor is the lock that every client rebuild
     * synchronises on.
     */
    public static ServerHttpClient getInstance()
    {
        if(instance == null)
        {
            instance = new ServerHttpClient();
        }
        return instance;
    }

    /**
     * Wraps the entity's stream in a GZIPInputStream when Content-Encoding contains "gzip", so
     * "x-gzip" matches too. Otherwise the raw stream is returned, or null when the entity has no
     * content.
     */
    public static InputStream getContentStream(HttpEntity entity) throws IllegalStateException,
            IOException
    {
        InputStream inputStream = entity.getContent();

        if (inputStream != null)
        {
            Header contentEncoding = entity.getContentEncoding();

            if (contentEncoding != null)
            {
                String ce = contentEncoding.getValue();

                if (ce != null)
                {
                    if (ce.contains("gzip"))
                    {
                        inputStream = new GZIPInputStream(inputStream);
                    }
                }
            }
        }
        return inputStream;
    }

    /**
     * The Accept-Encoding header lets servers compress the body, and getContentStream then
     * inflates it.
     */
    public static HttpGet createGetRequest(String url)
    {
        HttpGet httpg = new HttpGet(url);
        httpg.addHeader("Accept-Encoding","gzip");
        return httpg;
    }

    /**
     * Returns the whole body for 200, null when execute failed (no response), and throws
     * ApiException for any other status.
     */
    private byte[] fetchBytes(HttpRequestBase request) throws IOException, ApiException
    {

        byte[] returnBytes = null;

        HttpResponse response = this.execute(request);

        // No response means execute already logged the exception and replaced the client; it is
        // replaced here, under the same lock, only if that did not happen.
        if (response == null)
        {
            synchronized (this)
            {
                if (!clientFresh)
                {
                    client.close();
                    client = createClient();
                }
            }
        } else
        {
            // Only 200 yields bytes. Every other status below throws after consuming or reading
            // the body, which releases the connection for reuse.
            int statusCode = response.getStatusLine().getStatusCode();
            switch (statusCode)
            {
                // The status code 200 means that the request succeeded
                case HttpStatus.SC_OK:
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = getContentStream(entity);
                    byte[] buffer = new byte[4096];
                    // Both branches drain the stream into memory in 4096-byte chunks; the gzip
                    // branch collects inflated bytes. The result is the entire body.
                    if (inputStream instanceof GZIPInputStream)
                    {
                        GZIPInputStream decompressInputStream = (GZIPInputStream) inputStream;
                        int read;
                        ByteArrayOutputStream os = new ByteArrayOutputStream();
                        do
                        {
                            read = decompressInputStream.read(buffer,0,4096);
                            if(read == -1)
                            {
                                break;
                            }
                            os.write(buffer,0,read);
                        } while (true);

                        returnBytes = os.toByteArray();

                        os.close();
                        decompressInputStream.close();

                    } else
                    {
                        DataInputStream in = new DataInputStream(inputStream);

                        int read;
                        ByteArrayOutputStream os = new ByteArrayOutputStream();
                        do
                        {
                            read = in.read(buffer);
                            if(read == -1)
                            {
                                break;
                            }
                            os.write(buffer,0,read);
                        } while (true);

                        returnBytes = os.toByteArray();

                        os.close();
                        in.close();
                    }
                    break;

                // When the HTTP status code is equal to 400
                case HttpStatus.SC_BAD_REQUEST:
                    // The body is read once, for the log and the exception.
                    String badRequestBody = EntityUtils.toString(response.getEntity());
                    AppLogger.getInstance().error("Server",
                            "HTTP Code: "
                                    + HttpStatus.SC_BAD_REQUEST
                                    + ", response=" + response.getStatusLine().toString() + "entity="
                                    + badRequestBody);
                    throw new ApiException(response.getStatusLine().toString(),
                            badRequestBody);
                // When the HTTP status code is equal to 404
                case HttpStatus.SC_NOT_FOUND:
                    HttpEntity errorEntity = response.getEntity();

                    errorEntity.consumeContent();
                    AppLogger.getInstance().error("Server",
                            "HTTP Code: " + HttpStatus.SC_NOT_FOUND + ", response="
                                    + response.getStatusLine().toString());
                    throw new ApiException(response.getStatusLine().toString());
                // When the HTTP status code is equal to 401
                case HttpStatus.SC_UNAUTHORIZED:
                    HttpEntity errorUAEntity = response.getEntity();

                    errorUAEntity.consumeContent();
                    AppLogger.getInstance().error("Server",
                            "HTTP Code: " + HttpStatus.SC_UNAUTHORIZED + ", response="
                                    + response.getStatusLine().toString());
                    throw new ApiException(response.getStatusLine().toString());

                // When the HTTP status code is equal to 500
                case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                    HttpEntity errorInternalServerEntity = response.getEntity();

                    errorInternalServerEntity.consumeContent();
                    AppLogger.getInstance().error("Server",
                            "HTTP Code: " + HttpStatus.SC_INTERNAL_SERVER_ERROR + ", response="
                                    + response.getStatusLine().toString());
                    // A 500 status gives a localised retry-later message in place of the status
                    // line.
                    throw new ApiException(SingleBookApplication.getAppContext().getString(R.string.server_error_please_retry_later));

                // When the HTTP status code is equal to other values
                default:
                    AppLogger.getInstance().error(
                            "Server",
                            "Default case for status code reached: HTTP Code: "
                                    + statusCode + ", response="
                                    + response.getStatusLine().toString());
                    HttpEntity errorUnknownEntity = response.getEntity();
                    errorUnknownEntity.consumeContent();
                    // Example: for 503 the message is the cannot-connect text, then ":503,", then
                    // the retry-later text.
                    throw new ApiException(SingleBookApplication.getAppContext().getString(R.string.canot_connect_to_server_error_code) + ":"
                            + statusCode + "," + SingleBookApplication.getAppContext().getString(R.string.please_retry_later));
            }
        }

        return returnBytes;
    }

    /**
     * Builds a client with a fixed browser user agent and marks it fresh. It routes through the
     * application's proxy when resolveProxyHost returns one; with null the client connects
     * directly.
     */
    private static final PersistentHttpClient createClient()
    {
        String userAgent = "Mozilla/5.0 AppleWebKit/530.17(KHTML,like Gecko) Version/4.0 Mobile Safari/530.17";
        PersistentHttpClient client = PersistentHttpClient.newInstance(userAgent);
        clientFresh = true;
        HttpHost proxy = SingleBookApplication.resolveProxyHost();

        if (proxy != null)
        {
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
        return client;
    }

    /**
     * Returns the response, or null after any exception. On failure the request is aborted and the
     * client is replaced unless it is still fresh. Clearing clientFresh before the call marks the
     * current client as used, so a failure here triggers a rebuild.
     */
    final public HttpResponse execute(HttpRequestBase request)
    {
        AppLogger.getInstance().info("Server", "executing HttpRequest for: "
                + request.getURI().toString());
        HttpResponse response = null;
        try
        {
            // Drops pooled connections that have expired before this request can pick one up.
            client.getConnectionManager().closeExpiredConnections();
            clientFresh = false;
            response = client.execute(request);
        } catch (Exception e)
        {
            AppLogger.getInstance().logException("Server", e);
            request.abort();
            synchronized (this)
            {
                if (!clientFresh)
                {
                    // Replace the client unless it was just recreated
                    client.close();
                    client = createClient();
                }
            }
        }
        return response;
    }

    /**
     * Returns null when the url is empty, when there was no response, or when the body was empty.
     * ApiException from non-200 statuses and IOException pass through to the caller.
     */
    final public String requestJson(String url) throws IOException, ApiException
    {
        String json = null;
        if (!TextUtils.isEmpty(url))
        {
            AppLogger.getInstance().info("Server", "request HTTP begin, url=" + url);
            HttpGet request = createGetRequest(url);
            byte[] result = fetchBytes(request);

            if (result != null)
            {
                AppLogger.getInstance().info(
                        "Server",
                        "returned length="
                                + result.length + ", url=" + url);
            } else
            {
                AppLogger.getInstance().info("Server",
                        "returned null, url=" + url);
            }
            AppLogger.getInstance().info("Server",
                    "request HTTP end");

            if (result == null || result.length == 0)
            {
                AppLogger.getInstance().error("Server",
                        "sendHttpRequestToServer return null. requestURL=" + url);
            } else
            {
                // 输出接收到服务器的json数据
                json = new String(result, "UTF-8");
                AppLogger.getInstance().debug("Server", "URL=" + url + ", Returned JSON="
                        + json);
            }
        }
        return json;
    }

    /**
     * Closes and rebuilds the client under the instance lock whatever clientFresh holds.
     * Exceptions from close or creation are logged, not thrown.
     */
    public final void resetClient()
    {
        synchronized (this)
        {
            try
            {
                client.close();
                client = createClient();
            } catch (Exception e)
            {
                AppLogger.getInstance().logException("Server", e);
            }
        }
    }

}
