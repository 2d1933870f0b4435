package com.ralsavo.golfwang.utils;

/**
 * Tells which way a drag went from its start point to its current point, in screen coordinates
 * (y grows downwards).
 */
public class DirectionManager {

    public enum Direction {
        up, down, left, right
    }

    /**
     * The direction of the larger component of the move from (x1, y1) to (x2, y2), i.e. the
     * 90-degree sector the move's angle falls in: (0, 0) to (10, -30) is up, to (30, -10) right.
     * A move along a diagonal counts as horizontal.
     */
    public Direction getDirection(float x1, float y1, float x2, float y2) {
        final float dx = x2 - x1;
        final float dy = y2 - y1;
        if (Math.abs(dy) > Math.abs(dx)) {
            return dy < 0 ? Direction.up : Direction.down;
        }
        return dx < 0 ? Direction.left : Direction.right;
    }
}
