/*
 * Builds full request URLs for three server methods by filling an ApiRequest, signing it with
 * buildQuery and prefixing a base address. The keepalive URL packs version, device, channel,
 * network, model and SIM details into a JSON object that RsaEncryptor encrypts into the single pkg
 * param. A null query from buildQuery gives a null URL.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quararex.cloudary.singlebook.AppFlags;
import com.quararex.cloudary.singlebook.SingleBookApplication;
import com.quararex.cloudary.singlebook.book_30278_6381843.R;

import java.util.HashMap;

import org.json.JSONObject;

public final class ApiUrls {

	public static String buildKeepAliveUrl(Context ctx, int action) {

		String deviceId = ((TelephonyManager) SingleBookApplication
				.getAppContext().getSystemService(Context.TELEPHONY_SERVICE))
				.getDeviceId();
		// An empty device id is replaced by a fixed value, so the imei field is never empty.
		Object imei = deviceId;

		if (TextUtils.isEmpty(deviceId)) {

			imei = "123456789";
		}

		String os = "android.sdk." + Build.VERSION.SDK_INT;
		String versionName = com.quararex.woa.AppInfo.getVersionName(ctx).replaceAll("version ", "");
		ApiRequest request = new ApiRequest("util.keepalive", "json");
		HashMap params = request.params;
		TelephonyManager telephony = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);

		// SIM info as "&country&operator&serial", "nodata" for missing parts
		StringBuilder simInfo = new StringBuilder();
		// For instance country xx, operator 12345 and no serial build "&xx&12345&nodata"; the
		// leading & is kept.
		simInfo.append("&");
		boolean flag = TextUtils.isEmpty(telephony
				.getSimCountryIso());
		Object object = flag ? "nodata"
				: telephony.getSimCountryIso();
		simInfo.append(object);
		simInfo.append("&");
		String simString = simInfo.toString();
		simInfo = new StringBuilder();
		simInfo.append(simString);
		flag = TextUtils.isEmpty(telephony.getSimOperator());
		object = flag ? "nodata" : telephony.getSimOperator();
		simInfo.append(object);
		simInfo.append("&");
		simString = simInfo.toString();
		simInfo = new StringBuilder();
		simInfo.append(simString);
		flag = TextUtils.isEmpty(telephony.getSimSerialNumber());
		object = flag ? "nodata" : telephony.getSimSerialNumber();
		simInfo.append(object);
		String simCode = simInfo.toString();
		JSONObject json = new JSONObject();
		try {
			json.put("action", String.valueOf(action));
			json.put("versionname", versionName);
			json.put("imei", imei);
			json.put("os", os);
			json.put("channel",
					ctx.getString(R.string.market_channel));
			json.put("remark", SingleBookApplication.getNetworkName());
			json.put("clienttype", Build.MODEL);
			json.put("simcode", simCode);
			String jsonString = json.toString();
			// If building or encrypting the JSON throws, the error is printed and the URL is still
			// built, without pkg.
			params.put("pkg", RsaEncryptor.encrypt(jsonString));

		} catch (Exception e) {
			e.printStackTrace();
		}
		// buildQuery runs after pkg is added, so the signature covers the encrypted payload.
		return toUrl(request.buildQuery());
	}

	public static String buildResourceUrl(String resourceIds) {
		ApiRequest request = new ApiRequest("util.getresource", "json");
		request.params.put("resids", resourceIds);
		return toUrl(request.buildQuery());
	}

	public static String buildCheckUpdateUrl(String version, String application, String channel) {
		ApiRequest request = new ApiRequest("util.checkappupdate", "json");
		HashMap params = request.params;
		params.put("cversion", version);
		params.put("application", application);
		params.put("channel", channel);
		return toUrl(request.buildQuery());
	}

	/**
	 * A system property can override the base address; otherwise AppFlags.isLoading chooses
	 * between two built-in ones.
	 */
	private static String toUrl(String query) {
		String url = null;
		if (query == null)
			return url;
		StringBuilder builder = new StringBuilder();
		// The setting cloudary.api.base points the requests at another server (a stand-in).
		builder.append(System.getProperty("cloudary.api.base", AppFlags.isLoading ? "http://203.0.113.10:8097/s.api?"
				: "http://api.bookservice.example/s.api?"));
		builder.append(query);
		url = builder.toString();

		return url;
	}
}
