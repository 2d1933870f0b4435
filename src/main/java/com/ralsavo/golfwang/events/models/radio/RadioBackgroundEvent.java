/*
 * Carries one int color, set once in the constructor and read back by getColor.
 */
package com.ralsavo.golfwang.events.models.radio;

public class RadioBackgroundEvent {
    private final int color;

    public RadioBackgroundEvent(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
