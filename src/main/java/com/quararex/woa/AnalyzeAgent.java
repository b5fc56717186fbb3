package com.quararex.woa;

import android.content.Context;

import org.json.JSONObject;

public abstract class AnalyzeAgent {
	protected String appKey;
	protected final int maxLogLength = 8;
	protected String result;
	protected String sdkVersion;
	protected final String tag;
	protected String token;
	protected String userId;

	public AnalyzeAgent() {
		this.tag = "SDOAnalyzeAgent";
		this.result = "";
	}

	public abstract JSONObject collectData(Context context);

	public final void setUserId(final String userId) {
		this.userId = userId;
	}

	public final void setToken(final String token) {
		this.token = token;
	}
}
