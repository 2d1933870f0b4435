/*
 * Callback interface with a single no-argument scaled notification.
 */
package com.ralsavo.golfwang.ui.navigation;

public interface IScaleListener {

    void onScaled();
}
