/*
 * Fixed set of color schemes that objects implementing IColorScheme can carry.
 */
package com.ralsavo.golfwang.models.ui;

public enum ColorScheme {
    DEFAULT,
    YELLOWPINK,
    BLUEORANGE,
    PINKBLACK,
    BLUE,
    DARK
}
