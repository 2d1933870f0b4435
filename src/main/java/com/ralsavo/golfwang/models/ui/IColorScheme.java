/*
 * Implemented by objects whose non-null ColorScheme can be read and replaced.
 */
package com.ralsavo.golfwang.models.ui;

import android.support.annotation.NonNull;

public interface IColorScheme {
    @NonNull
    ColorScheme getScheme();

    void setScheme(@NonNull ColorScheme scheme);
}
