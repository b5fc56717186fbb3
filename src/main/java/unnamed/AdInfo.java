/*
 * Turns an advertisement reply from the server into a list of AdInfo records. parseAds takes the
 * first "content" object from BaseResponse and then the first entry of its "item" array. It parses
 * that entry's "Content" string as a second JSON document, and each element of that document's
 * "ads" array becomes one AdInfo.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdInfo extends BaseResponse implements Serializable {
	public String dayImageUrl;
	public String nightImageUrl;
	public String link;
	public int id;

	/**
	 * Returns null when there is no usable first item or when the nested document has no "ads"
	 * array. An empty "ads" array gives an empty list.
	 */
	public static ArrayList parseAds(JSONObject jsonObj) throws JSONException {

		JSONObject contentObj = getContentObject(jsonObj);
		JSONArray itemList = contentObj.optJSONArray("item"); 
		JSONObject adItem = null;
		if (itemList != null && itemList.length() > 0) {
			try {
				
				// If the first item is not an object, the stack trace is printed and the item is
				// treated as absent, so parseAds returns null.
				adItem = itemList.getJSONObject(0);
			} catch (JSONException e) {
				adItem = null;
				e.printStackTrace();
			}
		}
		if (adItem != null) { 
			String jsonStr = adItem.optString("Content"); 
			JSONObject adObj = null;
			// If "Content" does not hold the text of a JSON object, this constructor throws
			// JSONException, and parseAds passes it on to its caller.
			adObj = new JSONObject(jsonStr);
			JSONArray adArray = adObj.optJSONArray("ads");
		     
			if (adArray != null) {

				int length = adArray.length();
				ArrayList adList = new ArrayList();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObj2 = adArray.getJSONObject(i);
					AdInfo info = null;
					if (jsonObj2 == null) {
						AppLogger.getInstance().error("Json", "getCategoryFromJson jsonObj is null");
					} else {
						info = new AdInfo();

						// Missing keys give 0 for id and empty strings for the URLs and link, not
						// null.
						info.id = jsonObj2.optInt("id");
						info.dayImageUrl = jsonObj2.optString("ad_day");
						info.nightImageUrl = jsonObj2.optString("ad_night");
						info.link = jsonObj2.optString("link");
						
					}
					if (info != null) {
						adList.add(info);
					}
				}
				return adList;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
}
