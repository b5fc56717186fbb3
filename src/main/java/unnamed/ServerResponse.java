package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class ServerResponse {

	public int code = -1;

	public boolean success = false;

	private String message;


	private String url;


	private JSONObject json;

	public JSONObject getJson() {
		return json;
	}

	public static ServerResponse fromJson(String resultStr, String url) throws JSONException {
		ServerResponse resposne = new ServerResponse();
		resposne.url = url;
		JSONTokener tokener = new JSONTokener(resultStr);
		Object value = tokener.nextValue();
		JSONObject jsonObj = value instanceof JSONObject ? (JSONObject) value : null;
		if (jsonObj == null) {
			String message = String.format(
				"responseFromJson: jsonObj is null. URL=%s. JSONString=%s.",
				url, resultStr);
			AppLogger.getInstance().error("JSONResponse", message);
			resposne.success = false;
		} else {
			resposne.json = jsonObj;
			JSONObject statObj = jsonObj.optJSONObject("stat");

			JSONObject responseObj = null;
			if (statObj != null) {
				JSONArray responseArry = statObj.optJSONArray("response");
				if (responseArry != null && responseArry.length() > 0) {
					responseObj = responseArry.getJSONObject(0);
				}
			}

			if (responseObj != null) {

				resposne.code = responseObj.optInt("code");

				resposne.message = responseObj.optString("message");

				if (resposne.code == -1050
						|| resposne.code == -1040) {
					// clear the token
					ApiRequest.clearToken();
					resposne.success = false;
				} else {
					resposne.success = true;
				}
			} else {
				String message = String
						.format("responseFromJson: no mapping for response. URL=%s. JSONString=%s.",
								url, resultStr);
				AppLogger.getInstance().error("JSONResponse", message);
				resposne.success = false;
			}
		}
		return resposne;
	}

}
