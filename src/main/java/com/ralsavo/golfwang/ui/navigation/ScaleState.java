package com.ralsavo.golfwang.ui.navigation;

/**
 * internal view state
 */
enum ScaleState {
    /**
     * Declaration order fixes each ordinal; reordering changes ordinal() values.
     */
    IDLE,
    DOWN,
    UP
}
