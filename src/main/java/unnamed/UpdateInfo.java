/*
 * Holds app update details read from the first "content" object of a server reply. parseUpdateInfo
 * returns null when there is no such object. Otherwise it fills nine fields with opt lookups, so
 * missing keys become empty strings or false. notice, tip and sha1 are not filled here and stay
 * null.
 */
package unnamed;

import org.json.JSONObject;

public final class UpdateInfo extends BaseResponse {

	public String appId = null;
	public String version = null;
	public String downloadUrl = null;
	public String channel;
	public String desc = null;

	public String forceDesc = null;
	public String notice = null;
	public String tip = null;
	public boolean forceUpdate = false;
	public String backupUrl;
	public String sha1 = null;

	public String marketPkg;

	public static UpdateInfo parseUpdateInfo(JSONObject jsonObj) {

		UpdateInfo updateInfo = null;
		JSONObject contentObj = getContentObject(jsonObj);

		if (contentObj != null) {

			updateInfo = new UpdateInfo();

			updateInfo.appId = contentObj.optString("appId");
			updateInfo.version = contentObj.optString("version");
			updateInfo.downloadUrl = contentObj.optString("downloadUrl");
			updateInfo.channel = contentObj.optString("channel");
			updateInfo.desc = contentObj.optString("desc");
			updateInfo.forceDesc = contentObj.optString("forceDesc");
			// optBoolean gives true only for a boolean true or the text "true" in any case;
			// anything else, including a missing key, gives false.
			updateInfo.forceUpdate = contentObj.optBoolean("forceUpdate");
			updateInfo.backupUrl = contentObj.optString("backupUrl");
			updateInfo.marketPkg = contentObj.optString("marketPkg");
		}
		return updateInfo;
	}
}
