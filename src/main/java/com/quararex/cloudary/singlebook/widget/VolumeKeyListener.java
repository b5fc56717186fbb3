/*
 * Dialog key listener that consumes volume up and volume down presses and passes every other key
 * on for normal handling.
 */
package com.quararex.cloudary.singlebook.widget;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class VolumeKeyListener implements DialogInterface.OnKeyListener {

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 屏蔽音量键
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return true;
        } else {
            // Returning false leaves the key to the dialog's default handling.
            return false;
        }
    }
}
