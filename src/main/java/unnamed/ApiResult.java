/*
 * Carries one server call's outcome: the ServerResponse plus either update info or a list of
 * items, each null unless parsed.
 */
package unnamed;

import java.util.ArrayList;

public final class ApiResult {
	private BaseResponse info;
	ArrayList items;
	ServerResponse response;

	public ApiResult() {
	}

	public final void setInfo(BaseResponse info) {
		this.info = info;
	}

	public final void setResponse(ServerResponse response) {
		this.response = response;
	}

	/**
	 * The same test the client applies before parsing a body.
	 */
	public final boolean isSuccess() {
		return response != null && response.success && response.code == 0;
	}

	public final BaseResponse getInfo() {
		return info;
	}

	public final ArrayList getItems() {
		return items;
	}

	public final boolean isInfoMissing() {
		return info == null;
	}

	public final boolean isItemsMissing() {
		return items == null;
	}
}
