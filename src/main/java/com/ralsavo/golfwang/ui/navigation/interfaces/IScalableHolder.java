package com.ralsavo.golfwang.ui.navigation.interfaces;

/**
 * Mostly view holder from navigation adapter should support factoring content to scale factor
 */
public interface IScalableHolder {

    /**
     * Adjust internal content to new scale
     *
     * @param newScaleFactor new-value of scale factor
     */
    void updateScale(float newScaleFactor);
}
