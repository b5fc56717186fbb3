package com.quararex.woa;

import android.os.Handler;
import android.os.Looper;

import java.util.Date;

public final class SessionState {
	private static int state;
	public static int sequence;
	public static String lastError;
	public static Handler mainHandler;
	private static boolean stopped;
	public static Date startDate;
	public static Date lastActive;
	static {
		sequence = 0;
		lastError = null;
		mainHandler = new Handler(Looper.getMainLooper());
		stopped = false;
		startDate = null;
		lastActive = new Date();
		state = 0;
	}

	public static void resetLastActive() {
		lastActive = new Date();
		IdleTimer.reset();
	}

	public static void advanceState(final int code) {
		switch (state) {
			case 0 :
				state = code;
				break;
			case 10 :
				if (code == 100) {
					state = code;
				}
				break;
		}
	}

	public static void markStopped() {
		stopped = true;
	}
}
