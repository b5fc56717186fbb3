/*
 * Receives progress changes from a MySeekBar and is given that seek bar.
 */
package com.quararex.cloudary.singlebook.widget;

public interface OnSeekChangeListener
{
  void onProgressChanged(int progress);

  void setSeekBar(MySeekBar seekBar);
}
