/*
 * Builds the signed query string for one server call. The constructor seeds params with the
 * method, the format and client details such as channel, version, network, model and SDK level.
 * Callers add their own params, then call buildQuery, which adds the shared token when needed,
 * signs the sorted pairs and URL-encodes the values. The static token, key and serial fields are
 * shared by every request.
 */
package unnamed;

import android.os.Build;

import com.quararex.cloudary.singlebook.SingleBookApplication;
import com.quararex.cloudary.singlebook.book_30278_6381843.R;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public final class ApiRequest {
	public static X509Certificate certificate = null;
	public static long tokenExpiry;
	private static PrivateKey privateKey = null;
	private static String signAlgorithm = null;
	/**
	 * Read once at class load; the "version " prefix is removed so only the remaining text is sent
	 * as c_ver.
	 */
	public static String versionName = com.quararex.woa.AppInfo.getVersionName(
			SingleBookApplication.getAppContext()).replaceAll("version ", "");

	protected static Charset charset = Charset.forName("utf-8");
	protected HashMap params;
	public static String token = null;
	public static String serialNumber = null;
	public static String sessionKey = null;
	public static String userKey = null;
	boolean ready;
	String format = "protobuf";
	int signMode;
	boolean verified;

	/**
	 * @param method
	 *            method name
	 * @param format
	 *            format of the response data. "json" for json, or "protobuf" for
	 *            google protocol buffers, default to "protobuf".
	 */
	public ApiRequest(String method, String format) {
		// Zero selects the salted SHA-1 signature; any positive value selects the private-key
		// signature, which also requires a token.
		signMode = 0;
		params = new HashMap();
		params.put("method", method);
		String sdk;
		if (format != null)
			this.format = format;
		params.put("format", this.format);
		verified = false;
		// The serial is sent only once something has set the static field.
		if (serialNumber != null)
			params.put("c_sn", serialNumber);
		params.put("c_chn", SingleBookApplication.getAppContext().getString(R.string.market_channel));
		params.put("c_ver", versionName);
		params.put("c_apn", SingleBookApplication.getNetworkName());
		params.put("c_appid", "APP_ID_PLACEHOLDER");
		params.put("c_mod", Build.MODEL);
		StringBuilder sb = new StringBuilder();
		sb.append("android.sdk.");
		sb.append(android.os.Build.VERSION.SDK_INT);
		sdk = sb.toString();

		params.put("c_sdk", sdk);
		ready = false;

	}

	public static void clearToken() {
		token = null;
	}

	final String buildQuery() {
		// tokenExpiry is compared in seconds. A token still in date is always sent; an expired one
		// is still sent when signing by key, and a key-signed request with no token at all makes
		// buildQuery return null.
		if (token != null && tokenExpiry > System.currentTimeMillis() / 1000L)
			params.put("token", token);
		else if (signMode > 0) {
			if (token == null) {
				return null;
			} else {
				params.put("token", token);
			}
		}
		// A sig already in params is kept, so a second call does not re-sign. Pairs are joined
		// with no separator, e.g. {format=json, method=a} gives "format=jsonmethod=a" before the
		// salt is appended.
		if (!params.containsKey("sig")) {
			try {
				// signature over the sorted "key=value" pairs, lower-cased
				StringBuilder sigbuilder = new StringBuilder(5 * params.size());
				ArrayList keySet = new ArrayList(params.keySet());
				Collections.sort(keySet);

				for (Iterator iterator = keySet.iterator(); iterator.hasNext();) {
					String key = (String) iterator.next();

					sigbuilder.append(key);
					sigbuilder.append('=');
					sigbuilder.append((String) params.get(key));
				}

				if (signMode == 0) {
					sigbuilder.append("SIGNATURE_SALT_PLACEHOLDER");
					MessageDigest messagedigest = MessageDigest
							.getInstance("SHA1");
					String sig = Base64Encoder
							.encode(messagedigest.digest(sigbuilder.toString()
									.toLowerCase().getBytes("utf-8")));
					params.put("sig", sig);
				} else {
					// Signing by key needs the certificate, private key and algorithm set
					// beforehand; any exception in this block is caught, and the query is then
					// built without a sig.
					if (certificate == null)
						throw new ApiException("certificate is null.");
					byte signedBytes[] = sigbuilder.toString().toLowerCase()
							.getBytes("utf-8");
					Signature signature = Signature.getInstance(signAlgorithm);
					signature.initSign(privateKey);
					signature.update(signedBytes);
					String sig = Base64Encoder.encode(signature.sign());
					params.put("sig", sig);
				}
			} catch (Exception exception) {
			}
		}
		if (params.size() > 0)
			try {
				StringBuilder query = new StringBuilder(
						7 * params.size());
				String value;
				// Pairs follow HashMap iteration order, not the sorted order used for signing; a
				// null value writes its key and = but no &.
				for (Iterator iterator = params.keySet().iterator(); iterator
						.hasNext();) {
					String key = (String) iterator
							.next();
					query.append(key);
					query.append('=');
					value = (String) params
							.get(key);
					if (value != null) {
						query.append(URLEncoder.encode(value, "utf-8"));
						query.append('&');
					}
				}

				// Drops the final character, the trailing &.
				query.setLength(-1 + query.length());
				return query.toString();
			} catch (Exception exception) {
			}
		// Reached when building or encoding the query throws.
		throw new RuntimeException("invalid request");
	}

}
