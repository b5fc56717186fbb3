/*
 * Base class for parsed server replies. It holds an adId that defaults to -1 and a shared helper
 * that subclass parsers use to reach the reply's content.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse {
	public int adId = -1;
	/**
	 * Returns the first element of the "content" array, or null when the input is null, the array
	 * is missing or empty, or its first element is not an object.
	 */
	protected static JSONObject getContentObject(JSONObject jsonObj) {

		JSONArray contentArray = null;
		JSONObject contentObj = null;

		if (jsonObj != null) {
			contentArray = jsonObj.optJSONArray("content");
			if (contentArray != null && contentArray.length() > 0) {
				try {
					contentObj = contentArray.getJSONObject(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return contentObj;
	}
}
