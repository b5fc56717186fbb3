/*
 * Parses a raw server reply into a status object. fromJson tokenizes the text, keeps the root
 * object, and reads code and message from the first entry of stat.response. success is true only
 * when that entry exists and its code is neither -1050 nor -1040; those two codes also clear the
 * stored API token. getJson returns the root object, or null when the reply was not a JSON object.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class ServerResponse {

	/**
	 * Stays -1 when no response entry is found.
	 */
	public int code = -1;

	public boolean success = false;

	private String message;


	private String url;


	private JSONObject json;

	public JSONObject getJson() {
		return json;
	}

	/**
	 * Throws JSONException for malformed text or a non-object first response entry. Valid JSON
	 * that is not an object, such as an array, is logged and gives success false. If the entry has
	 * no "code", optInt gives 0, which counts as success. For example,
	 * {"stat":{"response":[{"code":-1040}]}} gives code -1040, clears the token and sets success
	 * to false.
	 */
	public static ServerResponse fromJson(String resultStr, String url) throws JSONException {
		ServerResponse response = new ServerResponse();
		response.url = url;
		JSONTokener tokener = new JSONTokener(resultStr);
		Object value = tokener.nextValue();
		JSONObject jsonObj = value instanceof JSONObject ? (JSONObject) value : null;
		if (jsonObj == null) {
			String message = String.format(
				"responseFromJson: jsonObj is null. URL=%s. JSONString=%s.",
				url, resultStr);
			AppLogger.getInstance().error("JSONResponse", message);
			response.success = false;
		} else {
			response.json = jsonObj;
			JSONObject statObj = jsonObj.optJSONObject("stat");

			JSONObject responseObj = null;
			if (statObj != null) {
				JSONArray responseArray = statObj.optJSONArray("response");
				if (responseArray != null && responseArray.length() > 0) {
					responseObj = responseArray.getJSONObject(0);
				}
			}

			if (responseObj != null) {

				response.code = responseObj.optInt("code");

				response.message = responseObj.optString("message");

				if (response.code == -1050
						|| response.code == -1040) {
					// clear the token
					ApiRequest.clearToken();
					response.success = false;
				} else {
					response.success = true;
				}
			} else {
				String message = String
						.format("responseFromJson: no mapping for response. URL=%s. JSONString=%s.",
								url, resultStr);
				AppLogger.getInstance().error("JSONResponse", message);
				response.success = false;
			}
		}
		return response;
	}

}
