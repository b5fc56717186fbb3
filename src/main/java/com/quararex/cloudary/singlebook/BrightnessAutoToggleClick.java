/*
 * Toggles the reader between automatic and manual screen brightness when the menu's auto button is
 * tapped, saving the choice through ThemeManager, recoloring the brightness seek bar and swapping
 * the button icon. In both directions the new level is sent to BookReaderActivity.handler as a
 * message with code 1001 and the value in arg1, so the activity applies it on its handler thread.
 */
package com.quararex.cloudary.singlebook;

import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.view.View;

import com.quararex.cloudary.singlebook.book_30278_6381843.R;

final class BrightnessAutoToggleClick implements View.OnClickListener
{
	final ReaderMenuView menu;

    BrightnessAutoToggleClick(ReaderMenuView menu)
    {
        this.menu = menu;
    }

    @Override
    public final void onClick(View v)
    {
        // Auto mode is on, so switch to manual; the up, down and seek listeners check this same
        // ThemeManager flag and only act while it reports manual mode.
        if (ThemeManager.isAutoBrightness())
        {
            menu.activity.getContentResolver();
            menu.activity.disableAutoBrightness();
            ThemeManager.saveAutoBrightness(false);
            // 改变滚动条颜色
            menu.brightSeekBar.setColors(Color.argb(255, 71, 179, 255), Color.argb(255, 0, 121, 206), true);
            menu.brightSeekBar.postInvalidate();

            // Manual brightness is the seek bar progress plus 30, and on the device models the
            // Build.MODEL check matches, a result under 50 is raised to 50, so progress 10 sends
            // 40 normally and 50 there.
            int target = menu.brightSeekBar.getProgress();
            Message message = new Message();
            message.what = 1001;

            // 一体机的亮度值需要根据SeekBar的进度重新计算

            message.arg1 = 30 + target;
            // bambook
            if (Build.MODEL.contains("Bambook") || Build.MODEL.contains("bambook"))
            {
                // 设置最低亮度
                if ((30 + target) < 50)
                {
                    message.arg1 = 50;
                }
            }

            BookReaderActivity.handler.sendMessage(message);

            menu.systemBright.setBackgroundDrawable(menu.activity.getResources().getDrawable(R.drawable.ic_bright));
        }
        else
        {
            ThemeManager.saveAutoBrightness(true);
            // 改变滚动条颜色
            menu.brightSeekBar.setColors(-10066330, -10066330, false);
            menu.brightSeekBar.postInvalidate();
            Message message = new Message();
            message.what = 1001;
            // BRIGHTNESS_OVERRIDE_NONE casts to -1, which lets the window follow the system
            // brightness; otherwise the activity's stored brightness value is sent.
            if (menu.activity.isAutoBrightness)
            {
                message.arg1 = (int) android.view.WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;

            }
            else
            {
                message.arg1 = menu.activity.brightness;
            }
            BookReaderActivity.handler.sendMessage(message);
            menu.systemBright.setBackgroundDrawable(menu.activity.getResources().getDrawable(R.drawable.ic_bright_press));
        }

    }
}
