/*
 * Activity base that hides the title bar and keeps at most one progress dialog: showProgress
 * updates the showing dialog's message or creates a non-cancelable one, and dismissProgress
 * cancels and forgets it.
 */
package com.quararex.cloudary.singlebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;

public class BaseActivity extends Activity
{
	protected ProgressDialog progressDialog;
	
	public final void dismissProgress()
	{
		if (progressDialog == null || isFinishing())
		{
			return;
		}

		// cancel also dismisses, so the TaskCancelOnDismiss listener runs.
		progressDialog.cancel();
		progressDialog = null;
	}

	public final void showProgress(int resId)
	{
		String message = getString(resId);
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.setMessage(message);
		}
		else
		{
			if (isFinishing())
			{
				return;
			}
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setOnDismissListener(new TaskCancelOnDismiss(this));
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
