/*
 * A shared, stateless error handler that prints a throwable's stack trace. Its argument is cast to
 * Throwable, so any other type throws ClassCastException.
 */
package com.ralsavo.golfwang.ui.livePlayer;

import rx.functions.Action1;

final class ExoFragmentErrorAction implements Action1 {
    private static final ExoFragmentErrorAction instance = new ExoFragmentErrorAction();

    private ExoFragmentErrorAction() {
    }

    public static Action1 create() {
        return instance;
    }

    @Override
    public void call(Object o) {
        ((Throwable) o).printStackTrace();
    }
}
