package com.quararex.woa;

public final class RetryCounter {
	private int status;
	private String text = "";
	private int count = 0;

	public final int getStatus() {
		return this.status;
	}

	public final void setStatus(final int status) {
		this.status = status;
	}

	public final void setText(final String text) {
		this.text = text;
	}

	public final String getText() {
		return this.text;
	}

	public final void setRetryCount(final int count) {
		this.count = count;
	}

	public final boolean hasRetriesLeft() {
		return this.count < 5;
	}
}
