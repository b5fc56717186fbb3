package com.quararex.cloudary.singlebook.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Holds the reader's one loading dialog: it shows a message and swallows the volume keys.
 */
public final class BookReaderDialog {
    private static ProgressDialog dialog;

    /** Binds the holder to this context, making a new dialog when it belongs to another one. */
    public static void attach(Context context) {
        if (dialog == null || dialog.getContext() != context) {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
            dialog.setOnKeyListener(new VolumeKeyListener());
        }
    }

    public static ProgressDialog getInstance(Context context) {
        attach(context);
        return dialog;
    }

    public static void showMessage(Context context, String message) {
        getInstance(context).setMessage(message);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
