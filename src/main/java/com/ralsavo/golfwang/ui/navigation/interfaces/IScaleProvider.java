package com.ralsavo.golfwang.ui.navigation.interfaces;

/**
 * Interface to provide scale factor
 */
public interface IScaleProvider {

    /**
     * Get scale factor
     * @return current scale factor
     */
    float getScale();
}
