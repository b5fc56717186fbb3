package com.quararex.cloudary.singlebook;

/**
 * Where the inner cover's button was last drawn, for the touch checks.
 */
final class ButtonBounds {
    
    public static int left;
    public static int top;
    public static int bottom;
    public static int right;
}
