/*
 * Empty marker interface; HelperPopup keeps one in a field and clears it in hideTip.
 */
package com.quararex.cloudary.singlebook.widget;

public interface HelperListener {
}
