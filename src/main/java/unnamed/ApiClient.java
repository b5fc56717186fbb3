/*
 * Lazily creates one shared client over the ServerHttpClient instance and turns a request string
 * into an ApiResult. Both methods wrap the fetched JSON as a ServerResponse and parse its body
 * only when success is set and code is 0: request stores update info and catches every error,
 * while requestStrict stores ad items and lets exceptions reach the caller.
 */
package unnamed;

import org.json.JSONException;

public final class ApiClient {
	private static ApiClient instance = null;
	private ServerHttpClient config;

	private ApiClient() {
		config = ServerHttpClient.getInstance();
	}

	public static ApiClient getInstance() {
		if (instance == null)
			instance = new ApiClient();
		return instance;
	}

	public final ApiResult request(String s) {
		ApiResult result = new ApiResult();
		ServerResponse response;
		try {
			response = ServerResponse.fromJson(config.requestJson(s), s);
			result.setResponse(response);
			if (response != null && (response.success && response.code == 0))
				result.setInfo(UpdateInfo.parseUpdateInfo(response.getJson()));
		} catch (Exception exception) {
			// Errors are only printed; the caller still gets a result, which has no response if
			// fetching or wrapping failed before setResponse ran.
			exception.printStackTrace();
		}
		return result;
	}

	public final ApiResult requestStrict(String request) throws JSONException, java.io.IOException, ApiException {
		ApiResult result = new ApiResult();
		ServerResponse response = ServerResponse.fromJson(
				config.requestJson(request), request);
		result.response = response;
		if (response != null && (response.success && response.code == 0))
			result.items = AdInfo.parseAds(response.getJson());
		return result;
	}

}
