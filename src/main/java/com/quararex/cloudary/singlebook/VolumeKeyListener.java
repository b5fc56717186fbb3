/*
 * Dialog key listener that ReaderMessageHandler sets on the reader's loading dialog.
 */
package com.quararex.cloudary.singlebook;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class VolumeKeyListener
    implements android.content.DialogInterface.OnKeyListener
{

    final ReaderMessageHandler handler;

    VolumeKeyListener(ReaderMessageHandler messageHandler)
    {
        handler = messageHandler;
    }

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // consume the volume down and volume up keys
        boolean consumed;
        // 24 and 25 are KEYCODE_VOLUME_UP and KEYCODE_VOLUME_DOWN; true marks them handled, and
        // any other key returns false so the dialog processes it as usual.
        if (keyCode == 25 || keyCode == 24)
        {
            consumed = true;
        } else
        {
            consumed = false;
        }
        return consumed;
    }
}
