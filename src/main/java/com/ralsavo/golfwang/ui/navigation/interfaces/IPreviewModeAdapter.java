package com.ralsavo.golfwang.ui.navigation.interfaces;

/**
 * Allows adapter to switch into preview mode
 */
public interface IPreviewModeAdapter {

    /**
     * Set adapter to preview mode
     * @param previewMode true if adapter is in preview mode
     * @return true if adapter supports preview mode
     */
    boolean changePreviewMode(boolean previewMode);

}
