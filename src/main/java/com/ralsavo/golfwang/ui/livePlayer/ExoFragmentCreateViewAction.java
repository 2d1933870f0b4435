/*
 * A stateless Action0 kept as one shared instance. Calling it runs ExoFragment's static
 * _lambda$onCreateView$0, which needs no fragment instance.
 */
package com.ralsavo.golfwang.ui.livePlayer;

import rx.functions.Action0;

final class ExoFragmentCreateViewAction implements Action0 {
    private static final ExoFragmentCreateViewAction instance = new ExoFragmentCreateViewAction();

    private ExoFragmentCreateViewAction() {
    }

    public static Action0 create() {
        return instance;
    }

    @Override
    public void call() {
        ExoFragment._lambda$onCreateView$0();
    }
}
