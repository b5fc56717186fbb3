package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse {
	public int adId = -1;
	protected static JSONObject getContentObject(JSONObject jsonObj) {

		JSONArray contentArry = null;
		JSONObject contentObj = null;

		if (jsonObj != null) {
			contentArry = jsonObj.optJSONArray("content");
			if (contentArry != null && contentArry.length() > 0) {
				try {
					contentObj = contentArry.getJSONObject(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return contentObj;
	}
}
