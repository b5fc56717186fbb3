/*
 * Dismiss listener for a progress dialog that cancels the held AsyncTask when the dialog closes
 * and a task is present, interrupting it if it is running.
 */
package com.quararex.cloudary.singlebook;

import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * 进度条对话框dismiss事件处理类
 */
final class TaskCancelOnDismiss implements DialogInterface.OnDismissListener {
	final BaseActivity activity;
	final AsyncTask task;

	TaskCancelOnDismiss(BaseActivity activity)
	{
		this.activity = activity;
		this.task = null;
	}

	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		// 删除对话框时,取消AsyncTask处理
		if (task != null)
			task.cancel(true);
	}
}
