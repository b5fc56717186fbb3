package unnamed;

import java.util.ArrayList;

public final class ApiResult {
	private BaseResponse info;
	ArrayList items;
	ServerResponse response;

	public ApiResult() {
	}

	public final void setInfo(BaseResponse baseresponse) {
		info = baseresponse;
	}

	public final void setResponse(ServerResponse responese) {
		response = responese;
	}

	public final boolean isSuccess() {
		boolean flag;
		if (response != null && response.success
				&& (response.success && response.code == 0))
			flag = true;
		else
			flag = false;
		return flag;
	}

	public final BaseResponse getInfo() {
		return info;
	}

	public final ArrayList getItems() {
		return items;
	}

	public final boolean isInfoMissing() {
		boolean flag;
		if (info == null)
			flag = true;
		else
			flag = false;
		return flag;
	}

	public final boolean isItemsMissing() {
		boolean flag;
		if (items == null)
			flag = true;
		else
			flag = false;
		return flag;
	}
}
