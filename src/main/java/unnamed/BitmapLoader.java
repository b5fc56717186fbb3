package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

/**
 * Fetches an image over HTTP and decodes it; the call blocks, so it runs off the main thread.
 */
public final class BitmapLoader {
	public BitmapLoader(Context context) {
	}

	/** Returns null when the image can't be had. */
	public Bitmap loadBitmap(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		try {
			HttpResponse response = ServerHttpClient.getInstance().execute(ServerHttpClient.createGetRequest(url));
			if (response == null) {
				return null;
			}
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				EntityUtils.consumeQuietly(response.getEntity());
				return null;
			}
			InputStream in = ServerHttpClient.getContentStream(response.getEntity());
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			AppLogger.getInstance().error("BitmapLoader", "load " + url + " failed: " + e);
			return null;
		}
	}
}
