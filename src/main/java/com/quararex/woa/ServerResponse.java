package com.quararex.woa;

public final class ServerResponse {
	private int code = 0;
	private String body = "";

	public ServerResponse(final int code) {
		this.code = code;
	}

	public ServerResponse(final int code, final String body) {
		this.code = code;
		this.body = body;
	}

	public final int getCode() {
		return this.code;
	}

	public final String getBody() {
		return this.body;
	}

	public final boolean isSuccess() {
		return this.code == 0;
	}

	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("code[");
		sb.append(this.code);
		sb.append("],resp[");
		sb.append(this.body);
		sb.append("]");
		return sb.toString();
	}
}
